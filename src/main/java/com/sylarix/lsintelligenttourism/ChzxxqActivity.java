/*
 * Shows the detail page for one item of type "meishi", "zhusu", "gouwu" or "yule", with a looping
 * image banner, a name and an introduction. onCreate reads the "itemtype" and "infoid" extras,
 * scales the banner height to the screen width, shows a progress dialog and starts a
 * WebServiceProvider request whose key is the item type. response dismisses the dialog, breaks
 * lines in "zhusu" text, and passes the JSON with a per-type field prefix to resolutionData.
 * resolutionData fills the text views and, when image URLs exist, fills imageUrls and calls
 * initViewPager, which builds infos and views from it.
 */
package com.sylarix.lsintelligenttourism;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class ChzxxqActivity extends Activity implements ICallbackHandler {
	/**
	 * Banner fragment, looked up only in initViewPager, so it stays null until a response with
	 * image URLs arrives.
	 */
	private CycleViewPager cycleViewPager;
	private String mServerIP = "";
	private String mImageUrl = "";
	
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private String[] imageUrls = null;
	private TextView mTitle = null;
	private TextView mItemName = null;
	private TextView mItemIntro = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_chzx_xq);
		
		// mServerIP prefixes each request path; mImageUrl prefixes each relative image path in the
		// response.
		mServerIP = AppConfig.getInstance().getServerIP();
		mImageUrl = AppConfig.getInstance().getImageUrl();
		Bundle bundle = this.getIntent().getExtras();
		// Callers must supply the "itemtype" extra; without it the equals checks below throw
		// NullPointerException.
		String strItemType = bundle.getString("itemtype");			
		String strInfoId = bundle.getString("infoid");
		
		mTitle = (TextView)findViewById(R.id.tv_produce_title);
		mItemName = (TextView)findViewById(R.id.tv_produce_name);
		mItemIntro = (TextView)findViewById(R.id.tv_produce_introduce);
		
		Button btnBack = (Button)findViewById(R.id.btn_backSpace);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// The banner is sized before any data arrives, so the frame already has its final height
		// when images load.
		initDisplay();
		
		// The dialog stays up until response runs, which dismisses it on success and on failure
		// alike.
		ProgressDialogUtils.show(ChzxxqActivity.this, "", "正在获取数据...", true);
		// At most one of these blocks runs; an unknown type sends no request and leaves the dialog
		// shown.
		if(strItemType.equals("meishi")){
			mTitle.setText("美食详情");
			String strUrl = mServerIP +"/app/delicacyjk/delicacyjkXq.do?delicacyInfoId="+ strInfoId;
			// The key given here comes back as response's key argument and selects the JSON field
			// prefix there.
			WebServiceProvider serviceProvider = new WebServiceProvider("meishi", null, strUrl, this);
			serviceProvider.execute();
		}
		if(strItemType.equals("zhusu")){
			mTitle.setText("住宿详情");
			String strUrl = mServerIP +"/app/hoteljk/hoteljkXq.do?hotelInfoId="+ strInfoId;
			Log.i("zhusu url",strUrl);
			WebServiceProvider serviceProvider = new WebServiceProvider("zhusu", null, strUrl, this);
			serviceProvider.execute();
		}
		if(strItemType.equals("gouwu")){
			mTitle.setText("购物详情");
			String strUrl = mServerIP +"/app/shoppingjk/shoppingjkXq.do?shoppingInfoId="+ strInfoId;
			WebServiceProvider serviceProvider = new WebServiceProvider("gouwu", null, strUrl, this);
			serviceProvider.execute();
		}
		if(strItemType.equals("yule")){
			mTitle.setText("娱乐详情");
			String strUrl = mServerIP +"/app/hapyjk/hapyjkXq.do?hapyInfoId="+ strInfoId;
			WebServiceProvider serviceProvider = new WebServiceProvider("yule", null, strUrl, this);
			serviceProvider.execute();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chzxjdxq, menu);
		return true;
	}

	/**
	 * Scales the banner frame's layout height by width band, and the bands do not overlap: a
	 * height of 200 becomes 250 at width 720, 350 at 1000 and 400 at 1080 or more; widths below
	 * 640 keep it unchanged.
	 */
	private void initDisplay(){
		FrameLayout flCycleViewPager = (FrameLayout)findViewById(R.id.fl_banner);                
        int width = AppConfig.getInstance().getDisplayWidth();
        if(width>=640&&width<800){
        	ViewGroup.LayoutParams para = flCycleViewPager.getLayoutParams();
			para.height = (int)(para.height*1.25);
			flCycleViewPager.setLayoutParams(para);
        }
        if(width>=800&&width<960){
        	ViewGroup.LayoutParams para = flCycleViewPager.getLayoutParams();
			para.height = (int)(para.height*1.5);
			flCycleViewPager.setLayoutParams(para);
        }
        if(width>=960&&width<1080){
        	ViewGroup.LayoutParams para = flCycleViewPager.getLayoutParams();
			para.height = (int)(para.height*1.75);
			flCycleViewPager.setLayoutParams(para);
        }
        if(width>=1080){
        	ViewGroup.LayoutParams para = flCycleViewPager.getLayoutParams();
			para.height = para.height*2;
			flCycleViewPager.setLayoutParams(para);
        }
	}
	
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
    	
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // In cycle mode the view list has an extra leading view, so the position is shifted
            // back one to line up with infos.
            if (cycleViewPager.isCycle()) {
                position = position - 1;
            }           
        }
 
    };
    
	/**
	 * Needs a non-empty imageUrls; resolutionData calls it only when the URL array has entries.
	 * infos and views are appended to without clearing.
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
		views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
		}
		// 将第一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));

		// 设置循环，在调用setData方法前调用
		cycleViewPager.setCycle(true);

		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		//设置轮播
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(2000);
		//设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();
	}
	@Override
	public void response(String key, String response) {
		// A null or empty response counts as a failed request.
		if (response != null && !response.isEmpty()) {
			ProgressDialogUtils.dismiss();
			if(key.equals("meishi")){
				resolutionData(response,"delicacy");
			}
			if(key.equals("zhusu")){
				Log.i("zhusu response",response);
				// For "zhusu", a newline is inserted before the first occurrence of each of four
				// labels; each later indexOf runs on the text already lengthened by earlier
				// insertions. For example "...X酒店电话：123" becomes "...X\n酒店电话：123".
				int index = response.indexOf("酒店电话：");
				if(index!=-1){
					response = response.substring(0, index)+"\n"+response.substring(index,response.length());
				}
				index = response.indexOf("上网服务：");
				if(index!=-1){
					response = response.substring(0, index)+"\n"+response.substring(index,response.length());
				}
				index = response.indexOf("开业时间：");
				if(index!=-1){
					response = response.substring(0, index)+"\n"+response.substring(index,response.length());
				}
				index = response.indexOf("停车场：");
				if(index!=-1){
					response = response.substring(0, index)+"\n"+response.substring(index,response.length());
				}
				resolutionData(response,"hotel");
			}
			if(key.equals("gouwu")){
				resolutionData(response,"shopping");
			}
			if(key.equals("yule")){
				resolutionData(response,"hapy");
			}
		}else {
			ProgressDialogUtils.dismiss();
			Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Field names are built from the prefix: "hotel" reads "hotelImgUrls", "hotelName" and
	 * "hotelIntroduce". Any missing field throws JSONException and shows the failure toast, and
	 * fields after it are left unset.
	 */
	private void resolutionData(String response,String type){
		try {
			JSONObject jsonRet = new JSONObject(response);
			
			JSONArray jsonArrImgUrls = jsonRet.getJSONArray(type+"ImgUrls");
			int arrayLen = jsonArrImgUrls.length();			
			if(arrayLen>0)
			{
				imageUrls = new String[arrayLen];
				for(int j=0;j<arrayLen;j++)
				{				
					// Each relative path from the array is prefixed with the image base URL.
					imageUrls[j] = mImageUrl +jsonArrImgUrls.getString(j);
				}
				
				initViewPager();
			}
			
			String strItemName = jsonRet.getString(type+"Name");
			mItemName.setText(strItemName);
			
			String strIntroduce = jsonRet.getString(type+"Introduce");
			// An empty introduction is replaced by placeholder text rather than shown blank.
			if(strIntroduce.isEmpty())
			{
				mItemIntro.setText("暂无介绍信息");
				
			}else{
				mItemIntro.setText(strIntroduce);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
		}		
	}
}
