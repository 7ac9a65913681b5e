/*
 * Forwards every edit of the field's text to a TextChangeListener. The before and after callbacks
 * do nothing, so only onTextChanged reaches the listener.
 */
package com.evladex.gui.widgets;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes each text change of a SearchInputView's field to its TextChangeListener.
 */
final class SearchTextWatcher implements TextWatcher {
    private SearchInputView inputView;
    private TextChangeListener listener;

    SearchTextWatcher(SearchInputView inputView, TextChangeListener listener) {
        this.inputView = inputView;
        this.listener = listener;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // A null listener makes each change a no-op; the whole current text s is passed on, not
        // the changed range described by start, before and count.
        if (listener != null) {
            listener.onTextChanged(s);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
