/*
 * Serves building details cached in the content providers first and fresh ones from the server
 * afterwards. loadBuildingPojo builds a Story from a community row, found either through the
 * building-to-community view or directly by community id. It adds the host user's name and picture
 * and the signed-in user's background image. onSuccess passes the Story it receives to the
 * listener with isLocal true and then always issues getCommunityDetail. That request's
 * BuildingDetailsCallback writes the answer back and calls the same listener again with isLocal
 * false.
 */
package com.evladex.building;

import android.database.Cursor;
import android.text.TextUtils;

import com.evladex.contentproviders.BackgroundTask;
import com.evladex.contentproviders.BuildingContract;
import com.evladex.contentproviders.CommunityContract;
import com.evladex.contentproviders.UserContract;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.model.friend.FriendRemark;
import com.evladex.entity.item.Detail;
import com.evladex.entity.item.Story;

final class BuildingDetailsLoader extends BackgroundTask {
  private BuildingStateManager manager;
  /**
   * True means buildingOrCommunityId is a community id looked up in the community table; false
   * means it is a building id looked up through the joined building view.
   */
  private boolean isCommunity;
  private String buildingOrCommunityId;
  private BuildingDetailsListener callback;
  
  BuildingDetailsLoader(BuildingStateManager manager, boolean isCommunity, String buildingOrCommunityId, BuildingDetailsListener callback) {
    super();
    this.manager = manager;
    this.isCommunity = isCommunity;
    this.buildingOrCommunityId = buildingOrCommunityId;
    this.callback = callback;
  }
  
  private Story loadBuildingPojo() {
    Cursor communityCursor = null;
    try {
      if (!this.isCommunity) {
        // Both projections list their columns in the same order, so the fixed indices 5 to 8 below
        // read the same fields on either path.
        communityCursor = this.manager.context.getContentResolver().query(BuildingContract.COMMUNITY_WITH_BUILDING_URI, 
            new String[]{"community_name", "community_moved_in_user_count", "community_type", "community_host_id", 
                "community_id", "latitude", "longitude", "community_boundary", "community_total_topic_count"}, 
                "building_id = ?", new String[] { this.buildingOrCommunityId }, null);
      } else {
        communityCursor = this.manager.context.getContentResolver().query(CommunityContract.COMMUNITY_URI, 
            new String[] { "community_name", "community_moved_in_user_count", "community_type", "community_host_id", 
            "community_id", "community_latitude", "community_longitude", "community_boundary", "community_total_topic_count" }, 
            "community_id = ?", new String[] { this.buildingOrCommunityId }, null);
      }
      // With no row the method returns null, and onSuccess then skips the local callback but still
      // asks the server.
      if((communityCursor != null) && (communityCursor.getCount() > 0)) {
        communityCursor.moveToFirst();
        Story communityPojo = new Story();
        String communityId = communityCursor.getString(communityCursor.getColumnIndex("community_id"));
        // The key keeps the id the caller passed, a building id or a community id depending on
        // isCommunity, while the identifier is always the community id.
        communityPojo.setKey(this.buildingOrCommunityId);
        communityPojo.setIdentifier(communityId);
        communityPojo.setAlias(communityCursor.getString(communityCursor.getColumnIndex("community_name")));
        communityPojo.setRank(communityCursor.getInt(communityCursor.getColumnIndex("community_moved_in_user_count")));
        communityPojo.setCategory(communityCursor.getString(communityCursor.getColumnIndex("community_type")));
        // Read by position because columns 5 and 6 are named latitude and longitude on one path
        // and community_latitude and community_longitude on the other.
        communityPojo.setName(communityCursor.getString(5));
        communityPojo.setDescription(communityCursor.getString(6));
        communityPojo.setImageUrl(communityCursor.getString(7));
        communityPojo.setLevel(communityCursor.getInt(8));
        String owner = communityCursor.getString(communityCursor.getColumnIndex("community_host_id"));
        // A Detail is attached only when a host id is stored, and its owner picture and name are
        // filled only if that user's row exists.
        if(!TextUtils.isEmpty(owner)) {
          Detail detail = new Detail();
          detail.setHeadline(owner);
          Cursor ownerCursor = null;
          try {
            ownerCursor = this.manager.context.getContentResolver().query(UserContract.userUri, 
                new String[]{"user_profile_uri", "user_name"}, "user_id=?", new String[]{owner}, null);
            if((ownerCursor != null) && ownerCursor.getCount() > 0) {
              ownerCursor.moveToFirst();
              FriendRemark postUser = new FriendRemark();
              postUser.setValue(ownerCursor.getString(0));
              detail.setOwner(postUser);
              detail.setSummary(ownerCursor.getString(1));
            }
          } finally {
            if(ownerCursor != null) ownerCursor.close(); 
          }
          communityPojo.setDetail(detail);
        }
        Cursor coverCursor = null;
        // The background image comes from the signed-in user's own user-building row, so it is
        // skipped when nobody is signed in.
        if(!TextUtils.isEmpty(this.manager.userSession.getUserId())) {
          try {
            coverCursor = this.manager.context.getContentResolver()
                .query(UserBuildingContract.USER_BUILDING_URI, 
                        new String[]{"building_background_uri"}, "building_id = ? AND user_id = ?", 
                        new String[] { communityPojo.getKey(), this.manager.userSession.getUserId() }, null);
            if((coverCursor != null) && (coverCursor.getCount() > 0)) {
              coverCursor.moveToFirst();
              communityPojo.setAuthor(coverCursor.getString(0));
            }
          } finally {
            if(coverCursor != null) coverCursor.close(); 
          }
        }
        this.manager.logger.debugFormat("BuildingStateManager", "buildingPojo retrieved : %s", new Object[] { communityPojo });
        return communityPojo;
      }
      return null;
    } finally {
      if(communityCursor != null) communityCursor.close();
    }
  }

  @Override
  public final Object doInBackground() {
    return loadBuildingPojo();
  }
  
  @Override
  public final void onSuccess(Object result) {
    Story pojo = (Story)result;
    // A null Story or a null listener suppresses only the local callback.
    if ((this.callback != null) && (pojo != null)) {
      this.callback.onGetBuildingDetails(pojo, true);
    }
    // Runs even without a local hit or a listener, because BuildingDetailsCallback checks its
    // listener for null before calling it.
    this.manager.remoteApi.getCommunityDetail(this.buildingOrCommunityId, this.manager.userSession.getUserId(), this.isCommunity, 
        new BuildingDetailsCallback(this.manager.userSession, this.callback, manager.context));
  }
}
