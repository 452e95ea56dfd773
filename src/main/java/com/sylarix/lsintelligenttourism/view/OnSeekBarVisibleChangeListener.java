/*
 * Receives seek bar visibility changes; AudioPlayer passes false when hiding.
 */
package com.sylarix.lsintelligenttourism.view;

public interface OnSeekBarVisibleChangeListener {
	
	public void OnSeekBarVisibleChange(boolean visibleStatus);
}
