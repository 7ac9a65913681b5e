/*
 * Describes one started fragment: its class name, its unique tag in the fragment manager, and
 * whether it may stay alive across tab switches.
 */
package com.evladex.gui.fragments;

import android.text.TextUtils;

class FragmentTag {

	final String mComponentName;
	
	final String mTagName;
	
	final boolean mAllowedSwitch;
	
	public FragmentTag(String componentName, String tagName, boolean allowedSwitch) {
		
		mComponentName = componentName;
		
		mTagName = tagName;
		
		mAllowedSwitch = allowedSwitch;
		
	}
	
	@Override
	public boolean equals(Object object) {
		
		// Equality and hash use only the class name, so the tags of two instances of one class
		// compare equal.
		return object instanceof FragmentTag
				&& TextUtils.equals(((FragmentTag) object).mComponentName, mComponentName);
		
	}
	
	@Override
	public int hashCode() {
		
		return mComponentName != null ? mComponentName.hashCode() : 0;
		
	}
	
}
