/*
 * Mutable holder for one request's type, url, cache key, api name, file map and callback, filled
 * by init and read back through getters.
 */
package com.evladex.net;

import android.content.Context;

import com.evladex.callback.AbstractNetRequestCallback;

import java.util.TreeMap;

public final class RequestConfig {

	private int status;
	
	private int type;

	private String url;

	private String cacheKey;
	
	private String apiName;
	
	private AbstractNetRequestCallback request;
	
	/**
	 * Starts as an empty map, but init replaces it with the passed map, so getFiles returns
	 * whatever the caller gave, null included.
	 */
	private TreeMap files = new TreeMap();
	
	public final int getStatus() {
		return status;
	}

	public final void init(Context context, int timeout, int type, String url, String cacheKey, String apiName, TreeMap files, AbstractNetRequestCallback request){
		context.getApplicationContext();
		// Each init call resets status to 0 and overwrites every stored field, so one instance can
		// be set up again.
		this.status = 0;
		this.type = type;		
		this.url = url;
		this.cacheKey = cacheKey;
		this.apiName = apiName;
		this.files = files;
		this.request = request;
	}
	
	public final int getType() {
		return type;
	}

	public final String getUrl() {
		return url;
	}
	
	public final String getCacheKey() {
		return cacheKey;
	}
	
	public final String getApiName() {
		return apiName;
	}

	public final AbstractNetRequestCallback getRequest() {
		return request;
	}
	
	public final TreeMap getFiles() {
		return files;
	}
}
