/*
 * Lists spots fetched from "/lushan/out/jdjs/jdjsList.action". onCreate wires the back button,
 * shows a progress dialog and starts a "get" request. response dismisses the dialog, reads the
 * "datas" array, builds one map per entry and binds a DzdyListAdapter to the list view. The back
 * button swaps its background on press and release, and its touch listener returns false so the
 * click listener still finishes the activity.
 */
package com.sylarix.lsintelligenttourism;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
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

public class DzdyListActivity extends Activity implements ICallbackHandler {

	private ListView listSpotName;
	private DzdyListAdapter adapter;
	private List<Map<String, Object>> contentsSpotName = new ArrayList<Map<String, Object>>();
	private String strServerIP = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dzdy_list);
		strServerIP = AppConfig.getInstance().getServerIP();
		final Button btnBack = (Button)findViewById(R.id.btn_backSpace);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		// Returning false leaves the touch unconsumed, so the button's own press handling and
		// onClick still run.
		btnBack.setOnTouchListener(new View.OnTouchListener() 
		{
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
			return false;
			}
		});
		
		ProgressDialogUtils.show(DzdyListActivity.this, "", "正在获取数据...", true);
		// The request path is appended directly to the configured server address.
		String strUrl = strServerIP + "/lushan/out/jdjs/jdjsList.action";
		WebServiceProvider serviceProvider = new WebServiceProvider("get", null, strUrl, this);
		serviceProvider.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dzdy_list, menu);
		return true;
	}
	
	@Override
	public void response(String key, String response) {
		if (response != null && !response.isEmpty()) {			
			if(key.equals("get")){
				// The dialog is dismissed only for the "get" key, the only key this activity
				// sends.
				ProgressDialogUtils.dismiss();
				try {
					JSONObject jsonRet = new JSONObject(response);
					JSONArray jsonArrData = jsonRet.getJSONArray("datas");
					// contentsSpotName is not cleared here, so each response appends its entries
					// to any already present.
					for(int i=0;i<jsonArrData.length();i++)
					{
						Map<String, Object> map = new HashMap<String,Object>();
						JSONObject jsonItem = jsonArrData.getJSONObject(i);
						String strName = jsonItem.getString("name");
						String strIntroduce = jsonItem.getString("introduce");
						String strPicUrl = jsonItem.getString("titleImageUrl");
						// infoId is read as an int and stored as its decimal string.
						int infoId = jsonItem.getInt("infoId");						
						
						// Image paths are prefixed with the server address, not a separate image
						// base.
						map.put("imageuri", strServerIP+strPicUrl);
						map.put("title", strName);
						map.put("introduce", strIntroduce);
						map.put("infoId",String.valueOf(infoId));
						// "no" is one-based, so the first entry gets "1", while "audiouri" holds
						// the zero-based index as a string and "seekbar" starts as null.
						map.put("no", String.valueOf(i+1));
						map.put("seekbar", null);
						map.put("audiouri", ""+i);

						contentsSpotName.add(map);
					}
			
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(DzdyListActivity.this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
				}
		
					
				// The list is bound even after a parse error, showing whatever entries were parsed
				// before it.
				listSpotName = (ListView)findViewById(R.id.name);

				adapter = new DzdyListAdapter(DzdyListActivity.this, contentsSpotName);
				listSpotName.setAdapter(adapter);
											
				listSpotName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
			}
		}else{
			ProgressDialogUtils.dismiss();
			Toast.makeText(DzdyListActivity.this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
		}
	}
	
}
