/*
 * Shows a weather summary, four image buttons that each open another activity, and a list of
 * scenic spots loaded from the server. onCreateView inflates the layout and sends two requests
 * tagged "weather" and "get", with this fragment as the callback. response() uses that tag to
 * choose a branch: one fills the weather TextViews, the other rebuilds mContentsScenicSpot and the
 * list adapter. Tapping a row sends the spot's name and id, plus the current weather texts, to the
 * detail activity.
 */
package com.sylarix.lsintelligenttourism;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.lsintelligenttourism.util.AppConfig;
import com.sylarix.lsintelligenttourism.webConnectProvider.ICallbackHandler;
import com.sylarix.lsintelligenttourism.webConnectProvider.WebServiceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentJqgk extends Fragment implements ICallbackHandler {
	
	private View mRootView = null;
	private Context mContext = null;
	private String mServerIP = "";
	private String mImageUrl = "";
	private ListView mListScenicSpot;
	private SecnicSpotBriefListAdapter mListScenicSpotAdapter;
	/**
	 * Each row is a map with the keys "imageuri", "spotname" and "infoid", and the click handler
	 * looks rows up by list position.
	 */
	private List<Map<String, Object>> mContentsScenicSpot = new ArrayList<Map<String, Object>>();
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_jqgk, container, false);
	
		mServerIP = AppConfig.getInstance().getServerIP();
		mImageUrl = AppConfig.getInstance().getImageUrl();
		mContext = getActivity().getApplicationContext();
		
		String weatherUrl = "http://wthrcdn.etouch.cn/weather_mini?citykey=101271707";
		// The tag "weather" comes back as the key in response() and selects the forecast branch.
		WebServiceProvider weatherProvider = new WebServiceProvider("weather", "", weatherUrl, this, true);
		weatherProvider.execute();
		
		String strUrl = mServerIP + "/app/jqjk/jqjkList.do";
		// The tag "get" selects the scenic spot list branch in response().
		WebServiceProvider serviceProvider = new WebServiceProvider("get", null, strUrl, this);
		serviceProvider.execute();
		
		// The button listeners are set here, but the list adapter and its listener are only set
		// once the "get" response arrives.
		initView();
		
		return mRootView;
	}
	
	/**
	 * Wires each of the four image buttons to start its own activity, passing no extras.
	 */
	private void initView()
	{
		ImageView btnChzx = (ImageView) mRootView.findViewById(R.id.btn_chzx);
		btnChzx.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View arg0) {
			   Intent intent = new Intent(mContext, ChzxActivity.class);
			   startActivity(intent);
		    }
		});
		
		ImageView btnKlyd = (ImageView) mRootView.findViewById(R.id.btn_klyd);
		btnKlyd.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View arg0) {
			   Intent intent = new Intent(mContext, KlydActivity.class);
			   startActivity(intent);
		    }
		});
		
		ImageView btnTsfk = (ImageView) mRootView.findViewById(R.id.btn_tsfk);
		btnTsfk.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View arg0) {
			   Intent intent = new Intent(mContext, WjdcActivity.class);
			   startActivity(intent);
		    }
		});
		
		ImageView btnBzzx = (ImageView) mRootView.findViewById(R.id.btn_bzzx);
		btnBzzx.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View arg0) {
			   Intent intent = new Intent(mContext, BzzxActivity.class);
			   startActivity(intent);
		    }
		});
	}
	
	@Override
	public void response(String key, String response)
	{
		// 如果字符串不为空
		if (response != null && (!response.isEmpty()))
		{
			if (key.equals("get")) {
				try {
					JSONArray jsonArrData = new JSONArray(response);
					// Clearing first makes a repeated response replace the rows instead of
					// appending to them.
					mContentsScenicSpot.clear();
					
					for (int i=0; i<jsonArrData.length(); i++) {
						Map<String,Object> map=new HashMap<String,Object>();  
						JSONObject jsonItem = jsonArrData.getJSONObject(i);
						String strSpotName = jsonItem.getString("jqName");
						String strInfoId = jsonItem.getString("jqInfoId");
						String strPicUrl = jsonItem.getString("jqImgUrl");
						// The image base and the item's path are joined with no separator added,
						// so a slash must come from one side or the other.
						map.put("imageuri", mImageUrl + strPicUrl); 
						map.put("spotname", strSpotName);
						map.put("infoid", strInfoId);
						mContentsScenicSpot.add(map);
					}  
				} catch (JSONException e) {
					// If an item lacks a field, the loop stops at that item, and the rows already
					// added are still shown by the adapter built below.
					e.printStackTrace();
					Toast.makeText(mContext, "后台数据请求失败", Toast.LENGTH_SHORT).show();
				}
				
				// A new adapter and click listener are created on every "get" response.
				mListScenicSpot = (ListView) mRootView.findViewById(R.id.lv_scenicspot);
				mListScenicSpotAdapter = new SecnicSpotBriefListAdapter(mContext, mContentsScenicSpot);
				mListScenicSpot.setAdapter(mListScenicSpotAdapter);
				mListScenicSpot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped position is used as an index into mContentsScenicSpot, so the
						// row order must match this list.
						String strSpotName = (String) mContentsScenicSpot.get(position).get("spotname");
						String strInfoId = (String) mContentsScenicSpot.get(position).get("infoid");
						
						Bundle bundle = new Bundle();
						bundle.putString("spotname", strSpotName);
						bundle.putString("infoid", strInfoId);
						// The weather texts are read from the views at click time, so if the
						// weather response has not arrived, the layout's initial text is passed
						// instead.
						bundle.putString("weathertype", ((TextView) mRootView.findViewById(R.id.tv_weather_type)).getText().toString());
						bundle.putString("weathertemp", ((TextView) mRootView.findViewById(R.id.tv_weather_temp)).getText().toString());
						Intent intent = new Intent(mContext, SecnicSpotIntroduceActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
			else if (key.equals("weather"))
			{
				try {
					JSONObject jsonRet = new JSONObject(response);
					JSONObject jsonData = jsonRet.getJSONObject("data");
					JSONArray jsonArrForecast = jsonData.getJSONArray("forecast");
					// Only the first forecast entry is used, and an empty array leaves the weather
					// views unchanged with no toast.
					if (jsonArrForecast.length() > 0)
					{
						JSONObject jsonDate = jsonArrForecast.getJSONObject(0);
						String strType = jsonDate.getString("type");
						// substring(3, 5) keeps the characters at index 3 and 4, so a value of
						// length 7 yields its fourth and fifth characters, and a value shorter
						// than five characters throws StringIndexOutOfBoundsException, which the
						// JSONException catch does not handle.
						String strTemp = jsonDate.getString("high");
						// keep only the temperature value after the label prefix
						strTemp = strTemp.substring(3, 5);
						
						TextView tvType = (TextView) mRootView.findViewById(R.id.tv_weather_type);
						tvType.setText(strType);
						
						TextView tvTemp = (TextView) mRootView.findViewById(R.id.tv_weather_temp);
						tvTemp.setText(strTemp);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "后台数据请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		else
		{
			// Reached when the body of either request is null or empty.
			Toast.makeText(mContext, "后台数据请求失败", Toast.LENGTH_SHORT).show();
		}
	}
}
