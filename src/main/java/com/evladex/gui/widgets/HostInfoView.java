/*
 * A frame showing a host's avatar, name, subtitle, extra icon and status line, inflated from
 * host_feature_layout. The constructor reads hostViewAttrs from XML to size the avatar and to
 * choose whether the name and subtitle are shown. It then gives the frame weighted LinearLayout
 * parameters. setAvatar and hideExtras adjust the same views afterwards.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.log.DebugLogger;

public class HostInfoView extends FrameLayout {

	private ImageView avatarView;
	private TextView nameView;
	private TextView subtitleView;
	private ImageView extraIconView;
	private TextView statusView;
	
	public HostInfoView(Context context) {
		this(context, null);
	}

	public HostInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HostInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		View layout = LayoutInflater.from(context).inflate(
				R.layout.host_feature_layout, null);

		avatarView = (ImageView) layout.findViewById(R.id.host_icon);
		nameView = (TextView) layout.findViewById(R.id.host_name);
		extraIconView = (ImageView) layout.findViewById(R.id.host_extra_icon);
		subtitleView = (TextView) layout.findViewById(R.id.host_sub_info);
		statusView = (TextView) layout.findViewById(R.id.host_switched_info);
	
		// The attrs may be null when the view is built in code; every value below then takes its
		// default.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.hostViewAttrs);
		
		ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
		if(layoutParams == null){
			// The inflated avatar may carry no parameters, because the layout was inflated without
			// a parent. Wrap-content frame parameters are created so width and height can be set.
			layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		// Width and height each come from their XML attribute. When the attribute is absent, each
		// falls back to dpToPx(context, 50.f).
		layoutParams.width = array.getDimensionPixelSize(R.styleable.hostViewAttrs_host_head_width, android.support.v4.a.AppHelpers.dpToPx(context, 50.f));
		layoutParams.height = array.getDimensionPixelSize(R.styleable.hostViewAttrs_host_head_height, android.support.v4.a.AppHelpers.dpToPx(context, 50.f));
		DebugLogger.getInstance().infoFormat("HostInfoView", "width =%s ,height=%s", layoutParams.width, layoutParams.height);
		avatarView.setLayoutParams(layoutParams);
		// Both flags default to true. The name and subtitle are only hidden when the XML sets the
		// attribute to false.
		if(array.getBoolean(R.styleable.hostViewAttrs_host_show_text, true)){
			nameView.setVisibility(VISIBLE);
		}else{
			nameView.setVisibility(GONE);
		}
		if(array.getBoolean(R.styleable.hostViewAttrs_host_show_tap, true)){
			subtitleView.setVisibility(VISIBLE);
		}else{
			subtitleView.setVisibility(GONE);
		}
		
		// Must come after every read from the array; it is not used past this point.
		array.recycle();
	
		// A weight of 1.0 only takes effect when the parent is a LinearLayout. These parameters
		// are replaced if the parent adds this view with its own parameters.
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.weight = 1.0f;
		this.setLayoutParams(layoutParams2);
		
		this.addView(layout);
		
	}

	/**
	 * Always shows the dushixia_default drawable. The status line is shown with statusInfo only
	 * when statusInfo is non-empty; a null or empty value leaves its visibility and text as they
	 * were.
	 */
	public final void setAvatar(int hostIcon, String statusInfo) {
		
		avatarView.setImageResource(R.drawable.dushixia_default);
		if(!TextUtils.isEmpty(statusInfo)){
			statusView.setVisibility(View.VISIBLE);
			statusView.setText(statusInfo);
		}
		
	}
	
	public final ImageView getAvatarView(){
		return avatarView;
	}

	/**
	 * The right padding of 8 is in raw pixels, not dp.
	 */
	public final void hideExtras() {
		nameView.setVisibility(View.GONE);
		subtitleView.setVisibility(View.GONE);
		extraIconView.setVisibility(View.GONE);
		this.setPadding(0, 0, 8, 0);
	}
}
