package com.evladex.buildinglight;

import android.graphics.Bitmap;

import com.evladex.map.MapController;
import com.evladex.params.RequestParams;
import com.evladex.util2.AppUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Shared queue of items keyed by topic id. All access goes through synchronized methods on this
 * instance.
 */
public class LightScheduler {
   private Map pending = new HashMap();
   private static volatile LightScheduler instance;

   private LightScheduler() {
      super();
   }

   // Returns the first pending item whose selected state equals the given one
   private synchronized RequestParams findItem(boolean selected) {
      Iterator iterator = this.pending.values().iterator();
      RequestParams found;
      while(true) {
         if(iterator.hasNext()) {
            Object next = iterator.next();
            // Null values are skipped. HashMap iteration has no defined order, so "first" means
            // any match.
            if(next == null || selected && !((RequestParams)next).isSelected() || !selected && ((RequestParams)next).isSelected()) {
               continue;
            }

            found = ((RequestParams)next);
            break;
         }

         found = null;
         break;
      }

      return found;
   }

   /**
    * Selects an item only when no selected one is pending. recycleItem then removes it and calls
    * back here, so the calls recurse once per item until no unselected item remains.
    */
   private synchronized void lightNext() {
      if(this.findItem(true) == null) {
         RequestParams next = this.findItem(false);
         if(next != null) {
            next.setSelected(true);
            this.recycleItem(next);
         }
      }

   }

   private synchronized void removeItem(RequestParams item) {
      if(item != null) {
         this.pending.remove(item.getTopicId());
      }

   }

   /**
    * Double-checked creation relies on the volatile instance field.
    */
   public static  LightScheduler getInstance() {
      if(LightScheduler.instance == null) {
         synchronized(LightScheduler.class) {
            if(LightScheduler.instance == null) {
               LightScheduler.instance = new LightScheduler();
            }
         }
      }

      return LightScheduler.instance;
   }

   private synchronized void recycleItem(RequestParams item) {
      // Other items stay selected while the map engine draws their image, which comes back
      // through onCaptured. Items requiring auth, and items the engine cannot draw, are
      // deselected and reported with a null bitmap before they are removed.
      if(!item.isAuthRequired() && MapController.captureScreen(AppUtils.getSubDirectory(item.getContext(), "image") + "/" + item.getTopicId() + ".png", item.getWidth(), item.getHeight())) {
         return;
      }
      item.setSelected(false);
      item.getListener().onLightBitmap(null, item.getTopicId(), 0, 0);

      this.removeItem(item);
      this.lightNext();
   }

   /** The image the map engine drew for the selected item. */
   public final synchronized void onCaptured(Bitmap bitmap) {
      RequestParams item = this.findItem(true);
      if(item != null) {
         item.getListener().onLightBitmap(bitmap, item.getTopicId(), item.getWidth(), item.getHeight());
         this.removeItem(item);
         this.lightNext();
      }
   }

   public final synchronized void enqueue(RequestParams item) {
      // A repeated topic id is ignored, and the first item enqueued stays.
      if(!this.pending.containsKey(item.getTopicId())) {
         this.pending.put(item.getTopicId(), item);
         this.lightNext();
      }

   }
}
