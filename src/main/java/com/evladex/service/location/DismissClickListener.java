/*
 * Dismisses the controller's dialog, reached through the ControllerHandler host, when the attached
 * view is clicked.
 */
package com.evladex.service.location;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private ControllerHandler host;

    DismissClickListener(ControllerHandler host) {
        this.host = host;
    }
    @Override
    public void onClick(View v) {
        host.controller.dialog.dismiss();
    }
}
