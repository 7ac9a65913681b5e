/*
 * Publishes the UserUser content URI under the Users authority, inheriting from BaseContract and
 * AttachmentColumns.
 */
package com.evladex.contentproviders;

import android.net.Uri;

import com.evladex.contentproviders.columns.AttachmentColumns;

public final class UserUserContract extends BaseContract implements AttachmentColumns {
	public static final Uri userUserUri = Uri
			.parse("content://com.evladex.contentproviders.Users/UserUser");
}
