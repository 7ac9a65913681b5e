/*
 * Stacks a ClipImageView with a ClipMaskView on top, both filling the layout. Both receive the
 * same padding in pixels and the same mask radius, so the image and mask stay aligned.
 * getClippedBitmap asks the image view to produce the clipped result.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout
{
  private ClipImageView clipImage;
  private ClipMaskView maskView;
  /**
   * Holds 20 in dp until the constructor converts it to pixels; at density 2.0 it becomes 40.
   */
  private int padding = 20;

  public ClipImageLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    this.clipImage = new ClipImageView(context);
    this.maskView = new ClipMaskView(context);

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);

    addView(this.clipImage, params);
    // Added after the image, so the mask is drawn over it.
    addView(this.maskView, params);

    this.padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.padding, 
    		getResources().getDisplayMetrics());
    this.clipImage.setClipPadding(this.padding);
    this.maskView.setClipPadding(this.padding);
  }

  public final Bitmap getClippedBitmap()
  {
    return this.clipImage.clip();
  }

  public final void setMaskRadius(int radius)
  {
    this.maskView.setMaskRadius(radius);
    this.clipImage.setMaskRadius(radius);
  }

  public final void setSourceBitmap(Bitmap bitmap)
  {
    this.clipImage.setImageBitmap(bitmap);
  }
}
