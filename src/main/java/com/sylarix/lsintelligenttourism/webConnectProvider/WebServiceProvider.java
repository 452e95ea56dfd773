/*
 * Runs one HTTP GET per task on an AsyncTask worker thread using the Apache HTTP client, and hands
 * the reply text to an ICallbackHandler with the caller's key. The constructor used decides the
 * request: the string constructor appends a ready-made suffix to the base URL, and the map
 * constructor builds a query string. doInBackground sends that request, shuts down the client's
 * connection manager and returns v_Ret, which onPostExecute passes to the callback. The request
 * methods share the response, request and result fields, and abort reads the request fields.
 * getHttpStream opens its own connection and does not use the shared client.
 */
package com.sylarix.lsintelligenttourism.webConnectProvider;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Support POST and GET to network
 */
public class WebServiceProvider extends AsyncTask<Void, Void, String> {
    /**
     * POST type
     */
    public static final String C_sPost_Method 	= "POST";
    /**
     *GET type
     */
    public static final String C_sGet_Method 	= "GET";

    /**
     * Prefix that webInvoke joins to the method name to form its POST URL; it is also put in the
     * debug log.
     */
    String  v_Web_Service_Url;
    static final String C_sWsc_Tag	            = "RESTWebService";

    /**
     * Shared by the request methods; abort reads v_Http_Post and v_Http_Get to cancel whichever
     * request was made.
     */
    HttpResponse 		v_Response 				= null;
    HttpPost 			v_Http_Post 			= null;
    HttpGet 			v_Http_Get 				= null;
    /**
     * Result that doInBackground returns. It stays null when execute fails in webGet or
     * webGetForStringParam, because those paths return before assigning it.
     */
    private String 		v_Ret;
    private String v_Param;

    /**
     * Only the string constructor sets this; the map constructor leaves it false, so map requests
     * are read as plain text.
     */
    private boolean     v_isGzip;

    private HttpContext v_Local_Context;
    private Map<String, String> v_Params;
    private ICallbackHandler v_Callback;
    private String  v_Key;
    private String  v_providerUrl;
    private DefaultHttpClient v_Http_Client;

    /**
     * Left at its default false by the map constructor, which makes doInBackground take the webGet
     * branch.
     */
    private boolean v_isString;


    /**
     * this constructor is for String paramater
     * @param pKey
     * @param pParam
     * @param pProviderUrl
     * @param pHndl
     */
    public WebServiceProvider(String pKey, String pParam, String pProviderUrl, ICallbackHandler pHndl, boolean pIsGzip){
        HttpParams lv_My_Params = new BasicHttpParams();
        // 1000 * 60 * 5 = 300000 ms, so the connect and read timeouts are five minutes each.
        HttpConnectionParams.setConnectionTimeout(lv_My_Params, 1000 * 60 * 5);
        HttpConnectionParams.setSoTimeout(lv_My_Params, 1000 * 60 * 5);
        v_Http_Client 	= new DefaultHttpClient(lv_My_Params);
        v_Key			= pKey;
        v_Param			= pParam;
        v_Callback		= pHndl;
        v_providerUrl   = pProviderUrl;
        v_isGzip = pIsGzip;
        v_isString = true;
    }

    /**
     * this constructor is for Map paramater
     * @param pKey
     * @param pParams
     * @param pProviderUrl
     * @param pHndl
     */
    public WebServiceProvider(String pKey,Map<String, String> pParams, String pProviderUrl, ICallbackHandler pHndl) {
        HttpParams lv_My_Params = new BasicHttpParams();
        // 1000 * 30 = 30000 ms, a thirty-second connect and read timeout for map requests.
        HttpConnectionParams.setConnectionTimeout(lv_My_Params, 1000 * 30);
        HttpConnectionParams.setSoTimeout(lv_My_Params, 1000 * 30);
        v_Http_Client 	= new DefaultHttpClient(lv_My_Params);
        v_Key			= pKey;
        v_Params		= pParams;
        v_Callback		= pHndl;
        v_providerUrl   = pProviderUrl;
    }

    /**
     * execute
     * @param prs
     * @return
     */
    @Override
    protected String doInBackground(Void...prs) {
        if(v_isString){
            webGetForStringParam(v_providerUrl, v_Param);
        }else {
            webGet(v_providerUrl,v_Params);
        }
        // 请求结束，释放本任务的连接
        v_Http_Client.getConnectionManager().shutdown();
        // Returns the field, not the helper's return value; a failed request gives null to the
        // callback.
        return v_Ret;

    }

