/*
 * Shows the details of one scenic spot picked on the list screen: its name, its introduction and a
 * cycling picture banner. onCreate reads spotname and infoid from the intent extras and wires the
 * back, menu, map and share buttons. It then enlarges the banner for wide screens through
 * initDisplay and requests the spot's data by infoid. response fills in the name and introduction.
 * When the reply lists pictures, it builds their full URLs and calls initViewPager to load the
 * banner. bMenuShow mirrors whether the drop-down menu is visible.
 */
package com.sylarix.lsintelligenttourism;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JqglxqActivity extends Activity implements ICallbackHandler {
	// 菜单项ID
	protected static final int Menu_Route = Menu.FIRST + 0;
	protected static final int Menu_Share = Menu.FIRST + 1;

	private CycleViewPager cycleViewPager;
	private String mServerIP = "";
	private String mImageUrl = "";

	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * Stays null until a reply lists at least one picture; initViewPager needs it non-empty.
	 */
	private String[] imageUrls = null;

	private TextView mTitle = null;
	private TextView mItemName = null;
	private TextView mItemIntro = null;

	private LinearLayout mMenu = null;
	private boolean bMenuShow = false;

	/**
	 * When cycling, views begins with an extra copy of the last picture, so the position is
	 * reduced by one to line up with infos.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			if (cycleViewPager.isCycle()) {
				position = position - 1;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jqgl_xq);

		mServerIP = AppConfig.getInstance().getServerIP();
		mImageUrl = AppConfig.getInstance().getImageUrl();
		// 获取传入的参数值
		Bundle bundle = getIntent().getExtras();
		// The list screen's item click puts both extras; infoid is appended to the request URL
		// below.
		String strJqName = bundle.getString("spotname");
		String strInfoId = bundle.getString("infoid");
		
		//初始化视图相关控件
		mTitle = (TextView) findViewById(R.id.tv_produce_title);
		mTitle.setText(strJqName);

		mItemName = (TextView) findViewById(R.id.tv_produce_name);
		mItemIntro = (TextView) findViewById(R.id.tv_produce_introduce);

		mMenu = (LinearLayout)findViewById(R.id.ll_menu);
		bMenuShow = false;
		
		Button btnBack = (Button)findViewById(R.id.btn_backSpace);
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		Button btnMenu = (Button)findViewById(R.id.btn_menu);
		btnMenu.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			   // The flag must change together with the visibility, because the next click reads
			   // it to decide which way to switch.
			   if(!bMenuShow){
				   mMenu.setVisibility(View.VISIBLE);
				   bMenuShow = true;				   
			   }else {
				   mMenu.setVisibility(View.GONE);
				   bMenuShow = false;				   
				}
			}
			
		});
		
		LinearLayout btnToMap = (LinearLayout)findViewById(R.id.ll_menu_tomap);
		btnToMap.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				   // Hiding the menu and clearing the flag together means the next menu click
				   // opens it instead of hiding an already hidden menu.
				   mMenu.setVisibility(View.GONE);
				   bMenuShow = false;
				   
				   Intent intent = new Intent(JqglxqActivity.this, JqglXqLxActivity.class);
				   startActivity(intent);
			}
		});
		
		LinearLayout btnShare = (LinearLayout)findViewById(R.id.ll_menu_share);
		btnShare.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				   mMenu.setVisibility(View.GONE);
				   bMenuShow = false;
				   
				   // Sends a fixed plain-text link through the system chooser. The new-task flag
				   // starts the chosen app in its own task.
				   Intent intent = new Intent(Intent.ACTION_SEND);     
			        
			       intent.setType("text/plain"); //分享的类型         
			       intent.putExtra(Intent.EXTRA_SUBJECT, "Share"); //分享标题
			       intent.putExtra(Intent.EXTRA_TEXT, "http://203.0.113.10:8080/hjgclyjq/index.html"); //分享内容
			       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			       startActivity(Intent.createChooser(intent, "分享到"));
			
			}
		});
		
		//初始化显示的图片
		initDisplay();
		// 与服务器端交换数据
		ProgressDialogUtils.show(JqglxqActivity.this, "", "正在获取数据...", true);
		String strUrl = mServerIP + "/app/jqjk/jqjkXq.do?jqInfoId=" + strInfoId;
		// response does not check this key, so it parses any non-empty reply as spot details.
		WebServiceProvider serviceProvider = new WebServiceProvider("meishi", null, strUrl, this);
		serviceProvider.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		
		return super.onOptionsItemSelected(mi);
	}
	
	/**
	 * The width ranges do not overlap, so at most one multiplier applies to the banner's layout
	 * height. With a height of 200, a width of 720 gives 250, 900 gives 300, 1000 gives 350, and
	 * 1080 or more gives 400. Widths below 640 keep 200.
	 */
	private void initDisplay() {

		FrameLayout flCycleViewPager = (FrameLayout)findViewById(R.id.fl_banner);
		int width = AppConfig.getInstance().getDisplayWidth();
		//根据屏幕宽度放大轮播区域的高度
		if (width >= 640 && width < 800) {
			ViewGroup.LayoutParams para  = flCycleViewPager.getLayoutParams();
			para.height = (int) (para.height * 1.25);
			flCycleViewPager.setLayoutParams(para);
		}
		if (width >= 800 && width < 960) {
			ViewGroup.LayoutParams para  = flCycleViewPager.getLayoutParams();
			para.height = (int) (para.height * 1.5);
			flCycleViewPager.setLayoutParams(para);
		}
		if (width >= 960 && width < 1080) {
			ViewGroup.LayoutParams para  = flCycleViewPager.getLayoutParams();
			para.height = (int) (para.height * 1.75);
			flCycleViewPager.setLayoutParams(para);
		}
		if (width >= 1080 ) {
			ViewGroup.LayoutParams para  = flCycleViewPager.getLayoutParams();
			para.height = para.height * 2;
			flCycleViewPager.setLayoutParams(para);
		}

	}
	
	/**
	 * Takes the pager fragment already placed in the layout. For wrap-around, views is padded at
	 * both ends: pictures A, B and C become C, A, B, C, A, so there are five views for three
	 * infos.
	 */
	private void initViewPager() {
		cycleViewPager = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fragment_viewpager_content);

		for (int i = 0; i < imageUrls.length; i++) {
			ADInfo info = new ADInfo();
			info.setUrl(imageUrls[i]);
			info.setContent("图片-->" + i);
			infos.add(info);
		}

		// 将最后一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1)
				.getUrl()));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory
					.getImageView(this, infos.get(i).getUrl()));
		}
		// 将第一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));

		// 设置循环，在调用setData方法前调用
		cycleViewPager.setCycle(true);

		// 加载数据
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		// 设置轮播
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(2000);
		// 设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();

	}

	@Override
	public void response(String key, String response) {
		// Any non-empty reply closes the dialog before parsing. An empty or null reply closes it
		// and shows the failure toast instead.
		if (response != null && !response.isEmpty()) {
			ProgressDialogUtils.dismiss();
			try {
				JSONObject jsonRet = new JSONObject(response);
				//获取景区或餐厅的数据，图片的地址数组，景区或餐厅名，景区或餐厅介绍
				
				JSONArray jsonArrImgUrls = jsonRet.getJSONArray("jqImgUrls");
				int arrayLen = jsonArrImgUrls.length();
				// With no picture URLs, the banner is left unset and the name and introduction are
				// still filled in.
				if (arrayLen > 0) {
					imageUrls = new String[arrayLen];   //图片的地址数组
					for (int j = 0; j < arrayLen; j++) {
						// Each relative path from the reply is prefixed with the configured image
						// URL, not with the server IP used for the request.
						imageUrls[j] = mImageUrl + jsonArrImgUrls.getString(j);
					}
					initViewPager();	   //设置轮播图片和小圆点指示器
				}
				
				// 景区或餐厅名
				String strItemName = jsonRet.getString("jqName"); //设置景区名称
				mItemName.setText(strItemName);

				String strIntroduce = jsonRet.getString("jqIntroduce");
				// An empty introduction shows the placeholder text instead.
				if (!strIntroduce.isEmpty()) {
					mItemIntro.setText(strIntroduce);
				} else {
					mItemIntro.setText("暂无景区介绍信息");
				}

			} catch (JSONException e) {
				// Parsing stops at the first missing field, so a reply without jqName keeps any
				// banner already set up but leaves the name and introduction unset.
				e.printStackTrace();
				Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			ProgressDialogUtils.dismiss();
			Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
		}
	}
}
