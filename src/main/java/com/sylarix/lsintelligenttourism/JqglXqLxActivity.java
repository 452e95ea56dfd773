/*
 * Shows the route picture layout with a back button that closes the screen. While the button is
 * pressed, a touch listener sets its background to pre_down, and sets it back to pre_ on release.
 */
package com.sylarix.lsintelligenttourism;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * 景区路线图
 */
public class JqglXqLxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jqgl_xq_lx);

		final Button btnBack = (Button) findViewById(R.id.btn_backSpace);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//点击时更换背景
		btnBack.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btnBack.setBackgroundResource(R.drawable.pre_down);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btnBack.setBackgroundResource(R.drawable.pre_);
				}
				// Returning false leaves the touch unconsumed, so the button's normal click
				// handling still runs and the click listener calls finish().
				return false;
			}
		});
	}
}
