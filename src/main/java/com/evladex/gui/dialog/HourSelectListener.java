/*
 * Copies each value chosen in the dialog's hourPicker, "00" to "59", into its hourText label.
 */
package com.evladex.gui.dialog;

import com.evladex.adapters.ItemSelectListener;

final class HourSelectListener implements ItemSelectListener
{

    HourSelectListener(DateSelectDialog owner)
    {
        dialog = owner;
    }

    @Override
    public final void onSelect(String s)
    {
        dialog.hourText.setText(s);
    }

    private DateSelectDialog dialog;
}
