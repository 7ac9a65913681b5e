package com.evladex.contentproviders.columns;

import android.provider.BaseColumns;

/**
 * Column holder for notification_table_name; inherits only BaseColumns' _ID and _COUNT.
 */
public interface NotificationColumns extends BaseColumns {

}
