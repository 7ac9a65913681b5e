/*
 * Drives a hexagon info panel shown over an image view. setBuilding fills the panel's title,
 * texts, button states and icon from a Story. The show and hide animations run on the image and
 * the hexagon together. The constructor puts one HexagonTouchListener on both views,
 * HexagonShowListener on the image fade-in and HexagonHideListener on the hexagon zoom-out. Those
 * listeners set the shared animating flag and report to the HexagonAnimationCallback.
 */
package com.evladex.buildinglight;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evladex.building.BuildingStateManager;
import com.evladex.entity.item.Story;
import com.evladex.gui.widgets.HexagonViews;
import com.evladex.gui.widgets.PagerButtonListener;
import com.evladex.log.DebugLogger;
import com.evladex.net.MessageBadge;
import com.evladex.R;

public final class BuildingHexagonController {
	/**
	 * Receives start and end of the show and hide animations; may be null, and the listeners check
	 * for that.
	 */
	HexagonAnimationCallback callback;
	final HexagonViews hexagon;
	private BuildingStateManager settings;

	/**
	 * Read by HexagonTouchListener: while false, any touch on either view hides the panel.
	 */
	boolean interactionEnabled;
	private Context context;
	/**
	 * Set true when the show animation starts and false when the hide animation starts, so it
	 * means shown or showing rather than motion in progress.
	 */
	boolean animating;
	private Animation showAnimation;
	/**
	 * Played on the hexagon by HexagonShowListener after the image fades in, only when the
	 * MessageBadge instance is enabled.
	 */
	Animation pulseAnimation;
	private Animation hideAnimation;
	private Animation fadeOutAnimation;
	private View.OnTouchListener touchListener;
	ImageView imageView;
	private Animation.AnimationListener showListener;
	MessageBadge stateManager;
	private final Animation.AnimationListener hideListener;

	public final void startShowAnimation() {
		// Clearing first cancels a running animation so the fade-in restarts; its end listener
		// then makes the image visible.
		imageView.clearAnimation();
		imageView.startAnimation(showAnimation);
	}

	public final void attachOverlay(
			PagerButtonListener listener) {
		hexagon.setPagerListener(listener);
	}

	public final void setInteractionEnabled(boolean enabled) {
		interactionEnabled = enabled;
		hexagon.setMenuVisible(enabled);
	}

