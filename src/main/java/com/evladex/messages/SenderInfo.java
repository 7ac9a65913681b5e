/*
 * Plain holder for a message sender's name, profile URI, user id and an integer status that starts
 * at 0; it has no logic beyond its getters and setters.
 */
package com.evladex.messages;

public final class SenderInfo {
	private String name;
	private String profileUri;
	private String userId;
	private int status = 0;

	public final int getStatus() {
		return this.status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	public final void setProfileUri(String profileUri) {
		this.profileUri = profileUri;
	}

	public final String getProfileUri() {
		return this.profileUri;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getUserId() {
		return this.userId;
	}
}
