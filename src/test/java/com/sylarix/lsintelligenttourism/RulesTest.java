package com.sylarix.lsintelligenttourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.sylarix.lsintelligenttourism.util.AppConfig;
import com.sylarix.lsintelligenttourism.view.CommonScrollLayout;
import com.sylarix.lsintelligenttourism.webConnectProvider.WebServiceProvider;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** 各个界面依赖的规则：分页控件、配置读取、网络请求 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void scrollLayoutSnapsToTheNearestPageAndStaysWithinItsPages() {
		Application app = RuntimeEnvironment.getApplication();
		// Four children measured and laid out at 100x50 give pages 100 wide, so scroll offsets 0,
		// 100, 200 and 300 are pages 0 to 3.
		CommonScrollLayout layout = new CommonScrollLayout(app);
		for (int i = 0; i < 4; i++) {
			layout.addView(new View(app));
		}
		layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
		layout.layout(0, 0, 100, 50);
		List<Integer> pages = new ArrayList<Integer>();
		// Each page the layout reports switching to is appended in order, so the final list
		// records the whole sequence of changes.
		layout.SetOnViewChangeListener(pages::add);

		// An offset of 140 is 1.4 pages and snaps to page 1; the 160 below is 1.6 pages and snaps
		// to page 2.
		layout.scrollTo(140, 0);
		layout.snapToDestination();
		layout.scrollTo(160, 0);
		layout.snapToDestination();
		// The expected list requires target 9 to land on the last page 3 and target -2 on page 0.
		layout.snapToScreen(9);
		layout.snapToScreen(-2);
		// The assertion below requires that snapping to page 2 while already scrolled to 200 adds
		// no entry.
		layout.scrollTo(200, 0);
		layout.snapToScreen(2);
		assertEquals(List.of(1, 2, 3, 0), pages);

		// 第一页不能再向右拖，最后一页不能再向左拖
		layout.scrollTo(0, 0);
		// Moving right from 20 to 80 on page 0 would scroll to a negative offset, and scrollX must
		// stay 0.
		drag(layout, 20, 80);
		assertEquals(0, layout.getScrollX());
		layout.scrollTo(300, 0);
		// Moving left on the last page, offset 300 = 3 × 100, must leave scrollX at 300.
		drag(layout, 80, 20);
		assertEquals(300, layout.getScrollX());
	}

	/**
	 * Only ACTION_DOWN and one ACTION_MOVE 10 ms later are sent, with no ACTION_UP, so just the
	 * move handling runs and no release is involved.
	 */
	private static void drag(View view, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
	}

	@Test
	public void appConfigReadsTheAssetOnceAContextIsSetAndFallsBackBefore() throws Exception {
		// The private static v_Instance is read and then nulled, so getInstance() builds a fresh
		// object; the finally block restores the kept one for the other tests.
		Field instance = AppConfig.class.getDeclaredField("v_Instance");
		instance.setAccessible(true);
		Object kept = instance.get(null);
		instance.set(null, null);
		try {
			AppConfig config = AppConfig.getInstance();
			assertEquals("127.0.0.1:8080", config.getServerIP());
			config.setContext(RuntimeEnvironment.getApplication());
			assertEquals("http://127.0.0.1:8080", config.getServerIP());
			assertEquals("http://127.0.0.1:8080/upload/images/", config.getImageUrl());
			assertEquals("http://127.0.0.1:8080/upload/video/", config.getVideoUrl());
			assertEquals("http://127.0.0.1:8080/upload/audio/", config.getAudioUrl());
		} finally {
			instance.set(null, kept);
		}
	}

	@Test
	public void webServiceBuildsItsQueryReadsGzipAndReportsFailureAsNull() throws Exception {
		Backend.start();
		// LinkedHashMap keeps insertion order, so the logged query lists jqInfoId before note.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("jqInfoId", "3");
		params.put("note", "a b&c");
		String base = "http://127.0.0.1:8080/app/jdjk/jdjkAllList.do";
		ShadowLog.clear();
		String spots = new WebServiceProvider("get", params, base, null).webGet(base, params);
		// The first RESTWebService log line holds the full URL, with form encoding turning the
		// space into + and & into %26.
		assertEquals(base + "?jqInfoId=3&note=a+b%26c", ShadowLog.getLogsForTag("RESTWebService").get(0).msg);
		assertTrue(spots.contains("飞仙瀑布") && !spots.contains("古戏楼"));

		String weatherUrl = "http://wthrcdn.etouch.cn/weather_mini?citykey=101271707";
		String weather = new WebServiceProvider("weather", "", weatherUrl, null, true).webGetForStringParam(weatherUrl, "");
		// The match is on exact text, so the spacing in "type": "多云" matters.
		assertTrue(weather.contains("\"type\": \"多云\""));

		// A one-element array lets the lambda store the callback value; "unset" tells waitFor the
		// callback ran even when the value it got is null.
		String[] reply = { "unset" };
		// Nothing is expected to answer on port 9, and the callback must then receive null.
		new WebServiceProvider("get", null, "http://127.0.0.1:9/app", (key, value) -> reply[0] = value).execute();
		Backend.waitFor(() -> !"unset".equals(reply[0]));
		assertNull(reply[0]);

		// 连接在正文中途断开：不把半截正文当作完整回复
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket socket = server.accept()) {
					// The request is read once, then the headers promise 100 bytes and fewer
					// follow before try-with-resources closes the socket.
					socket.getInputStream().read(new byte[1024]);
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n[{\"jqName\":\"a\"},\n{\"jqName\":".getBytes("UTF-8"));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}).start();
			String cut = "http://127.0.0.1:" + server.getLocalPort() + "/app/jqjk/jqjkList.do";
			// The partial JSON must not be returned; webGet is expected to give null.
			assertNull(new WebServiceProvider("get", null, cut, null).webGet(cut, null));
		}
	}
}
