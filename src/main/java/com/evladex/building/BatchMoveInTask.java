/*
 * Replays move-ins that were stored locally with status 3, one at a time, and then clears them.
 * For each pending user-building row it looks up the building's coordinates and sends a move-in
 * through the manager's config with a MoveIntoBuildingRequest. It then blocks on the manager's
 * worker lock until that lock is notified, and only then takes the next row. After the loop every
 * status-3 row is deleted, and the pending and deleted counts are logged.
 */
package com.evladex.building;

import android.database.Cursor;

import com.evladex.contentproviders.BuildingContract;
import com.evladex.contentproviders.UserBuildingContract;

final class BatchMoveInTask implements Runnable {
  private BuildingManager manager;
  private String communityId;
  
  BatchMoveInTask(BuildingManager manager, String communityId) {
    this.manager = manager;
    this.communityId = communityId;
  }

  @Override
  public final void run() {
    // Stays 0 when the query returns null, so the closing log line still reports a count.
    int moveInPendingCount = 0;
    Cursor moveInBuildingList = null;
    try {
      // The projection order fixes the column indices 0 to 4 that the loop reads below.
      moveInBuildingList = this.manager.context.getContentResolver().query(UserBuildingContract.USER_BUILDING_URI, 
          new String[]{"building_id", "building_name", "building_type", "building_is_my", "isCommunityVisualizable"}, 
          "user_moved_in_status=?", new String[]{"3"}, null);
      if(moveInBuildingList != null) {
        moveInPendingCount = moveInBuildingList.getCount();
        if (moveInPendingCount > 0) {
          while (moveInBuildingList.moveToNext()) {
            String id = moveInBuildingList.getString(0);
            String name = moveInBuildingList.getString(1);
            String type = moveInBuildingList.getString(2);
            int isMyBuilding = moveInBuildingList.getInt(3);
            int isCommunityVisible = moveInBuildingList.getInt(4);
            Cursor coordCursor = null;
            try {
              coordCursor = this.manager.context.getContentResolver().query(BuildingContract.BUILDING_URI, 
                  new String[]{"longitude", "latitude"},
                  "building_id=?", new String[]{id}, null);
              // A building with no coordinate row is not sent, yet its pending row is still
              // removed by the delete after the loop.
              if ((coordCursor != null) && coordCursor.moveToFirst()) {
                double longitude = coordCursor.getDouble(0);
                double latitude = coordCursor.getDouble(1);
                // one request at a time: block until the worker lock is notified. The request is
                // sent while the lock is held, so its answer cannot notify before the wait starts.
                synchronized (this.manager.worker) {
                  // Coordinates travel as text through String.valueOf, so 121.5 becomes "121.5",
                  // while the request object keeps the doubles; visibility becomes true only for a
                  // stored value of exactly 1.
                  this.manager.config.moveIn(communityId, id, name, type, String.valueOf(longitude), String.valueOf(latitude), isMyBuilding, new MoveIntoBuildingRequest(this.manager.logger, this.manager.context, this.manager.eventBus, communityId, name, id, type, longitude, latitude, isMyBuilding, isCommunityVisible == 1, this.manager.moveInCallback));
                  this.manager.logger.debug("BatchMovingIntoBuildingManager", "before wait");
                  try {
                    this.manager.worker.wait();
                  } catch (InterruptedException e) {}
                }
                this.manager.logger.debug("BatchMovingIntoBuildingManager", "after wait");
              }
            } finally {
              if(coordCursor != null) coordCursor.close();
            }
          }
        }
      }
    } finally {
      if(moveInBuildingList != null) moveInBuildingList.close();
    }
    // Deletes all status-3 rows whether or not each request succeeded, and runs even when nothing
    // was pending.
    int deletedCount = this.manager.context.getContentResolver().delete(UserBuildingContract.USER_BUILDING_URI, "user_moved_in_status= ?", new String[]{"3"});
    this.manager.logger.debugFormat("BatchMovingIntoBuildingManager", "moveInPendingCount: %d, deletedCount: %d", new Object[]{Integer.valueOf(moveInPendingCount), Integer.valueOf(deletedCount)});
  }
}
