/*
 * Holds an icon view and a title view for one row.
 */
package com.evladex.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class TitleImageHolder {

    ImageView iconView;
    TextView titleView;
}
