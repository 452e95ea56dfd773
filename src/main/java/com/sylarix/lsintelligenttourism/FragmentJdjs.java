/*
 * Fetches all attractions from one server endpoint and splits them into four scenic areas, each
 * shown in its own grid. onCreateView finds the four grids and four "show all" labels and starts
 * the request; response sorts each JSON item by its exact scenic-area name, records that area's
 * id, greys the labels of areas with no id and then fills every grid through initGrid. A label
 * opens JdjsListActivity for its area only once that area's id is known, and a grid cell opens
 * JdjsXqActivity for the attraction it shows. The lists and ids are shared between response and
 * these click handlers.
 */
package com.sylarix.lsintelligenttourism;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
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

// 景区景点介绍
public class FragmentJdjs extends Fragment implements ICallbackHandler {
	private View mRootView = null;
	private Context mContext = null;
	private String mServerIP = "";
	private String mImageUrl = "";

	// 龙门景区GridView
	private GridView mGridScenicSpotLmgz;
	/**
	 * Grid rows for this area; response clears and refills it in place, and the grid's click
	 * handler reads the same list.
	 */
	private List<Map<String, Object>> mContentsScenicSpotLmgz = new ArrayList<Map<String, Object>>();
	private TextView mTvShowLmgz = null;
	/**
	 * Empty until response finds an item of this area; an empty id both blocks the label's click
	 * and greys the label.
	 */
	private String mJqInfoIdLmgz = "";

	// 汉姜景区GridView
	private GridView mGridScenicSpotHjgc;
	private List<Map<String, Object>> mContentsScenicSpotHjgc = new ArrayList<Map<String, Object>>();
	private TextView mTvShowHjgc = null;
	private String mJqInfoIdHjgc = "";

	// 飞仙关景区GridView
	private GridView mGridScenicSpotFxg;
	private List<Map<String, Object>> mContentsScenicSpotFxg = new ArrayList<Map<String, Object>>();
	private TextView mTvShowFxg = null;
	private String mJqInfoIdFxg = "";

	// 大川河景区GridView
	private GridView mGridScenicSpotDch;
	private List<Map<String, Object>> mContentsScenicSpotDch = new ArrayList<Map<String, Object>>();
	private TextView mTvShowDch = null;
	private String mJqInfoIdDch = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mRootView = inflater.inflate(R.layout.fragment_jdjs, container, false);

		// 加载服务器连接资源
		mServerIP = AppConfig.getInstance().getServerIP();
		mImageUrl = AppConfig.getInstance().getImageUrl();
		mContext = getActivity().getApplicationContext();

		// 龙门景区GridView
		mGridScenicSpotLmgz = (GridView)mRootView.findViewById(R.id.gv_spot_lmgz);
		// 汉姜景区GridView
		mGridScenicSpotHjgc = (GridView)mRootView.findViewById(R.id.gv_spot_hjgc);
		// 飞仙关景区GridView
		mGridScenicSpotFxg = (GridView)mRootView.findViewById(R.id.gv_spot_fxg);
		// 大川河景区GridView
		mGridScenicSpotDch = (GridView)mRootView.findViewById(R.id.gv_spot_dch);

