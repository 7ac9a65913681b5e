/*
 * Holds the content URI addressing phone rows in the Friends provider.
 */
package com.evladex.contentproviders;

import android.net.Uri;
import android.provider.BaseColumns;

public final class PhoneColumns implements BaseColumns {
  
  public static final Uri CONTENT_URI = Uri.parse("content://com.evladex.contentproviders.Friends/Phone");
  
}
