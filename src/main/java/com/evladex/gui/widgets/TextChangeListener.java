package com.evladex.gui.widgets;

/**
 * Told the whole text of a SearchInputView's field after each change.
 */
public interface TextChangeListener {
    void onTextChanged(CharSequence text);
}
