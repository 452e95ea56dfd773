/*
 * Tests the spots tab, the per-area list and the spot detail screen with its audio and video link,
 * with Backend.start() run before each test. Navigation goes from the tab's four area grids,
 * through an area's "show all" link to JdjsListActivity, and on to JdjsXqActivity. Each step is
 * checked through the started Intent's class and its jqname/jqinfoid or spotname/infoid extras.
 * Audio tests register a length for a file under AUDIO with Backend.media before launching. They
 * wait for the load toast, then play, pause and seek while advancing time.
 */
package com.sylarix.lsintelligenttourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 景点介绍标签页，景区的全部景点，景点详情和音频 */
@RunWith(RobolectricTestRunner.class)
public class SpotsTest {

	/**
	 * This matches the audio URL AppConfig derives once its Context is set.
	 */
	private static final String AUDIO = "http://127.0.0.1:8080/upload/audio/";

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void spotsTabSortsSpotsByAreaAndGreysTheEmptyArea() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// Running pending work with advance(0) lets the tab's fragment put its grids in place
		// before they are looked up.
		Backend.advance(0);
		GridView lmgz = (GridView) main.findViewById(R.id.gv_spot_lmgz);
		Backend.waitFor(() -> lmgz.getAdapter() != null);
		int[] grids = { R.id.gv_spot_lmgz, R.id.gv_spot_hjgc, R.id.gv_spot_fxg, R.id.gv_spot_dch };
		// Grid order is 龍門古镇, then the other two areas, then 大川河, which has 0 spots and is greyed
		// out below.
		int[] counts = { 2, 1, 2, 0 };
		for (int i = 0; i < 4; i++) {
			assertEquals(counts[i], ((GridView) main.findViewById(grids[i])).getAdapter().getCount());
		}
		assertEquals("石板老街", ((TextView) lmgz.getAdapter().getView(1, null, lmgz).findViewById(R.id.tv_spot_name)).getText());

		TextView allDch = (TextView) main.findViewById(R.id.tv_show_dch);
		// The empty area's "show all" label is grey, rgb(160,160,160), and clicking it must start
		// no activity.
		assertEquals(Color.rgb(160, 160, 160), allDch.getCurrentTextColor());
		allDch.performClick();
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.tv_show_fxg).performClick();
		Intent all = shadowOf(main).getNextStartedActivity();
		assertEquals(JdjsListActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("飞仙关", all.getStringExtra("jqname"));
		assertEquals("3", all.getStringExtra("jqinfoid"));

		// Row 1 of the first grid is 石板老街, which must carry infoid 12.
		Backend.clickRow(lmgz, 1);
		Intent spot = shadowOf(main).getNextStartedActivity();
		assertEquals(JdjsXqActivity.class.getName(), spot.getComponent().getClassName());
		assertEquals("石板老街", spot.getStringExtra("spotname"));
		assertEquals("12", spot.getStringExtra("infoid"));
	}

	@Test
	public void areaListShowsItsSpotsAndOpensOne() throws Exception {
		JdjsListActivity activity = Backend.launch(JdjsListActivity.class, "jqname", "飞仙关", "jqinfoid", "3");
		assertEquals("飞仙关", Backend.text(activity, R.id.textView_spot_name));
		ListView list = (ListView) activity.findViewById(R.id.lv_spots);
		// Row 1 of area 3 is 古栈道, with id 32.
		Backend.waitForRows(list, 2);
		Backend.clickRow(list, 1);
		Intent spot = shadowOf(activity).getNextStartedActivity();
		assertEquals("古栈道", spot.getStringExtra("spotname"));
		assertEquals("32", spot.getStringExtra("infoid"));

		activity.findViewById(R.id.btn_backSpace).performClick();
		// The back button only finishes the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unknownAreaShowsFailureToast() throws Exception {
		// The toast record is cleared so an older toast cannot satisfy the wait; area 99 has no
		// data and must bring the failure message.
		ShadowToast.reset();
		Backend.launch(JdjsListActivity.class, "jqname", "无", "jqinfoid", "99");
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("后台数据请求失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void spotDetailShowsTextsAndPlaysPausesAndSeeksItsAudio() throws Exception {
		// The 5000 ms length registered here is what the seek bar maximum must become.
		Backend.media(AUDIO + "jd/gxl.mp3", 5000);
		JdjsXqActivity activity = Backend.launch(JdjsXqActivity.class, "spotname", "古戏楼", "infoid", "11");
		assertEquals("古戏楼", Backend.text(activity, R.id.tv_spot_name));
		Backend.waitFor(() -> "音频文件加载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("清代戏楼，木雕精美。", Backend.text(activity, R.id.tv_jdjs_content));
		assertEquals("每逢节庆在此唱戏。", Backend.text(activity, R.id.tv_lswh_content));
		assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());

		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
		activity.findViewById(R.id.ib_play_pause).performClick();
		assertTrue(activity.isPlay);
		assertEquals(5000, seekBar.getMax());
		// Seeking to 3000 and then letting 100 ms of playback pass gives 3100.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3000, true);
		Backend.advance(100);
		assertEquals(3100, seekBar.getProgress());
		activity.findViewById(R.id.ib_play_pause).performClick();
		assertFalse(activity.isPlay);
		// While paused, 500 ms pass without moving the progress.
		Backend.advance(500);
		assertEquals(3100, seekBar.getProgress());

		activity.findViewById(R.id.btn_video_play).performClick();
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScenicSpotActivity.class.getName(), video.getComponent().getClassName());
		// The video URL is the video folder plus jd/gxl.mp4, with the same base name as the audio.
		assertEquals("http://127.0.0.1:8080/upload/video/jd/gxl.mp4", video.getStringExtra("videourl"));

		// 播放中离开，再打开一个景点：第一次点击就播放
		activity.findViewById(R.id.ib_play_pause).performClick();
		// Clearing toasts makes the wait see the new screen's load message; the new screen's first
		// click must play, not pause.
		ShadowToast.reset();
		JdjsXqActivity next = Backend.launch(JdjsXqActivity.class, "spotname", "古戏楼", "infoid", "11");
		Backend.waitFor(() -> "音频文件加载完成".equals(ShadowToast.getTextOfLatestToast()));
		next.findViewById(R.id.ib_play_pause).performClick();
		assertTrue(next.isPlay);
	}

	@Test
	public void spotWithoutAudioSaysSoAndShowsCulturePlaceholder() throws Exception {
		JdjsXqActivity activity = Backend.launch(JdjsXqActivity.class, "spotname", "石板老街", "infoid", "12");
		Backend.waitFor(() -> Backend.text(activity, R.id.tv_lswh_content).length() > 0);
		// Spot 12 has no history text, so it shows the placeholder.
		assertEquals("暂无历史文化信息", Backend.text(activity, R.id.tv_lswh_content));
		ShadowToast.reset();
		activity.findViewById(R.id.ib_play_pause).performClick();
		// Without an audio file, play only shows a toast and isPlay stays false.
		assertEquals("没有音频文件", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isPlay);
	}
}
