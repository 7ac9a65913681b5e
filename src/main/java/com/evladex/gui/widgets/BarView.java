/*
 * Draws a bottom navigation bar with five page slots and a new-message marker. Each slot container
 * gets a BarPageClickListener built with this view and the slot index, and setSelectedPage swaps
 * icons so only the chosen slot looks pressed. The marker follows hasNewMessage, but showing it
 * depends on visual state: setVisualState records the previous and current state, and a return to
 * FOREGROUND from a state other than UNKNOWN or FOREGROUND delays the refresh by 400 ms through
 * the handler and refreshRunnable. Clearing the flag always refreshes at once.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evladex.R;
import com.evladex.gui.VisualState;
import com.evladex.gui.VisualStateAware;
import com.evladex.log.DebugLogger;

public class BarView extends RelativeLayout implements
		VisualStateAware {

	private View root;
	
	private ImageView pageIcon0;
	private RelativeLayout pageContainer0;
	
	private ImageView pageIcon1;
	private RelativeLayout pageContainer1;
	
	private ImageView pageIcon2;
	private RelativeLayout pageContainer2;
	
	private ImageView pageIcon3;
	private RelativeLayout pageContainer3;
	
	private ImageView pageIcon4;
	private RelativeLayout pageContainer4;
	
	int selectedPage;
	private ImageView newMessageIcon;
	private boolean hasNewMessage;
	/**
	 * Both state fields are volatile so that writes become visible to other threads without
	 * locking; the previous state starts equal to the current one, UNKNOWN.
	 */
	private volatile VisualState visualState = VisualState.UNKNOWN;
	private volatile VisualState previousVisualState = visualState;

	BarPageListener pageListener;
	BarVisualListener visualListener;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the view, so
	 * posted work runs there.
	 */
	private Handler handler = new Handler();
	/**
	 * Built with this view; posted with a 400 ms delay by updateVisualState.
	 */
	private Runnable refreshRunnable = new BarRefreshRunnable(this);
	
	public BarView(Context context) {
        this(context, null, 0);
    }

    public BarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarView(Context context, AttributeSet attrs,
               int defStyle) {
        super(context, attrs, defStyle);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        root = inflater.inflate(R.layout.activity_group_bar, null);
        
        pageIcon0 = (ImageView) root.findViewById(R.id.group_bar_page_indicator_0);
        pageContainer0 = (RelativeLayout) root.findViewById(R.id.group_bar_page_container_0);
        pageContainer0.setOnClickListener(new BarPageClickListener(this, 0));
        
        pageIcon1 = (ImageView) root.findViewById(R.id.group_bar_page_indicator_1);
        pageContainer1 = (RelativeLayout) root.findViewById(R.id.group_bar_page_container_1);
        pageContainer1.setOnClickListener(new BarPageClickListener(this, 1));
        
        pageIcon2 = (ImageView) root.findViewById(R.id.group_bar_page_indicator_2);
        pageContainer2 = (RelativeLayout) root.findViewById(R.id.group_bar_page_container_2);
        pageContainer2.setOnClickListener(new BarPageClickListener(this, 2));
        
        pageIcon3 = (ImageView) root.findViewById(R.id.group_bar_page_indicator_3);
        pageContainer3 = (RelativeLayout) root.findViewById(R.id.group_bar_page_container_3);
        pageContainer3.setOnClickListener(new BarPageClickListener(this, 3));
        
        pageIcon4 = (ImageView) root.findViewById(R.id.group_bar_page_indicator_4);
        pageContainer4 = (RelativeLayout) root.findViewById(R.id.group_bar_page_container_4);
        pageContainer4.setOnClickListener(new BarPageClickListener(this, 4));
        
        newMessageIcon = (ImageView) root.findViewById(R.id.group_bar_followed_new_mark);
        
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(root, new ViewGroup.LayoutParams(-1, -2));
    }

    /**
     * INVISIBLE hides the marker but keeps its space in the layout. Moving a BACKGROUND previous
     * state to FOREGROUND makes the next foreground update take the immediate path instead of the
     * delayed one.
     */
    final void refreshNewMessageIndicator() {
		DebugLogger.getInstance().debugFormat("BarView",
				"setNewMessageHelper.called, mHasNewMessage: %b",
				hasNewMessage);
		if (hasNewMessage) {
			this.newMessageIcon.setVisibility(VISIBLE);
		} else {
			this.newMessageIcon.setVisibility(INVISIBLE);
		}
		if (previousVisualState == VisualState.BACKGROUND) {
			previousVisualState = VisualState.FOREGROUND;
		}
	}

	/**
	 * Does nothing unless the current state is FOREGROUND, so a flag set while in the background
	 * is not shown until a later foreground update.
	 */
	private void updateVisualState() {
		DebugLogger
				.getInstance()
				.debugFormat(
						"BarView",
						"setNewMessageVisualHelper, mViewVisualState: %s, mPrevViewVisualState: %s",
						visualState, previousVisualState);
		if (visualState == VisualState.FOREGROUND) {
			// For example, BACKGROUND followed by FOREGROUND reaches the else branch and waits 400
			// ms, while FOREGROUND followed by FOREGROUND refreshes at once.
			if (previousVisualState == VisualState.UNKNOWN || previousVisualState == VisualState.FOREGROUND) {
				refreshNewMessageIndicator();
			} else {
				handler.postDelayed(refreshRunnable, 400L);
			}
		}
	}

	/**
	 * All five icons are reset to normal first, so only the new page looks pressed; a page outside
	 * 0 to 4 is still stored but leaves every icon normal.
	 */
	public final void setSelectedPage(int page) {
        DebugLogger.getInstance().debugFormat("BarView",
        					"setSelectedPage.called, selectedPage: %d",
        					page);
        pageIcon0.setImageResource(R.drawable.bar_clusters_icon_normal);
        pageIcon2.setImageResource(R.drawable.bar_notifications_icon_normal);
        pageIcon3.setImageResource(R.drawable.bar_settings_icon_normal);
        pageIcon1.setImageResource(R.drawable.bar_recents_icon_normal);
        pageIcon4.setImageResource(R.drawable.bar_profile_icon_normal);
        this.selectedPage = page;
        switch (this.selectedPage) {
        case 0: 
        	pageIcon0.setImageResource(R.drawable.bar_clusters_icon_pressed);
            break;
        case 1: 
        	pageIcon1.setImageResource(R.drawable.bar_recents_icon_pressed);
            break;
        case 2: 
        	pageIcon2.setImageResource(R.drawable.bar_notifications_icon_pressed);
            break;
        case 3: 
        	pageIcon3.setImageResource(R.drawable.bar_settings_icon_pressed);
            break;
        case 4: 
        	pageIcon4.setImageResource(R.drawable.bar_profile_icon_pressed);
            break;
        }
    }

    @Override
    public final void setVisualState(VisualState state) {
        // The current state must be saved as previous before it is overwritten, because
        // updateVisualState compares the two.
        this.previousVisualState = this.visualState;
        this.visualState = state;
        updateVisualState();
    }

    public final void setVisualListener(BarVisualListener listener)
    {
      this.visualListener = listener;
    }

    public final void setPageListener(BarPageListener listener)
    {
      this.pageListener = listener;
    }

    /**
     * false updates the marker immediately in any state; true goes through the visual-state check,
     * so it may be delayed or deferred.
     */
    public final void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
        if (!this.hasNewMessage) {
        	refreshNewMessageIndicator();
        } else {
        	updateVisualState();
        }
    }
}
