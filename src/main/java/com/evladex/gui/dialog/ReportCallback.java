/*
 * Handles the outcome of the report request from ReportClickListener. Either outcome closes the
 * detail dialog. Only success first shows a one-button thank-you dialog; a failure shows no
 * message.
 */
package com.evladex.gui.dialog;

import com.evladex.building.ResultCallback;
import com.evladex.R;

final class ReportCallback implements ResultCallback {
	private ReportClickListener parent;

	ReportCallback(ReportClickListener paramReportClickListener) {
		this.parent = paramReportClickListener;
	}

	@Override
	public final void onFailed(int paramInt, String paramString,
			Exception paramException) {
		DialogUtils.dismissSafely(this.parent.parent);
	}

	@Override
	public final void onSuccess() {
		this.parent.utils.showDismissDialog(this.parent.activity, this.parent.activity.getString(R.string.comment_report_thanks_text), this.parent.activity.getString(R.string.confirm));
		DialogUtils.dismissSafely(this.parent.parent);
	}
}
