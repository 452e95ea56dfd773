/*
 * Shows a list of help questions fetched from the configured server and opens one question's
 * detail screen on tap. onCreate shows a progress dialog and sends a request tagged "get".
 * response() turns the JSON array into maps of title, detail and id, binds the titles to a
 * ListView, and passes the tapped row's title and detail to BzzxxqActivity. The dialog is
 * dismissed when the response is empty or comes back under "get".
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
import android.widget.SimpleAdapter;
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

public class BzzxActivity extends Activity implements ICallbackHandler {
	private ListView mListQuestion;
	/**
	 * One map per JSON element, with the keys "title", "detail" and "infoid". The adapter and the
	 * click handler use this same list, so row n in the view is element n here.
	 */
	private List<Map<String, Object>> mContentsQuestion = new ArrayList<Map<String, Object>>();
	
	private String mServerIP = ""; //服务器地址
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bzzx);
		
		// Read once per creation. The request URL below is built by plain concatenation, so it is
		// this value followed by "/app/helpjk/helpjkList.do" with no separator added.
		mServerIP = AppConfig.getInstance().getServerIP();
		
		//获取返回键，添加事件监听
		final Button btnBack = (Button)findViewById(R.id.btn_backSpace);
		btnBack.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//点击时更换背景
		btnBack.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					btnBack.setBackgroundResource(R.drawable.pre_down);
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					btnBack.setBackgroundResource(R.drawable.pre_);
				}
				// Returning false leaves the touch unconsumed, so the click listener still runs
				// finish() after the background swap.
				return false;
			}
		});
		
		//从服务器获取帮助中心问题
		ProgressDialogUtils.show(BzzxActivity.this, "", "正在获取数据...", true);
		String strUrl = mServerIP + "/app/helpjk/helpjkList.do";
		// "get" is the key that response() checks before it parses.
		WebServiceProvider serviceProvider = new WebServiceProvider("get", null, strUrl, this);
		serviceProvider.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bzzx, menu);
		return true;
	}

	/**
	 * 网络请求后台数据的回调函数
	 */
	@Override
	public void response(String key, String response) {
		// A null or empty body under any key ends the dialog and shows a toast, and the list is
		// left as it was.
		if(response == null || response.isEmpty()){
			ProgressDialogUtils.dismiss();
			Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
		}else{
			if(key.equals("get")){
				ProgressDialogUtils.dismiss();
				try {
				    JSONArray jsonArrData = new JSONArray(response);//调用数组下的length()可以获取数组的长度，调用数组下的getJSONObj(int index) 来获取数组中的元素，通过JSONObject的方法获取里面的元素
				    // Cleared first, so a repeated response replaces the rows instead of
				    // appending. If an element fails partway, the rows parsed before it stay and
				    // are still shown below.
				    mContentsQuestion.clear();
				    for(int i = 0; i < jsonArrData.length(); i ++){
				    	Map<String, Object> map = new HashMap<String, Object>();
				    	JSONObject jsonItem = jsonArrData.getJSONObject(i);
				    	// getString throws JSONException when a key is missing, which stops the
				    	// loop at that element.
				    	String strTitle = jsonItem.getString("helpTitle");
				    	String strInfoId = jsonItem.getString("helpInfoId");
				    	String strDetail = jsonItem.getString("helpDetail");
			    		map.put("title", strTitle);
				    	map.put("detail", strDetail);
				    	map.put("infoid", strInfoId);
				    	mContentsQuestion.add(map);
				    }
				} catch (JSONException e) {
				    e.printStackTrace();
				    Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
				}
			    
			    //将服务器获取的帮助中心问题展示到ListView中
			    mListQuestion = (ListView)findViewById(R.id.lv_questions);
		    	// Only "title" is bound, to tv_question. The detail and id stay in each map for
		    	// the click handler.
		    	SimpleAdapter mListAdapter = new SimpleAdapter(BzzxActivity.this, mContentsQuestion, R.layout.layout_simpleadapter_bzzx, 
		    			new String[]{"title"}, new int[]{R.id.tv_question});
		    	mListQuestion.setAdapter(mListAdapter);
			    
			    //点击某一个问题，查看问题详情
				mListQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						String strTitle = (String)mContentsQuestion.get(position).get("title");
						String strDetail = (String)mContentsQuestion.get(position).get("detail");
						
						Bundle bundle = new Bundle();
						bundle.putString("question", strTitle);
						bundle.putString("answer", strDetail);
						Intent intent = new Intent(BzzxActivity.this, BzzxxqActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
			    });
			}
		}
	}
}
