package com.evladex.gui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Progress dialog with a custom layout that shows a fixed message.
 */
public final class LoadingDialog extends ProgressDialog {
	private String message;
	private TextView messageView;

	/**
	 * Private, so every instance is built through the constructor that takes a message.
	 */
	private LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context paramContext, String message) {
		this(paramContext);
		this.message = message;
	}

	@Override
	public final void onCreate(Bundle paramBundle) {
		// Window features must be requested before the content view is installed.
		requestWindowFeature(1);
		super.onCreate(paramBundle);
		setContentView(2130903069);
		getWindow().setBackgroundDrawableResource(
				2131230800);
		this.messageView = ((TextView) findViewById(2131361946));
		this.messageView.setText(this.message);
	}
}
