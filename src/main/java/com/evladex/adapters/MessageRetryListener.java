/*
 * Resends a chat message when its retry control is clicked, reusing the original messageId and
 * passing 1, true and null as fixed arguments. For content type 1, the content goes as one
 * attachment keyed by itself with the value "file". titleName and topicProfileUri are read at
 * click time, so they carry whatever the adapter bound last.
 */
package com.evladex.adapters;

import android.view.View;

import java.util.TreeMap;

final class MessageRetryListener implements PageClickListener {

    private MessageAdapter adapter;
    private int contentType;
    private String content;
    private String messageId;
    
    MessageRetryListener(MessageAdapter adapter, int contentType, String content, String messageId) {
        this.adapter = adapter;
        this.contentType = contentType;
        this.content = content;
        this.messageId = messageId;
    }

    @Override
    public void onClick(View v) {
        TreeMap<String,String> attachments = null;
        if (contentType == 1) {
            attachments = new TreeMap<String,String>();
            attachments.put(content, "file");
        }
        adapter.messageSender.sendMessage(messageId, adapter.topicId, adapter.titleName, adapter.topicProfileUri, content, 1, attachments,
                true, null);
    }
}
