/*
 * Plays a scenic spot's video, whose URL and spot name come from the launching intent, onto a
 * SurfaceView, with a play/pause button, a seek bar and an elapsed-time label. When the surface is
 * created a MediaPlayer is built and prepared asynchronously, and onPrepared sets downloadFlag,
 * which play requires before it starts the player. While the activity lives, a runnable posted on
 * myHandler moves the seek bar and time label every 100 ms. A URL equal to AppConfig's video URL
 * is treated as having no video and only shows a toast.
 */
package com.sylarix.lsintelligenttourism;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.lsintelligenttourism.util.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ScenicSpotActivity extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {

	private SurfaceView surface;
	private SurfaceHolder surfaceHolder;
	private ImageButton playPauseButton;
	private TextView tvSpotName = null;
	private double startTime = 0;
	private double finalTime = 0;
	private TextView tvPlayTime = null;
	/**
	 * Created with the activity on the main thread, so UpdateSongTime runs there and may touch the
	 * views directly.
	 */
	private Handler myHandler = new Handler();
	private SeekBar seekbar;
	private MediaPlayer player = null;
	/**
	 * Belongs to this activity instance. The seek bar max is set from the duration only while it
	 * is 0.
	 */
	public int oneTimeOnly = 0;
	/**
	 * Play state read by playAndPause. Each instance of this activity keeps its own.
	 */
	public boolean isPlay = false;
	private String strVideoUrl = null;
	/**
	 * True only between onPrepared and the next surfaceCreated; play shows a toast and does
	 * nothing while it is false.
	 */
	private boolean downloadFlag = false;
	private String strServerIP = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenic_spot);
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with the "spotname" and "videourl" keys; play and
		// surfaceCreated call equals on the URL.
		String strSpotName = bundle.getString("spotname");
		strVideoUrl = bundle.getString("videourl");

		tvSpotName = (TextView) findViewById(R.id.textView_spot_name);
		tvSpotName.setText(strSpotName);

		tvPlayTime = (TextView) findViewById(R.id.tv_time);
		tvPlayTime.setText("00:00");
		seekbar = (SeekBar) findViewById(R.id.seekBar);
		playPauseButton = (ImageButton) findViewById(R.id.ib_play_pause);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// UpdateSongTime's own setProgress calls also reach this listener, and fromUser
				// keeps them from seeking the player. Progress is in milliseconds because the max
				// is the duration, so dragging to 30000 seeks to 30 s.
				if (fromUser && player != null) {
					seekBar.setProgress(progress);
					player.seekTo(progress);
				}
			}
		});

		strServerIP = AppConfig.getInstance().getServerIP();

		final Button btnBack = (Button) this.findViewById(R.id.btn_backSpace);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Swaps the pressed and normal backgrounds; returning false lets the click listener still
		// receive the touch and finish the activity.
		btnBack.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btnBack.setBackgroundResource(R.drawable.pre_down);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					btnBack.setBackgroundResource(R.drawable.pre_);
				}
				return false;
			}
		});

		// Registers this activity as the surface callback; the player is only built once
		// surfaceCreated fires.
		initSurfaceView();
		downloadFlag = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.scenic_spot, menu);
		return true;
	}

	/**
	 * Chooses between play and pause from isPlay, which those two methods set themselves.
	 */
	public void playAndPause(View view) {
		if (!isPlay) {
			play(view);
		} else {
			pause(view);
		}
	}

	public void play(View view) {
		if (strVideoUrl.equals(AppConfig.getInstance().getVideoUrl())) {
			Toast.makeText(ScenicSpotActivity.this, "没有视频文件",
					Toast.LENGTH_SHORT).show();
		} else {
			if (!downloadFlag) {
				Toast.makeText(ScenicSpotActivity.this, "视频文件下载中...",
						Toast.LENGTH_SHORT).show();
			} else {
				if (player != null) {
					isPlay = true;
					playPauseButton
							.setBackgroundResource(R.drawable.ic_media_pause_big);
					player.start();
					// Both values are milliseconds; a 90000 ms video gives the seek bar a max of
					// 90000.
					finalTime = player.getDuration();
					startTime = player.getCurrentPosition();
					// The max is set on the first successful play only; later plays reuse it.
					if (oneTimeOnly == 0) {
						seekbar.setMax((int) finalTime);
						oneTimeOnly = 1;
					}
					seekbar.setProgress((int) startTime);
					// Starts the refresh loop, which keeps reposting itself while the player is
					// not null, including while paused.
					myHandler.postDelayed(UpdateSongTime, 100);
				}
			}
		}
	}

	public void pause(View view) {
		if (player != null) {
			isPlay = false;
			playPauseButton
					.setBackgroundResource(R.drawable.ic_media_play);
			player.pause();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (strVideoUrl.equals(AppConfig.getInstance().getVideoUrl())) {
			Toast.makeText(ScenicSpotActivity.this, "没有视频文件",
					Toast.LENGTH_SHORT).show();
		} else {
			// A recreated surface gets a new player: the previous one is released and its ready
			// and play state cleared, so play waits for the new onPrepared.
			if (player != null) {
				player.release();
			}
			downloadFlag = false;
			isPlay = false;
			playPauseButton.setBackgroundResource(R.drawable.ic_media_play);
			if (!downloadFlag) {
				Toast.makeText(ScenicSpotActivity.this, "视频文件下载中...",
						Toast.LENGTH_SHORT).show();
			}
			// The data source is the URL itself, so the player streams it; a failing setDataSource
			// lands in the catch and shows a failure toast.
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				player.setDataSource(strVideoUrl);
				player.setDisplay(surfaceHolder);
				player.prepareAsync();
				player.setOnPreparedListener(this);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ScenicSpotActivity.this, "视频文件下载失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the player also ends the UpdateSongTime loop, whose run only reposts while
		// player is not null.
		if (null != player) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}

	private void initSurfaceView() {
		surface = (SurfaceView) this.findViewById(R.id.surface);
		surfaceHolder = surface.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers let the MediaPlayer feed frames to the surface.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	// keeps the "mm:ss" part of the formatted time, or "HH:mm:ss" from one hour on
	private String getTimeByLong(long timeMillis) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The position is a duration, not a local time: format it in GMT.
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Example: 75000 ms formats as "1970-01-01 00:01:15" and returns "01:15"; 3725000 ms
		// returns "01:02:05".
		String strDate = formatter.format(new Date(timeMillis));
		// In the 19-character "yyyy-MM-dd HH:mm:ss" output, index 14 is where the minutes begin,
		// so only "mm:ss" is kept; from one hour on, index 11 keeps "HH:mm:ss".
		return strDate.substring(timeMillis >= DateUtils.HOUR_IN_MILLIS ? 11 : 14);
	}

	/**
	 * Reads the current position, updates seek bar and label, then reposts itself 100 ms later.
	 */
	private Runnable UpdateSongTime = new Runnable() {
		public void run() {
			if (player != null) {
				startTime = player.getCurrentPosition();
				seekbar.setProgress((int) startTime);
				tvPlayTime.setText(getTimeByLong((long) startTime));
				myHandler.postDelayed(this, 100);
			}
		}
	};

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Only marks the player ready; playback waits for the user to press play.
		downloadFlag = true;
		Toast.makeText(ScenicSpotActivity.this, "视频文件下载完成",
				Toast.LENGTH_SHORT).show();
	}

}
