/*
 * Displays one help question and its answer, taken from the "question" and "answer" extras that
 * BzzxActivity puts into the launching intent, with a back button that closes the screen.
 */
package com.sylarix.lsintelligenttourism;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class BzzxxqActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bzzxxq);
		
		// getExtras() returns null when the intent has no extras, so this screen needs to be
		// started with both keys present.
		Bundle bundle = this.getIntent().getExtras();
		String strQuestion = bundle.getString("question");//获取Intent中的参数question
		String strAnswer = bundle.getString("answer");//获取Intent中的参数answer
		
		//展示问题详情
		TextView tvQuestion = (TextView)findViewById(R.id.tv_question);
		tvQuestion.setText(strQuestion);
		TextView tvAnswer = (TextView)findViewById(R.id.tv_answer);
		tvAnswer.setText(strAnswer);
		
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
				// Returning false lets the click listener still receive the tap and call finish().
				return false;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bzzxxq, menu);
		return true;
	}
}
