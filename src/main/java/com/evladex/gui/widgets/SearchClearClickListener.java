/*
 * Empties the search input field on click, but only when its trimmed text is non-empty, so a
 * whitespace-only field is left as it is.
 */
package com.evladex.gui.widgets;

import android.text.TextUtils;
import android.view.View;

/**
 * 输入框内容清空点击监听器
 */
final class SearchClearClickListener implements View.OnClickListener {
    private SearchInputView searchView;
    SearchClearClickListener(final SearchInputView v){
        searchView=v;
    }

    @Override
    public final void onClick(final View v) {
        String valueString=this.searchView.inputField.getText().toString().trim();
        if(!TextUtils.isEmpty(valueString)){
            this.searchView.inputField.setText("");
        }
    }
}
