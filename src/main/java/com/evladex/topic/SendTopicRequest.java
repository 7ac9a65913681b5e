/*
 * Authenticated request that posts a topic and turns its progress into tracker notifications. A
 * progress update sends the progress values and then the topic id under the sending-topic type.
 * Success sends a sent-topic notice before calling SendTopicListener.OnSuccess, and a photo-wall
 * topic also triggers a photo-wall notice when the reply is parsed. Errors call OnFailed, and
 * cancellation does nothing.
 */
package com.evladex.topic;

import com.evladex.analytics.AnalyticsTracker;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;

import org.json.JSONObject;

public final class SendTopicRequest extends AbstractNetRequestCallback
{

	@Override
	protected final EntityCursor parseJsonObject(JSONObject jsonObject, boolean useCache) {
		if (photoWall) {
			eventBus.notifyContentUpdated("content_updated_type_request_photo_wall", Boolean.valueOf(true));
		}
		return null;
	}

	@Override
	public final boolean isRequestRequireAuth() {
		return true;
	}

	@Override
	public final void onCanceled(int requestId) {

	}

	@Override
	public final void onError(int requestId, int errorCode, String message, Exception exception) {
		if (null != listener) {
			listener.OnFailed();
		}

	}

	@Override
	public final void onProgressUpdate(int requestId, Integer progress[]) {
		// Two separate notifications share one type: the first carries the progress values, and
		// the second carries the topic id.
		eventBus.notifyContentUpdated("content_updated_type_sending_topic", (Object[]) progress);
		eventBus.notifyContentUpdated("content_updated_type_sending_topic", topicId);
	}

	@Override
	public final void onSuccess(int requestId, EntityCursor result, boolean fromCache) {
		// This notice is sent even when no listener was given.
		eventBus.notifyContentUpdated("content_updated_type_sendED_topic", Boolean.valueOf(true));
		if (null != listener) {
			listener.OnSuccess();
		}
	}

	public SendTopicRequest(Logger logger, AnalyticsTracker analyticsTracker, String topicId, boolean isPhotoWall,
			SendTopicListener listener) {
		photoWall = isPhotoWall;
		eventBus = analyticsTracker;
		this.topicId = topicId;
		this.listener = listener;
	}

	private final AnalyticsTracker eventBus;
	private boolean photoWall;
	private String topicId;
	private SendTopicListener listener;
}
