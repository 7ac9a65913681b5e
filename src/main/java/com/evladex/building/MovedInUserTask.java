/*
 * Loads the host of one building as a UserInfoPojo in three chained queries: the building row for
 * its host id, the host's user row for profile details, then the host's user-building row for
 * their level in this building. Null is returned when the building row, the host id or the user
 * row is missing. The level is optional and stays unset when there is no row. onSuccess forwards
 * the result to the listener even when it is null.
 */
package com.evladex.building;

import android.database.Cursor;
import android.text.TextUtils;

import com.evladex.contentproviders.BackgroundTask;
import com.evladex.contentproviders.BuildingContract;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.contentproviders.UserContract;
import com.evladex.model.friend.UserInfoPojo;

final class MovedInUserTask extends BackgroundTask {
   private String buildingId;
   private MovedInUserListener listener;
   private BuildingStateManager manager;

   MovedInUserTask(BuildingStateManager manager, String buildingId, MovedInUserListener listener) {
      this.manager = manager;
      this.buildingId = buildingId;
      this.listener = listener;
   }

   private UserInfoPojo loadMovedInUsers() {
      Cursor cursor = null;
      Cursor userCursor = null;
      Cursor levelCursor = null;
      manager.logger.debugFormat("MovedInUserListFragment", "buildingId= %s", new Object[]{this.buildingId});

      try {
         cursor = this.manager.context.getContentResolver().query(BuildingContract.BUILDING_URI, new String[]{"building_host_id"}, "building_id =? ", new String[]{this.buildingId}, (String)null);
         if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            UserInfoPojo host = new UserInfoPojo();
            String hostId = cursor.getString(0);
            host.setId(hostId);
            this.manager.logger.debugFormat("MovedInUserListFragment", "hostId= %s", new Object[]{hostId});
            // An empty host id ends the lookup with null before any user query runs; the building
            // cursor is still closed by the outer finally.
            if(TextUtils.isEmpty(hostId)) {
               return null;
            }

            userCursor = this.manager.context.getContentResolver().query(UserContract.userUri, new String[]{"user_name", "user_profile_uri", "user_horoscope", "user_age"}, "user_id=?", new String[]{hostId}, (String)null);
            if(userCursor != null && userCursor.getCount() > 0) {
               userCursor.moveToFirst();
               host.setUserName(userCursor.getString(0));
               host.setHead(userCursor.getString(1));
               // Columns are read by position in the projection's order, so user_horoscope goes
               // into the role field and user_age into the age.
               host.setUserRole(userCursor.getInt(2));
               host.setUserAge(userCursor.getInt(3));

               // The level cursor has its own finally, so it closes before host is returned; the
               // user and building cursors close in the outer finally on every path.
               try {
                  levelCursor = this.manager.context.getContentResolver().query(UserBuildingContract.USER_BUILDING_URI, new String[]{"user_level"}, "user_id=? AND building_id=?", new String[]{hostId, this.buildingId}, (String)null);
                  this.manager.logger.debugFormat("MovedInUserListFragment", "hostId= %s , buildingId = %s", new Object[]{hostId, this.buildingId});
                  if(levelCursor != null && levelCursor.getCount() > 0) {
                     levelCursor.moveToFirst();
                     host.setUserLv(levelCursor.getInt(0));
                  }
               } finally {
                  if(levelCursor != null) {
                     levelCursor.close();
                  }
               }

               // A missing user row falls through to the null return below.
               return host;
            }
         }

         return null;
      } finally {
         if(userCursor != null) {
            userCursor.close();
         }

         if(cursor != null) {
            cursor.close();
         }
      }
   }

   @Override
   public final Object doInBackground() {
      return this.loadMovedInUsers();
   }

   @Override
   public final void onSuccess(Object result) {
      UserInfoPojo host = (UserInfoPojo)result;
      if(this.listener != null) {
         this.listener.onSuccess(host);
      }

   }
}
