/*
 * A ViewPager subclass that adds no behaviour of its own; both constructors only pass their
 * arguments to ViewPager.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager inflated inside a FlipperView.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    /**
     * The layout inflater calls this AttributeSet constructor when the pager is declared in XML.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
