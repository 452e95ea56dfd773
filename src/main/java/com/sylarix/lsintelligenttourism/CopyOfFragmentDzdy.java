/*
 * Fragment listing scenic spots. onCreateView inflates the layout, reads base URLs from AppConfig
 * and starts a "get" request for the spot list. response parses a top-level JSON array into maps
 * with "imageuri", "spotname", "infoid" and "videourl" entries, then attaches a
 * SecnicSpotBriefListAdapter and a click listener. The listener opens ScenicSpotActivity with that
 * spot's name, id and video URL. mContentsScenicSpot is shared by the parser, the adapter and the
 * click handler, so a row position indexes the same map the row displays.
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

public class CopyOfFragmentDzdy extends Fragment implements ICallbackHandler {
	private View mRootView = null;
	private Context mContext = null;
	private String mServerIP = "";
	private String mImageUrl = "";
	private String mVideoUrl = "";
	private String mAudioUrl = "";
	private ListView mListScenicSpot;
	private SecnicSpotBriefListAdapter mListScenicSpotAdapter;
	private List<Map<String, Object>> mContentsScenicSpot = new ArrayList<Map<String, Object>>();
	private TextView mTvShowLmgz = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mRootView = inflater.inflate(R.layout.fragment_dzdy, container, false);
		
		mServerIP = AppConfig.getInstance().getServerIP();
		mImageUrl = AppConfig.getInstance().getImageUrl();
		mVideoUrl = AppConfig.getInstance().getVideoUrl();
		mAudioUrl = AppConfig.getInstance().getAudioUrl();		
		// The application context serves the toasts, the adapter and the Intent component.
		mContext = getActivity().getApplicationContext();
		
		String strUrl = mServerIP + "/app/jqjk/jqjkEguideList.do";
		// The request starts before the view is returned; the list view itself is only looked up
		// once the response arrives.
		WebServiceProvider serviceProvider = new WebServiceProvider("get", null, strUrl, this);
		serviceProvider.execute();
		
		return mRootView;
	}

	@Override
	public void response(String key, String response) {
		if (response != null && !response.isEmpty()) {			
			if(key.equals("get")){
				try {
					JSONArray jsonArrData = new JSONArray(response);
					// Cleared first so a repeated "get" response replaces the list instead of
					// appending to it.
					mContentsScenicSpot.clear();
					for(int i=0;i<jsonArrData.length();i++)
					{
						Map<String, Object> map = new HashMap<String,Object>();
						JSONObject jsonItem = jsonArrData.getJSONObject(i);
						String strSpotName = jsonItem.getString("jqName");
						String strInfoId = jsonItem.getString("jqInfoId");
						String strPicUrl = jsonItem.getString("jqImgUrl");
						// Video and image paths arrive relative and are prefixed with their
						// configured base URLs.
						String strVideoUrl = mVideoUrl+jsonItem.getString("jqVideoUrl");
						map.put("imageuri", mImageUrl + strPicUrl);
						map.put("spotname", strSpotName);
						map.put("infoid", strInfoId);
						map.put("videourl", strVideoUrl);
						mContentsScenicSpot.add(map);
					}
			
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "后台数据请求失败", Toast.LENGTH_SHORT).show();
				}
		
					
				// The adapter and listener are recreated on each "get" response.
				mListScenicSpot = (ListView)mRootView.findViewById(R.id.lv_scenicspot);
				mListScenicSpotAdapter = new SecnicSpotBriefListAdapter(mContext, mContentsScenicSpot);
				mListScenicSpot.setAdapter(mListScenicSpotAdapter);
				mListScenicSpot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked position indexes mContentsScenicSpot directly, because the
						// adapter is built over this same list.
						String strSpotName = (String)mContentsScenicSpot.get(position).get("spotname");	
						String strInfoId = (String)mContentsScenicSpot.get(position).get("infoid");
						String strVideoUrl = (String)mContentsScenicSpot.get(position).get("videourl");
						
						Bundle bundle=new Bundle();
						bundle.putString("spotname", strSpotName);
						bundle.putString("infoid", strInfoId);
						bundle.putString("videourl", strVideoUrl);
						
						// Fragment.startActivity launches through the host activity; mContext only
						// supplies the package for the component.
						Intent intent = new Intent(mContext, ScenicSpotActivity.class);
					    intent.putExtras(bundle);
					    startActivity(intent);
					}
				});		
				
			}
		}else{
				Toast.makeText(mContext, "后台数据请求失败", Toast.LENGTH_SHORT).show();
		}
	}		
}
