/*
 * Holds a username and a password as plain strings behind getters and setters. Both fields go into
 * the serialized form whenever this entity is serialized.
 */
package com.evladex.entity.account;

import com.evladex.model2.EntityBase;

public final class AccountInfo extends EntityBase {

	private String username;

	private String password;

	public final String getUsername() {
		return username;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

}
