/*
 * Shows a static screen: the back button closes it and the media button only shows a toast that
 * the video feature is not open. It reads the server and image URLs from AppConfig and implements
 * the network callback, but it starts no request, and response does nothing.
 */
package com.sylarix.lsintelligenttourism;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sylarix.lsintelligenttourism.util.AppConfig;
import com.sylarix.lsintelligenttourism.webConnectProvider.ICallbackHandler;

public class KlydActivity extends Activity implements ICallbackHandler {

	private String mServerIP = "";
	private String mImageUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_klyd);
		
		mServerIP = AppConfig.getInstance().getServerIP();
		mImageUrl = AppConfig.getInstance().getImageUrl();
		
		//初始化视图相关控件
		Button btnBack = (Button)findViewById(R.id.btn_backSpace);
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button btnToMedia = (Button)findViewById(R.id.btn_tomedia);
		btnToMedia.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Toast.makeText(KlydActivity.this, "暂未开放视频功能", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chzxjdxq, menu);
		return true;
	}

	@Override
	public void response(String key, String response) {
		
		
	}

}
