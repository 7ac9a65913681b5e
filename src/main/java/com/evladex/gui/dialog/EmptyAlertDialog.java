/*
 * An alert dialog drawn from the dialog_notfind layout with no title bar. onCreate gives both of
 * its buttons null click listeners, so tapping them triggers nothing here.
 */
package com.evladex.gui.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import com.evladex.R;

public final class EmptyAlertDialog extends AlertDialog {
	protected EmptyAlertDialog() {
		super(null);
	}

	@Override
	public final void onCreate(Bundle paramBundle) {
		requestWindowFeature(1);
		super.onCreate(paramBundle);
		setContentView(R.layout.dialog_notfind);
		Button positiveBtn = (Button) findViewById(R.id.dialog_btn_true);
		Button negativeBtn = (Button) findViewById(R.id.dialog_btn_false);
		positiveBtn.setOnClickListener(null);
		negativeBtn.setOnClickListener(null);
	}
}
