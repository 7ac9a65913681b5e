/*
 * Singleton that owns the building-light overlay and the short tap lights drawn over the map.
 * initialize must run first: it inflates the overlay, finds its views and computes the light size.
 * lightBuilding drives a chain: PercentHandler counts to 100% and flips the front to the back
 * image. FlipEndListener plays the light drawable, FlipStepCallback starts the fade-out and
 * LightFinishListener resets the views and clears running. showLightAt adds tap lights that
 * LightItemCallback places and later removes.
 */
package com.evladex.buildinglight;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.map.MapController;
import com.evladex.util2.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.evladex.R;

public final class LightEffectManager {
   private static volatile LightEffectManager instance;
   int screenWidth;
   int hexagonSize;
   /**
    * 0 to 100, advanced one step per PercentHandler message.
    */
   int percent;
   private Context context;
   LinearLayout root;
   Handler progressHandler;
   private MapController mapView;
   LinearLayout frontLayout;
   ImageView backImage;
   TextView percentText;
   AnimationDrawable lightDrawable;
   Animation fadeOutAnimation;
   Interpolator accelerator;
   Interpolator decelerator;
   /**
    * Must be set before an effect ends; LightFinishListener calls it without a null check.
    */
   LightAnimationListener listener;
   RelativeLayout.LayoutParams layoutParams;
   /**
    * Tap light views now attached; each is removed by its LightItemCallback or all at once by
    * clearLights.
    */
   final List activeViews;
   /**
    * True from lightBuilding until LightFinishListener runs, which blocks overlapping effects.
    */
   volatile boolean running;
   /**
    * While false, PercentHandler holds progress at 50% until it becomes true.
    */
   volatile boolean fullSpeed;

   public static LightEffectManager getInstance() {
      if(instance == null) {
         if(instance == null) {
            instance = new LightEffectManager();
         }
      }

      return instance;
   }

   // Plays the drawable once and runs the step's second phase after all frames have elapsed
   void playDrawableThen(AnimationDrawable drawable, LightStep step) {
      int frame = 0;
      step.attachToLayout();
      // Stopping first makes start replay from frame one, since AnimationDrawable.start does
      // nothing while already running.
      drawable.stop();
      drawable.start();
      int totalDuration = 0;
      // For example three frames of 100 ms each give a 300 ms delay before the detach phase.
      while(frame < drawable.getNumberOfFrames()) {
         totalDuration = totalDuration + drawable.getDuration(frame);
         ++frame;
      }

      new Handler().postDelayed(new DelayedStepRunnable(this, step), (long)totalDuration);
   }

   /**
    * Centers a light on x, y: with hexagonSize 150, a tap at 300, 400 gives a top-left of 225,
    * 325. The background must be an animation list for the cast below.
    */
   public final void showLightAt(int x, int y) {
      ImageView lightView = new ImageView(this.context);
      lightView.setBackgroundResource(R.drawable.map_click_anim);
      this.activeViews.add(lightView);
      float left = (float)(x - this.hexagonSize / 2);
      float top = (float)(y - this.hexagonSize / 2);
      this.playDrawableThen(((AnimationDrawable)lightView.getBackground()), new LightItemCallback(this, lightView, left, top));
   }

   public final void initialize(Context context_, RelativeLayout root_, MapController mapView_) {
      this.mapView = mapView_;
      this.context = context_;
      context_.getResources().getDrawable(R.drawable.bg_light_anim).getIntrinsicHeight();
      float density = context_.getResources().getDisplayMetrics().density;
      density = context_.getResources().getDisplayMetrics().density;
      // The drawable's intrinsic height plus 20 dp and 10 dp; for example 90 px at density 2 gives
      // 90 + 40 + 20 = 150.
      this.hexagonSize = context_.getResources().getDrawable(R.drawable.map_click_anim).getIntrinsicHeight() + ((int)(context_.getResources().getDisplayMetrics().density * 20f)) + ((int)(density * 10f));
      // A single params object, which each light view copies for its own position.
      this.layoutParams = new RelativeLayout.LayoutParams(this.hexagonSize, this.hexagonSize);
      this.screenWidth = AppUtils.getScreenWidth(context_);
      this.root = ((LinearLayout)LayoutInflater.from(context_).inflate(R.layout.view_light_building, root_, true).findViewById(R.id.light_view));
      this.percentText = ((TextView)this.root.findViewById(R.id.tv_pro));
      this.frontLayout = ((LinearLayout)this.root.findViewById(R.id.layout_light_num));
      this.backImage = ((ImageView)this.root.findViewById(R.id.iv_light_cion));
      this.backImage.setBackgroundResource(R.drawable.spinning_wheel_image);
      this.lightDrawable = ((AnimationDrawable)this.backImage.getBackground());
      this.fadeOutAnimation = AnimationUtils.loadAnimation(context_, R.anim.light_top_out);
      this.fadeOutAnimation.setFillAfter(false);
      this.fadeOutAnimation.setAnimationListener(new LightFinishListener(this));
   }

   /**
    * Lights the building in the engine and plays the effect from 0%: PercentHandler counts up and
    * flips, FlipStepCallback fades, and LightFinishListener reports the end. While an effect runs,
    * another call does nothing.
    */
   public final void lightBuilding(String buildingId) {
      if(!this.running) {
         this.running = true;
         this.percent = 0;
         MapController.setLightingID(buildingId);
         // The front was hidden by the last flip, and the root starts hidden.
         this.frontLayout.setVisibility(View.VISIBLE);
         this.root.setVisibility(View.VISIBLE);
         this.root.setClickable(true);
         // Message 0 starts PercentHandler's counting loop.
         this.progressHandler.sendEmptyMessage(0);
      }
   }

   public final void setListener(LightAnimationListener listener_) {
      this.listener = listener_;
   }

   /**
    * Stops, hides and detaches every tap light at once, then empties the list.
    */
   public final void clearLights() {
      if(this.activeViews.size() > 0) {
         Iterator iterator = this.activeViews.iterator();
         while(iterator.hasNext()) {
            Object item = iterator.next();
            ((AnimationDrawable)((ImageView)item).getBackground()).stop();
            ((ImageView)item).setVisibility(View.GONE);
            ((RelativeLayout)this.root.getParent()).removeView(((View)item));
         }

         this.activeViews.clear();
      }
   }

   public LightEffectManager() {
      super();
      this.percent = 0;
      this.running = false;
      this.fullSpeed = true;
      this.activeViews = new ArrayList();
      // The handler binds to the Looper of the thread that first calls getInstance.
      this.progressHandler = new PercentHandler(this);
      this.accelerator = new AccelerateInterpolator();
      this.decelerator = new DecelerateInterpolator();
   }

}
