/*
 * Handler that stores the given Context and adds no message handling of its own.
 */
package com.sylarix.lsintelligenttourism.image;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

	Context context;

	public CycleViewPagerHandler(Context context) {
		this.context = context;

	}

}
