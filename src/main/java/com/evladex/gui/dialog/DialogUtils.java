/*
 * Factory and display helpers for this package's dialogs. The static create methods build
 * ConfirmDialog or FullScreenDialog objects with an owner activity and a cancel policy, but do not
 * show them. The instance show methods build and show in one step. Listeners across the package
 * use showSafely and dismissSafely, so a failure to show or dismiss is printed instead of thrown.
 */
package com.evladex.gui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.evladex.account.AuthStateManager;
import com.evladex.bundle.PostItem;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.topic.TopicStore;
import com.evladex.util2.CityCoordinates;
import com.evladex.R;

public class DialogUtils implements CityCoordinates {

	/**
	 * Double-checked locking in getInstance relies on volatile so that no thread sees a half-built
	 * instance.
	 */
	private static volatile DialogUtils instance = null;

	private DialogUtils() {
	}

	public static Dialog createBlankDialog(Activity paramActivity) {
		return new FullScreenDialog(paramActivity);
	}

	public static Dialog createConfirmDialog(Activity owner, String title,
			String primaryText, View.OnClickListener primaryListener) {
		ConfirmDialog dialog = new ConfirmDialog(owner, title, primaryText,
				primaryListener);
		dialog.setOwnerActivity(owner);
		// Single-button dialogs ignore outside touches; DialogManager.showMessage turns this back
		// on for its dialogs.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static Dialog createTwoButtonDialog(Activity owner, String title,
			String primaryText, View.OnClickListener primaryListener,
			View.OnClickListener secondaryListener) {
		ConfirmDialog dialog = new ConfirmDialog(owner, title, primaryText,
				primaryListener, secondaryListener);
		dialog.setOwnerActivity(owner);
		return dialog;
	}

	public static Dialog createLabeledTwoButtonDialog(Activity owner,
			String title, String primaryText, String secondaryText,
			View.OnClickListener primaryListener,
			View.OnClickListener secondaryListener) {
		ConfirmDialog dialog = new ConfirmDialog(owner, title, primaryText,
				secondaryText, primaryListener, secondaryListener);
		dialog.setOwnerActivity(owner);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		return dialog;
	}

	public static DialogUtils getInstance() {
		if (instance == null) {
			synchronized (DialogUtils.class) {
				if (instance == null) {
					instance = new DialogUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * Catches every Exception, including the NullPointerException for a null dialog, so callers
	 * may pass a dialog that was never created; the trace is printed and the call returns
	 * normally.
	 */
	public static void dismissSafely(Dialog dialog) {
		try {
			dialog.dismiss();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void showSafely(Dialog dialog) {
		try {
			dialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The listener must exist before the dialog it closes, so the dialog reference is assigned to
	 * it afterwards; the button then dismisses this same dialog.
	 */
	public final Dialog showDismissDialog(Activity parent, String title,
			String primaryText) {
		DismissClickListener listener = new DismissClickListener();
		Dialog dialog = createConfirmDialog(parent, title, primaryText,
				listener);
		listener.dialog = dialog;
		showSafely(dialog);
		return dialog;
	}

	/**
	 * Loads the message from the string id and returns the LoadingDialog without showing it; the
	 * caller shows it and dismisses it.
	 */
	public final ProgressDialog createProgressDialog(Activity paramActivity,
			int stringId) {
		String progressMessage = paramActivity.getString(stringId);
		LoadingDialog dialog = new LoadingDialog(paramActivity,
				progressMessage);
		dialog.setOwnerActivity(paramActivity);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public final void showItemPicker(Activity paramActivity, long paramLong,
			ItemClickListener paramItemClickListener) {
		DateSelectDialog dialog = new DateSelectDialog(paramActivity,
				R.style.SelectTimeDialog, this, paramLong, paramItemClickListener);
		dialog.setOwnerActivity(paramActivity);
		showSafely(dialog);
	}

	public final void showDetailDialog(Activity activity,
			LoloFragmentManager FragmentMgr, AuthStateManager Account,
			DialogUtils dialogUtils, TopicStore topicStore, int mode,
			PostItem item) {
		// A null item shows nothing, since ItemDetailDialog reads the item's fields while building
		// its views.
		if (item != null) {
			ItemDetailDialog dialog = new ItemDetailDialog(activity,
					FragmentMgr, Account, dialogUtils, topicStore,
					mode, item);
			dialog.setOwnerActivity(activity);
			dialog.setCanceledOnTouchOutside(true);
			showSafely(dialog);
		}
	}

	public final void showTwoChoiceDialog(Context context,
			TwoChoiceListener listener) {
		// The negative button reaches TwoChoiceListener.onClickLeft through LeftClickListener, and
		// the positive button reaches onCancel through ConfirmCancelListener.
		new AlertDialog.Builder(context)
				.setMessage(R.string.new_quick_help_success)
				.setNegativeButton(R.string.new_quick_help_visit,
						new LeftClickListener(this, listener))
				.setPositiveButton(R.string.new_quick_help_stay,
						new ConfirmCancelListener(this, listener)).show();
	}

	public final void showEditDialog(Context context, String prompt,
			EditListener listener) {
		EditText editText = new EditText(context);
		editText.requestFocus();
		AlertDialog dialog = new AlertDialog.Builder(context).setIcon(R.drawable.set_on).setMessage(prompt).setView(editText).setPositiveButton(R.string.confirm, new EditConfirmListener(this, listener, editText)).setNegativeButton(R.string.cancel, null).show();
		// AlertDialog buttons dismiss rather than cancel, so only back-press or other cancellation
		// reaches EditListener.onCancel, not the cancel button.
		dialog.setOnCancelListener(new EditCancelListener(this, listener));

	}

}
