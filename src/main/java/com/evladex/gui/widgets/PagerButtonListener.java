/*
 * Callback pair for previous and next button clicks; PreButtonClickListener calls onPreBtnClick.
 */
package com.evladex.gui.widgets;

public abstract interface PagerButtonListener
{
  public abstract void onPreBtnClick();
  public abstract void onNextBtnClick();
}