		// 点击跳转可显示所有景点
		mTvShowLmgz = (TextView)mRootView.findViewById(R.id.tv_show_lmgz);
		mTvShowLmgz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until a reply has set the id, a tap does nothing.
				if (!mJqInfoIdLmgz.equals("")) {
					Bundle bundle = new Bundle();
					// JdjsListActivity receives the area's display name under "jqname" and its id
					// under "jqinfoid".
					bundle.putString("jqname", "龍门古镇");
					bundle.putString("jqinfoid", mJqInfoIdLmgz);
					Intent intent = new Intent(mContext, JdjsListActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		mTvShowHjgc = (TextView)mRootView.findViewById(R.id.tv_show_hjgc);
		mTvShowHjgc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mJqInfoIdHjgc.equals("")) {
					Bundle bundle = new Bundle();
					bundle.putString("jqname", "汉姜古城");
					bundle.putString("jqinfoid", mJqInfoIdHjgc);
					Intent intent = new Intent(mContext, JdjsListActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		mTvShowFxg = (TextView)mRootView.findViewById(R.id.tv_show_fxg);
		mTvShowFxg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mJqInfoIdFxg.equals("")) {
					Bundle bundle = new Bundle();
					bundle.putString("jqname", "飞仙关");
					bundle.putString("jqinfoid", mJqInfoIdFxg);
					Intent intent = new Intent(mContext, JdjsListActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		mTvShowDch = (TextView)mRootView.findViewById(R.id.tv_show_dch);
		mTvShowDch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mJqInfoIdDch.equals("")) {
					Bundle bundle = new Bundle();
					bundle.putString("jqname", "大川河");
					bundle.putString("jqinfoid", mJqInfoIdDch);
					Intent intent = new Intent(mContext, JdjsListActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		// 加载后台数据
		String strUrl = mServerIP + "/app/jdjk/jdjkSyList.do";
		// Key "get" comes back to response, which acts only on that key.
		WebServiceProvider serviceProvider = new WebServiceProvider("get", null, strUrl, this);
		serviceProvider.execute();

		return mRootView;
	}

	// 服务器端返回解析
	@Override
    public void response(String key, String response) {
		if (response != null && !response.isEmpty()) {
			if (key.equals("get")) {
				// 加载景区GridView
				try {
					JSONArray jsonArrData = new JSONArray(response);
					// The four lists are emptied before refilling, but the four ids are not reset,
					// so an id set by an earlier reply stays.
					mContentsScenicSpotLmgz.clear();
					mContentsScenicSpotHjgc.clear();
					mContentsScenicSpotFxg.clear();
					mContentsScenicSpotDch.clear();
					for (int i = 0; i < jsonArrData.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();

						JSONObject jsonItem = jsonArrData.getJSONObject(i);
						String strSpotName = jsonItem.getString("jdName"); // 景点名称
						String strJqInfoId = jsonItem.getString("jqInfoId");
						String strJdInfoId = jsonItem.getString("jdInfoId");
						String strPicUrl = jsonItem.getString("jdImgUrl"); // 景点背景图片
						String strJqName = jsonItem.getString("jqName");
						// Each map carries the full image address plus the "spotname" and
						// "jdinfoid" values that the grid's click handler passes on.
						map.put("imageuri", mImageUrl + strPicUrl);
						map.put("spotname", strSpotName);
						map.put("jdinfoid", strJdInfoId);
						// Areas are matched on the exact name; an item whose name matches none of
						// the four is dropped. When several items share an area, the id of the
						// last one read is kept.
						if (strJqName.equals("龍門古镇旅游景区")) {
							mContentsScenicSpotLmgz.add(map);
							mJqInfoIdLmgz = strJqInfoId;
						}
						if (strJqName.equals("汉姜古城旅游景区")) {
							mContentsScenicSpotHjgc.add(map);
							mJqInfoIdHjgc = strJqInfoId;
						}
						if (strJqName.equals("飞仙关旅游景区")) {
							mContentsScenicSpotFxg.add(map);
							mJqInfoIdFxg = strJqInfoId;
						}
						if (strJqName.equals("大川河旅游景区")) {
							mContentsScenicSpotDch.add(map);
							mJqInfoIdDch = strJqInfoId;
						}
					}
				} catch (JSONException e) {
					// After a parse error the code below still runs, greying labels and building
					// grids from whatever was added before it.
					e.printStackTrace();
					Toast.makeText(mContext, "后台数据请求失败", Toast.LENGTH_SHORT).show();
				}

				// 当某景区没有景点信息时显示颜色为灰色
				if (mJqInfoIdLmgz.equals(""))
					mTvShowLmgz.setTextColor(Color.rgb(160 ,160, 160));
				if (mJqInfoIdHjgc.equals(""))
					mTvShowHjgc.setTextColor(Color.rgb(160 ,160, 160));
				if (mJqInfoIdFxg.equals(""))
					mTvShowFxg.setTextColor(Color.rgb(160 ,160, 160));
				if (mJqInfoIdDch.equals(""))
					mTvShowDch.setTextColor(Color.rgb(160 ,160, 160));

				// 加载四个景区
				initGrid(mGridScenicSpotLmgz, mContentsScenicSpotLmgz);
				initGrid(mGridScenicSpotHjgc, mContentsScenicSpotHjgc);
				initGrid(mGridScenicSpotFxg, mContentsScenicSpotFxg);
				initGrid(mGridScenicSpotDch, mContentsScenicSpotDch);
			}
		} else {
			Toast.makeText(mContext, "后台数据请求失败", Toast.LENGTH_SHORT).show();
		}
    }

	/**
	 * Builds a new JdjsGridAdapter for the list and a click handler that reads the tapped row from
	 * that same list.
	 */
	private void initGrid(GridView gv, final List<Map<String, Object>> list) {
		JdjsGridAdapter gridAdapter = new JdjsGridAdapter(mContext, list);
		gv.setAdapter(gridAdapter);
		gv.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Position indexes the list given to this grid, which is the list its
						// adapter shows, so the tapped cell and the row read here agree.
						String strSpotName = (String)list.get(position).get("spotname");
						String strInfoId = (String)list.get(position).get("jdinfoid");
						Bundle bundle = new Bundle();
						bundle.putString("spotname", strSpotName);
						bundle.putString("infoid", strInfoId);
						// JdjsXqActivity gets the attraction name under "spotname" and its id
						// under "infoid".
						Intent intent = new Intent(mContext, JdjsXqActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			);
	}
}
