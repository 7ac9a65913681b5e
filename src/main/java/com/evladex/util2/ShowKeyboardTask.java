/*
 * Timer task that asks the input method to show the soft keyboard for one field. AppUtils
 * schedules it after a delay, so it runs on the timer's own thread.
 */
package com.evladex.util2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
	private EditText input;

	ShowKeyboardTask(EditText editText) {
		input = editText;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) input.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(input, 0);
	}
}
