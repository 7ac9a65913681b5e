/*
 * Callbacks the topic feed uses to hand card taps to its owner: the whole card, bottom-bar actions
 * and the top bar's action.
 */
package com.evladex.adapters;

import android.view.View;

import com.evladex.bundle.PostItem;

public abstract interface TopicCardListener{
  public abstract void onTopicClick(PostItem topic);
  
  public abstract void onPictureClick(String topicId, boolean locked, int typeGroup, View view);
  
  public abstract void onFavouriteClick(PostItem topic);
  
  public abstract void onMoreClick(PostItem topic);
}
