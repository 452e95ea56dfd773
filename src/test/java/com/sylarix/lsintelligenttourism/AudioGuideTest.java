/*
 * Robolectric tests for the audio guide tab. setUp starts the local backend, opens MainActivity's
 * fourth tab and waits until its list has four rows. The tests call the adapter's getView directly
 * and check several things: only one row's player bar is shown at a time, and play, forward,
 * rewind, pause and stop move the SeekBar within the registered media durations. They also check
 * that a recycled row view comes back collapsed and that a row without audio shows a toast.
 */
package com.sylarix.lsintelligenttourism;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 电子导游标签页和 AudioPlayer */
@RunWith(RobolectricTestRunner.class)
public class AudioGuideTest {

	/**
	 * Media durations are registered under this prefix, so the player can report a length for each
	 * file.
	 */
	private static final String AUDIO = "http://127.0.0.1:8080/upload/audio/";

	private FragmentTabHost mTabHost;
	private ListView mList;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		mTabHost = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// Index 3 is the fourth tab. advance(0) runs the pending fragment switch before the list
		// is looked up.
		mTabHost.setCurrentTab(3);
		Backend.advance(0);
		mList = (ListView) main.findViewById(R.id.lv_scenicspot);
		Backend.waitForRows(mList, 4);
	}

	@Test
	public void rowOpensItsPlayerBarAndTheControlsKeepWithinTheAudio() throws Exception {
		Backend.media(AUDIO + "jq/lmgz.mp3", 5000);
		Backend.media(AUDIO + "jq/hjgc.mp3", 12000);
		// Passing a null convertView gives each row its own fresh view, so the two rows can be
		// checked side by side.
		View first = mList.getAdapter().getView(0, null, mList);
		View second = mList.getAdapter().getView(1, null, mList);
		first.findViewById(R.id.ll_info).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_seekbar).getVisibility());
		// Opening the second row collapses the first, so at most one player bar is visible.
		second.findViewById(R.id.ll_info).performClick();
		assertEquals(View.GONE, first.findViewById(R.id.ll_seekbar).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.ll_seekbar).getVisibility());
		// Play is pressed only after the toast reports that the audio has loaded.
		Backend.waitFor(() -> "音频文件加载完成".equals(ShadowToast.getTextOfLatestToast()));

		SeekBar seekBar = (SeekBar) second.findViewById(R.id.seekBar);
		second.findViewById(R.id.imageButton_play).performClick();
		// The maximum comes from the 12000 ms duration registered for the second file.
		assertEquals(12000, seekBar.getMax());
		// 快进每次 5 秒，不超过音频长度
		for (int i = 0; i < 3; i++) {
			second.findViewById(R.id.imageButton_forward).performClick();
		}
		// Forward steps go 0 to 5000 to 10000; a third step would reach 15000, past 12000, so it
		// is skipped. 100 ms of playback then gives 10100.
		Backend.advance(100);
		assertEquals(10100, seekBar.getProgress());
		// 快退每次 5 秒，不退到开头之前：10100 -> 5100 -> 100，第三次不动
		for (int i = 0; i < 3; i++) {
			second.findViewById(R.id.imageButton_rewind).performClick();
		}
		Backend.advance(100);
		// Rewind goes 10100 to 5100 to 100, and the third step would go below zero; 100 ms more
		// playback gives 200.
		assertEquals(200, seekBar.getProgress());

		second.findViewById(R.id.imageButton_pause).performClick();
		Backend.advance(300);
		// While paused, 300 ms pass without progress.
		assertEquals(200, seekBar.getProgress());
		second.findViewById(R.id.imageButton_play).performClick();
		second.findViewById(R.id.imageButton_stop).performClick();
		Backend.advance(100);
		// Stop resets progress to 0, and the following 100 ms do not move it because nothing is
		// playing.
		assertEquals(0, seekBar.getProgress());

		// 离开标签页时停止播放
		second.findViewById(R.id.imageButton_play).performClick();
		Backend.advance(1000);
		assertEquals(1000, seekBar.getProgress());
		mTabHost.setCurrentTab(0);
		Backend.advance(100);
		// Switching to tab 0 stops playback, and the progress returns to 0.
		assertEquals(0, seekBar.getProgress());
	}

	@Test
	public void aRowViewReusedForAnotherRowComesClosed() {
		View row = mList.getAdapter().getView(0, null, mList);
		row.findViewById(R.id.ll_info).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_seekbar).getVisibility());
		// 同一行重新绑定仍展开，滚动后换给另一行时收起
		mList.getAdapter().getView(0, row, mList);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_seekbar).getVisibility());
		mList.getAdapter().getView(2, row, mList);
		assertEquals(View.GONE, row.findViewById(R.id.ll_seekbar).getVisibility());
		row.findViewById(R.id.ll_info).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_seekbar).getVisibility());
	}

	@Test
	public void areaWithoutAudioSaysSo() {
		// Row 3 is the area without audio. Opening the row and pressing play each show the same
		// toast, and the reset makes the second check see a new toast.
		View row = mList.getAdapter().getView(3, null, mList);
		row.findViewById(R.id.ll_info).performClick();
		assertEquals("没有音频文件", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		row.findViewById(R.id.imageButton_play).performClick();
		assertEquals("没有音频文件", ShadowToast.getTextOfLatestToast());
	}
}
