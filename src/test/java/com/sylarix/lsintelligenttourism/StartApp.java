package com.sylarix.lsintelligenttourism;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The start command (README): Robolectric as the app's host. It launches the manifest's launcher
 * activity with the backend stand-in running, waits until each tab shows its data, prints the
 * texts the screen shows from top to bottom and writes a screenshot per tab to target/. Its name
 * keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { StartApp.RealTabHost.class, StartApp.RealTabSpec.class })
public class StartApp {

	/** These two let the framework's own TabHost run, so the tabs sit in their TabWidget as on a device. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Test
	public void run() throws Exception {
		Backend.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
		for (int tab = 0; tab < tabHost.getTabWidget().getTabCount(); tab++) {
			tabHost.getTabWidget().getChildTabViewAt(tab).performClick();
			View content = activity.findViewById(R.id.realtabcontent);
			Backend.waitFor(() -> loaded(content));
			// 等图片加载和界面重新布局
			for (int i = 0; i < 30; i++) {
				Backend.advance(50);
				Thread.sleep(50);
			}
			System.out.println("== " + tabHost.getCurrentTabTag());
			List<TextView> texts = new ArrayList<TextView>();
			collect(activity.getWindow().getDecorView(), texts);
			texts.sort((a, b) -> top(a) == top(b) ? left(a) - left(b) : top(a) - top(b));
			for (TextView text : texts) {
				System.out.println(text.getText());
			}
			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start-" + tab + ".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/** Every list and grid of the tab has its adapter, and the overview also its weather. */
	private static boolean loaded(View view) {
		if (view instanceof AdapterView) {
			return ((AdapterView<?>) view).getAdapter() != null;
		}
		if (view.getId() == R.id.tv_weather_type && ((TextView) view).length() == 0) {
			return false;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (!loaded(((ViewGroup) view).getChildAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	private static void collect(View view, List<TextView> texts) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			texts.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static int top(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1];
	}

	private static int left(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[0];
	}
}
