/*
 * Reports a loaded comment page: the next-page id and the item count.
 */
package com.evladex.topic;

import com.evladex.callback.ErrorListener;

public interface CommentsCallback extends ErrorListener {

	public abstract void onSuccess(String lastCommentId, int size);
}
