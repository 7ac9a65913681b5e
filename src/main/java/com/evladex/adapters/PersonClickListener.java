/*
 * Callback that receives the id string reported by PersonClickHandler.
 */
package com.evladex.adapters;

public interface PersonClickListener
{

    public abstract void onPersonClick(String s);
}
