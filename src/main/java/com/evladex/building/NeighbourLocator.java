/*
 * Process-wide singleton that starts a nearby search with radius 1000 around a coordinate pair
 * through a NetReqManager. That manager must be supplied by setLocationService before
 * loadNeighbours is called. Each call replaces the stored context and listener, and a zero
 * latitude or longitude reports onLocationFailure at once without searching.
 */
package com.evladex.building;

import android.content.Context;
import android.text.TextUtils;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.net.NetReqManager;

public final class NeighbourLocator {
   private static volatile NeighbourLocator instance = null;
   Context context;
   NeighbourListener listener;
   private AbstractNetRequestCallback locationCallback = new NeighbourLocationCallback(this);
   private NetReqManager locationService;

   /**
    * Double-checked creation locks on BuildingStateManager.class and relies on the volatile field.
    */
   public static NeighbourLocator getInstance() {
      if(instance == null) {
         synchronized(BuildingStateManager.class) {
            if(instance == null) {
               instance = new NeighbourLocator();
            }
         }
      }

      return instance;
   }

   public final void loadNeighbours(Context context, String communityId, float lat, float longt, NeighbourListener listener) {
      this.context = context;
      this.listener = listener;
      if(lat != 0.0F && longt != 0.0F) {
         if(!TextUtils.isEmpty(communityId)) {
            ;
         }

         this.locationService.searchNearby("", lat, longt, 1000, this.locationCallback);
      } else {
         listener.onLocationFailure();
      }
   }

   public final void setLocationService(NetReqManager locationService) {
      this.locationService = locationService;
   }
}
