/*
 * Shows the scenic spot list from the same endpoint that FragmentJqgk uses and opens a detail
 * activity for the tapped spot. onCreateView inflates the layout and sends one request tagged
 * "get" with this fragment as the callback. response() parses the JSON array into
 * mContentsScenicSpot and then creates the adapter and the click listener. No weather is
 * requested, and a tap passes only the spot's name and id.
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

public class FragmentJqgl extends Fragment implements ICallbackHandler {

	private View mRootView = null;
	private Context mContext = null;
	private String mServerIP = "";
	private String mImageUrl = "";
	private ListView mListScenicSpot;
	private SecnicSpotBriefListAdapter mListScenicSpotAdapter;
	private List<Map<String, Object>> mContentsScenicSpot = new ArrayList<Map<String, Object>>();
	private TextView mTvShowLmgz = null;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_jqgl, container, false);

		mServerIP = AppConfig.getInstance().getServerIP();
		mImageUrl = AppConfig.getInstance().getImageUrl();
		mContext = getActivity().getApplicationContext();
		
		String strUrl = mServerIP + "/app/jqjk/jqjkList.do";
		// The "get" tag returns as the key that response() checks.
		WebServiceProvider serviceProvider = new WebServiceProvider("get", null, strUrl, this);
		serviceProvider.execute();
		
		return mRootView;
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
					// Clearing makes a repeated response replace the rows instead of appending to
					// them.
					mContentsScenicSpot.clear();
					
					for (int i=0; i<jsonArrData.length(); i++) {
						Map<String,Object> map=new HashMap<String,Object>();  
						JSONObject jsonItem = jsonArrData.getJSONObject(i);
						String strSpotName = jsonItem.getString("jqName");
						String strInfoId = jsonItem.getString("jqInfoId");
						String strPicUrl = jsonItem.getString("jqImgUrl");
						// The base and the path are joined with no separator added, so a needed
						// slash must come from one of them.
						map.put("imageuri", mImageUrl + strPicUrl); 
						map.put("spotname", strSpotName);
						map.put("infoid", strInfoId);
						mContentsScenicSpot.add(map);
					}  
				} catch (JSONException e) {
					// A missing field stops the loop at that item, and the rows parsed before it
					// are still listed below.
					e.printStackTrace();
					Toast.makeText(mContext, "后台数据请求失败", Toast.LENGTH_SHORT).show();
				}
				
				// A new adapter and listener are built on each "get" response.
				mListScenicSpot = (ListView) mRootView.findViewById(R.id.lv_scenicspot);
				mListScenicSpotAdapter = new SecnicSpotBriefListAdapter(mContext, mContentsScenicSpot);
				mListScenicSpot.setAdapter(mListScenicSpotAdapter);
				mListScenicSpot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped position indexes mContentsScenicSpot directly, so the row
						// order must match this list.
						String strSpotName = (String) mContentsScenicSpot.get(position).get("spotname");
						String strInfoId = (String) mContentsScenicSpot.get(position).get("infoid");
						
						Bundle bundle = new Bundle();
						bundle.putString("spotname", strSpotName);
						bundle.putString("infoid", strInfoId);
						Intent intent = new Intent(mContext, JqglxqActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
		}
		else
		{
			// Reached when the list request returns a null or empty body.
			Toast.makeText(mContext, "后台数据请求失败", Toast.LENGTH_SHORT).show();
		}
	}
}
