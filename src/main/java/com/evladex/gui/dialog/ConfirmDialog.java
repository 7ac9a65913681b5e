/*
 * Builds a dialog with a title and buttons on the custom_simple_dialog layout. Each public
 * constructor only stores texts and listeners; the views are looked up and filled in onCreate,
 * when the dialog is first created. The primary button is always wired. The secondary button and
 * its divider image are made visible only when a secondary listener was supplied, so the
 * one-listener constructor gives a single-button dialog. DialogUtils wraps the three constructors
 * with different cancel settings.
 */
package com.evladex.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.evladex.R;

public final class ConfirmDialog extends Dialog {
	private View.OnClickListener primaryListener;
	private String secondaryText;
	private Button primaryButton;
	private View.OnClickListener secondaryListener;
	private String primaryText;
	private Context context;
	private TextView titleView;
	private ImageView iconView;
	private String title;
	private Button secondaryButton;

	private ConfirmDialog(Context context) {
		super(context);
	}

	public ConfirmDialog(Context paramContext, String title,
			String primaryText, View.OnClickListener primaryListener) {
		this(paramContext);
		this.context = paramContext;
		this.title = title;
		this.primaryText = primaryText;
		this.primaryListener = primaryListener;
	}

	public ConfirmDialog(Context paramContext, String title,
			String primaryText,
			View.OnClickListener primaryListener,
			View.OnClickListener secondaryListener) {
		this(paramContext);
		this.context = paramContext;
		this.title = title;
		this.primaryText = primaryText;
		// The secondary label defaults to the app's cancel string.
		this.secondaryText = this.context.getResources().getString(
				R.string.cancel);
		this.primaryListener = primaryListener;
		this.secondaryListener = secondaryListener;
	}

	public ConfirmDialog(Context paramContext, String title, String primaryText, String secondaryText, View.OnClickListener primaryListener, View.OnClickListener secondaryListener) {
		this(paramContext);
		this.context = paramContext;
		this.title = title;
		this.primaryText = primaryText;
		this.secondaryText = secondaryText;
		this.primaryListener = primaryListener;
		this.secondaryListener = secondaryListener;
	}

	@Override
	public final void onCreate(Bundle paramBundle) {
		// Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before content is set, or
		// the platform throws.
		requestWindowFeature(1);
		super.onCreate(paramBundle);
		setContentView(R.layout.custom_simple_dialog);
		this.titleView = ((TextView) findViewById(R.id.dialog_text_view));
		this.titleView.setText(this.title);
		this.primaryButton = ((Button) findViewById(R.id.dialog_button_positive));
		this.primaryButton.setOnClickListener(this.primaryListener);
		this.primaryButton.setText(this.primaryText);
		// A null secondary listener leaves the negative button and divider at their layout
		// visibility, and secondaryText, which is null in that case, is never read.
		if (this.secondaryListener != null) {
			this.secondaryButton = ((Button) findViewById(R.id.dialog_button_negative));
			this.iconView = ((ImageView) findViewById(R.id.dialog_iv_line));
			this.iconView.setVisibility(View.VISIBLE);
			this.secondaryButton.setOnClickListener(this.secondaryListener);
			this.secondaryButton.setVisibility(View.VISIBLE);
			this.secondaryButton.setText(this.secondaryText);
		}
	}
}
