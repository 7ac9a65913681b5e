/*
 * Wraps a CustomViewPager with a row of indicator images, a bottom container holding one image,
 * and an optional action icon. The constructor reads flipperViewAttrs: 0 action visibility, 1
 * active drawable, 2 inactive drawable, 3 empty drawable, 4 initial index, 5 spacing, 6 margin, 7
 * centering. setAdapter attaches the adapter, resizes the indicator row to the adapter's count,
 * paints every dot with the active drawable, then the first with the inactive one. It installs a
 * FlipperPageChangeListener built with this view, or clears the listener for a null adapter.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evladex.R;
import com.evladex.log.DebugLogger;

public class FlipperView extends FrameLayout {
    private CustomViewPager viewPager;
    ViewGroup indicatorContainer;
    ViewGroup bottomContainer;
    private Drawable emptyDrawable;
    Drawable activeDrawable;
    Drawable inactiveDrawable;
    private int indicatorSpacing;
    private int indicatorMargin;
    /**
     * Defaults to -1 and is read from attribute 4.
     */
    int initialIndex = -1;
    private PagerAdapter pagerAdapter;
    private Context context;

    /**
     * Passed to setUpBottomIndicator by setAdapter; it is -1 unless same-package code changes it.
     */
    int pendingIndex = -1;

    public FlipperView(Context context) {
        this(context, null, 0);
    }

    public FlipperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipperView(Context context,
               AttributeSet attrs,
               int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.flipper_view, null);

        this.viewPager = ((CustomViewPager)root.findViewById(R.id.flipper_pager));
        this.indicatorContainer = ((ViewGroup)root.findViewById(R.id.flipper_indicator_container));
        this.bottomContainer = ((ViewGroup)root.findViewById(R.id.flipper_bottom_container));

        ImageView actionView = (ImageView)root.findViewById(R.id.flipper_action);
        actionView.setOnClickListener(new FlipperClickListener(this));

        TypedArray attributes = context.obtainStyledAttributes(attrs,
               R.styleable.flipperViewAttrs);

        // 13 is RelativeLayout.CENTER_IN_PARENT. The cast assumes the pager's parent in the layout
        // is a RelativeLayout.
        if (attributes.getBoolean(7, false)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.viewPager.getLayoutParams();

            if (params == null) {
                params = new RelativeLayout.LayoutParams(-1, -1);
            }
            params.addRule(13);
            this.viewPager.setLayoutParams(params);
        }

        this.activeDrawable = attributes.getDrawable(1);
        this.inactiveDrawable = attributes.getDrawable(2);
        this.initialIndex = attributes.getInt(4, -1);
        this.emptyDrawable = attributes.getDrawable(3);

        this.indicatorMargin = attributes.getDimensionPixelSize(6, 0);
        this.indicatorSpacing = attributes.getDimensionPixelSize(5, 0);

        // 0 is View.VISIBLE and 8 is View.GONE.
        int visible = attributes.getBoolean(0, false) ? 0 : 8;
        actionView.setVisibility(visible);

        // Puts a single image with the empty drawable in the bottom container, which then starts
        // hidden.
        ImageView imageView = new ImageView(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMargins(0, 0, 0, this.indicatorMargin);
        imageView.setLayoutParams(params);
        imageView.setImageDrawable(this.emptyDrawable);
        this.bottomContainer.addView(imageView);
        this.bottomContainer.setVisibility(View.GONE);

        // No adapter exists yet, so this call only clears the indicator row.
        if (this.activeDrawable != null) {
            setUpBottomIndicator(-1);
        }

        this.indicatorContainer.setVisibility(View.VISIBLE);
        attributes.recycle();

        addView(root);
    }

    private void setUpBottomIndicator(int resId)
    {
        // Runs only when a resource id is given or an active drawable exists; otherwise the row is
        // left as it is.
        if ((resId != -1) || (this.activeDrawable != null)){
            DebugLogger.getInstance().debugFormat("FlipperView", "setUpBottomIndicatorHelper.called");
            int count = 0;

            if (this.pagerAdapter != null) {
                count = this.pagerAdapter.getCount();
                int missingCount;
                if (count > 0) {
                    // The row is resized to the page count: 5 pages with 3 dots adds 2, and 5
                    // pages with 7 dots removes 2 from the front.
                    missingCount = count - this.indicatorContainer.getChildCount();

                    DebugLogger.getInstance()
                            .debugFormat("FlipperView", "count: %d, missingCount: %d", count, missingCount);

                    int i;
                    LinearLayout.LayoutParams params;
                    if (missingCount > 0){
                        for (i = 0; i < missingCount; i++) {
                            ImageView imageView = new ImageView(this.context);

                            params = new LinearLayout.LayoutParams(-2, -2);
                            // Half the spacing goes on each side, so a spacing of 10 leaves 10 px
                            // between neighbouring dots.
                            params.setMargins(this.indicatorSpacing / 2,
                                    0,
                                    this.indicatorSpacing / 2,
                                    this.indicatorMargin);
                            imageView.setLayoutParams(params);
                            this.indicatorContainer.addView(imageView);
                        }
                    }else if( missingCount < 0 ) {
                        for (i = 0; i < -missingCount; i++) {
                            if (this.indicatorContainer.getChildCount() > 0) {
                                this.indicatorContainer.removeViewAt(0);
                            }
                        }
                    }
                }else{
                    // A count of 0, like a null adapter below, empties the row.
                    this.indicatorContainer.removeAllViews();
                }
            }else{
                this.indicatorContainer.removeAllViews();
            }

            if (this.indicatorContainer.getChildCount() > 0) {
                for (int i = 0; i < this.indicatorContainer.getChildCount(); i++) {
                    // Every remaining dot gets activeDrawable, or resId when activeDrawable is
                    // null.
                    updateIndicator((ImageView) this.indicatorContainer.getChildAt(i),
                            activeDrawable,
                            resId);
                }
            }
        }
    }

    static void updateIndicator(ImageView indicator, Drawable drawable, int resId)
    {
        // A non-null drawable wins; the resource id is used only when the drawable is null.
        if (drawable != null) {
            indicator.setImageDrawable(drawable);
        }else{
            indicator.setImageResource(resId);
        }
    }

    public final void setAdapter(PagerAdapter adapter)
    {
        this.pagerAdapter = adapter;
        this.viewPager.setAdapter(this.pagerAdapter);
        setUpBottomIndicator(this.pendingIndex);

        // After all dots are painted active, the first is switched to the inactive drawable.
        if (this.indicatorContainer.getChildCount() > 0) {
            ImageView imageView = (ImageView) this.indicatorContainer.getChildAt(0);
            if (imageView != null){
                updateIndicator(imageView, this.inactiveDrawable, -1);
            }
        }

        if (this.pagerAdapter != null) {
            this.viewPager.setOnPageChangeListener(new FlipperPageChangeListener(this));
        }else{
            this.viewPager.setOnPageChangeListener((android.support.v4.view.ViewPager.OnPageChangeListener) null);
        }
    }
}
