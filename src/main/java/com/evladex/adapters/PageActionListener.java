/*
 * Receives dismiss and page-selected events from PhotoGridAdapter's click listeners.
 */
package com.evladex.adapters;

public interface PageActionListener {

    public abstract void onDismiss();

    public abstract void onPageSelected(int i);
}
