/*
 * A search bar made by inflating a layout into this FrameLayout, exposing its input field, search
 * and cancel buttons and a clear icon. Setting a search listener shows the search button and hides
 * cancel, the clear icon empties the field through SearchClearClickListener, and text changes are
 * relayed through SearchTextWatcher.
 */
package com.evladex.gui.widgets;

import com.evladex.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 搜索框
 */
public final class SearchInputView extends FrameLayout {
    private TextView searchButton;
    private TextView cancelButton;
    EditText inputField;
    private ImageView clearIcon;
    public SearchInputView(Context context){
        this(context, null, 0);
    }
    /**
     * Reached only through the public constructor; attrs and defStyle are not used, and super
     * always gets null and 0.
     */
    private SearchInputView(final Context context,final AttributeSet attrs,final int defStyle){
        super(context,null,0);
        // Inflated with no parent and then added with addView, so the inflated root's own layout
        // params are not applied.
        View v= LayoutInflater.from(context).inflate(R.layout.view_app_searchbar,null);
        searchButton= (TextView) v.findViewById(R.id.btn_search);
        cancelButton= (TextView) v.findViewById(R.id.btn_cancel);
        inputField= (EditText) v.findViewById(R.id.tf_search);
        // Focus is requested during construction, before the view is attached.
        inputField.requestFocus();
        //清除按钮
        clearIcon= (ImageView) v.findViewById(R.id.iv_search_clear);
        clearIcon.setOnClickListener(new SearchClearClickListener(this));
        addView(v);
    }
    public final EditText getInputField(){
        return this.inputField;
    }
    /**点击了搜索按钮*/
    public final void setSearchClickListener(final OnClickListener l){
        searchButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        searchButton.setOnClickListener(l);
    }
    /**监听文字变化*/
    public final void setTextWatcher(final TextChangeListener l){
        // Each call adds another watcher, and watchers added earlier stay attached.
        this.inputField.addTextChangedListener(new SearchTextWatcher(this, l));
    }
    public final void setText(final CharSequence text){
        this.inputField.setText(text);
    }
    /**点击了取消按钮*/
    public final void setCancelClickListener(final OnClickListener l){
        this.cancelButton.setOnClickListener(l);
    }
    public final void setHint(final CharSequence hint){
        this.inputField.setHint(hint);
    }
}
