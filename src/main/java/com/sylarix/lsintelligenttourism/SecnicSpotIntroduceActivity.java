/*
 * Shows one scenic spot's detail screen. The spot name and weather come from the launching
 * intent's extras, while the banner images, ticket price and three text sections come from the
 * server. onCreate reads the server and image base URLs from AppConfig, sizes the banner, binds
 * the views and starts the detail request; clicking the second tab header starts a further request
 * on every click. Both requests report back through response(), which routes by key to
 * resolutionDataJdjs or resolutionDataTsms. A progress dialog is shown before each request and
 * closed in the callback, and each image path from the server is prefixed with the image base URL.
 */
package com.sylarix.lsintelligenttourism;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.lsintelligenttourism.image.ADInfo;
import com.sylarix.lsintelligenttourism.image.CycleViewPager;
import com.sylarix.lsintelligenttourism.image.ViewFactory;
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

public class SecnicSpotIntroduceActivity extends Activity implements ICallbackHandler{
	
	//服务器端地址
	private String mServerIP = ""; 
	//图片地址
	private String mImageUrl = "";
	
	// Bundle传递数据
	private String mBundleSpotName = "";
	private String mBundleWeatherType = "";
	private String mBundleWeatherTemp = "";
	/**
	 * Spot id that is sent as the jqInfoId query parameter of the detail request.
	 */
	private String mBundleInfoId = "";
	
	private Button mBackButton = null;
	private TextView mSpotName = null;
	private TextView mWeatherType = null;
	private TextView mWeatherTemp = null;
	private TextView mTicketTitle = null;
	private TextView mTicketPrice = null;
	
	private LinearLayout mGuideJqjs = null;
	private LinearLayout mGuideTsms = null;
	
	// 景区介绍
	private ScrollView mSvJqjs = null;
	private TextView mJqjsSubject = null;
	private LinearLayout mJqjsLine = null;
	private TextView mJqjjIntro = null;
	private TextView mDlwzIntro = null;
	private TextView mLsygIntro = null;
	
	// 习俗民情
	private LinearLayout mSvTsms = null;
	private TextView mTsmsSubject = null;
	private LinearLayout mTsmsLine = null;
	private ListView mLvTsmsItems = null;
	
	/**
	 * Rows for the second tab. The list is cleared and refilled on each tsms response and handed
	 * to a new TsmsListAdapter each time.
	 */
	private List<Map<String, Object>> mContentsTsms = new ArrayList<Map<String, Object>>();
	private TsmsListAdapter mListTsmsAdapter;
	
