/*
 * Builds a header row from an inflated layout: up to three tabs, an action text and an empty-state
 * text, and it tracks which tab looks selected. The constructor reads the labels and two colors
 * from XML attributes. It shows the second tab in the selected color and hides both the third
 * tab's layout and the action text. selectTab recolors the texts and toggles the indicators using
 * per-tab highlight colors, which the text setters that take a color replace. setListener wires
 * the three tab layouts and the action text to click handlers numbered 1 to 4, and a null listener
 * detaches all of them.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.R;

public class TabCommentTitleView extends FrameLayout {
    private TextView actionText;
    /**
     * Set only by setListener; while it is null, no tab or action handlers are attached.
     */
    TabClickListener listener;
    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;
    private ImageView firstIndicator;
    private ImageView secondIndicator;
    private ImageView thirdIndicator;
    /**
     * Both come from the styled attributes: the selected color defaults to black and the normal
     * color to gray.
     */
    private int selectedColor;
    private int normalColor;

    private LinearLayout firstLayout;
    private LinearLayout secondLayout;

    private LinearLayout countLayout;
    private TextView emptyText;

    /**
     * Highlight colors for tabs 3, 1 and 2. All start as selectedColor and are replaced by
     * setThirdText, setFirstTabText(text, color) and setSecondTabText.
     */
    private int highlightColor;
    private int firstHighlightColor;
    private int secondHighlightColor;

    public TabCommentTitleView(Context context)
    {
        this(context, null, 0);
    }

    public TabCommentTitleView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TabCommentTitleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Inflating with a null parent drops the layout root's XML layout params, so addView at
        // the end gives the root this FrameLayout's default params.
        LayoutInflater mInflater = LayoutInflater.from(context);
        View topicCardTitle = mInflater.inflate(R.layout.tab_comment_title, null);

        this.firstText = ((TextView)topicCardTitle.findViewById(R.id.comment_like_text));
        this.secondText = ((TextView)topicCardTitle.findViewById(R.id.comment_count_text));
        this.thirdText = ((TextView)topicCardTitle.findViewById(R.id.comment_laster_text));
        this.actionText = ((TextView)topicCardTitle.findViewById(R.id.bottomActionText));
        this.emptyText = ((TextView)topicCardTitle.findViewById(R.id.emptyText));

        this.firstLayout = ((LinearLayout)topicCardTitle.findViewById(R.id.comment_like_layout));
        this.secondLayout = ((LinearLayout)topicCardTitle.findViewById(R.id.comment_count_layout));
        // This layout is the third tab's click target in setListener and starts GONE.
        this.countLayout = ((LinearLayout)topicCardTitle.findViewById(R.id.comment_laster_layout));

        this.firstIndicator = ((ImageView)topicCardTitle.findViewById(R.id.comment_like_indicator));
        this.secondIndicator = ((ImageView)topicCardTitle.findViewById(R.id.comment_count_indicator));
        this.thirdIndicator = ((ImageView)topicCardTitle.findViewById(R.id.comment_laster_indicator));

        // Attribute indices: 0 is the selected color, 1 the normal color, 2 the first label, 3 the
        // second label and 4 the third label.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tabCommentTitleViewAttrs);
        this.selectedColor = a.getColor(0, Color.BLACK);
        this.normalColor = a.getColor(1, Color.GRAY);
        this.firstHighlightColor = this.selectedColor;
        this.secondHighlightColor = this.selectedColor;
        this.highlightColor = this.selectedColor;

        String commentLeftString = a.getString(2);
        String countRightString = a.getString(4);
        String centerString = a.getString(3);
        a.getString(5);
        // Recycled once every value has been copied out, so the TypedArray must not be read after
        // this.
        a.recycle();

        this.firstText.setText(commentLeftString);
        this.firstText.setTextColor(this.normalColor);
        this.secondText.setText(centerString);
        // Only the second tab starts in the selected color. The indicators keep whatever the
        // layout defines until selectTab runs.
        this.secondText.setTextColor(this.selectedColor);
        this.thirdText.setText(countRightString);
        this.thirdText.setTextColor(this.normalColor);
        this.countLayout.setVisibility(View.GONE);

        this.actionText.setVisibility(View.GONE);
        // The minimum height is two fifths of the screen height, since heightPixels << 1 doubles
        // it: a 1920 px screen gives 3840 / 5 = 768 px.
        this.emptyText.setMinHeight((context.getResources().getDisplayMetrics().heightPixels << 1) / 5);

        addView(topicCardTitle);
    }

    /**
     * The index is 1-based. Any value other than 1 to 3 leaves the tabs unchanged.
     */
    public final void selectTab(int index)
    {
        // Tab 1 hides the other two indicators with GONE. Tabs 2 and 3 make the first indicator
        // INVISIBLE, so it keeps its space, while the second and third indicators collapse.
        switch (index)
        {
            default:
                return;
            case 1:
                this.firstText.setSelected(true);
                this.firstText.setTextColor(this.firstHighlightColor);
                this.firstIndicator.setVisibility(View.VISIBLE);
                this.thirdText.setSelected(false);
                this.thirdText.setTextColor(this.normalColor);
                this.thirdIndicator.setVisibility(View.GONE);
                this.secondText.setSelected(false);
                this.secondText.setTextColor(this.normalColor);
                this.secondIndicator.setVisibility(View.GONE);
                break;
            case 2:
                this.firstText.setSelected(false);
                this.firstText.setTextColor(this.normalColor);
                this.firstIndicator.setVisibility(View.INVISIBLE);
                this.thirdText.setSelected(false);
                this.thirdText.setTextColor(this.normalColor);
                this.thirdIndicator.setVisibility(View.GONE);
                this.secondText.setSelected(true);
                this.secondText.setTextColor(this.secondHighlightColor);
                this.secondIndicator.setVisibility(View.VISIBLE);
                break;
            case 3:
                this.firstText.setSelected(false);
                this.firstText.setTextColor(this.normalColor);
                this.firstIndicator.setVisibility(View.INVISIBLE);
                this.secondText.setSelected(false);
                this.secondText.setTextColor(this.normalColor);
                this.secondIndicator.setVisibility(View.GONE);
                this.thirdText.setSelected(true);
                // Each tab uses its own highlight color, which is selectedColor unless a color
                // was passed with its text.
                this.thirdText.setTextColor(this.highlightColor);
                this.thirdIndicator.setVisibility(View.VISIBLE);
        }
    }

    public final void setActionButton(Context context, String actionTextPrefix, boolean actionEnabled)
    {
        // The action text is made visible on first use; its text and state are rewritten on every
        // call.
        if (this.actionText.getVisibility() == View.GONE)
            this.actionText.setVisibility(View.VISIBLE);

        this.actionText.setText(actionTextPrefix);

        // The flag sets color, clickability and enabled state together, whereas setActionEnabled
        // later changes only the last two.
        if (actionEnabled) {
            this.actionText.setTextColor(context.getResources().getColor(R.color.color_000000));
            this.actionText.setClickable(true);
            this.actionText.setEnabled(true);
        } else {
            this.actionText.setTextColor(context.getResources().getColor(R.color.color_666666));
            this.actionText.setClickable(false);
            this.actionText.setEnabled(false);
        }
    }

    public final void setListener(TabClickListener listener) {
        this.listener = listener;
        if (this.listener != null) {
            // Each handler is built with this view and a fixed number: 1, 2 and 3 for the tabs in
            // order, and 4 for the action text.
            this.firstLayout.setOnClickListener(new TabCommentClickListener(this, 1));
            this.secondLayout.setOnClickListener(new TabCommentClickListener(this, 2));
            this.countLayout.setOnClickListener(new TabCommentClickListener(this, 3));
            this.actionText.setOnClickListener(new TabCommentClickListener(this, 4));
        } else {
            // With no listener, all four views lose their click handlers.
            this.firstLayout.setOnClickListener(null);
            this.secondLayout.setOnClickListener(null);
            this.countLayout.setOnClickListener(null);
            this.actionText.setOnClickListener(null);
        }
    }

    public final void setFirstTabText(CharSequence text)
    {
        // firstText is null only if the inflated layout lacks that id, in which case the call does
        // nothing.
        if (this.firstText != null)
            this.firstText.setText(text);
    }

    /**
     * Stores the color that selectTab uses for tab 1.
     */
    public final void setFirstTabText(CharSequence text, int color)
    {
        this.firstHighlightColor = color;
        setFirstTabText(text);
    }

    /**
     * Shows the third tab's layout, keeping its highlight color.
     */
    public final void setThirdTabText(CharSequence text)
    {
        setThirdText(text, this.highlightColor);
    }

    public final void setThirdText(CharSequence text, int color)
    {
        // The text, highlight color and visibility change only when thirdText exists. The new
        // color shows at the next selectTab(3), not immediately.
        if (this.thirdText != null) {
            this.thirdText.setText(text);
            this.highlightColor = color;
            this.countLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes only clickability and enabled state. The text color set by setActionButton is left as
     * it was.
     */
    public final void setActionEnabled(boolean isEnabled) {
        this.actionText.setClickable(isEnabled);
        this.actionText.setEnabled(isEnabled);
    }

    public final void setSecondText(CharSequence text)
    {
        // Sets text only; the second tab's highlight color stays as it was.
        if (this.secondText != null)
            this.secondText.setText(text);
    }

    /**
     * Stores the color that selectTab uses for tab 2.
     */
    public final void setSecondTabText(CharSequence text, int color)
    {
        this.secondHighlightColor = color;
        setSecondText(text);
    }
}
