/*
 * Copies each value chosen in the dialog's dayPicker, "00" to "23", into its dayText label.
 */
package com.evladex.gui.dialog;

import com.evladex.adapters.ItemSelectListener;

final class DaySelectListener implements ItemSelectListener
{

    DaySelectListener(DateSelectDialog owner)
    {
        dialog = owner;
    }

    @Override
    public final void onSelect(String s)
    {
        dialog.dayText.setText(s);
    }

    private DateSelectDialog dialog;
}
