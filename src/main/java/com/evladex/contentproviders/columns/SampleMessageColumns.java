/*
 * Sample message column set; it declares no names of its own.
 */
package com.evladex.contentproviders.columns;

import android.provider.BaseColumns;

public interface SampleMessageColumns extends BaseColumns {
	
}
