/*
 * When a value is picked in yearPicker, shows it in yearText and rebuilds monthPicker's day list,
 * using that value as the month and the calendar's year.
 */
package com.evladex.gui.dialog;

import com.evladex.adapters.ItemSelectListener;

import java.util.List;

final class YearSelectListener implements ItemSelectListener
{
	YearSelectListener(DateSelectDialog owner)
	{
        dialog = owner;
    }

    @Override
    public final void onSelect(String s)
    {
        dialog.yearText.setText(s);
        List list = dialog.buildDayList(dialog.calendar.get(1), s);
        dialog.monthPicker.setItems(list);
        // Clamps the kept selection to the new list: for "02" in a non-leap year, index 30 ("31")
        // becomes 27 ("28").
        if(dialog.monthIndex >= list.size())
            dialog.monthIndex = list.size() - 1;
        dialog.monthPicker.setSelectedIndex(dialog.monthIndex);
    }

    private DateSelectDialog dialog;
}
