/*
 * Holds a single title text view, kept for reuse in a list row.
 */
package com.evladex.adapters;

import android.widget.TextView;

final class NameHolder {
    TextView titleView;

    NameHolder() {
    }

}
