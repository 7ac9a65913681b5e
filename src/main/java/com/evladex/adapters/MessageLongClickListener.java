/*
 * Opens the action popup below a long-pressed chat text. Own messages get popup type 3 and others
 * type 1. Confirming in the popup calls MessageActionCallback, which deletes this messageId, and
 * returning true consumes the long click.
 */
package com.evladex.adapters;

import android.view.View;
import android.widget.PopupWindow;

import com.evladex.util2.AppUtils;

final class MessageLongClickListener implements View.OnLongClickListener {

    final MessageAdapter adapter;
    private String senderUid;
    private String content;
    final String messageId;
    
    MessageLongClickListener(MessageAdapter adapter, String senderUid, String content, String messageId) {
        this.adapter = adapter;
        this.senderUid = senderUid;
        this.content = content;
        this.messageId = messageId;
    }
    
    @Override
    public boolean onLongClick(View v) {
        final int type = senderUid.equals(adapter.currentUserId) ? 3 : 1;
        PopupWindow pop = AppUtils.showActionPopup(adapter.context, content, type, new MessageActionCallback(this));
        pop.showAsDropDown(v);
        return true;
    }

}