	/**
	 * Every call first resets to the loading layout (state 4, loading title, buttons off), which a
	 * null story keeps. A positive index gives state 1 with everything on. Otherwise an unblocked
	 * story with size zero or less gives state 4 again if selected, else state 2. A blocked or
	 * sized story gives state 3 with only center and left-top on.
	 */
	public final void setBuilding(Story story) {
		hexagon.setState(4);
		hexagon.resetCenterButton();
		hexagon.setTitle(this.context.getString(R.string.loading_in_progress));
		hexagon.disableAll();
		// 0 and 8 are View.VISIBLE and View.GONE, so the extra view shows only in the loading and
		// selected layouts.
		hexagon.setExtraVisibility(0);
		hexagon.setCenterText(R.string.building_only_opened_to_local_text);
		hexagon.setCenterEnabled(false);
		hexagon.setLeftTopEnabled(false);
		if(story == null) {
			hexagon.setState(4);
			return;
		}

		hexagon.setTitle(((CharSequence)story.getAlias()));
		if(story.getIndex() > 0) {
			hexagon.setState(1);
			hexagon.setCenterText(R.string.enter_text);
			hexagon.setCenterEnabled(true);
			hexagon.setLeftTopEnabled(true);
			hexagon.enableAll();
			hexagon.setExtraVisibility(8);
			hexagon.resetCenterButton();
		}
		else if(!this.settings.isBlocked(story.getIdentifier()) && story.getSize() <= 0) {
			if(story.isSelected()) {
				hexagon.setState(4);
				hexagon.resetCenterButton();
				hexagon.disableAll();
				hexagon.setExtraVisibility(0);
				hexagon.setCenterText(R.string.building_only_opened_to_local_text);
				hexagon.setCenterEnabled(false);
				hexagon.setLeftTopEnabled(false);
			}
			else {
				hexagon.setState(2);
				hexagon.resetCenterButton();
				hexagon.enableAll();
				hexagon.setExtraVisibility(8);
				hexagon.setCenterText(R.string.enter_text);
				hexagon.setCenterEnabled(true);
				hexagon.setLeftTopEnabled(true);
			}
		}
		else {
			hexagon.setState(3);
			hexagon.setCenterText(R.string.enter_text);
			hexagon.setCenterEnabled(true);
			hexagon.setLeftTopEnabled(true);
			hexagon.disableAll();
			hexagon.setExtraVisibility(8);
		}

		// Unknown categories fall back to the living-building icon and log a warning.
		if(story.isCategoryC001()) {
			hexagon.setTitleIndex(R.drawable.living_building);
		}
		else if(story.isCategoryS001()) {
			hexagon.setTitleIndex(R.drawable.school_building);
		}
		else if(story.isCategoryO001()) {
			hexagon.setTitleIndex(R.drawable.office_building);
		}
		else {
			hexagon.setTitleIndex(R.drawable.living_building);
			DebugLogger.getInstance().warn("BuildingHexagonStateManager", "not supported type");
		}

		// For example level 7 gives "7" and level 120 gives "99+"; the rank below is shown
		// uncapped.
		String levelText = "";
		StringBuilder levelBuilder = new StringBuilder();
		levelBuilder.append(levelText);
		levelBuilder.append(story.getLevel());
		levelText = levelBuilder.toString();
		// Levels above two digits are shown capped
		if(story.getLevel() > 99) {
			levelText = "99+";
		}

		hexagon.setRightText(levelText);
		StringBuilder rankBuilder = new StringBuilder();
		rankBuilder.append("");
		rankBuilder.append(story.getRank());
		hexagon.setLeftText(rankBuilder.toString());
	}

	/**
	 * Returns whether the image was visible. Only then are both views set GONE, the image fades
	 * out and the hexagon zooms out, which triggers HexagonHideListener. A call while hidden does
	 * nothing and returns false.
	 */
	public final boolean hideWithAnimation() {
		boolean visible = this.imageView.getVisibility() == View.VISIBLE ? true : false;
		if(visible) {
			this.imageView.clearAnimation();
			this.imageView.setVisibility(View.GONE);
			this.imageView.startAnimation(this.hideAnimation);
			this.hexagon.clearAnimation();
			this.hexagon.setVisibility(View.GONE);
			this.hexagon.startAnimation(this.fadeOutAnimation);
		}

		return visible;
	}


	public final boolean isAnimating() {
		return animating;
	}

	public BuildingHexagonController(Context context_, ImageView imageView_, HexagonViews hexagon_,
                                     BuildingStateManager settings_, HexagonAnimationCallback callback_) {
		super();
		this.touchListener = new HexagonTouchListener(this);
		this.showListener = new HexagonShowListener(this);
		this.hideListener = new HexagonHideListener(this);
		this.animating = false;
		this.interactionEnabled = false;
		this.context = context_;
		this.imageView = imageView_;
		this.hexagon = hexagon_;
		this.hexagon.setOnTouchListener(this.touchListener);
		this.settings = settings_;
		this.callback = callback_;
		this.imageView.setOnTouchListener(this.touchListener);
		this.stateManager = MessageBadge.getInstance();
		this.showAnimation = AnimationUtils.loadAnimation(this.context, R.anim.alpha_in);
		this.showAnimation.setAnimationListener(this.showListener);
		this.hideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.alpha_out);
		this.pulseAnimation = AnimationUtils.loadAnimation(this.context, R.anim.zoom_enter);
		this.fadeOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.zoom_exit);
		this.fadeOutAnimation.setAnimationListener(this.hideListener);
	}

}
