/*
 * Tests ChzxActivity's four pages and its detail screen ChzxxqActivity against the local backend.
 * Each page's list loads two rows with a known first name. The nav item for the current page is
 * red and the others white, and both title taps and a fast left swipe change the page. A row click
 * starts the detail screen with its type and id. The detail screen shows the name, labelled fields
 * on new lines and a four-page banner. It shows a placeholder for an empty introduction and a
 * failure toast for an unknown id.
 */
package com.sylarix.lsintelligenttourism;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.lsintelligenttourism.view.CommonScrollLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 吃喝住行的四页，详情 */
@RunWith(RobolectricTestRunner.class)
public class ChzxTest {

	/**
	 * Nav item ids in page order, matching the page indices that assertHighlighted checks.
	 */
	private static final int[] NAVIS = { R.id.ll_meishi, R.id.ll_zhusu, R.id.ll_gouwu, R.id.ll_yule };

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void fourPagesListTheirKindsAndFollowTitleTapsAndSwipes() throws Exception {
		ChzxActivity activity = Backend.launch(ChzxActivity.class);
		CommonScrollLayout pages = (CommonScrollLayout) activity.findViewById(R.id.csl_Detail);
		String[] first = { "古镇豆花", "古镇客栈", "老街茶庄", "大川河漂流" };
		for (int i = 0; i < 4; i++) {
			// Child i of the scroll layout is the list for page i.
			ListView list = (ListView) pages.getChildAt(i);
			Backend.waitForRows(list, 2);
			assertEquals(first[i], ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_name)).getText());
		}
		assertHighlighted(activity, 0);

		activity.findViewById(R.id.ll_gouwu_title).performClick();
		assertHighlighted(activity, 2);

		// 手指快速向左滑：下一页
		int width = pages.getWidth();
		long t = SystemClock.uptimeMillis();
		// Down near the right edge, move to the middle, then up near the left edge within 40 ms: a
		// fast leftward swipe that should move from page 2 to page 3.
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 10, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, width / 2, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 100, 0));
		assertHighlighted(activity, 3);

		ListView yule = (ListView) pages.getChildAt(3);
		Backend.clickRow(yule, 1);
		// Robolectric records started intents without launching them, so the test inspects the
		// intent's component and extras.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChzxxqActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("yule", next.getStringExtra("itemtype"));
		assertEquals("402", next.getStringExtra("infoid"));
	}

	private static void assertHighlighted(ChzxActivity activity, int page) {
		for (int i = 0; i < 4; i++) {
			// Each nav background must be a ColorDrawable, or this cast fails the test.
			int color = ((ColorDrawable) activity.findViewById(NAVIS[i]).getBackground()).getColor();
			assertEquals(i == page ? Color.RED : Color.WHITE, color);
		}
	}

	@Test
	public void hotelDetailShowsBannerNameAndLabelsOnNewLines() throws Exception {
		ChzxxqActivity activity = Backend.launch(ChzxxqActivity.class, "itemtype", "zhusu", "infoid", "201");
		assertEquals("住宿详情", Backend.text(activity, R.id.tv_produce_title));
		Backend.waitFor(() -> Backend.text(activity, R.id.tv_produce_name).length() > 0);
		assertEquals("古镇客栈", Backend.text(activity, R.id.tv_produce_name));
		// The introduction is followed by each labelled field on its own line.
		assertEquals("临河而建的木结构客栈。\n酒店电话：0835-0000000\n上网服务：免费无线网络\n开业时间：2010年\n停车场：有",
				Backend.text(activity, R.id.tv_produce_introduce));
		assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
	}

	@Test
	public void emptyIntroductionShowsPlaceholderAndUnknownIdShowsFailure() throws Exception {
		ChzxxqActivity activity = Backend.launch(ChzxxqActivity.class, "itemtype", "meishi", "infoid", "102");
		assertEquals("美食详情", Backend.text(activity, R.id.tv_produce_title));
		Backend.waitFor(() -> Backend.text(activity, R.id.tv_produce_introduce).length() > 0);
		assertEquals("暂无介绍信息", Backend.text(activity, R.id.tv_produce_introduce));

		ShadowToast.reset();
		// Id 999 is not known to the backend, so the screen should report a failed request.
		Backend.launch(ChzxxqActivity.class, "itemtype", "gouwu", "infoid", "999");
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("后台数据请求失败", ShadowToast.getTextOfLatestToast());
	}
}
