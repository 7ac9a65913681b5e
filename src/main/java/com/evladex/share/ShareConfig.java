/*
 * Holds the Weibo app key that ShareImageCallback sends with a shared topic.
 */
package com.evladex.share;

public final class ShareConfig {
	final String appKey;
	
	public ShareConfig(String weiboKey) {
		this.appKey = weiboKey;
	}
}
