/*
 * Home screen that builds a FragmentTabHost from three parallel arrays: fragment classes, tab
 * texts and icon drawables. onCreate binds the host to the realtabcontent container. Then, for
 * each index, it adds a tab whose tag is the text and whose indicator view comes from
 * getTabItemView. The three arrays must keep the same length and order, because the loop indexes
 * all of them with the same i.
 */
package com.sylarix.lsintelligenttourism;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

/**
 * 启动界面：底部四个标签页，景区概况、景区攻略、景点介绍、电子导游。
 */
public class MainActivity extends FragmentActivity {

	private FragmentTabHost mTabHost = null;

	// 标签页内容、文字和图标，按显示顺序排列
	private Class<?>[] mFragments = { FragmentJqgk.class, FragmentJqgl.class, FragmentJdjs.class, FragmentDzdy.class };
	private String[] mTabTexts = { "景区概况", "景区攻略", "景点介绍", "电子导游" };
	private int[] mTabImages = { R.drawable.tab_jingqugaikuang_btn, R.drawable.tab_jingqugonglue_btn,
			R.drawable.tab_jingdianjieshao_btn, R.drawable.tab_dianzidaoyou_btn };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// The host must be set up before any addTab call, so this line has to stay ahead of the
		// loop.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < mFragments.length; i++) {
			// The tab text also serves as the tab tag, so the texts must stay distinct.
			TabSpec tabSpec = mTabHost.newTabSpec(mTabTexts[i]).setIndicator(getTabItemView(i));
			// The null bundle means each fragment is created with no arguments.
			mTabHost.addTab(tabSpec, mFragments[i], null);
		}
	}

	// 标签的图标和文字
	private View getTabItemView(int index) {
		// Inflating with a null parent drops the root's layout params, so the tab host lays out
		// the indicator view with its own params.
		View view = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mTabImages[index]);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTabTexts[index]);
		return view;
	}
}
