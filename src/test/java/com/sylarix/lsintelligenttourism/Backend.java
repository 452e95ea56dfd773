/*
 * Static test helpers. start launches stubs/server.py once and waits until ports 8080 and 80
 * accept connections. The other methods run Robolectric's main looper (waitFor, advance), launch
 * activities with string extras, click list rows and register media durations with
 * ShadowMediaPlayer.
 */
package com.sylarix.lsintelligenttourism;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * 测试辅助：启动 stubs/server.py（后台和天气服务的替身），并在主线程上等待异步请求的结果。
 */
final class Backend {

	private Backend() {
	}

	/**
	 * Synchronized so two callers cannot start two servers. If both ports already answer, the
	 * running server is reused, so each later setUp costs only two connection attempts.
	 */
	static synchronized void start() throws Exception {
		if (answers(8080) && answers(80)) {
			return;
		}
		final Process server = new ProcessBuilder("python3", "stubs/server.py").inheritIO().start();
		// The shutdown hook destroys the server process when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		long deadline = System.currentTimeMillis() + 10000;
		while (!(answers(8080) && answers(80))) {
			// Fails the test if the process has died or 10 s have passed without both ports
			// answering.
			assertTrue("stubs/server.py did not start", server.isAlive() && System.currentTimeMillis() < deadline);
			Thread.sleep(50);
		}
	}

	private static boolean answers(int port) {
		// A successful connect shows that something is listening; try-with-resources closes the
		// socket immediately.
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** 运行主线程上的任务，直到 done 成立（最多十秒） */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs every main-looper task due now. The 10 ms sleep below lets other threads post
			// their results before the next check.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}

	/** 启动界面，extras 为键值对 */
	static <T extends Activity> T launch(Class<T> activity, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
		// Extras are read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// at the last key.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** 等到列表有 count 行 */
	static void waitForRows(AdapterView<?> list, int count) throws InterruptedException {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	/** 点击列表的第 position 行 */
	static void clickRow(AdapterView<?> list, int position) {
		// Clicks with a freshly made row view and id 0, so click handlers see 0 as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 设备替播放器登记媒体文件，长度 duration 毫秒 */
	static void media(String url, int duration) {
		// The second MediaInfo argument is the preparation delay, here 0 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 0));
	}

	static void advance(int millis) {
		// Moves the looper clock forward by millis and runs the tasks that fall due; advance(0)
		// runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
