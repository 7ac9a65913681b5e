/*
 * Builds a three-tab title bar from an inflated layout, with the first tab marked selected and the
 * other two in the normal color. The labels and colors come only from XML attributes, and the
 * class has no methods to change them or the selection after construction.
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
import android.widget.TextView;

import com.evladex.R;

public class TabTitleView extends FrameLayout {
    private View topicTab;
    private TextView topicText;
    private View hotTab;
    private TextView hotText;
    private View latestTab;
    private TextView latestText;
    private ImageView topicIndicator;
    private ImageView hotIndicator;
    private ImageView latestIndicator;
    /**
     * Both colors default to black, so without the attributes the selected and normal tabs look
     * alike.
     */
    private int selectedColor;
    private int normalColor;

    public TabTitleView(Context context)
    {
        this(context, null, 0);
    }

    public TabTitleView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TabTitleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayoutInflater mInflater = LayoutInflater.from(context);
        View topicHomeTitle = mInflater.inflate(R.layout.topic_home_title, null);

        this.topicTab = topicHomeTitle.findViewById(R.id.topic_tab);
        this.topicText = ((TextView)topicHomeTitle.findViewById(R.id.topic_text));
        this.hotTab = topicHomeTitle.findViewById(R.id.hot_tab);
        this.hotText = ((TextView)topicHomeTitle.findViewById(R.id.hot_text));
        this.latestTab = topicHomeTitle.findViewById(R.id.latest_tab);
        this.latestText = ((TextView)topicHomeTitle.findViewById(R.id.latest_text));
        this.topicIndicator = ((ImageView)topicHomeTitle.findViewById(R.id.topic_indicator));
        this.hotIndicator = ((ImageView)topicHomeTitle.findViewById(R.id.hot_indicator));
        this.latestIndicator = ((ImageView)topicHomeTitle.findViewById(R.id.latest_indicator));

        // Attribute indices: 0 is the first label, 1 the third label, 2 the second label, 3 the
        // selected color and 4 the normal color.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.tabTitleViewAttrs);
        this.selectedColor = a.getColor(3, Color.BLACK);
        this.normalColor = a.getColor(4, Color.BLACK);
        String topicString = a.getString(0);
        String hotString = a.getString(2);
        String latestString = a.getString(1);
        a.recycle();

        this.topicText.setTextColor(this.selectedColor);
        // The selected state goes on the tab containers, while the colors go on their texts.
        this.topicTab.setSelected(true);
        this.topicText.setText(topicString);
        this.hotText.setTextColor(this.normalColor);
        this.hotTab.setSelected(false);
        this.hotText.setText(hotString);
        this.latestText.setTextColor(this.normalColor);
        this.latestTab.setSelected(false);
        this.latestText.setText(latestString);
        // All three indicators start GONE, including the selected tab's.
        this.topicIndicator.setVisibility(View.GONE);
        this.hotIndicator.setVisibility(View.GONE);
        this.latestIndicator.setVisibility(View.GONE);

        addView(topicHomeTitle);
    }
}
