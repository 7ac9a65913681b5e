/*
 * Looks up the stored building background URI for one user and one building from the user-building
 * content provider, then hands it to a StringSuccessCallback. doInBackground runs the lookup.
 * onSuccess casts its argument back to a String and forwards it, null included, whenever a
 * listener is set.
 */
package com.evladex.building;

import android.database.Cursor;

import com.evladex.contentproviders.BackgroundTask;
import com.evladex.contentproviders.UserBuildingContract;

final class BuildingBackgroundTask extends BackgroundTask {
   private String buildingId;
   private StringSuccessCallback listener;
   private BuildingStateManager manager;
   private String userId;

   BuildingBackgroundTask(BuildingStateManager manager, String userId, String buildingId, StringSuccessCallback listener) {
      this.manager = manager;
      this.userId = userId;
      this.buildingId = buildingId;
      this.listener = listener;
   }

   /**
    * Returns null when the provider gives no cursor or no matching row; otherwise returns the
    * first row's only column. The cursor is closed in finally on every path, early returns
    * included.
    */
   private String loadBackgroundUri() {
      Cursor cursor = null;

      try {
         cursor = this.manager.context.getContentResolver().query(UserBuildingContract.USER_BUILDING_URI, new String[]{"building_background_uri"}, "user_id=? AND building_id=?", new String[]{this.userId, this.buildingId}, (String)null);
         if(cursor == null) {
            return null;
         }

         if(cursor.getCount() <= 0) {
            return null;
         }

         cursor.moveToFirst();
         return cursor.getString(0);
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }
   }

   @Override
   public final Object doInBackground() {
      return this.loadBackgroundUri();
   }

   @Override
   public final void onSuccess(Object result) {
      // A null result still reaches the listener, so callers must treat null as no background.
      String backgroundUri = (String)result;
      if(this.listener != null) {
         this.listener.onSuccess(backgroundUri);
      }

   }
}
