package com.evladex.share;

/**
 * onComplete is called from a background thread, not the main thread.
 */
public interface DiscoveryCallback {
    /**
	 * 用户取消操作时回调
	 */
	void onCanceled();
	
	/**
	 * 发现好友请求完成回调
	 * @param cursor 下一次好友发现的起始位置
	 * @param discoveredSize 发现好友的数量
	 */
	void onComplete(int cursor, int discoveredSize, int config);
}
