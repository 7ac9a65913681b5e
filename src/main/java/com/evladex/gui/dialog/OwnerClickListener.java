/*
 * Confirm handler for DateSelectDialog. It closes the dialog and then, if a submit handler exists,
 * joins the calendar year and the yearPicker, monthPicker, dayPicker and hourPicker values with
 * underscores. It parses that string with DateFormatter.parseFileTime and passes the result to the
 * handler.
 */
package com.evladex.gui.dialog;

import android.view.View;

import com.evladex.util2.DateFormatter;

import java.util.Calendar;

final class OwnerClickListener implements View.OnClickListener {
	private DateSelectDialog owner;

	OwnerClickListener(DateSelectDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.owner.callback.dismissSafely(this.owner);
		if (this.owner.submitHandler != null) {
			String time = new StringBuilder(String.valueOf(this.owner.calendar
					.get(Calendar.YEAR)))
					.append("_").append(this.owner.yearPicker.getSelectedValue())
					.append("_").append(this.owner.monthPicker.getSelectedValue())
					.append("_").append(this.owner.dayPicker.getSelectedValue())
					.append("_").append(this.owner.hourPicker.getSelectedValue()).toString();
			this.owner.submitHandler.onClick(DateFormatter.parseFileTime(time));
		}
	}
}
