/*
 * Shows the monthPicker choice in monthText and stores its index; "05" becomes monthIndex 4,
 * matching a list that starts at "01".
 */
package com.evladex.gui.dialog;

import com.evladex.adapters.ItemSelectListener;

final class MonthSelectListener implements ItemSelectListener
{

    MonthSelectListener(DateSelectDialog owner)
    {
        dialog = owner;
    }

    @Override
    public final void onSelect(String s)
    {
        dialog.monthText.setText(s);
        dialog.monthIndex = Integer.valueOf(s).intValue() - 1;
    }

    private DateSelectDialog dialog;
}
