/*
 * A progress dialog with no title bar and a transparent background that shows a message supplied
 * by the caller in the custom_progress_dialog layout. The message is stored at construction and
 * written to its text view in onCreate; DialogUtils.createProgressDialog builds these dialogs.
 */
package com.evladex.gui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import com.evladex.R;

public final class LoadingDialog extends ProgressDialog {
	private String message;
	private TextView messageView;

	private LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context paramContext, String message) {
		this(paramContext);
		this.message = message;
	}

	@Override
	public final void onCreate(Bundle paramBundle) {
		requestWindowFeature(1);
		super.onCreate(paramBundle);
		setContentView(R.layout.custom_progress_dialog);
		getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		this.messageView = ((TextView) findViewById(R.id.progress_bar_text));
		this.messageView.setText(this.message);
	}
}
