/*
 * Message table column set; no constants beyond the ones BaseColumns provides.
 */
package com.evladex.contentproviders.columns;

import android.provider.BaseColumns;

public interface MessageTableColumns extends BaseColumns{

}
