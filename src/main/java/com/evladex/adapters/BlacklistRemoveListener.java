/*
 * Receives blacklist remove clicks with the row position and user id.
 */
package com.evladex.adapters;

public interface BlacklistRemoveListener {

    public abstract void onRemoveBlacklist(int i, String s);
}
