/*
 * Logging contract with an on/off switch. Calls return an int, which DebugLogger takes from
 * android.util.Log or sets to 0.
 */
package com.evladex.map;

public interface Logger {
	
	void setEnabled(boolean enabled);
	
	int debug(String tag, Object message);
	
	int debug(String tag, String format, Object... args);
	
	int error(String tag, String format, Object... args);
	
	int warn(String tag, Object message);

	int warn(String tag, String format, Object... args);
}
