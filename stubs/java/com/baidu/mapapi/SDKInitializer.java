package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer, which no registry here serves and whose native
 * code cannot run under Robolectric. No screen of the app shows a map, so it does nothing.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
