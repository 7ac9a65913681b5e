/*
 * Publishes the content URI for the Message path on the Messages authority; CONTENT_URI refers to
 * the same Uri object.
 */
package com.evladex.contentproviders;

import android.net.Uri;

import com.evladex.contentproviders.columns.FriendTableColumns;

public final class MessageUri extends BaseContract implements FriendTableColumns {

    public static final Uri messageUri = Uri.parse("content://com.evladex.contentproviders.Messages/Message");
    public static final Uri CONTENT_URI = messageUri;
}