    /**
     * complete the execute and callback activity
     * @param pResult
     */
    @Override
    protected void onPostExecute(String pResult) {
        // AsyncTask runs this on the UI thread, so the handler can update views; pResult may be
        // null.
        v_Callback.response(v_Key, pResult);
    }

    /**
     * post data
     * @param pMethodName
     * @param pParams
     * @return
     */
    public String webInvoke(String pMethodName, Map<String, String> pParams) {
        // Each map entry becomes a string property, so {a=1} is sent as {"a":"1"}; an entry that
        // throws JSONException is logged and left out.
        JSONObject lv_Json_Object = new JSONObject();

        for (Map.Entry<String, String> lv_Param : pParams.entrySet()) {
            try {
                lv_Json_Object.put(lv_Param.getKey(), lv_Param.getValue());
            }catch (JSONException lv_Json) {
                Log.e(C_sWsc_Tag, "JSONException : " + lv_Json);
            }
        }

        return webInvoke(pMethodName, lv_Json_Object.toString(), "application/json");
    }

    /**
     * base post date method
     * @param pMethodName
     * @param pData
     * @param pContentType
     * @return
     */
    private String webInvoke(String pMethodName, String pData, String pContentType) {
        // Cleared so that a failed POST returns null rather than an earlier result.
        v_Ret = null;

        v_Local_Context = new BasicHttpContext();
        // Set on the shared client's parameters, so later requests made through this client also
        // use this cookie policy.
        v_Http_Client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);

        v_Http_Post = new HttpPost(v_Web_Service_Url + pMethodName);

        v_Response = null;

        StringEntity lv_Entity = null;

        v_Http_Post.setHeader("Accept", "text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");

        // A null content type falls back to form encoding.
        if(pContentType != null){
            v_Http_Post.setHeader("Content-Type", pContentType);
        }else {
            v_Http_Post.setHeader("Content-Type", "application/x-www-form-urlencoded");
        }

        try {
            lv_Entity = new StringEntity(pData,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(C_sWsc_Tag, "HttpUtils : UnsupportedEncodingException : " + e);

        }
        v_Http_Post.setEntity(lv_Entity);

        // The URL and data are joined with "?" only in the log; the data is sent as the body.
        Log.d(C_sWsc_Tag,v_Web_Service_Url + "?" + pData);

        try {
            v_Response = v_Http_Client.execute(v_Http_Post, v_Local_Context);

            if (v_Response != null) {
                // EntityUtils reads the body as text itself, so the gzip step in
                // convertStreamToString is not applied here.
                v_Ret = EntityUtils.toString(v_Response.getEntity());
            }else{
                Log.e(C_sWsc_Tag, "Empty response");
            }
        }catch (Exception e) {
            // Any failure, including an abort, is logged and leaves v_Ret null.
            Log.e(C_sWsc_Tag, "HttpUtils: " + e);
        }
        return v_Ret;
    }

