/*
 * Tests the video screen ScenicSpotActivity, with Backend.start() run before each test. open()
 * builds it with spotname and videourl extras and then calls surfaceCreated on every registered
 * SurfaceHolder callback itself. Durations are registered with Backend.media before opening. Each
 * test waits for the download-done toast before pressing play. The private player field is read by
 * reflection, so a rebuilt surface can be shown to release the old player and wait for a new one.
 */
package com.sylarix.lsintelligenttourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** 视频播放 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	/**
	 * Prefix of the video URLs; used alone in noVideoSaysSo, it names no file.
	 */
	private static final String VIDEO = "http://127.0.0.1:8080/upload/video/";

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	/** 打开视频界面，像设备一样在界面出现后创建 surface */
	private static ActivityController<ScenicSpotActivity> open(String url) throws Exception {
		// setup() runs the lifecycle up to resume before any surface callback fires, as on a
		// device.
		ActivityController<ScenicSpotActivity> controller = Robolectric.buildActivity(ScenicSpotActivity.class,
				new android.content.Intent().putExtra("spotname", "古戏楼").putExtra("videourl", url)).setup();
		SurfaceView surface = (SurfaceView) controller.get().findViewById(R.id.surface);
		SurfaceHolder holder = surface.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return controller;
	}

	private static MediaPlayer player(ScenicSpotActivity activity) throws Exception {
		// The field name "player" must match ScenicSpotActivity's private field.
		Field player = ScenicSpotActivity.class.getDeclaredField("player");
		player.setAccessible(true);
		return (MediaPlayer) player.get(activity);
	}

	@Test
	public void videoPlaysPausesSeeksAndASecondOneStartsFresh() throws Exception {
		Backend.media(VIDEO + "jd/gxl.mp4", 5000);
		ActivityController<ScenicSpotActivity> first = open(VIDEO + "jd/gxl.mp4");
		ScenicSpotActivity activity = first.get();
		Backend.waitFor(() -> "视频文件下载完成".equals(ShadowToast.getTextOfLatestToast()));
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
		activity.findViewById(R.id.ib_play_pause).performClick();
		assertTrue(activity.isPlay);
		assertEquals(5000, seekBar.getMax());
		// 1500 ms shows as 00:01, so the time display counts whole seconds.
		Backend.advance(1500);
		assertEquals("00:01", Backend.text(activity, R.id.tv_time));
		// After seeking to 4000, 100 ms more gives 4100, shown as 00:04.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 4000, true);
		Backend.advance(100);
		assertEquals("00:04", Backend.text(activity, R.id.tv_time));
		activity.findViewById(R.id.ib_play_pause).performClick();
		assertFalse(activity.isPlay);
		// 播放中离开界面
		activity.findViewById(R.id.ib_play_pause).performClick();
		// The activity is paused and stopped while playing, so the second screen checks that no
		// play state carries over.
		first.pause().stop();

		// 第二个视频：第一次点击就播放，进度条用它自己的长度
		Backend.media(VIDEO + "jd/gcq.mp4", 8000);
		ActivityController<ScenicSpotActivity> secondController = open(VIDEO + "jd/gcq.mp4");
		ScenicSpotActivity second = secondController.get();
		Backend.waitFor(() -> "视频文件下载完成".equals(ShadowToast.getTextOfLatestToast()));
		second.findViewById(R.id.ib_play_pause).performClick();
		assertTrue(second.isPlay);
		// The maximum follows this video's 8000 ms, not the first video's 5000.
		assertEquals(8000, ((SeekBar) second.findViewById(R.id.seekBar)).getMax());

		// 切到后台再回来，surface 重建：旧播放器释放，新播放器准备好之前点击只提示下载中
		MediaPlayer old = player(second);
		SurfaceView surface = (SurfaceView) second.findViewById(R.id.surface);
		// Destroy then create, for each callback, mimics going to the background and coming back.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(surface.getHolder());
			callback.surfaceCreated(surface.getHolder());
		}
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
		ShadowToast.reset();
		// Until the new player is ready, a click only shows the downloading toast.
		second.findViewById(R.id.ib_play_pause).performClick();
		assertEquals("视频文件下载中...", ShadowToast.getTextOfLatestToast());
		Backend.waitFor(() -> "视频文件下载完成".equals(ShadowToast.getTextOfLatestToast()));
		second.findViewById(R.id.ib_play_pause).performClick();
		assertTrue(second.isPlay && player(second).isPlaying());
		// Both controllers are destroyed at the end, the second before the first.
		secondController.pause().stop().destroy();
		first.destroy();
	}

	@Test
	public void noVideoSaysSo() throws Exception {
		// A URL with no file name brings the no-video toast when the screen opens, and again on
		// play.
		ScenicSpotActivity activity = open(VIDEO).get();
		assertEquals("没有视频文件", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		activity.findViewById(R.id.ib_play_pause).performClick();
		assertEquals("没有视频文件", ShadowToast.getTextOfLatestToast());
	}
}
