package com.evladex.gui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Blank themed dialog whose content is already set when the constructor returns.
 */
public final class FullScreenDialog extends Dialog {
	public FullScreenDialog(Context context) {
		super(context, 2131558406);
		getWindow().setBackgroundDrawableResource(
				2131230800);
		setContentView(2130903245);
	}
}
