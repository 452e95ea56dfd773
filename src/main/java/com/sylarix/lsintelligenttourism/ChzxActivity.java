/*
 * Presents four categories of listings as swipeable pages inside a CommonScrollLayout, each page a
 * ListView inflated from the same layout. onCreate builds the pages and their tab layouts, then
 * sends four server requests tagged "meishi", "zhusu", "gouwu" and "yule". response() routes each
 * reply by its key to a parser. The parser fills that category's list of maps, attaches a new
 * ChzxItemsListAdapter, and sets a click handler that opens ChzxxqActivity with the category key
 * and the row's id. Page changes come back through OnViewChange, which moves the red highlight
 * among the tabs, and tapping a tab title snaps to its page.
 */
package com.sylarix.lsintelligenttourism;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sylarix.lsintelligenttourism.util.AppConfig;
import com.sylarix.lsintelligenttourism.util.ProgressDialogUtils;
import com.sylarix.lsintelligenttourism.view.CommonScrollLayout;
import com.sylarix.lsintelligenttourism.view.OnViewChangeListener;
import com.sylarix.lsintelligenttourism.webConnectProvider.ICallbackHandler;
import com.sylarix.lsintelligenttourism.webConnectProvider.WebServiceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChzxActivity extends Activity implements OnViewChangeListener, ICallbackHandler {
	private String mServerIP = ""; //服务器地址
	/**
	 * Prefix joined to each item's image path to build the "imageuri" value.
	 */
	private String mImageUrl = ""; //图片服务器地址
	
	private CommonScrollLayout mCommonScrollLayout = null;
	
	private View mPageMeishi = null;
	private ListView mListMeishi = null;
	/**
	 * Each category keeps a page view, its ListView, an adapter and a row list. The row list is
	 * shared by the adapter and the click handler, so list position equals row index.
	 */
	private ChzxItemsListAdapter mListMeishiAdapter = null;
	private List<Map<String, Object>> mContentsMeishi = new ArrayList<Map<String, Object>>();
	
	private View mPageZhusu = null;
	private ListView mListZhusu = null;
	private ChzxItemsListAdapter mListZhusuAdapter = null;
	private List<Map<String, Object>> mContentsZhusu = new ArrayList<Map<String, Object>>();
	
	private View mPageGouwu = null;
	private ListView mListGouwu = null;
	private ChzxItemsListAdapter mListGouwuAdapter = null;
	private List<Map<String, Object>> mContentsGouwu = new ArrayList<Map<String, Object>>();
	
	private View mPageYule = null;
	private ListView mListYule = null;
	private ChzxItemsListAdapter mListYuleAdapter = null;
	private List<Map<String, Object>> mContentsYule = new ArrayList<Map<String, Object>>();
	
	private LinearLayout mNaviMeishi = null;
	private LinearLayout mNaviZhusu = null;
	private LinearLayout mNaviGouwu = null;
	private LinearLayout mNaviYule = null;
	/**
	 * Index order 0 to 3 matches the order in which the pages are added, and the indices used by
	 * snapToScreen and OnViewChange.
	 */
	private LinearLayout[] mNavis = null;
	/**
	 * Index of the red tab. It starts at 0 to match the first page shown.
	 */
	private int mCurrentItem = 0;
	/**
	 * Sets the size of mNavis and the upper bound checked in OnViewChange, so it has to equal the
	 * four pages added in initView.
	 */
	private int mPageCount = 4;
	
	private LinearLayout mNaviMeishiTitle = null;
	private LinearLayout mNaviZhusuTitle = null;
	private LinearLayout mNaviGouwuTitle = null;
	private LinearLayout mNaviYuleTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chzx);
		
		mServerIP = AppConfig.getInstance().getServerIP();
		mImageUrl = AppConfig.getInstance().getImageUrl();
		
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
				return false;
			}
		});
		
		// initView creates the ListViews that the parsers call setAdapter on, so it runs before
		// any request is sent.
		initView();
		getDataFromServer();
	}

	/** 
     * 初始化View 
     */  
    private void initView() { 
    	mCommonScrollLayout = (CommonScrollLayout)findViewById(R.id.csl_Detail);  
    	// Clears any children from the layout XML, so the four pages added below are the only
    	// ones, at indices 0 to 3.
    	mCommonScrollLayout.removeAllViews();
    	
    	mNaviMeishi = (LinearLayout)findViewById(R.id.ll_meishi);
    	mNaviZhusu = (LinearLayout)findViewById(R.id.ll_zhusu);
    	mNaviGouwu = (LinearLayout)findViewById(R.id.ll_gouwu);
    	mNaviYule = (LinearLayout)findViewById(R.id.ll_yule);
    	mNavis = new LinearLayout[mPageCount];
		mNavis[0] = mNaviMeishi;
    	mNavis[1] = mNaviZhusu;
    	mNavis[2] = mNaviGouwu;
    	mNavis[3] = mNaviYule;
    	
    	// Each inflate builds a separate copy of the page, so all four pages reuse the id
    	// lv_chzx_items. Each list is therefore looked up through its own page view rather than
    	// the activity.
    	mPageMeishi = View.inflate(this, R.layout.layout_list_chzx, null);//添加页
        mListMeishi = (ListView)mPageMeishi.findViewById(R.id.lv_chzx_items);
		
		mPageZhusu = View.inflate(this, R.layout.layout_list_chzx, null);//添加页
		mListZhusu = (ListView)mPageZhusu.findViewById(R.id.lv_chzx_items);
        
		mPageGouwu = View.inflate(this, R.layout.layout_list_chzx, null);//添加页
		mListGouwu = (ListView)mPageGouwu.findViewById(R.id.lv_chzx_items);
        
		mPageYule = View.inflate(this, R.layout.layout_list_chzx, null);//添加页
		mListYule = (ListView)mPageYule.findViewById(R.id.lv_chzx_items);

		mCommonScrollLayout.addView(mPageMeishi); 
		mCommonScrollLayout.addView(mPageZhusu);  
		mCommonScrollLayout.addView(mPageGouwu);  
		mCommonScrollLayout.addView(mPageYule);  
		mCurrentItem = 0;
        // Only tab 0 starts red. OnViewChange then whitens the old tab and reddens the new one, so
        // exactly one stays highlighted.
        mNavis[0].setBackgroundColor(Color.RED);
        // From here on, page changes in the scroll layout are reported to OnViewChange.
        mCommonScrollLayout.SetOnViewChangeListener(this); 
        
        mNaviMeishiTitle = (LinearLayout)findViewById(R.id.ll_meishi_title);
        mNaviMeishiTitle.setOnClickListener(new View.OnClickListener(){
 			@Override
 			public void onClick(View v) {
 				// Each title's index is the position of its page in the scroll layout.
 				mCommonScrollLayout.snapToScreen(0);  
 			}  
         });
        
        mNaviZhusuTitle = (LinearLayout)findViewById(R.id.ll_zhusu_title);
        mNaviZhusuTitle.setOnClickListener(new View.OnClickListener(){
 			@Override
 			public void onClick(View v) {
 				mCommonScrollLayout.snapToScreen(1);  
 			}  
         });
        
        mNaviGouwuTitle = (LinearLayout)findViewById(R.id.ll_gouwu_title);
        mNaviGouwuTitle.setOnClickListener(new View.OnClickListener(){
 			@Override
 			public void onClick(View v) {
 				mCommonScrollLayout.snapToScreen(2);  
 			}  
         });
        
        mNaviYuleTitle = (LinearLayout)findViewById(R.id.ll_yule_title);
        mNaviYuleTitle.setOnClickListener(new View.OnClickListener(){
 			@Override
 			public void onClick(View v) {
 				mCommonScrollLayout.snapToScreen(3);  
 			}  
         });
    } 

	/**
	 * 网络请求后台数据的回调函数
	 */
	@Override
	public void response(String key, String response) {
		// An empty or null body under any key dismisses the shared dialog and shows a toast. The
		// other requests may still arrive and be parsed.
		if(response == null || response.isEmpty()){
			ProgressDialogUtils.dismiss();
			Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
		}else{
			// Only the "meishi" reply dismisses the dialog on success. If the other categories
			// return first, the dialog stays up until the "meishi" reply or a failed reply
			// arrives. The keys are distinct, so at most one branch runs.
			if(key.equals("meishi")){
				ProgressDialogUtils.dismiss();
				resolutionDataMeishi(response);
			}
			if(key.equals("zhusu")){
				resolutionDataZhusu(response);
			}
			if(key.equals("gouwu")){
				resolutionDataGouwu(response);
			}
			if(key.equals("yule")){
				resolutionDataYule(response);
			}
		}
	}

	@Override
	public void OnViewChange(int view) {
		// Ignores out-of-range indices and the page that is already current, which keeps mNavis in
		// bounds. For example, a move from 0 to 2 turns tab 0 white and tab 2 red, and sets
		// mCurrentItem to 2. A second call with 2, or a call with -1 or 4, does nothing.
		if(view < 0 || view > (mPageCount-1) || mCurrentItem == view){
			return;
		} else{
			mNavis[mCurrentItem].setBackgroundColor(Color.WHITE);
			mNavis[view].setBackgroundColor(Color.RED);  
			mCurrentItem = view;
		}	
	}
	
	/**
	 * Four requests are started back to back without waiting for each other. Each tag must match a
	 * key tested in response().
	 */
	private void getDataFromServer(){
		//选择美食列表
		ProgressDialogUtils.show(ChzxActivity.this, "", "正在获取数据...", true);
		String strMeishiUrl = mServerIP + "/app/delicacyjk/delicacyjkList.do";
		WebServiceProvider serviceMeishiProvider = new WebServiceProvider("meishi", null, strMeishiUrl, this);
		serviceMeishiProvider.execute();
		//选择住所列表
		String strZhusuUrl = mServerIP + "/app/hoteljk/hoteljkList.do";
		WebServiceProvider serviceZhusuProvider = new WebServiceProvider("zhusu", null, strZhusuUrl, this);
		serviceZhusuProvider.execute();
		//选择购物列表
		String strGouwuUrl = mServerIP + "/app/shoppingjk/shoppingjkList.do";
		WebServiceProvider serviceGouwuProvider = new WebServiceProvider("gouwu", null, strGouwuUrl, this);
		serviceGouwuProvider.execute();
		//选择娱乐列表
		String strYuleUrl = mServerIP + "/app/hapyjk/hapyjkList.do";
		WebServiceProvider serviceYuleProvider = new WebServiceProvider("yule", null, strYuleUrl, this);
		serviceYuleProvider.execute();
	}
	
	/**
	 * Parses the food array. The other three parsers follow the same steps, differing only in
	 * their JSON field prefix, target list, ListView and itemtype key.
	 */
	private void resolutionDataMeishi(String response){
		try {
		    JSONArray jsonArrData = new JSONArray(response);//调用数组下的length()可以获取数组的长度，调用数组下的getJSONObj(int index) 来获取数组中的元素，通过JSONObject的方法获取里面的元素
		    // Clearing first replaces old rows. On a JSONException the rows parsed before the bad
		    // element remain, and the adapter below is still attached.
		    mContentsMeishi.clear();
		    for(int i = 0; i < jsonArrData.length(); i ++){
		    	Map<String, Object> map = new HashMap<String, Object>();
		    	JSONObject jsonItem = jsonArrData.getJSONObject(i);
		    	// getString throws when a field is missing, which ends the loop at that element.
		    	String strInfoId = jsonItem.getString("delicacyInfoId");
				String strItemName = jsonItem.getString("delicacyName");
				String strItemIntro = jsonItem.getString("delicacyYxms");
				String strPicUrl = jsonItem.getString("delicacyImgUrl");
				
				map.put("imageuri", mImageUrl + strPicUrl);
				map.put("itemname", strItemName);
				map.put("itemintroduce", strItemIntro);
				map.put("infoid", strInfoId);
				mContentsMeishi.add(map);
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		    Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
		}
		
		// A new adapter is made on every reply from the refreshed list, even when parsing failed
		// partway.
		mListMeishiAdapter = new ChzxItemsListAdapter(ChzxActivity.this, mContentsMeishi);
		mListMeishi.setAdapter(mListMeishiAdapter);
		mListMeishi.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String strInfoId = (String)mContentsMeishi.get(position).get("infoid");
				Bundle bundle = new Bundle();
				// The category key tells ChzxxqActivity which kind of item the id belongs to.
				bundle.putString("itemtype", "meishi");
				bundle.putString("infoid", strInfoId);
				Intent intent = new Intent(ChzxActivity.this, ChzxxqActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
	    });
	}
	
	/**
	 * Parses the lodging array with the "hotel" field prefix into mContentsZhusu, in the same way
	 * as resolutionDataMeishi.
	 */
	private void resolutionDataZhusu(String response){
		try {
		    JSONArray jsonArrData = new JSONArray(response);//调用数组下的length()可以获取数组的长度，调用数组下的getJSONObj(int index) 来获取数组中的元素，通过JSONObject的方法获取里面的元素
		    // Cleared before filling, so a repeated reply does not duplicate rows.
		    mContentsZhusu.clear();
		    for(int i = 0; i < jsonArrData.length(); i ++){
		    	Map<String, Object> map = new HashMap<String, Object>();
		    	JSONObject jsonItem = jsonArrData.getJSONObject(i);
		    	String strInfoId = jsonItem.getString("hotelInfoId");
				String strItemName = jsonItem.getString("hotelName");
				String strItemIntro = jsonItem.getString("hotelYxms");
				String strPicUrl = jsonItem.getString("hotelImgUrl");
				
				map.put("imageuri", mImageUrl + strPicUrl);
				map.put("itemname", strItemName);
				map.put("itemintroduce", strItemIntro);
				map.put("infoid", strInfoId);
				mContentsZhusu.add(map);
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		    Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
		}
		
		// The adapter is rebuilt from mContentsZhusu after every reply, including a partial parse.
		mListZhusuAdapter = new ChzxItemsListAdapter(ChzxActivity.this, mContentsZhusu);
		mListZhusu.setAdapter(mListZhusuAdapter);
		mListZhusu.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String strInfoId = (String)mContentsZhusu.get(position).get("infoid");
				Bundle bundle = new Bundle();
				// The detail screen receives "zhusu" together with the row's hotel id.
				bundle.putString("itemtype", "zhusu");
				bundle.putString("infoid", strInfoId);
				Intent intent = new Intent(ChzxActivity.this, ChzxxqActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
	    });		
	}
	
	/**
	 * Parses the shopping array with the "shopping" field prefix into mContentsGouwu, with the
	 * same steps as the other parsers.
	 */
	private void resolutionDataGouwu(String response){
		try {
		    JSONArray jsonArrData = new JSONArray(response);//调用数组下的length()可以获取数组的长度，调用数组下的getJSONObj(int index) 来获取数组中的元素，通过JSONObject的方法获取里面的元素
		    mContentsGouwu.clear();
		    for(int i = 0; i < jsonArrData.length(); i ++){
		    	Map<String, Object> map = new HashMap<String, Object>();
		    	JSONObject jsonItem = jsonArrData.getJSONObject(i);
		    	String strInfoId = jsonItem.getString("shoppingInfoId");
				String strItemName = jsonItem.getString("shoppingName");
				String strItemIntro = jsonItem.getString("shoppingYxms");
				String strPicUrl = jsonItem.getString("shoppingImgUrl");
				
				// Image path joined to the shared prefix without a separator, as for the other
				// categories.
				map.put("imageuri", mImageUrl + strPicUrl);
				map.put("itemname", strItemName);
				map.put("itemintroduce", strItemIntro);
				map.put("infoid", strInfoId);
				mContentsGouwu.add(map);
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		    Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
		}
		
		mListGouwuAdapter = new ChzxItemsListAdapter(ChzxActivity.this, mContentsGouwu);
		mListGouwu.setAdapter(mListGouwuAdapter);
		mListGouwu.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String strInfoId = (String)mContentsGouwu.get(position).get("infoid");
				Bundle bundle = new Bundle();
				// The detail screen receives "gouwu" together with the row's shopping id.
				bundle.putString("itemtype", "gouwu");
				bundle.putString("infoid", strInfoId);
				Intent intent = new Intent(ChzxActivity.this, ChzxxqActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
	    });		
	}
	
	/**
	 * Parses the entertainment array with the "hapy" field prefix into mContentsYule, with the
	 * same steps as the other parsers.
	 */
	private void resolutionDataYule(String response){
		try {
		    JSONArray jsonArrData = new JSONArray(response);//调用数组下的length()可以获取数组的长度，调用数组下的getJSONObj(int index) 来获取数组中的元素，通过JSONObject的方法获取里面的元素
		    // An empty JSON array leaves this list empty, so the page shows no rows and gives no
		    // error.
		    mContentsYule.clear();
		    for(int i = 0; i < jsonArrData.length(); i ++){
		    	Map<String, Object> map = new HashMap<String, Object>();
		    	JSONObject jsonItem = jsonArrData.getJSONObject(i);
		    	String strInfoId = jsonItem.getString("hapyInfoId");
				String strItemName = jsonItem.getString("hapyName");
				String strItemIntro = jsonItem.getString("hapyYxms");
				String strPicUrl = jsonItem.getString("hapyImgUrl");
				
				map.put("imageuri", mImageUrl + strPicUrl);
				map.put("itemname", strItemName);
				map.put("itemintroduce", strItemIntro);
				map.put("infoid", strInfoId);
				mContentsYule.add(map);
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		    Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
		}
		
		mListYuleAdapter = new ChzxItemsListAdapter(ChzxActivity.this, mContentsYule);
		mListYule.setAdapter(mListYuleAdapter);
		mListYule.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position indexes mContentsYule directly, since the adapter was built from
				// this same list.
				String strInfoId = (String)mContentsYule.get(position).get("infoid");
				Bundle bundle = new Bundle();
				// The detail screen receives "yule" together with the row's id.
				bundle.putString("itemtype", "yule");
				bundle.putString("infoid", strInfoId);
				Intent intent = new Intent(ChzxActivity.this, ChzxxqActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
	    });		
	}
}
