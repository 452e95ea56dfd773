package com.sylarix.lsintelligenttourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J10 视频播放 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	private static final String VIDEO = "http://127.0.0.1:8080/upload/video/";

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	/** 打开视频界面，像设备一样在界面出现后创建 surface */
	private static ActivityController<ScenicSpotActivity> open(String url) throws Exception {
		ActivityController<ScenicSpotActivity> controller = Robolectric.buildActivity(ScenicSpotActivity.class,
				new android.content.Intent().putExtra("spotname", "古戏楼").putExtra("videourl", url)).setup();
		SurfaceView surface = (SurfaceView) controller.get().findViewById(R.id.surface);
		SurfaceHolder holder = surface.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return controller;
	}

	@Test
	public void videoPlaysPausesSeeksAndASecondOneStartsFresh() throws Exception {
		Backend.media(VIDEO + "jd/gxl.mp4", 5000);
		ActivityController<ScenicSpotActivity> first = open(VIDEO + "jd/gxl.mp4");
		ScenicSpotActivity activity = first.get();
		Backend.waitFor(() -> "视频文件下载完成".equals(ShadowToast.getTextOfLatestToast()));
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
		activity.findViewById(R.id.ib_play_pause).performClick();
		assertTrue(ScenicSpotActivity.isPlay);
		assertEquals(5000, seekBar.getMax());
		Backend.advance(1500);
		assertEquals("00:01", Backend.text(activity, R.id.tv_time));
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 4000, true);
		Backend.advance(100);
		assertEquals("00:04", Backend.text(activity, R.id.tv_time));
		activity.findViewById(R.id.ib_play_pause).performClick();
		assertFalse(ScenicSpotActivity.isPlay);
		first.pause().stop().destroy();

		// 第二个视频：第一次点击就播放，进度条用它自己的长度
		Backend.media(VIDEO + "jd/gcq.mp4", 8000);
		ActivityController<ScenicSpotActivity> secondController = open(VIDEO + "jd/gcq.mp4");
		ScenicSpotActivity second = secondController.get();
		Backend.waitFor(() -> "视频文件下载完成".equals(ShadowToast.getTextOfLatestToast()));
		second.findViewById(R.id.ib_play_pause).performClick();
		assertTrue(ScenicSpotActivity.isPlay);
		assertEquals(8000, ((SeekBar) second.findViewById(R.id.seekBar)).getMax());
		secondController.pause().stop().destroy();
	}

	@Test
	public void noVideoSaysSo() throws Exception {
		ScenicSpotActivity activity = open(VIDEO).get();
		assertEquals("没有视频文件", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		activity.findViewById(R.id.ib_play_pause).performClick();
		assertEquals("没有视频文件", ShadowToast.getTextOfLatestToast());
	}
}
