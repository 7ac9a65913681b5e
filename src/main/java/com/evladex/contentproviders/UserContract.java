/*
 * Publishes the User content URI under the Users authority, inheriting from BaseContract and
 * SenderColumns.
 */
package com.evladex.contentproviders;

import android.net.Uri;

import com.evladex.contentproviders.columns.SenderColumns;

public final class UserContract extends BaseContract implements SenderColumns {
	public static final Uri userUri = Uri
			.parse("content://com.evladex.contentproviders.Users/User");
}
