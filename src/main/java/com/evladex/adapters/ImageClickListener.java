/*
 * Callback that receives the position of a tapped image in the grid.
 */
package com.evladex.adapters;

public interface ImageClickListener {
    public void OnImageClick(int position);
}
