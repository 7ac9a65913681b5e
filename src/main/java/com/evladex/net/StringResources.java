/*
 * Lazily created singleton that maps numeric codes to Android string resource ids.
 */
package com.evladex.net;

import android.content.Context;
import android.util.SparseArray;

import com.evladex.account.AccountManager;

public final class StringResources {
	private static volatile StringResources instance;

	private final SparseArray<Integer> strings = new SparseArray();

	private StringResources() {
	}

	/**
	 * Double-checked locking on the volatile field makes every thread get the same single
	 * instance.
	 */
	public static StringResources getInstance() {
		if (instance == null)
			synchronized (AccountManager.class) {
				if (instance == null)
					instance = new StringResources();
			}
		return instance;
	}

	/**
	 * Returns null when the code has no entry in strings.
	 */
	public final String getString(int code) {
		String message = null;
		Integer resId2 = strings.get(code);
		if (resId2 != null) {
			message = ((Context) null).getString(resId2.intValue());
		}
		return message;
	}
}
