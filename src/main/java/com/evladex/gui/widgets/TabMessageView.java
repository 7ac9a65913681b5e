/*
 * Builds a two-tab header from an inflated layout, with one text and one indicator frame per tab.
 * The constructor reads two labels and two colors from XML attributes and colors the first tab's
 * text as selected. selectTab swaps the text colors, selected states and indicator visibility
 * between the two tabs. setListener attaches one click handler to each tab's layout, or removes
 * both when given null.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.R;

public class TabMessageView extends FrameLayout {
    /**
     * Set only through setListener; while it is null, the tab layouts have no click handlers.
     */
    TabClickListener listener;
    private TextView firstText;
    private TextView secondText;
    private FrameLayout firstIndicator;
    private FrameLayout secondIndicator;
    /**
     * When the attributes are absent, the selected color is black and the normal color gray.
     */
    private int selectedColor;
    private int normalColor;

    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;

    public TabMessageView(Context context)
    {
        this(context, null, 0);
    }

    public TabMessageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TabMessageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayoutInflater mInflater = LayoutInflater.from(context);
        View topicCardTitle = mInflater.inflate(R.layout.tab_message_title, null);

        this.firstText = ((TextView)topicCardTitle.findViewById(R.id.message_notice_text));
        this.secondText = ((TextView)topicCardTitle.findViewById(R.id.message_text));

        this.firstLayout = ((RelativeLayout)topicCardTitle.findViewById(R.id.message_notice_layout));
        this.secondLayout = ((RelativeLayout)topicCardTitle.findViewById(R.id.message_layout));

        topicCardTitle.findViewById(R.id.message_notice_indicator_layout);
        topicCardTitle.findViewById(R.id.message_indicator_layout);

        this.firstIndicator = ((FrameLayout)topicCardTitle.findViewById(R.id.message_notice_indicator));
        this.secondIndicator = ((FrameLayout)topicCardTitle.findViewById(R.id.message_indicator));

        // Attribute indices: 0 is the selected color, 1 the normal color, 2 the first label and 3
        // the second label.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tabMessageTitleViewAttrs);
        this.selectedColor = a.getColor(0, Color.BLACK);
        this.normalColor = a.getColor(1, Color.GRAY);

        String commentLeftString = a.getString(2);
        String countRightString = a.getString(3);
        a.recycle();

        this.firstText.setText(commentLeftString);
        // Only the text colors start out showing tab 1 as selected. The selected flags and
        // indicators keep their layout defaults until selectTab runs.
        this.firstText.setTextColor(this.selectedColor);
        this.secondText.setText(countRightString);
        this.secondText.setTextColor(this.normalColor);

        addView(topicCardTitle);
    }

    /**
     * The index is 1-based: 1 or 2. The unselected indicator is made INVISIBLE, so it still
     * takes up its space.
     */
    public final void selectTab(int index)
    {
        switch (index)
        {
            // Any index other than 1 or 2 returns without touching either tab.
            default:
                return;
            case 1:
                this.firstText.setSelected(true);
                this.firstText.setTextColor(this.selectedColor);
                this.firstIndicator.setVisibility(View.VISIBLE);
                this.secondText.setSelected(false);
                this.secondText.setTextColor(this.normalColor);
                this.secondIndicator.setVisibility(View.INVISIBLE);
                break;
            case 2:
                this.firstText.setSelected(false);
                this.firstText.setTextColor(this.normalColor);
                this.firstIndicator.setVisibility(View.INVISIBLE);
                this.secondText.setSelected(true);
                this.secondText.setTextColor(this.selectedColor);
                this.secondIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }

    public final void setListener(TabClickListener listener)
    {
        this.listener = listener;
        if (this.listener != null)
        {
            // Each tab gets its own handler class, built with this view.
            this.firstLayout.setOnClickListener(new TabOneClickListener(this));
            this.secondLayout.setOnClickListener(new TabTwoClickListener(this));
            return;
        }
        // A null listener detaches both handlers.
        this.firstLayout.setOnClickListener(null);
        this.secondLayout.setOnClickListener(null);
    }
}
