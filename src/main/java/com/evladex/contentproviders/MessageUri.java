package com.evladex.contentproviders;

import android.net.Uri;

import com.evladex.contentproviders.columns.FriendColumns;

/**
 * Exposes the content URI of the Message path under the Messages authority.
 */
public final class MessageUri extends BaseContract implements FriendColumns {

    public static final Uri messageUri = Uri.parse("content://com.evladex.contentproviders.Messages/Message");
}
