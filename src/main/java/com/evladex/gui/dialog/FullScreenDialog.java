/*
 * A full-screen dialog with a transparent window background; the constructor sets the
 * transparent_progress_dialog content, so it is ready before show.
 */
package com.evladex.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import com.evladex.R;

public final class FullScreenDialog extends Dialog {
	public FullScreenDialog(Context context) {
		super(context, R.style.BaseDefaultNoActionBarStyle);
		getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		setContentView(R.layout.transparent_progress_dialog);
	}
}
