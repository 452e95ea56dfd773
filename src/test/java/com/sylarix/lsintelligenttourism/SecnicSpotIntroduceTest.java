/*
 * Tests the scenic-area introduction screen and its image carousel, with Backend.start() run
 * before each test. The first test follows the real path: it waits for MainActivity's area list
 * and weather, clicks the first row, then builds SecnicSpotIntroduceActivity from the Intent that
 * click started. The other tests launch the screen directly through Backend.launch with spotname
 * and infoid extras. Loaded text, adapters and toasts arrive later, so each check first polls with
 * waitFor or waitForRows.
 */
package com.sylarix.lsintelligenttourism;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 景区介绍（从景区概况点进来），以及图片轮播 */
@RunWith(RobolectricTestRunner.class)
public class SecnicSpotIntroduceTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void overviewRowOpensAreaWithWeatherTicketTextsAndFolkCustoms() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView areas = (ListView) main.findViewById(R.id.lv_scenicspot);
		Backend.waitForRows(areas, 4);
		// Weather is awaited before the click because the introduce screen is then expected to
		// show the same 多云 and 12.
		Backend.waitFor(() -> Backend.text(main, R.id.tv_weather_temp).length() > 0);
		Backend.clickRow(areas, 0);
		// getNextStartedActivity only returns the Intent; the activity is built from it by hand
		// below.
		Intent intent = shadowOf(main).getNextStartedActivity();

		SecnicSpotIntroduceActivity activity = Robolectric.buildActivity(SecnicSpotIntroduceActivity.class, intent).setup().get();
		assertEquals("龍門古镇旅游景区", Backend.text(activity, R.id.tv_spot_name));
		assertEquals("多云", Backend.text(activity, R.id.tv_weather_type));
		assertEquals("12", Backend.text(activity, R.id.tv_weather_temp));
		assertEquals("龍門古镇旅游景区任意景点全票", Backend.text(activity, R.id.tv_tictek_title));
		// The title is checked right away, but the price fills in later, so it is awaited before
		// being compared.
		Backend.waitFor(() -> Backend.text(activity, R.id.tv_tictek_person_price).length() > 0);
		assertEquals("60元", Backend.text(activity, R.id.tv_tictek_person_price));
		assertEquals("古镇依山傍水，保存着成片的明清民居。", Backend.text(activity, R.id.tv_jqjj_intro));
		assertEquals("位于县城东北十五公里。", Backend.text(activity, R.id.tv_dlwz_intro));
		assertEquals("古镇始建于宋代，曾是茶马古道上的驿站。", Backend.text(activity, R.id.tv_lsyg_intro));

		// 特色民俗：只列出本景区的两条，点标题展开、再点收起
		activity.findViewById(R.id.ll_guide_tsms).performClick();
		// Opening the folk-customs section shows sv_tsms and hides the introduction sv_jqjs.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_tsms).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.sv_jqjs).getVisibility());
		ListView folk = (ListView) activity.findViewById(R.id.lv_tsms_item);
		// Only this area's two customs may appear in the list.
		Backend.waitForRows(folk, 2);
		// getView(1) inflates row 2 straight from the adapter, so the clicks below toggle this
		// detached view and not a row shown in the list.
		View row = folk.getAdapter().getView(1, null, folk);
		assertEquals("茶马集市", ((android.widget.TextView) row.findViewById(R.id.tv_tsms_name)).getText());
		row.findViewById(R.id.ll_tsms_sig).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_tsms_content).getVisibility());
		row.findViewById(R.id.ll_tsms_sig).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.ll_tsms_content).getVisibility());
	}

	@Test
	public void areaWithoutTextsOrFolkCustomsShowsPlaceholdersAndToast() throws Exception {
		SecnicSpotIntroduceActivity activity = Backend.launch(SecnicSpotIntroduceActivity.class,
				"spotname", "大川河旅游景区", "infoid", "4");
		// Waits until the history field is filled, then expects placeholders in both the location
		// and history fields.
		Backend.waitFor(() -> Backend.text(activity, R.id.tv_lsyg_intro).length() > 0);
		assertEquals("暂无地理信息", Backend.text(activity, R.id.tv_dlwz_intro));
		assertEquals("暂无历史信息", Backend.text(activity, R.id.tv_lsyg_intro));
		activity.findViewById(R.id.ll_guide_tsms).performClick();
		// The adapter is set even when the list is empty, which marks the point where the toast
		// must already be shown.
		Backend.waitFor(() -> ((ListView) activity.findViewById(R.id.lv_tsms_item)).getAdapter() != null);
		assertEquals("没有属于该景区的民俗", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void carouselGoesRoundBothWaysAndTurnsByItself() throws Exception {
		SecnicSpotIntroduceActivity activity = Backend.launch(SecnicSpotIntroduceActivity.class,
				"spotname", "龍門古镇旅游景区", "infoid", "1");
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		Backend.waitFor(() -> pager.getAdapter() != null);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.layout_viewpager_indicator);
		// 三张图片：[第3张, 1, 2, 3, 第1张]，从第一张真实图片开始
		assertEquals(5, pager.getAdapter().getCount());
		// There is one dot per real image, not per page.
		assertEquals(3, dots.getChildCount());
		assertEquals(1, pager.getCurrentItem());
		assertCurrentDot(dots, 0);

		// Page 0 is the copy of image 3, so the pager jumps to page 3 and dot 2; page 4 is the
		// copy of image 1, so it jumps to page 1 and dot 0.
		pager.setCurrentItem(0);
		assertEquals(3, pager.getCurrentItem());
		assertCurrentDot(dots, 2);
		pager.setCurrentItem(4);
		assertEquals(1, pager.getCurrentItem());
		assertCurrentDot(dots, 0);

		// After 2000 ms the carousel turns on its own from page 1 to page 2, and dot 1 lights up.
		Backend.advance(2000);
		assertEquals(2, pager.getCurrentItem());
		assertCurrentDot(dots, 1);
	}

	/**
	 * Every dot is checked: only the dot at index was created from icon_point_pre, and all the
	 * others from icon_point.
	 */
	private static void assertCurrentDot(LinearLayout dots, int index) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			int resId = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals(i == index ? R.drawable.icon_point_pre : R.drawable.icon_point, resId);
		}
	}
}
