/*
 * Fetches the voice-guide list from the server and shows it through DzdyListAdapter. onCreateView
 * reads the base addresses from AppConfig and starts a WebServiceProvider request with key "get";
 * the reply comes back through response, which turns each JSON item into a row map and sets a new
 * adapter on the list. The shared player is stopped whenever the fragment pauses.
 */
package com.sylarix.lsintelligenttourism;

import android.content.Context;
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
import com.sylarix.lsintelligenttourism.util.AudioPlayer;
import com.sylarix.lsintelligenttourism.webConnectProvider.ICallbackHandler;
import com.sylarix.lsintelligenttourism.webConnectProvider.WebServiceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 当前景区特色语音导游
public class FragmentDzdy extends Fragment implements ICallbackHandler {
	private View mRootView = null;
	private Context mContext = null;
	private String mServerIP = "";
	private String mImageUrl = "";
	private String mVideoUrl = "";
	private String mAudioUrl = "";

	// 景区ListView
	private ListView mListScenicSpot;
	private DzdyListAdapter mListScenicSpotAdapter;
	/**
	 * Cleared and refilled in place by response; the adapter holds this same list.
	 */
	private List<Map<String, Object>> mContentsScenicSpot = new ArrayList<Map<String, Object>>();
	private TextView mTvShowLmgz = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mRootView = inflater.inflate(R.layout.fragment_dzdy, container, false);

		// 加载服务器连接资源
		mServerIP = AppConfig.getInstance().getServerIP();
		mImageUrl = AppConfig.getInstance().getImageUrl();
		mVideoUrl = AppConfig.getInstance().getVideoUrl();
		mAudioUrl = AppConfig.getInstance().getAudioUrl();
		// Application context, used by the adapter and for the toasts.
		mContext = getActivity().getApplicationContext();

		// 加载后台数据
		String strUrl = mServerIP + "/app/jqjk/jqjkEguideList.do";
		// The "get" key is handed back to response, which builds the list only for that key.
		WebServiceProvider serviceProvider = new WebServiceProvider("get", null, strUrl, this);
		serviceProvider.execute();

		return mRootView;
	}

	// 退出页面停止播放
	@Override
	public void onPause(){
		super.onPause();
		// Stops the shared player whenever the fragment pauses, so playback started from a row
		// does not go on after the page is left.
		AudioPlayer.getInstance().stop();
	}

	// 服务器端返回解析
	@Override
    public void response(String key, String response) {
		if (response != null && !response.isEmpty()) {
			if (key.equals("get")) {
				// 加载景区ListView
				try {
					JSONArray jsonArrData = new JSONArray(response);
					// Cleared first so a repeated reply replaces the rows instead of appending to
					// them.
					mContentsScenicSpot.clear();
					for (int i = 0; i < jsonArrData.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();

						JSONObject jsonItem = jsonArrData.getJSONObject(i);
						String strSpotName = jsonItem.getString("jqName"); // 景区名称
						String strInfoId = jsonItem.getString("jqInfoId"); // 景区Id
						String strIntroduce = jsonItem.getString("jqYxms");
						// Stored paths are appended to the configured base addresses to form the
						// full image and audio addresses the adapter uses.
						String strPicUrl = mImageUrl + jsonItem.getString("jqImgUrl"); // 景区背景图片
						String strAudioUrl = mAudioUrl + jsonItem.getString("jqAudioUrl");
						map.put("imageuri", strPicUrl);
						map.put("title", strSpotName);
						map.put("introduce", strIntroduce);
						map.put("infoId", strInfoId);
						// One-based numbering: the first item gets "1".
						map.put("no", String.valueOf(i + 1));
						map.put("seekbar", null);
						map.put("audiouri", strAudioUrl);
						mContentsScenicSpot.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "后台数据请求失败", Toast.LENGTH_SHORT).show();
				}
				mListScenicSpot = (ListView)mRootView.findViewById(R.id.lv_scenicspot);
				mListScenicSpotAdapter = new DzdyListAdapter(mContext, mContentsScenicSpot);
				mListScenicSpot.setAdapter(mListScenicSpotAdapter);
				mListScenicSpot.setOnItemClickListener(
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							}
						}
				);
			}
		} else {
			Toast.makeText(mContext, "后台数据请求失败", Toast.LENGTH_SHORT).show();
		}
    }
}
