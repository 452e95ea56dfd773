/*
 * Shows the details of one scenic spot. The spot's name comes from the launching intent. After a
 * GET request the screen adds an image carousel, introduction and culture texts, a button that
 * opens the spot's video in ScenicSpotActivity, and an audio player with a seek bar. onCreate
 * wires the views and starts the request. response parses the JSON object, builds the carousel
 * when there are images, and calls audioInit, which prepares a MediaPlayer in the background.
 * onPrepared sets downloadFlag, and only after that does play start playback and a seek bar update
 * loop running every 100 ms. onDestroy removes that loop, releases the player and resets the
 * playback flags.
 */
package com.sylarix.lsintelligenttourism;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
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

/**
 * 景区景点详情
 */
public class JdjsXqActivity extends Activity implements ICallbackHandler,
		MediaPlayer.OnPreparedListener {

	// 访问后台服务地址
	private String mServerIP = "";
	// 访问后台服务图片地址
	private String mImageUrl = "";
	// 访问后台服务视频地址
	private String mVideoUrl = "";
	// 访问后台服务音频地址
	private String mAudioUrl = "";

	// 景点名字
	private String mStrSpotName = null;
	private TextView mSpotName = null;
	// 景点介绍
	private TextView mJdjsContent = null;
	// 历史文化
	private TextView mLswhContent = null;

	// 轮播图片
	private List<ImageView> mViews = new ArrayList<ImageView>();
	private List<ADInfo> mInfos = new ArrayList<ADInfo>();
	/**
	 * Full image addresses from the response. The field stays null until a response with at least
	 * one image arrives, and initViewPager reads it.
	 */
	private String[] mImageUrls = null;
	private CycleViewPager mCycleViewPager;

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// In cycle mode the pager holds an extra copy of the last image before the first one,
			// so the reported position is shifted down by one.
			if (mCycleViewPager.isCycle()) {
				position = position - 1;
			}
		}
	};

	/**
	 * Full addresses built in response, from the base URLs and the server's relative paths.
	 */
	private String mVideoUri = "";
	private String mAudioUri = "";
	private MediaPlayer mediaPlayer = null;
	private ImageButton playPauseButton;
	private SeekBar seekbar;
	/**
	 * Positions in milliseconds, as MediaPlayer reports them. finalTime becomes the seek bar's
	 * max, so the bar's progress and seekTo use the same unit.
	 */
	private double startTime = 0;
	private double finalTime = 0;
	private Handler myHandler = new Handler();
	/**
	 * Set to true by onPrepared. play will not start until it is true, and audioInit resets it
	 * before preparing a new source.
	 */
	private boolean downloadFlag = false;

	// 播放状态属于本界面实例，onDestroy 时清理
	public int oneTimeOnly = 0;
	/**
	 * These flags belong to this instance; onDestroy resets them.
	 */
	public boolean isPlay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jdjs_xq);

		mServerIP = AppConfig.getInstance().getServerIP();
		mImageUrl = AppConfig.getInstance().getImageUrl();
		mVideoUrl = AppConfig.getInstance().getVideoUrl();
		mAudioUrl = AppConfig.getInstance().getAudioUrl();

		btnBackInit();
		// 根据屏幕宽度重设轮播界面的背景长度
		initDisplay();
		init();
		// 视频控件初始化
		videoPlayInit();
		// 从服务器获取信息
		getSpotDataFromServer();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.scenic_spot, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止进度条刷新，避免访问已释放的播放器
		myHandler.removeCallbacks(UpdateSongTime);
		// stop and then release free the player's resources. Setting the field to null makes the
		// null checks in play and pause skip it.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlay = false;
		oneTimeOnly = 0;
		downloadFlag = false;
	}

	private void initDisplay() {
		FrameLayout flCycleViewPager = (FrameLayout) findViewById(R.id.fl_banner);
		int width = AppConfig.getInstance().getDisplayWidth();
		// 按屏幕宽度放大轮播区域高度
		if (width >= 640 && width < 800) {
			ViewGroup.LayoutParams para = flCycleViewPager.getLayoutParams();
			para.height = (int) (para.height * 1.25);
			flCycleViewPager.setLayoutParams(para);
		}

		if (width >= 800 && width < 960) {
			ViewGroup.LayoutParams para = flCycleViewPager.getLayoutParams();
			para.height = (int) (para.height * 1.50);
			flCycleViewPager.setLayoutParams(para);
		}

		if (width >= 960 && width < 1080) {
			ViewGroup.LayoutParams para = flCycleViewPager.getLayoutParams();
			para.height = (int) (para.height * 1.75);
			flCycleViewPager.setLayoutParams(para);
		}

		if (width >= 1080) {
			ViewGroup.LayoutParams para = flCycleViewPager.getLayoutParams();
			para.height = para.height * 2;
			flCycleViewPager.setLayoutParams(para);
		}
	}

	private void btnBackInit() {
		final Button btnBack = (Button) findViewById(R.id.btn_backSpace);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnBack.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btnBack.setBackgroundResource(R.drawable.pre_down);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btnBack.setBackgroundResource(R.drawable.pre_);
				}
				// Returning false lets the click listener still receive the tap.
				return false;
			}

		});
	}

	private void init() {
		// 取得从上一个Activity当中传递过来的Intent对象
		Intent intent = getIntent();
		// 从Intent当中根据key取得value
		Bundle bundle = intent.getExtras();
		// The intent must carry the spotname and infoid extras. spotname feeds the title and the
		// video screen; infoid feeds the request.
		mStrSpotName = bundle.getString("spotname");

		mSpotName = (TextView) findViewById(R.id.tv_spot_name);
		mSpotName.setText(mStrSpotName);

		mJdjsContent = (TextView) findViewById(R.id.tv_jdjs_content);
		mLswhContent = (TextView) findViewById(R.id.tv_lswh_content);
	}

	private void getSpotDataFromServer() {
		// 取得从上一级传递过来的Intent对象
		Intent intent = getIntent();
		// 从Intent当中根据key取得value
		Bundle bundle = intent.getExtras();
		String strInfoId = bundle.getString("infoid");

		ProgressDialogUtils.show(this, "", "正在获取数据...", true);
		// For example, an infoid of 5 requests mServerIP followed by
		// /app/jdjk/jdjkXq.do?jdInfoId=5.
		String strUrl = mServerIP + "/app/jdjk/jdjkXq.do?jdInfoId=" + strInfoId;
		WebServiceProvider serviceProvider = new WebServiceProvider("get", null,
				strUrl, this);
		serviceProvider.execute();
	}

	private void videoPlayInit() {
		final Button btnVideoPlay = (Button) findViewById(R.id.btn_video_play);
		btnVideoPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("spotname", mStrSpotName);
				// Passes whatever mVideoUri holds at click time. response fills it in.
				bundle.putString("videourl", mVideoUri);

				Intent intent = new Intent(JdjsXqActivity.this,
						ScenicSpotActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void audioInit() {
		// 界面已关闭时不再创建播放器，onDestroy 之后没有人释放它
		if (isDestroyed()) {
			return;
		}
		seekbar = (SeekBar) findViewById(R.id.seekBar);
		playPauseButton = (ImageButton) findViewById(R.id.ib_play_pause);
		downloadFlag = false;
		// The address equals the bare base URL when jdAudioUrl was empty, or the base plus null
		// when the field's text was null. Both cases mean there is no audio, so no player is
		// created.
		if (mAudioUri.equals(AppConfig.getInstance().getAudioUrl())
				|| mAudioUri.equals(AppConfig.getInstance().getAudioUrl()
						+ "null")) {
			Toast.makeText(this, "没有音频文件", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "音频文件加载中...", Toast.LENGTH_SHORT).show();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			try {
				mediaPlayer.setDataSource(mAudioUri);
				// prepareAsync returns at once. When preparation finishes, onPrepared sets
				// downloadFlag so that play may start.
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(this);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "音频文件加载失败", Toast.LENGTH_SHORT).show();
			}

			seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Only user drags seek. Progress set by UpdateSongTime also triggers this
					// callback but is ignored here. For example, dragging to 90000 on a bar whose
					// max is 180000 seeks to 1:30.
					if (fromUser) {
						seekBar.setProgress(progress);
						mediaPlayer.seekTo(progress);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		}
	}

	public void playAndPause(View view) {
		// isPlay chooses the action, so a single button toggles between play and pause.
		if (!isPlay)
			play(view);
		else
			pause(view);
	}

	public void play(View view) {
		if (mAudioUri.equals(AppConfig.getInstance().getAudioUrl())
				|| mAudioUri.equals(AppConfig.getInstance().getAudioUrl()
						+ "null")) {
			Toast.makeText(this, "没有音频文件", Toast.LENGTH_SHORT).show();
		} else {
			// downloadFlag stays false until onPrepared, so taps made during preparation only show
			// a message.
			if (!downloadFlag) {
				Toast.makeText(this, "音频文件下载中...", Toast.LENGTH_SHORT).show();
			} else {
				if (mediaPlayer != null) {
					isPlay = true;
					playPauseButton
							.setBackgroundResource(R.drawable.ic_media_pause_big);
					mediaPlayer.start();
					finalTime = mediaPlayer.getDuration();
					startTime = mediaPlayer.getCurrentPosition();

					// The seek bar max is set only on the first successful play. oneTimeOnly belongs
					// to this screen, so a new screen sets it again.
					if (oneTimeOnly == 0) {
						seekbar.setMax((int) finalTime);
						oneTimeOnly = 1;
					}
					seekbar.setProgress((int) startTime);
					// Starts the loop that moves the seek bar every 100 ms until onDestroy removes
					// it.
					myHandler.postDelayed(UpdateSongTime, 100);
				}
			}
		}
	}

	/**
	 * Reschedules itself every 100 ms and copies the player position into the seek bar. pause does
	 * not remove it, so it keeps running while playback is paused.
	 */
	private Runnable UpdateSongTime = new Runnable() {
		@Override
		public void run() {
			startTime = mediaPlayer.getCurrentPosition();
			seekbar.setProgress((int) startTime);
			myHandler.postDelayed(this, 100);
		}
	};

	public void pause(View view) {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			isPlay = false;
			playPauseButton.setBackgroundResource(R.drawable.ic_media_play);
		}
	}

	private void initViewPager() {
		mCycleViewPager = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fragment_viewpager_content);
		// Wraps each image address in an ADInfo, in the order the server sent them.
		for (int i = 0; i < mImageUrls.length; i++) {
			ADInfo info = new ADInfo();
			info.setUrl(mImageUrls[i]);
			info.setContent("图片-->" + i);
			mInfos.add(info);
		}
		// 将最后一个ImageView添加进来
		mViews.add(ViewFactory.getImageView(this, mInfos.get(mInfos.size() - 1)
				.getUrl()));
		for (int i = 0; i < mInfos.size(); i++) {
			mViews.add(ViewFactory.getImageView(this, mInfos.get(i).getUrl()));
		}
		// 将第一个ImageView添加进来
		mViews.add(ViewFactory.getImageView(this, mInfos.get(0).getUrl()));
		// The view list is padded for cycling. With images A, B and C the views are C, A, B, C, A,
		// which is one more than mInfos at each end; setData receives both lists.
		mCycleViewPager.setCycle(true);
		mCycleViewPager.setData(mViews, mInfos, mAdCycleViewListener);
		mCycleViewPager.setWheel(true);

		// 设置轮播时间
		mCycleViewPager.setTime(2000);
		// 设置圆点指示图标组居中显示
		mCycleViewPager.setIndicatorCenter();
	}

	@Override
	public void response(String key, String response) {
		if (response == null || response.isEmpty()) {
			ProgressDialogUtils.dismiss();
			Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
			return;
		}
		if (key.equals("get")) {
			ProgressDialogUtils.dismiss();
			try {
				JSONObject jsonRet = new JSONObject(response);
				// jdImgUrls, jdIntroduce, jdCulture, jdAudioUrl and jdVideoUrl are all read with
				// getters that throw. A missing one throws JSONException, which skips every step
				// after it, audioInit included.
				JSONArray jsonArrImgUrls = jsonRet.getJSONArray("jdImgUrls");
				int arrayLen = jsonArrImgUrls.length();
				// With no images the carousel is never set up and mImageUrls stays null.
				if (arrayLen > 0) {
					mImageUrls = new String[arrayLen];
					for (int j = 0; j < arrayLen; j++) {
						mImageUrls[j] = mImageUrl
								+ jsonArrImgUrls.getString(j);
					}
					initViewPager();
				}

				// 修改介绍
				String strIntroduce = jsonRet.getString("jdIntroduce");
				if (strIntroduce.isEmpty())
					mJdjsContent.setText("暂无景点介绍信息");
				else
					mJdjsContent.setText(strIntroduce);

				// 修改文化
				String strHistory = jsonRet.getString("jdCulture");
				if (strHistory.isEmpty())
					mLswhContent.setText("暂无历史文化信息");
				else
					mLswhContent.setText(strHistory);

				// Relative paths from the server are joined to the base addresses read in
				// onCreate. For example, the audio base plus a.mp3 gives the file's full address.
				mAudioUri = mAudioUrl + jsonRet.getString("jdAudioUrl");
				mVideoUri = mVideoUrl + jsonRet.getString("jdVideoUrl");

				Log.i("mAudioUri", mAudioUri);
				Log.i("mVideoUri", mVideoUri);
				// 音频文件初始化
				audioInit();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "后台数据请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Called when preparation of the source set in audioInit finishes. From then on play can
		// start the player.
		downloadFlag = true;
		Toast.makeText(this, "音频文件加载完成", Toast.LENGTH_SHORT).show();
	}
}
