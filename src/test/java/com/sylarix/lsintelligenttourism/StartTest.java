/*
 * Checks what MainActivity shows at launch, with Backend.start() run before each test. It covers
 * the server address AppConfig holds once the app has started, and the four tabs, each switching
 * to its own fragment. It also covers the overview tab's weather and area list, and the four
 * shortcut buttons, each opening its own activity.
 */
package com.sylarix.lsintelligenttourism;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.lsintelligenttourism.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 启动与四个标签页，景区概况 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void launcherShowsFourTabsThatSwitch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("http://127.0.0.1:8080", AppConfig.getInstance().getServerIP());

		// Robolectric's TabHost keeps the tabs by their tags, the labels
		FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		// The tags, labels and fragments are listed in tab order.
		String[] labels = { "景区概况", "景区攻略", "景点介绍", "电子导游" };
		Class<?>[] fragments = { FragmentJqgk.class, FragmentJqgl.class, FragmentJdjs.class, FragmentDzdy.class };
		for (int i = 0; i < 4; i++) {
			tabHost.setCurrentTab(i);
			assertEquals(labels[i], tabHost.getCurrentTabTag());
			// advance(0) runs pending work so the fragment transaction has happened before
			// realtabcontent is queried.
			Backend.advance(0);
			assertEquals(fragments[i], activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
		}
	}

	@Test
	public void overviewShowsWeatherAreasAndShortcuts() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView areas = (ListView) activity.findViewById(R.id.lv_scenicspot);
		// The rows and the weather load separately, so both are awaited.
		Backend.waitForRows(areas, 4);
		Backend.waitFor(() -> Backend.text(activity, R.id.tv_weather_type).length() > 0);
		assertEquals("多云", Backend.text(activity, R.id.tv_weather_type));
		assertEquals("12", Backend.text(activity, R.id.tv_weather_temp));
		TextView first = (TextView) areas.getAdapter().getView(0, null, areas).findViewById(R.id.tv_ss_name);
		assertEquals("龍門古镇旅游景区", first.getText());

		int[] shortcuts = { R.id.btn_chzx, R.id.btn_klyd, R.id.btn_tsfk, R.id.btn_bzzx };
		// The third shortcut, btn_tsfk, opens WjdcActivity.
		Class<?>[] screens = { ChzxActivity.class, KlydActivity.class, WjdcActivity.class, BzzxActivity.class };
		for (int i = 0; i < 4; i++) {
			activity.findViewById(shortcuts[i]).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}
}
