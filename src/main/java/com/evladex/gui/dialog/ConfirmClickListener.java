package com.evladex.gui.dialog;

import android.view.View;

/**
 * Cancel closes the dialog through DialogUtils.dismissSafely and reads no picker values.
 */
final class ConfirmClickListener implements View.OnClickListener {
    private DateSelectDialog dialog;

    ConfirmClickListener(DateSelectDialog owner) {
        dialog = owner;
    }

    @Override
    public final void onClick(View view) {
        DialogUtils callback = dialog.callback;
        DialogUtils.dismissSafely(dialog);
    }

}
