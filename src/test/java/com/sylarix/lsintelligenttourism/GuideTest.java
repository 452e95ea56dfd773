/*
 * Tests the guide screens against the local backend. The guide tab (index 1) opens JqglxqActivity
 * for the tapped area, and that screen shows title, name, introduction and a four-page banner. Its
 * menu toggles, hides when the route item is chosen, and starts JqglXqLxActivity. Sharing wraps an
 * ACTION_SEND intent in a chooser. Separate tests check that JqglListActivity scales thumbnails to
 * 500x200, falls back to the xiangye picture for a row without an image and opens the detail
 * screen, and that DzdyListActivity lists its rows.
 */
package com.sylarix.lsintelligenttourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 景区攻略与攻略详情，旧的攻略列表和导游列表 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void guideTabOpensDetailWithMenuRouteAndShare() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		Backend.advance(0);
		ListView areas = (ListView) main.findViewById(R.id.lv_scenicspot);
		Backend.waitForRows(areas, 4);
		Backend.clickRow(areas, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(JqglxqActivity.class.getName(), intent.getComponent().getClassName());

		// The captured intent is used to build the detail screen, since Robolectric does not
		// launch it.
		JqglxqActivity activity = Robolectric.buildActivity(JqglxqActivity.class, intent).setup().get();
		assertEquals("汉姜古城旅游景区", Backend.text(activity, R.id.tv_produce_title));
		Backend.waitFor(() -> Backend.text(activity, R.id.tv_produce_name).length() > 0);
		assertEquals("汉姜古城旅游景区", Backend.text(activity, R.id.tv_produce_name));
		assertEquals("古城城墙环绕，城内有古戏台和老街。", Backend.text(activity, R.id.tv_produce_introduce));
		assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());

		View menu = activity.findViewById(R.id.ll_menu);
		// Each tap on the menu button flips the menu between visible and gone.
		activity.findViewById(R.id.btn_menu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		activity.findViewById(R.id.btn_menu).performClick();
		assertEquals(View.GONE, menu.getVisibility());

		activity.findViewById(R.id.btn_menu).performClick();
		// Choosing the route item hides the menu and starts the route screen.
		activity.findViewById(R.id.ll_menu_tomap).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		Intent route = shadowOf(activity).getNextStartedActivity();
		assertEquals(JqglXqLxActivity.class.getName(), route.getComponent().getClassName());
		JqglXqLxActivity routeScreen = Robolectric.buildActivity(JqglXqLxActivity.class, route).setup().get();
		assertNotNull(((ImageView) routeScreen.findViewById(R.id.iv_lx_pic)).getDrawable());

		activity.findViewById(R.id.ll_menu_share).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		// Sharing starts a chooser, and the wrapped intent inside it is an ACTION_SEND.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void guideListShowsScaledThumbnailsAndOpensAreaDetail() throws Exception {
		JqglListActivity activity = Backend.launch(JqglListActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.name);
		Backend.waitForRows(list, 2);
		// Waits until the second row has a picture, which by then comes from the fallback.
		Backend.waitFor(() -> picture(list, 1) != null);
		Bitmap thumbnail = picture(list, 0);
		// The first row's thumbnail comes out at 500 by 200.
		assertEquals(500, thumbnail.getWidth());
		assertEquals(200, thumbnail.getHeight());
		// 第二行没有图片，显示 xiangye
		Bitmap xiangye = BitmapFactory.decodeResource(activity.getResources(), R.drawable.xiangye);
		// Sizes are compared instead of bitmap instances, because the decoded resource is a
		// separate object.
		assertEquals(xiangye.getWidth(), picture(list, 1).getWidth());
		assertEquals(xiangye.getHeight(), picture(list, 1).getHeight());

		Backend.clickRow(list, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		JqglxqActivity detail = Robolectric.buildActivity(JqglxqActivity.class, intent).setup().get();
		// The detail title comes from the list row, while the name below is loaded from the
		// backend.
		assertEquals("龍門古镇一日游", Backend.text(detail, R.id.tv_produce_title));
		Backend.waitFor(() -> Backend.text(detail, R.id.tv_produce_name).length() > 0);
		assertEquals("龍門古镇旅游景区", Backend.text(detail, R.id.tv_produce_name));
	}

	private static Bitmap picture(ListView list, int position) {
		// Builds a fresh row view and reads its picture; returns null when nothing is set, and
		// assumes a BitmapDrawable otherwise.
		ImageView image = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.listitem_pic);
		return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	@Test
	public void audioGuideListShowsItsRows() throws Exception {
		DzdyListActivity activity = Backend.launch(DzdyListActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.name);
		Backend.waitForRows(list, 2);
		assertEquals("飞仙关语音导览", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title)).getText());
	}
}
