/*
 * Receives the new page index each time CommonScrollLayout snaps to another page.
 */
package com.sylarix.lsintelligenttourism.view;

public interface OnViewChangeListener {

	public void OnViewChange(int index);
}
