package com.evladex.topic;

/**
 * OnFailed carries no error details. SendTopicRequest calls it on error but not on cancel.
 */
public interface SendTopicListener
{
	public void OnFailed();

	public void OnSuccess();
}