    /**
     * get data
     * @param pMethodName
     * @param pParams
     * @return
     */
    public String webGet(String pMethodName, Map<String, String> pParams) {
        // pMethodName is the whole base URL; doInBackground passes v_providerUrl.
        String lv_Get_Url = pMethodName;
        if(null != pParams) {//如果参数为空，则跳过
            int count=0;
            for (Map.Entry<String, String> lv_Param : pParams.entrySet()) {
                // The first entry adds "?" and the rest add "&": {city="a b", page="2"} gives
                // base?city=a+b&page=2, in the map's iteration order. Only values are encoded, not
                // keys.
                if(count==0) {
                    lv_Get_Url += "?";
                }
                else {
                    lv_Get_Url += "&";
                }
                try {
                    lv_Get_Url +=lv_Param.getKey() + "=" + URLEncoder.encode(lv_Param.getValue(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, the "?" or "&" is already appended and the pair is
                    // skipped, but count still advances.
                    e.printStackTrace();
                }
                count++;

            }
        }

        v_Http_Get = new HttpGet(lv_Get_Url);

        Log.d(C_sWsc_Tag, lv_Get_Url);
        try {
            v_Response = v_Http_Client.execute(v_Http_Get);
        }catch (Exception lv_Exc) {
            if(lv_Exc.getMessage() != null)	Log.e(C_sWsc_Tag, lv_Exc.getMessage());
            else Log.e(C_sWsc_Tag, lv_Exc.toString());
            return null;
        } //Execute.
        try {
            // The status code is not checked, so an error page's body is returned like any other
            // reply.
            v_Ret = convertStreamToString(v_Response.getEntity().getContent());		//Read response.
        }catch (IOException lv_Io_Exc) {
            Log.e(C_sWsc_Tag, lv_Io_Exc.toString());
        }

        return v_Ret;
    }


    /**
     * 带String参数的接口调用
     * @param pProviderUrl
     * @param pParam
     */
    public String webGetForStringParam(String pProviderUrl, String pParam){
        // Plain concatenation with no encoding, so pParam must already be URL-ready, for example
        // base + "?id=3".
        String lv_Get_Url =pProviderUrl + pParam;
        v_Http_Get = new HttpGet(lv_Get_Url);
          try {
            v_Response = v_Http_Client.execute(v_Http_Get);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            v_Ret = convertStreamToString(v_Response.getEntity().getContent());
        } catch (IOException e) {
            Log.e(C_sWsc_Tag, e.toString());
        }
        return v_Ret;
    }

    /**
     * Read the result and transfer to String
     * @param pStream
     * @return
     * @throws IOException
     */
    public String convertStreamToString(InputStream pStream) throws IOException {

        // GZIPInputStream reads the gzip header when it is built, so a body that is not gzip fails
        // here.
        if (v_isGzip) {
            try {
                pStream = new GZIPInputStream(pStream);
            } catch (IOException e) {
                // 不是 gzip 数据时也关闭响应流
                pStream.close();
                throw e;
            }
        }

        BufferedInputStream lv_Bis = new BufferedInputStream(pStream);
        // The body is always decoded as UTF-8, whatever charset the server declares.
        InputStreamReader lv_Input_Stream_Reader = new InputStreamReader(lv_Bis, "utf-8");
        BufferedReader lv_BR = new BufferedReader(lv_Input_Stream_Reader);
        StringBuilder lv_SB = new StringBuilder();
        String line;
        try {
            // readLine drops line terminators, so lines are joined with nothing between them: a
            // body "a\nb" becomes "ab". A read that fails part way throws, so a cut-off body is
            // never returned as the whole reply.
            while ((line = lv_BR.readLine()) != null) {
                lv_SB.append(line);
            }
        }catch (IOException e) {
            e.printStackTrace();
            // Rethrown after printing; the request methods catch it, log it and leave v_Ret
            // unchanged.
            throw e;
        }finally {
            try {
                // When gzip is on, this closes the wrapper, which also closes the response stream.
                pStream.close();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
        return lv_SB.toString();
    }

    /**
     * Opens an HTTP GET connection; returns its stream on HTTP 200, otherwise null.
     * @param pUrlString
     * @return
     * @throws IOException
     */
    public InputStream getHttpStream(String pUrlString)   throws IOException   {
        InputStream lv_IN = null;
        // Stays -1 until the status has been read.
        int response = -1;
        URL lv_Url = new URL(pUrlString);
        URLConnection lv_Conn = lv_Url.openConnection();

        // A URL with a scheme other than HTTP or HTTPS, such as file:, fails here before any
        // request is sent.
        if (!(lv_Conn instanceof HttpURLConnection))
            throw new IOException ("Not an HTTP connection");

        try{
            HttpURLConnection lv_Http_Conn = (HttpURLConnection) lv_Conn;
            lv_Http_Conn.setAllowUserInteraction(false);
            lv_Http_Conn.setInstanceFollowRedirects(true);
            lv_Http_Conn.setRequestMethod("GET");
            lv_Http_Conn.connect();
            response = lv_Http_Conn.getResponseCode();
            // Any status other than 200 returns null instead of a stream, and the connection is
            // closed.
            if (response == HttpURLConnection.HTTP_OK) {
                // The caller owns this stream and must close it, which releases the connection.
                lv_IN = lv_Http_Conn.getInputStream();
            } else {
                lv_Http_Conn.disconnect();
            }
        }catch (Exception e) {
            // Every failure, including a failed connect, is replaced by this message, and the
            // cause is dropped.
            throw new IOException("Error connecting");
        }
        return lv_IN;
    }

    /**
     * Clear cookies
     */
    public void clearCookies() {
        // The cookie store belongs to this instance's client, so it only holds cookies from this
        // instance's requests.
        v_Http_Client.getCookieStore().clear();
    }

    /**
     * if want abort some thing
     */
    public void abort() {
        try {
            // A request's abort can be called from another thread to interrupt a blocking execute,
            // which then throws inside the request method and is caught there; exceptions from
            // abort itself are ignored.
            if (v_Http_Client != null) {
                // Aborts whichever request this instance has made, POST or GET.
                if (v_Http_Post != null) {
                    v_Http_Post.abort();
                }
                if (v_Http_Get != null) {
                    v_Http_Get.abort();
                }
            }
        }catch (Exception lv_Exc) {
        }
    }

}
