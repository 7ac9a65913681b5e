/*
 * Provides a title area that switches among a progress spinner, an icon and a text line.
 * showProgress shows the spinner, sets the text and hides the icon. showIcon hides the spinner and
 * shows the given image, and showText hides the spinner and replaces the text. The three child
 * views are looked up once from the inflated layout.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evladex.R;

public class BuildingTitleView extends FrameLayout {
    private ProgressBar progressBar;
    private TextView titleView;
    private ImageView iconView;

    public BuildingTitleView(Context context) {
        this(context, null, 0);
    }

    public BuildingTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuildingTitleView(Context context, AttributeSet attrs,
               int defStyle) {
        super(context, attrs, defStyle);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.building_title_view, null);
        this.progressBar = ((ProgressBar)root.findViewById(R.id.progress_circle));
        this.titleView = ((TextView)root.findViewById(R.id.message));
        this.iconView = ((ImageView)root.findViewById(R.id.icon));

        addView(root);
    }

    /**
     * Leaves the title text unchanged, so text from an earlier call stays beside the icon.
     */
    public final void showIcon(int iconResourceId){
        this.progressBar.setVisibility(View.GONE);
        this.iconView.setVisibility(View.VISIBLE);
        this.iconView.setImageResource(iconResourceId);
    }

    /**
     * Icon visibility is left as it was, so after showIcon the icon remains visible with the new
     * text.
     */
    public final void showText(CharSequence text){
        this.progressBar.setVisibility(View.GONE);
        this.titleView.setText(text);
    }

    public final void showProgress(String text) {
        this.progressBar.setVisibility(View.VISIBLE);
        this.titleView.setText(text);
        this.iconView.setVisibility(View.GONE);
    }
}
