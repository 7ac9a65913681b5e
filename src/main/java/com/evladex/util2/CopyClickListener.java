/*
 * Copies fixed text on click. It shows a completion toast, stores the text through the text-based
 * ClipboardManager, and then dismisses AppUtils' shared action popup, which must exist by then.
 */
package com.evladex.util2;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.evladex.R;

final class CopyClickListener implements View.OnClickListener {
	private Context context;
	private String text;

	CopyClickListener(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	public void onClick(View v) {
		AppUtils.showToast(context, context.getString(R.string.copy_completed));
		ClipboardManager clip = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
		clip.setText(text); // 复制
		AppUtils.sharedPopup.dismiss();
	}

}
