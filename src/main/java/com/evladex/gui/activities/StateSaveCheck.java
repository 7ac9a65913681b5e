package com.evladex.gui.activities;

/**
 * A component that can tell whether its state has already been saved.
 */
public interface StateSaveCheck {
	/**
	 * @return whether the state has been saved
	 */
	boolean isStateSaved();
}
