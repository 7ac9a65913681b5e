/*
 * Lists the neighbouring communities of one community as Story objects, leaving out any the user
 * has moved into. It first reads stored neighbour relations. When there are none, it reads the
 * community's coordinates and asks the manager's dataHolder to look neighbours up, passing a
 * NeighbourSaveListener that stores the results and calls this task's listener. In that case the
 * task returns null and onSuccess stays silent. communityId, listener and manager are
 * package-visible for that save listener.
 */
package com.evladex.building;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.text.TextUtils;

import com.evladex.contentproviders.BackgroundTask;
import com.evladex.contentproviders.CommunityCommunityContract;
import com.evladex.contentproviders.CommunityContract;
import com.evladex.entity.item.Story;

import java.util.ArrayList;
import java.util.List;

final class NeighbourCommunityTask extends BackgroundTask {
   final String communityId;
   final BuildingListListener listener;
   final BuildingStateManager manager;
   private String userId;

   NeighbourCommunityTask(BuildingStateManager manager, String userId, String communityId, BuildingListListener listener) {
      this.manager = manager;
      this.userId = userId;
      this.communityId = communityId;
      this.listener = listener;
   }

   @SuppressLint({"NewApi"})
   private List loadNeighbourCommunities() {
      List communities = new ArrayList();
      Cursor cursor = null;

      try {
         // The subquery drops every community listed in the user-building table for this user with
         // moved-in status 1, and the outer condition keeps only relations whose originator is
         // this community.
         cursor = this.manager.context.getContentResolver().query(CommunityCommunityContract.NEIGHBOUR_COMMUNITY_URI, new String[]{"community_id", "community_name", "community_longitude", "community_latitude", "community_type"}, "community_id NOT IN (SELECT " + "building_id" + " FROM " + "user_building_table_name" + " WHERE (" + "user_id" + "=?" + " AND " + "user_moved_in_status" + "=1))" + " AND " + "c_c_community_originator_id" + "=?", new String[]{String.valueOf(this.userId), String.valueOf(this.communityId)}, (String)null);
         if(cursor != null && cursor.getCount() > 0) {
            while(cursor.moveToNext()) {
               Story story = new Story();
               // Column 2, longitude, goes into description and column 3, latitude, into name;
               // NeighbourSaveListener writes them back with the same pairing, so both must change
               // together.
               story.setIdentifier(cursor.getString(0));
               story.setAlias(cursor.getString(1));
               story.setDescription(cursor.getString(2));
               story.setName(cursor.getString(3));
               story.setCategory(cursor.getString(4));
               communities.add(story);
            }
         } else {
            // A null cursor is logged as count 0.
            this.manager.logger.debugFormat("BuildingStateManager", "getNeighbourCommunity, cursor.count: %d", Integer.valueOf(cursor == null ? 0 : cursor.getCount()));
         }
      } finally {
         if(cursor != null) {
            cursor.close();
         }

      }

      if(communities.size() == 0) {
         // Nothing stored locally: look neighbours up by the community's location;
         // the listener stores them and reports them to the caller.
         Cursor locationCursor = null;
         try {
            locationCursor = this.manager.context.getContentResolver().query(CommunityContract.COMMUNITY_URI, new String[]{"community_longitude", "community_latitude"}, "community_id = ? ", new String[]{this.communityId}, (String)null);
            if(locationCursor == null || locationCursor.getCount() <= 0) {
               // With no location row no lookup starts, and the empty list is returned and
               // reported.
               return communities;
            }

            locationCursor.moveToFirst();
            String longitude = locationCursor.getString(0);
            String latitude = locationCursor.getString(1);
            // Float.parseFloat throws on non-numeric coordinates. If either coordinate is empty,
            // no lookup starts and the empty list is returned.
            if(!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
               this.manager.dataHolder.loadNeighbours(this.manager.context, this.communityId, Float.parseFloat(latitude), Float.parseFloat(longitude), new NeighbourSaveListener(this));
               // Null here makes onSuccess skip the listener; the save listener reports the
               // looked-up list instead.
               return null;
            }
         } finally {
            if(locationCursor != null) {
               locationCursor.close();
            }

         }
      }

      return communities;
   }

   @Override
   public final Object doInBackground() {
      return this.loadNeighbourCommunities();
   }

   @Override
   public final void onSuccess(Object result) {
      List communities = (List)result;
      if(this.listener != null && communities != null) {
         this.listener.onSuccess(communities);
      }

   }
}
