/*
 * Text typed into one tag row, stored in TagEditAdapter.tagItems.
 */
package com.evladex.adapters;

final class TagItem {
	String text;

	public TagItem(String text) {
		this.text = text;
	}
}