	//图片广告
	private CycleViewPager mCycleViewPager;
	/**
	 * Banner pages, with one extra copy at each end for cycling; see initViewPager.
	 */
	private List<ImageView> mViews = new ArrayList<ImageView>();
	private List<ADInfo> mInfos = new ArrayList<ADInfo>();
	/**
	 * Full banner image URLs. The array stays null unless the detail response has at least one
	 * image, and initViewPager is only called in that case.
	 */
	private String[] mImageUrls = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secnic_spot_introduce);
		//从单例模式中获取服务器IP地址
		mServerIP = AppConfig.getInstance().getServerIP();
		mImageUrl = AppConfig.getInstance().getImageUrl();
		
		// The order matters. initDisplay resizes the banner before any data arrives, and init
		// reads the extras and binds every view the response handlers write to, so the request has
		// to start last.
		initDisplay();
		init();
		getSpotDataFromServer();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Scales the banner's layout height by screen-width tier: below 640 it is unchanged, 640–799
	 * gives ×1.25, 800–959 ×1.5, 960–1079 ×1.75, and 1080 and up ×2. The ranges don't overlap, so
	 * at most one branch runs. For example, a 200 px height at width 720 becomes (int)(200*1.25) =
	 * 250.
	 */
	private void initDisplay(){
		FrameLayout flCycleViewPager = (FrameLayout)findViewById(R.id.fl_banner); 
		int width = AppConfig.getInstance().getDisplayWidth();
		if(width >= 640 && width < 800){
			ViewGroup.LayoutParams para = flCycleViewPager.getLayoutParams();
			para.height = (int)(para.height*1.25);
			flCycleViewPager.setLayoutParams(para);
		}
		if(width >= 800 && width < 960){
			ViewGroup.LayoutParams para = flCycleViewPager.getLayoutParams();
			para.height = (int)(para.height*1.5);
			flCycleViewPager.setLayoutParams(para);
		}
		if(width >= 960 && width < 1080){
			ViewGroup.LayoutParams para = flCycleViewPager.getLayoutParams();
			para.height = (int)(para.height*1.75);
			flCycleViewPager.setLayoutParams(para);
		}
		if(width >= 1080){
			ViewGroup.LayoutParams para = flCycleViewPager.getLayoutParams();
			para.height = para.height*2;
			flCycleViewPager.setLayoutParams(para);
		}
	}

	private void init(){
		
		//获取Bundle数据
		Bundle bundle = getIntent().getExtras();
		// The spot name is used three ways: as the header title, in the ticket title, and as the
		// filter that keeps only matching entries in resolutionDataTsms.
		mBundleSpotName = bundle.getString("spotname");
		mBundleWeatherType = bundle.getString("weathertype");
		mBundleWeatherTemp = bundle.getString("weathertemp");
		mBundleInfoId = bundle.getString("infoid");
		
		// 设置返回键
		mBackButton = (Button)findViewById(R.id.btn_backSpace);
		mBackButton.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                finish(); 
            }  
        });
		// 按下和抬起时切换返回键背景
		mBackButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mBackButton.setBackgroundResource(R.drawable.pre_down);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mBackButton.setBackgroundResource(R.drawable.pre_);
				}
				// Returning false leaves the event unconsumed, so the click listener above still
				// runs finish() on release.
				return false;
			}
		});

		// 设置顶部栏目
		mSpotName = (TextView)findViewById(R.id.tv_spot_name);
		mSpotName.setText(mBundleSpotName);
		mWeatherType = (TextView)findViewById(R.id.tv_weather_type);
		mWeatherType.setText(mBundleWeatherType);
		
		mWeatherTemp = (TextView)findViewById(R.id.tv_weather_temp);
		mWeatherTemp.setText(mBundleWeatherTemp);
		
		mTicketTitle = (TextView)findViewById(R.id.tv_tictek_title);
		mTicketTitle.setText(mBundleSpotName+"任意景点全票");
		
		mTicketPrice = (TextView)findViewById(R.id.tv_tictek_person_price);
		
		// 设置景点导览区域
		mGuideJqjs = (LinearLayout)findViewById(R.id.ll_guide_jqjs);
		// Both tab listeners use mSvJqjs, mSvTsms and the subject and line views, which are only
		// assigned further down in init. This works because a click can only arrive after init has
		// returned.
		mGuideJqjs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the first section and highlights its header while greying the other. No
				// request is made here, because the detail response already filled this section.
				mSvJqjs.setVisibility(View.VISIBLE);
				mSvTsms.setVisibility(View.GONE);
				
				mJqjsSubject.setTextColor(Color.rgb(255, 108, 64));
				mJqjsLine.setBackgroundColor(Color.rgb(255, 108, 64));
				mTsmsSubject.setTextColor(Color.rgb(80, 80, 80));
				mTsmsLine.setBackgroundColor(Color.WHITE);
			}
		});
		
		mGuideTsms = (LinearLayout)findViewById(R.id.ll_guide_tsms);
		mGuideTsms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches to the second section and fetches its list again on every click, so the
				// rows are rebuilt from a fresh response each time.
				mSvJqjs.setVisibility(View.GONE);
				mSvTsms.setVisibility(View.VISIBLE);
				
				mJqjsSubject.setTextColor(Color.rgb(80, 80, 80));
				mJqjsLine.setBackgroundColor(Color.WHITE);
				mTsmsSubject.setTextColor(Color.rgb(255, 108, 64));
				mTsmsLine.setBackgroundColor(Color.rgb(255, 108, 64));
				
				// 从服务器获取习俗民情数据
				getTsmsDataFromServer();
			}
		});
		
		mSvJqjs = (ScrollView)findViewById(R.id.sv_jqjs);
		mJqjsSubject = (TextView)findViewById(R.id.tv_jqjs_subject);
		mJqjsLine = (LinearLayout)findViewById(R.id.ll_jqjs_line);
		mJqjjIntro = (TextView)findViewById(R.id.tv_jqjj_intro);
		mDlwzIntro = (TextView)findViewById(R.id.tv_dlwz_intro);
		mLsygIntro = (TextView)findViewById(R.id.tv_lsyg_intro);
		
		mSvTsms = (LinearLayout)findViewById(R.id.sv_tsms);
		mTsmsSubject = (TextView)findViewById(R.id.tv_tsms_subject);
		mTsmsLine = (LinearLayout)findViewById(R.id.ll_tsms_subject);
		mLvTsmsItems = (ListView)findViewById(R.id.lv_tsms_item);
		
	}
	
	/**
	 * Starts the detail request for this spot, whose answer comes back through response() with key
	 * "jdjs". The dialog shown here is closed either in response() or in resolutionDataJdjs.
	 */
	private void getSpotDataFromServer(){
		ProgressDialogUtils.show(SecnicSpotIntroduceActivity.this, "", "正在获取数据...", true);
		// For example, server base S and id 12 give S/app/jqjk/jqjkXq.do?jqInfoId=12.
		String strUrl = mServerIP + "/app/jqjk/jqjkXq.do?jqInfoId=" + mBundleInfoId;
		WebServiceProvider serviceProvider = new WebServiceProvider("jdjs", null,   
				strUrl, this);
        serviceProvider.execute();
	}
	
	private void getTsmsDataFromServer(){
		ProgressDialogUtils.show(SecnicSpotIntroduceActivity.this, "", "正在获取数据...", true);
		// The request carries no spot filter. resolutionDataTsms keeps only the entries whose
		// jqName equals the spot name from the extras.
		String strUrl = mServerIP + "/app/msjk/msjkListXq.do";
		WebServiceProvider serviceProvider = new WebServiceProvider("tsms", null,   
				strUrl, this);
        serviceProvider.execute();
	}
	
	/**
	 * Requires mImageUrls to be non-null and non-empty, because it reads the first and last info.
	 * resolutionDataJdjs only calls it when the image array has entries.
	 */
	private void initViewPager() {
		
		mCycleViewPager = (CycleViewPager)getFragmentManager().findFragmentById(R.id.fragment_viewpager_content);
		
		for(int i = 0; i < mImageUrls.length; i ++){  
	        ADInfo info = new ADInfo();  
	        info.setUrl(mImageUrls[i]);  
	        info.setContent("图片-->" + i);  
	        mInfos.add(info);  
	    }
		
		// 将最后一个ImageView添加进来  
        mViews.add(ViewFactory.getImageView(this, mInfos.get(mInfos.size() - 1).getUrl()));  
        // Together with the copies added before and after this loop, the real pages are wrapped by
        // a copy of the last page in front and of the first page at the end. URLs A, B, C give
        // views C, A, B, C, A: five pages for three infos.
        for (int i = 0; i < mInfos.size(); i++) {  
            mViews.add(ViewFactory.getImageView(this, mInfos.get(i).getUrl()));  
        }  
        // 将第一个ImageView添加进来  
        mViews.add(ViewFactory.getImageView(this, mInfos.get(0).getUrl()));  
		
		//在加载数据前设置是否循环 
        mCycleViewPager.setCycle(true);  
        //设置数据  
        mCycleViewPager.setData(mViews, mInfos, mAdCycleViewListener);  
        //设置是否轮播  
        mCycleViewPager.setWheel(true);  
        //设置轮播时间  
        mCycleViewPager.setTime(2000);  
        //设置圆点指示图标组居中显示  
        mCycleViewPager.setIndicatorCenter();  
		
	}
	
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {  
		  
        @Override  
        public void onImageClick(ADInfo info, int position, View imageView) { 
            // With cycling on, the page index counts the leading copy, so one is subtracted to
            // match the index into mInfos.
            if (mCycleViewPager.isCycle()) { 
                position = position - 1;
            }         
        }  
  
    };

	@Override
	public void response(String key, String response) {
		 // A null or empty body counts as a failed request. The dialog is closed here because
		 // neither parser will run.
		 if (response == null || response.isEmpty()) {
			 ProgressDialogUtils.dismiss();
			 Toast.makeText(SecnicSpotIntroduceActivity.this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
	         return ;
		 }
		
		 // Routes by the key strings passed to the WebServiceProvider constructors above, so one
		 // callback serves both requests; any other key is ignored.
		 if(key.equals("jdjs")){
			 resolutionDataJdjs(response);
		 }
		 else if(key.equals("tsms")){
			 resolutionDataTsms(response);
		 }
	}
	
	private void resolutionDataJdjs(String response){
		// The dialog is closed before parsing, so a JSON failure below doesn't leave it on screen.
		ProgressDialogUtils.dismiss();
		try {
			JSONObject jsonRet = new JSONObject(response);
			
			// 获取广告图片地址数组
			JSONArray jsonArrImgUrls = jsonRet.getJSONArray("jqImgUrls");
			int arrayLen = jsonArrImgUrls.length();
			// With an empty array the banner is left uninitialised.
			if(arrayLen > 0){
				mImageUrls = new String[arrayLen];
				for(int j = 0; j < arrayLen; j ++){
					mImageUrls[j] = mImageUrl + jsonArrImgUrls.getString(j);	
				}
				
				// 初始化ViewPager 
		        initViewPager(); 
			}
			
			// 获取门票信息
			String strTicketPrice = jsonRet.getString("jqTicketPrice");
			mTicketPrice.setText(strTicketPrice);
			
			// 获取景区简介信息
			String strIntroduce = jsonRet.getString("jqIntroduce");
			// An empty string from the server falls back to a fixed placeholder text, and the next
			// two sections follow the same rule.
			if(!strIntroduce.isEmpty()){
				mJqjjIntro.setText(strIntroduce);
			}
			else{
				mJqjjIntro.setText("暂无景区介绍信息");
			}
			
			// 获取景区地理位置信息
			String strPosition = jsonRet.getString("jqPosition");
			if(!strPosition.isEmpty()){
				mDlwzIntro.setText(strPosition);
			}
			else{
				mDlwzIntro.setText("暂无地理信息");
			}
			
			// 获取景区历史演革信息
			String strHistory = jsonRet.getString("jqHistory");
			if(!strHistory.isEmpty()){
				mLsygIntro.setText(strHistory);
			}
			else{
				mLsygIntro.setText("暂无历史信息");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(SecnicSpotIntroduceActivity.this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
		}		
		
	}
	
	private void resolutionDataTsms(String response){
		ProgressDialogUtils.dismiss();
		try {
			JSONArray jsonArrData = new JSONArray(response);
			// Cleared first, so each response replaces the rows from an earlier tab click instead
			// of appending to them.
			mContentsTsms.clear();
			for(int i = 0; i < jsonArrData.length(); i ++){
				
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jsonItem = jsonArrData.getJSONObject(i);
				
				// 获取景点名称
				String strSpotName = jsonItem.getString("jqName");
				// Entries for other spots are skipped, so the list can end up empty even when the
				// array is not.
				if(strSpotName.equals(mBundleSpotName)){
					// 获取名'称'
					String strMsName = jsonItem.getString("msName");
					map.put("name", strMsName);
					// 获取内容概要'简介'
					String strMsYxms = jsonItem.getString("msYxms");
					map.put("introduce", strMsYxms);
					// 获取内容概要'内容'
					String strMsIntroduce = jsonItem.getString("msIntroduce");
					map.put("content", strMsIntroduce);
					
					// 获取图片地址数组
					JSONArray jsonArrImgUrls = jsonItem.getJSONArray("msImgUrls");
					// Only the first image path is used, and it goes into all three slots. When
					// the array is empty the three keys are left out, and the adapter gets null
					// for them.
					if(jsonArrImgUrls.length() > 0){
						map.put("imageuri1", mImageUrl + jsonArrImgUrls.getString(0));
						map.put("imageuri2", mImageUrl + jsonArrImgUrls.getString(0));
						map.put("imageuri3", mImageUrl + jsonArrImgUrls.getString(0));
					}
					
					mContentsTsms.add(map);
				}
			}

		} catch (JSONException e) {
			// On a parse error the method returns before the adapter step, so the list view's
			// adapter is not replaced.
			e.printStackTrace();
			Toast.makeText(SecnicSpotIntroduceActivity.this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
			// 解析失败不再提示“没有属于该景区的民俗”
			return;
		}
		
		// An empty result still reaches the adapter step, so the list on screen is emptied.
		if(mContentsTsms.size() == 0){
			Toast.makeText(SecnicSpotIntroduceActivity.this, "没有属于该景区的民俗", Toast.LENGTH_SHORT).show();
		}
		
		//为上述数据创建适配器
		mListTsmsAdapter = new TsmsListAdapter(SecnicSpotIntroduceActivity.this,mContentsTsms);
		mLvTsmsItems.setAdapter(mListTsmsAdapter);
        	
	}
	
}
