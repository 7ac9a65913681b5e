/*
 * A vote option row that shows either a bar sized to its like count or a hint text, chosen once at
 * construction. computeScale finds a factor shared by all options' likes, and layoutBar turns one
 * count and that factor into the bar's width. showCount swaps the click area for a count display,
 * and setOptionSelected marks the click area as selected.
 */
package com.evladex.gui.widgets;

import com.evladex.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.bundle.PostStats;

import java.util.List;

/**
 * 某一个选项的点赞投票
 */
public final class
        TopicVoteBarView
extends FrameLayout {
    private TextView topText;
    private FrameLayout clickArea;
    private TextView bottomText;
    private FrameLayout barLayout;
    private FrameLayout countLayout;
    private TextView countText;
    private TextView hintText;
    private int position;
    /**显示顶部文本,Hint文本,底部文本,条形柱,点击数*/
    private TopicVoteBarView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, null, 0);
        View v= LayoutInflater.from(context).inflate(R.layout.view_topic_vote_bar,null);
        topText= (TextView) v.findViewById(R.id.text);
        clickArea=(FrameLayout)v.findViewById(R.id.click_area);
        bottomText= (TextView) v.findViewById(R.id.bottom_text);
        barLayout= (FrameLayout) v.findViewById(R.id.bar);
        countLayout= (FrameLayout) v.findViewById(R.id.click_layout);
        countText= (TextView) v.findViewById(R.id.title);
        hintText= (TextView) v.findViewById(R.id.hint_text);
        this.addView(v);
    }
    /**@param showBar 展示投票还是点赞数*/
    public TopicVoteBarView(Context context,boolean showBar) {
        this(context,null,0);
        // In hint mode topText and the bar are INVISIBLE rather than GONE, so they still take up
        // space while bottomText does not.
        if(showBar){
            hintText.setVisibility(View.GONE);
            topText.setVisibility(View.VISIBLE);
            bottomText.setVisibility(View.VISIBLE);
            barLayout.setVisibility(View.VISIBLE);
        }else{
            hintText.setVisibility(View.VISIBLE);
            topText.setVisibility(View.INVISIBLE);
            bottomText.setVisibility(View.GONE);
            barLayout.setVisibility(View.INVISIBLE);
        }
    }
    /**计算条形柱的缩放比例，使最长的条形柱不超过200*/
    public static float computeScale(List<PostStats> stats){
        float maxCount=0f;
        for(PostStats postStats:stats){
            // Bars take 20 units per like, so the scale caps the longest at 200: a top count of 15
            // gives 300 and a scale of 200/300, about 0.667; counts of 10 or less, or an empty
            // list, give 1.
            maxCount=maxCount<postStats.getLikes()?postStats.getLikes():maxCount;
        }
        return (maxCount*20f)>200f?200f/(maxCount*20f):1f;
    }
    public final int getPosition(){
        return this.position;
    }
    /**
     * The click area is made INVISIBLE, not GONE, so the row keeps its layout.
     */
    public final void showCount(int c){
        countLayout.setVisibility(View.VISIBLE);
        countText.setText(String.valueOf(c));
        clickArea.setVisibility(View.INVISIBLE);
    }
    /**
     * Width is 20 × count × scale units, or 1 when the count is 0; e.g. count 15 with scale 0.667
     * gives 200. Height is 15 units.
     */
    public final void layoutBar(Context context,float countValue,float scale){
        float ratio=20f;
        if(countValue==0){
            ratio=1;
        }else{
            ratio*=countValue;
            ratio*=scale;
        }
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(
                android.support.v4.a.AppHelpers.dpToPx(context, ratio),
                android.support.v4.a.AppHelpers.dpToPx(context, 15.0F));
        // Places the bar below topText, aligned to bottomText's top and topText's left, 5 px down.
        params.addRule(RelativeLayout.BELOW,R.id.text);
        params.addRule(RelativeLayout.ALIGN_TOP,R.id.bottom_text);
        params.addRule(RelativeLayout.ALIGN_LEFT,R.id.text);
        params.setMargins(0, 5, 0, 0);
        this.barLayout.setLayoutParams(params);
    }
    public final void setClickListener(final OnClickListener l){
        this.clickArea.setOnClickListener(l);
    }
    /**
     * Sets the same text on topText and hintText, so it shows in either mode.
     */
    public final void setTitle(CharSequence text){
        this.topText.setText(text);
        this.hintText.setText(text);
    }
    public final void setOptionSelected(boolean value){
        this.clickArea.setSelected(value);
    }
    /**
     * Only stored, for callers to read back with getPosition.
     */
    public final void setPosition(final int i){
        position=i;
    }

    public final void setBottomText(CharSequence text){
        this.bottomText.setText(text);
    }
}
