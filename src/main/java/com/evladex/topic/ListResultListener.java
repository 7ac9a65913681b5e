package com.evladex.topic;

import java.util.ArrayList;

public interface ListResultListener
{
	/**
	 * Receives the result list on success. No failure callback is declared here.
	 */
	public void OnSuccess(ArrayList listitemInfo);
}
