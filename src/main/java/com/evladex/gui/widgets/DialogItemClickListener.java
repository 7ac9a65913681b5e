package com.evladex.gui.widgets;

/**
 * Told which item of a ListDialog was tapped; which is the index into the items given to setItems.
 */
public interface DialogItemClickListener {
    void onDialogItemClick(int which);
}
