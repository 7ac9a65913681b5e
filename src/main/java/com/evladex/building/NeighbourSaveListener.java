/*
 * Receives looked-up neighbours for a NeighbourCommunityTask. It upserts each one into the
 * community table, adds a relation row from the task's community into the community-community
 * table, then forwards the list to the task's listener. Both failure callbacks are empty, so the
 * task's listener hears nothing when the lookup or location fails.
 */
package com.evladex.building;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.evladex.contentproviders.CommunityCommunityContract;
import com.evladex.contentproviders.CommunityContract;
import com.evladex.entity.item.Story;

import java.util.List;

final class NeighbourSaveListener implements NeighbourListener {
   private NeighbourCommunityTask task;

   NeighbourSaveListener(NeighbourCommunityTask task) {
      this.task = task;
   }

   @Override
   public final void onGetNeighbouringBuildingError(int errorType, int errorCode, String message, Exception exception) {
   }

   @Override
   public final void onGetNeighbouringBuildingSuccess(List neighbours) {
      // One ContentValues is reused and cleared before each row is built.
      ContentValues values = new ContentValues();
      ContentResolver cr = this.task.manager.context.getContentResolver();

      for(Story story : (List<Story>)neighbours) {
         values.clear();
         values.put("community_id", story.getIdentifier());
         values.put("community_name", story.getAlias());
         // Latitude is taken from name and longitude from description, the same pairing
         // NeighbourCommunityTask reads them back with.
         values.put("community_latitude", story.getName());
         values.put("community_longitude", story.getDescription());
         values.put("community_type", story.getCategory());
         // Each row is updated first and inserted only when the update affected no row, so a
         // repeated lookup rewrites existing rows for the same ids.
         if(cr.update(CommunityContract.COMMUNITY_URI, values, "community_id = ?", new String[]{story.getIdentifier()}) <= 0){
            cr.insert(CommunityContract.COMMUNITY_URI, values);
         }

         values.clear();
         values.put("c_c_community_originator_id", this.task.communityId);
         values.put("c_c_community_receiver_id", story.getIdentifier());
         values.put("c_c_community_relationship", Integer.valueOf(1));
         if(cr.update(
        		 CommunityCommunityContract.COMMUNITY_COMMUNITY_URI,
     			values,
     			"c_c_community_originator_id = ? AND c_c_community_receiver_id=?",
     			new String[] { this.task.communityId,
     					story.getIdentifier() }) == 0) {
     		cr.insert(CommunityCommunityContract.COMMUNITY_COMMUNITY_URI, values);
      }
      }

      if(this.task.listener != null) {
         this.task.listener.onSuccess(neighbours);
         return;
      }

   }

   @Override
   public final void onLocationFailure() {
   }
}
