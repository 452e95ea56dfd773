/*
 * Lists scenic spots fetched from the server and opens a detail screen for the one tapped.
 * onCreate shows a progress dialog and starts a "get" request. The reply arrives in response,
 * which fills contentsSpotName and lsPictureUrl in step, binds the adapter and starts run on a new
 * thread. run downloads and scales one picture per URL into lsPicture, then posts to mHandler,
 * whose handleMessage hands each picture to the adapter by index. Items, URLs and pictures are
 * added one per entry in the same order, so index i refers to the same spot in all three lists.
 */
package com.sylarix.lsintelligenttourism;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.sylarix.lsintelligenttourism.util.AppConfig;
import com.sylarix.lsintelligenttourism.util.ProgressDialogUtils;
import com.sylarix.lsintelligenttourism.util.Tools;
import com.sylarix.lsintelligenttourism.webConnectProvider.ICallbackHandler;
import com.sylarix.lsintelligenttourism.webConnectProvider.WebServiceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JqglListActivity extends Activity implements ICallbackHandler,Handler.Callback,Runnable {

	/**
	 * One map per spot with the keys image, title, introduce and infoId; the click listener reads
	 * title and infoId back by list position.
	 */
	private List<Map<String, Object>> contentsSpotName = new ArrayList<Map<String, Object>>();
	ListView listSpotName;
	JqglListAdapter adapter;
	
	Bitmap bitmap = null;
	/**
	 * Created in onCreate on the main thread with this activity as its callback, so a message sent
	 * from the download thread runs handleMessage on the UI thread.
	 */
	private Handler mHandler = null;
	
	private List<String> lsPictureUrl = null;
	private List<Bitmap> lsPicture = null;
	
	private String strServerIP = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jqgl_list);
		
		strServerIP = AppConfig.getInstance().getServerIP();
        
        //处理图片加载好后UI的响应
        mHandler = new Handler(this);        
        // 初始化
        lsPictureUrl = new ArrayList<String>();
        lsPicture = new ArrayList<Bitmap>();
        
        Button btnBack = (Button)findViewById(R.id.btn_backSpace);
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Swaps the back button's background on press and release. Returning false leaves the
		// event unconsumed, so the click listener above still receives its click and finishes.
		btnBack.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					btnBack.setBackgroundResource(R.drawable.pre_down);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					btnBack.setBackgroundResource(R.drawable.pre_);
				}
				return false;
			}			
		});
		
		//与服务器异步交换数据
        ProgressDialogUtils.show(JqglListActivity.this, "", "正在获取数据...", true);
        //获取景点列表数据的url
        String strUrl =  strServerIP + "/lushan/out/jdjs/jdglList.action";
        WebServiceProvider serviceProvider = new WebServiceProvider("get",null,strUrl,this);
        serviceProvider.execute();		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.jqgl_list, menu);
		return true;
	}

	@Override
	public boolean handleMessage(Message message) {
		// Runs after run has added a picture for every URL, so picture i goes to row i of the
		// adapter.
		for (int i = 0; i < lsPicture.size(); i++) {
			adapter.changeImageView(i, lsPicture.get(i));
		}
        return false;
	}

	@Override
	public void run() {
		//下载图片
        for (int i = 0; i < lsPictureUrl.size(); i++) {
        	String strName = lsPictureUrl.get(i);
        	String strUrl = strServerIP + strName;
        	// A failed download leaves bitmap null, which the check below replaces with the
        	// bundled default picture, so each URL still adds exactly one entry to lsPicture.
        	Bitmap bm = Tools.getBitmapFromServer(strUrl);        	
        	if (bm == null) {
        		bitmap = null;
        	} else {
        		// 图片缩放为500x200
        		int bmWidth = bm.getWidth();
        		int bmHeight = bm.getHeight();
        		
        		Matrix matrix = new Matrix();
        		// Width and height are scaled independently, so the result is always 500x200. A
        		// 1000x400 image scales by 0.5 and 0.5, while a 400x400 one scales by 1.25 and 0.5
        		// and is stretched.
        		float fScaleWidth = (float) (500.0 / bmWidth);
        		float fScaleHeight = (float) (200.0 / bmHeight);
        		matrix.postScale(fScaleWidth, fScaleHeight);
        		bitmap = Bitmap.createBitmap(bm, 0, 0, bmWidth, bmHeight, matrix, true);
        	}
			
        	if (bitmap == null) {
        		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.xiangye);
			}
        	lsPicture.add(bitmap);			
		}
		
		// handleMessage does not read the message content; its arrival alone triggers the refresh.
		Message msg = mHandler.obtainMessage();
        msg.obj = 1;  //存入obj
        mHandler.sendMessage(msg); 
	}

	@Override
	public void response(String key, String response) {
		// Only a non-empty reply with key "get" is handled. An empty or null reply closes the
		// dialog and shows the failure toast.
		if (response != null && !response.isEmpty()) {
			if (key.equals("get")) {
				ProgressDialogUtils.dismiss();

				try {
					JSONObject object = new JSONObject(response);
					JSONArray jsonArrData = object.getJSONArray("datas");
					
					for (int i = 0; i < jsonArrData.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonItem = jsonArrData.getJSONObject(i);
						String strName = jsonItem.getString("name");
						String strIntroduce = jsonItem.getString("introduce");
						String strPicUrl = jsonItem.getString("imgUrl");
						int infoId = jsonItem.getInt("infoId");

						map.put("image", null);
						map.put("title", strName);
						map.put("introduce", strIntroduce);
						map.put("infoId", String.valueOf(infoId));
						contentsSpotName.add(map);
				
						lsPictureUrl.add(strPicUrl);
					}
				} catch (JSONException e) {
					// A parse error part way through keeps the entries already added, and the list
					// is still built and the download thread still started with them.
					e.printStackTrace();
					Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
				}
				
				listSpotName = (ListView) findViewById(R.id.name);
				adapter = new JqglListAdapter(this, contentsSpotName);
				Log.i("contentsSpotName", "contentsSpotName size:"
						+ contentsSpotName.size());

				listSpotName.setAdapter(adapter);

				listSpotName.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// position indexes contentsSpotName directly. infoId was stored as a
						// string, so JqglxqActivity reads it with getString.
						String strSpotName = (String) contentsSpotName.get(position).get("title");
						String strInfoId = (String) contentsSpotName.get(position).get("infoId");
						Bundle bundle = new Bundle();
						bundle.putString("spotname", strSpotName);
						bundle.putString("infoid", strInfoId);
						Intent intent = new Intent(JqglListActivity.this,JqglxqActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				
				//开启线程
				new Thread(this).start();
			}
		}else {
			ProgressDialogUtils.dismiss();
			Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
		}	
	}
}
