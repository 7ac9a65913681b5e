package com.evladex.contentproviders;

import android.net.Uri;

import com.evladex.contentproviders.columns.FriendColumns;

/**
 * Exposes the content URI of the SampleMessage path under the Messages authority.
 */
public final class SampleMessageUri extends BaseContract implements FriendColumns {

    public static final Uri sampleMessageUri = Uri.parse("content://com.evladex.contentproviders.Messages/SampleMessage");
}
