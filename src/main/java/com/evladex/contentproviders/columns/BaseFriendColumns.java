/*
 * Package-private base for friend column sets; it adds nothing to BaseColumns.
 */
package com.evladex.contentproviders.columns;

import android.provider.BaseColumns;

interface BaseFriendColumns extends BaseColumns {
}
