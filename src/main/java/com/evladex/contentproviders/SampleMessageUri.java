/*
 * Publishes the content URI for the SampleMessage path on the Messages authority; CONTENT_URI
 * refers to the same Uri object.
 */
package com.evladex.contentproviders;

import android.net.Uri;

import com.evladex.contentproviders.columns.FriendTableColumns;

public final class SampleMessageUri extends BaseContract implements FriendTableColumns {

    public static final Uri sampleMessageUri = Uri.parse("content://com.evladex.contentproviders.Messages/SampleMessage");
    public static final Uri CONTENT_URI = sampleMessageUri;
}
