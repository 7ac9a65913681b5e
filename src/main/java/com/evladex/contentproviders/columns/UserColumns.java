/*
 * User column set; its only constants are inherited from BaseColumns.
 */
package com.evladex.contentproviders.columns;

import android.provider.BaseColumns;

public interface UserColumns extends BaseColumns {

}
