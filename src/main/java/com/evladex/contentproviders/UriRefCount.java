/*
 * Pairs a registered URI with how many registrations share it, and every instance starts with a
 * count of 1. Equality and hash depend only on the URI, with identity hashing when it is null.
 */
package com.evladex.contentproviders;

import android.net.Uri;

final class UriRefCount {
	Uri uri;
	volatile int count;

	public UriRefCount(Uri uri, int count) {
		this.uri = uri;
		this.count = 1;
	}

	@Override
	public final boolean equals(Object obj) {
		return obj instanceof UriRefCount && uri != null && uri.equals(((UriRefCount) obj).uri);
	}

	@Override
	public final int hashCode() {
		return (null != uri) ? uri.hashCode() : super.hashCode();
	}

}
