package com.evladex.gui.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;

/**
 * Dialog with a fixed layout whose buttons are given no handlers.
 */
public final class EmptyAlertDialog extends AlertDialog {
	protected EmptyAlertDialog() {
		super(null);
	}

	@Override
	public final void onCreate(Bundle paramBundle) {
		requestWindowFeature(1);
		super.onCreate(paramBundle);
		setContentView(2130903076);
		Button positiveBtn = (Button) findViewById(2131361965);
		Button negativeBtn = (Button) findViewById(2131361966);
		// Null listeners mean taps on these buttons run no code here.
		positiveBtn.setOnClickListener(null);
		negativeBtn.setOnClickListener(null);
	}
}
