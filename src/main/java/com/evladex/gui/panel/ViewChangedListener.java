/*
 * Callback that receives the list's computed scroll distance in pixels on every scroll event.
 */
package com.evladex.gui.panel;

public interface ViewChangedListener {
	public void OnSetViewChanged(int offset);
}
