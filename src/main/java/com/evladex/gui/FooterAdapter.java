package com.evladex.gui;

import android.view.View;

import com.evladex.gui.widgets.PullableView;

/**
 * A PullableView that also manages footer views.
 */
public interface FooterAdapter extends PullableView {
    void addFooterView(View view);

    boolean removeFooterView(View view);
}
