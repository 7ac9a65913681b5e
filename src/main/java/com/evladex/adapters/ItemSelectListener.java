/*
 * Receives the non-empty string of a tapped StringListAdapter row.
 */
package com.evladex.adapters;

public interface ItemSelectListener {

    public abstract void onSelect(String s);
}
