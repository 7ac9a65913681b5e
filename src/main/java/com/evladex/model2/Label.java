/*
 * Wraps one string fixed at construction, with no setter.
 */
package com.evladex.model2;

public final class Label extends EntityBase {

	private final String value;

	public Label(String value) {
		this.value = value;
	}

	public final String getValue() {
		return value;
	}

}
