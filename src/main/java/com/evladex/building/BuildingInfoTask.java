/*
 * Fetches a building's name and type from the building content provider and returns them as a
 * Story keyed by the requested id. The first two columns of
 * BuildingStateManager.buildingNameTypeProjection are read by position as title and category, so
 * their order there must match. A missing row yields null, which onSuccess still forwards to the
 * callback when one is set.
 */
package com.evladex.building;

import android.database.Cursor;

import com.evladex.contentproviders.BackgroundTask;
import com.evladex.contentproviders.BuildingContract;
import com.evladex.entity.item.Story;

final class BuildingInfoTask extends BackgroundTask {
   private BuildingInfoCallback listener;
   private BuildingStateManager manager;
   private String buildingId;

   BuildingInfoTask(BuildingStateManager manager, String buildingId, BuildingInfoCallback listener) {
      this.manager = manager;
      this.buildingId = buildingId;
      this.listener = listener;
   }

   private Story loadBuildingInfo() {
      Cursor cursor = null;
      Story story;

      try {
         cursor = this.manager.context.getContentResolver().query(BuildingContract.BUILDING_URI, BuildingStateManager.buildingNameTypeProjection, "building_id=?", new String[]{this.buildingId}, null);
         if(cursor == null) {
            return null;
         }

         if(cursor.getCount() <= 0) {
            return null;
         }

         // Only the first row is used, and the cursor is closed in finally before the Story is
         // returned.
         cursor.moveToFirst();
         story = new Story();
         story.setKey(this.buildingId);
         story.setTitle(cursor.getString(0));
         story.setCategory(cursor.getString(1));
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }

      return story;
   }

   @Override
   public final Object doInBackground() {
      return this.loadBuildingInfo();
   }

   @Override
   public final void onSuccess(Object result) {
      Story story = (Story)result;
      if(this.listener != null) {
         this.listener.onSuccess(story);
      }

   }
}
