/*
 * Shows an icon above a label, configured from XML: the constructor reads a drawable at index 0
 * and a string at index 1 of buttonBarContainerAttrs and applies each only when present.
 * Afterwards, the setters change the label text or color, the icon image or the icon's selected
 * state.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.util2.Configurable;

public class ClickableIconView extends FrameLayout
  implements Configurable
{
  private ImageView icon;
  private TextView label;

  public ClickableIconView(Context context)
  {
    this(context, null, 0);
  }

  public ClickableIconView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public ClickableIconView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);

    LayoutInflater inflater = LayoutInflater.from(context);
    View root = inflater
        .inflate(R.layout.activity_clickable_icon_view, null);

    this.icon = ((ImageView) root.findViewById(R.id.view_clickable_iv_icon));
    this.label = ((TextView) root.findViewById(R.id.label));

    // With the one-argument constructor attrs is null; any attribute not supplied reads back as
    // null below and leaves the layout's defaults in place.
    TypedArray attributes = context.obtainStyledAttributes(attrs,
        R.styleable.buttonBarContainerAttrs);

    Drawable drawable = attributes.getDrawable(0);
    if (drawable != null) {
      this.icon.setImageDrawable(drawable);
    }

    String labelValue = attributes.getString(1);
    if (!(TextUtils.isEmpty(labelValue))) {
      this.label.setText(labelValue);
    }

    // The TypedArray is recycled only after both reads, because it must not be used once recycled.
    attributes.recycle();

    addView(root);
  }

  public final void setLabelColor(int color) {
      label.setTextColor(color);
  }

  public final void setLabel(CharSequence text) {
      label.setText(text);
  }

  public final void setLabelWithColor(CharSequence text, int color) {
      label.setText(text);
      label.setTextColor(color);
  }

  /**
   * The selected state lets a state-list drawable on the icon switch images.
   */
  public final void setIconSelected(boolean selected) {
      icon.setSelected(selected);
  }

  public final void setIconResource(int resId) {
      icon.setImageResource(resId);
  }
}
