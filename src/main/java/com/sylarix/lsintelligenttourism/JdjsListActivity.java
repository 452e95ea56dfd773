/*
 * Shows the scenic spots of one scenic area as a tappable list. onCreate reads the area name and
 * id from the launching intent, shows the name, opens a progress dialog and starts a GET request
 * for every spot of that area. The request answers through response, which dismisses the dialog
 * and turns the JSON array into one map per spot in mContentsScenicSpot. It then binds that list
 * to a JdjsListAdapter and makes each row open JdjsXqActivity with that spot's name and id. The
 * back button finishes the screen and swaps its background while it is held down.
 */
package com.sylarix.lsintelligenttourism;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.lsintelligenttourism.util.AppConfig;
import com.sylarix.lsintelligenttourism.util.ProgressDialogUtils;
import com.sylarix.lsintelligenttourism.webConnectProvider.ICallbackHandler;
import com.sylarix.lsintelligenttourism.webConnectProvider.WebServiceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点介绍
 *
 */
public class JdjsListActivity extends Activity implements ICallbackHandler {

	private JdjsListAdapter mListScenicSpotAdapter;
	private ListView mlistScenicSpot;
	/**
	 * One map per row, with the keys imageuri, spotname and infoid. The same list object is handed
	 * to the adapter and read by the row click listener, so its order is the row order.
	 */
	private List<Map<String, Object>> mContentsScenicSpot = new ArrayList<Map<String, Object>>();
	// 访问后台服务地址
	private String mServerIP = "";
	// 访问后台服务图片地址
	private String mImageUrl = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jdjs_list);
		
		mServerIP = AppConfig.getInstance().getServerIP();
		mImageUrl = AppConfig.getInstance().getImageUrl();
		
		// 取得从上一个Activity当中传递过来的Intent对象
		Intent intent = getIntent();
		// 从Intent当中根据key取得value
		Bundle bundle = intent.getExtras();
		// The launching intent must carry the jqname and jqinfoid extras. jqinfoid becomes the
		// query parameter of the request built below.
		String strJqName = bundle.getString("jqname");
		String strJqInfoId = bundle.getString("jqinfoid");
		
		TextView tvJqName = (TextView) findViewById(R.id.textView_spot_name);  
	    tvJqName.setText(strJqName);
	    
	    final Button btnBack = (Button) findViewById(R.id.btn_backSpace);
	    btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}	    	
	    });
	    btnBack.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					btnBack.setBackgroundResource(R.drawable.pre_down);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					btnBack.setBackgroundResource(R.drawable.pre_);
				}
				// Returning false leaves the touch event unconsumed, so the click listener above
				// still receives the tap and calls finish().
				return false;
			}
	    	
	    });
		
	    ProgressDialogUtils.show(this, "", "正在获取数据...", true);
		// For example, a jqinfoid of 12 gives mServerIP followed by
		// /app/jdjk/jdjkAllList.do?jqInfoId=12.
		String strUrl = mServerIP+ "/app/jdjk/jdjkAllList.do?jqInfoId=" + strJqInfoId;
		WebServiceProvider serviceProvider = new WebServiceProvider(
				"get", null, strUrl,this);
		serviceProvider.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.jdjs_list, menu);
		return true;
	}

	@Override
	public void response(String key, String response) {
		// A missing or empty body ends here, with the dialog dismissed and no list set up.
		if(response==null||response.isEmpty()){
			ProgressDialogUtils.dismiss();
			Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();	
			return;
		}
		// Only the key get is handled, the same label given to the WebServiceProvider in onCreate.
		if(key.equals("get"))
		{
			ProgressDialogUtils.dismiss();
			try {
				JSONArray jsonArrData = new JSONArray(response);
				// The list is cleared before it is refilled, so a second response does not append
				// duplicate rows.
				mContentsScenicSpot.clear();
				for (int i = 0; i < jsonArrData.length(); i++) {
					
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject jsonItem = jsonArrData.getJSONObject(i);
					String strSpotName = jsonItem.getString("jdName");
					String strInfoId = jsonItem.getString("jdInfoId");
					String strPicUrl = jsonItem.getString("jdImgUrl");				 
					// Picture paths from the server are relative. Prefixing mImageUrl gives the
					// full address that the adapter loads.
					map.put("imageuri", mImageUrl+strPicUrl);
					map.put("spotname", strSpotName);
					map.put("infoid", strInfoId);
					mContentsScenicSpot.add(map);
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
			}			
			// This also runs after a JSON error, so any rows parsed before the failure are still
			// shown.
			mlistScenicSpot = (ListView)findViewById(R.id.lv_spots);
			mListScenicSpotAdapter = new JdjsListAdapter(this, mContentsScenicSpot);//创建适配器
			mlistScenicSpot.setAdapter(mListScenicSpotAdapter);
			mlistScenicSpot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
					
					// position indexes mContentsScenicSpot directly, which matches the adapter's
					// row order.
					String strSpotName = (String) mContentsScenicSpot.get(position).get("spotname");
					String strInfoId = (String) mContentsScenicSpot.get(position).get("infoid");
					Bundle bundle = new Bundle();
					bundle.putString("spotname", strSpotName);
					bundle.putString("infoid", strInfoId);
					
					Intent intent = new Intent(JdjsListActivity.this, JdjsXqActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);	
				}
			});
		}				
	}
}
