package com.evladex.adapters;

/**
 * Cached follow flags for one uid, stored in ContactCursorAdapter's map under the same key as url.
 */
final class FollowState {
	public FollowState(String url, boolean isFollowedBy, boolean isFollowing) {
		this.url = url;
		this.isFollowedBy = isFollowedBy;
		this.isFollowing = isFollowing;
	}
	String url;
	boolean isFollowedBy;
	boolean isFollowing;
}
