/*
 * Built in one constructor call and read back through getters. The two int size arguments arrive
 * as limitType and ipDecoration and are exposed as width and height.
 */
package com.evladex.params;

import android.content.Context;

import com.evladex.buildinglight.LightImageCallback;

/**
 * Holds one request's topic id, image size, auth flag and image callback. selected is the only field that can
 * change after construction.
 */
public final class RequestParams
{
	private Context context;
	private LightImageCallback listener;
	private boolean selected = false;
	private String topicId = null;
	private boolean authRequired;
	private int width, height;

	/**
	 * Argument order matters: the fourth parameter becomes getWidth() and the fifth becomes
	 * getHeight(), whatever their parameter names say.
	 */
	public RequestParams(Context context, boolean isSyncRequest, String topicId, int limitType, int ipDecoration,
			boolean authRequired, LightImageCallback listener)
	{
		this.context = context;
		this.topicId = topicId;
		this.listener = listener;
		this.authRequired = authRequired;
		this.width = limitType;
		this.height = ipDecoration;
	}

	/**
	 * This is the only setter. A newly built instance starts unselected.
	 */
	public final void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public final boolean isSelected()
	{
		return selected;
	}

	public final String getTopicId()
	{
		return topicId;
	}

	public final boolean isAuthRequired()
	{
		return authRequired;
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	public final Context getContext()
	{
		return context;
	}

	public final LightImageCallback getListener()
	{
		return listener;
	}
}
