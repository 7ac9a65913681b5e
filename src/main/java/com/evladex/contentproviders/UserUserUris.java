package com.evladex.contentproviders;

import android.net.Uri;

/**
 * The user-to-user table under UserUserContentProvider's own authority. The same table is also
 * served under the Users authority as UserUserContract.userUserUri.
 */
public final class UserUserUris {
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ "com.evladex.contentproviders.UserUsers" + "/UserUser");
}
