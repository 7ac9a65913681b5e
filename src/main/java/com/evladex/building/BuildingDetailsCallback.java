/*
 * Handles the server's building-details response. The JSON is parsed into a Story, written through
 * to the local content providers when it came from the network, and handed to the listener. Each
 * write is an upsert that updates by key and inserts the same values when no row matched. The
 * upserts cover the building, its community, the host user and the host's user-building row, and
 * an update-only write covers the signed-in user's user-building row. Errors reach the listener as
 * a message, and onSuccess reports the Story with isLocal false, which tells it apart from
 * BuildingDetailsLoader's cached copy.
 */
package com.evladex.building;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evladex.account.AuthStateManager;
import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.BuildingContract;
import com.evladex.contentproviders.CommunityContract;
import com.evladex.contentproviders.UserContract;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.model2.EntityCursor;
import com.evladex.entity.item.Story;
import com.evladex.log.DebugLogger;
import com.evladex.log.Logger;
import com.evladex.net.ApiResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class BuildingDetailsCallback extends AbstractNetRequestCallback {
  
  private Logger logger;
  private Context context;
  private AuthStateManager userSession;
  private final BuildingDetailsListener listener;
  
  public BuildingDetailsCallback(AuthStateManager userSession, BuildingDetailsListener listener, Context context) {
    this.userSession = userSession;
    this.listener = listener;
    this.context = context;
    logger = DebugLogger.getInstance();
  }
  
  @Override
  protected final EntityCursor parseJsonObject(JSONObject jsonObject, boolean fromCache) throws JSONException {
    logger.debugFormat("BuildingDetailsCallback", "BuildingPojo", jsonObject);
    EntityCursor entityCursor = new EntityCursor();
          Story pojo = ApiResponseParser.parseCommunity(jsonObject);
          // Cached responses are not written back, and a Story without a key skips every write but
          // is still returned.
          if(!fromCache && pojo.getKeyOrIdentifier() != null) {
            ContentResolver cr = context.getContentResolver();
            
            ContentValues cv = new ContentValues();
            // Both arrays are reused by the later writes, and each write overwrites its slots
            // before the call.
            String[] params = new String[1];
            String[] move_in_where_param = new String[2];
            cv.clear();
            cv.put("building_id", pojo.getKeyOrIdentifier());
            cv.put("building_name", pojo.getDisplayName());
            cv.put("building_type", pojo.getCategory());
            cv.put("latitude", pojo.getSource());
            cv.put("longitude", pojo.getSubtitle());
            cv.put("building_community_id", pojo.getIdentifier());
            // The host id is put only when it is non-empty, so an update leaves a previously
            // stored host id in place.
            if((pojo.getDetail() != null) && !TextUtils.isEmpty(pojo.getDetail().getHeadline())) {
              cv.put("building_host_id", pojo.getDetail().getHeadline());
            }
            params[0] = pojo.getKeyOrIdentifier();
            // When the update touches no row, the insert reuses the same values, building_id
            // included, so one key never gets two rows from this path.
            int updatedCount = cr.update(BuildingContract.BUILDING_URI, cv, "building_id=?", params);
            if(updatedCount == 0) {
              cr.insert(BuildingContract.BUILDING_URI, cv);
            }
            
            cv.clear();
            cv.put("community_id", pojo.getIdentifier());
            cv.put("community_name", pojo.getAlias());
            cv.put("community_moved_in_user_count", pojo.getRank());
            cv.put("community_type", pojo.getCategory());
            cv.put("community_boundary", pojo.getImageUrl());
            // BuildingDetailsLoader reads community_latitude back into setName and
            // community_longitude into setDescription, so these pairings have to change together.
            cv.put("community_latitude", pojo.getName());
            cv.put("community_longitude", pojo.getDescription());
            cv.put("community_total_topic_count", pojo.getLevel());
            if((pojo.getDetail() != null) && !TextUtils.isEmpty(pojo.getDetail().getHeadline())) {
              cv.put("community_host_id", pojo.getDetail().getHeadline());
            }
            params[0] = pojo.getIdentifier();
            updatedCount = cr.update(CommunityContract.COMMUNITY_URI, cv, "community_id=?", params);
            if(updatedCount == 0) {
              cr.insert(CommunityContract.COMMUNITY_URI, cv);
            }
            
            // The host user's row and their user-building row are written only when the Story
            // carries a Detail, whose headline serves as the user id.
            if(pojo.getDetail() != null) {
              params = new String[1];
              cv.clear();
              cv.put("user_id", pojo.getDetail().getHeadline());
              cv.put("user_name", pojo.getDetail().getSummary());
              cv.put("user_profile_uri", pojo.getDetail().getOwner().getValue());
              params[0] = pojo.getDetail().getHeadline();
              updatedCount = cr.update(UserContract.userUri, cv, "user_id=?", params);
              if(updatedCount == 0) {
                cr.insert(UserContract.userUri, cv);
              }
              
              cv.clear();
              cv.put("isCommunityVisualizable", Integer.valueOf(pojo.isVisible() ? 1 : 0));
              cv.put("building_id", pojo.getKeyOrIdentifier());
              cv.put("user_id", pojo.getDetail().getHeadline());
              // user_level comes from the Detail's count, and the row is matched on host id plus
              // building key.
              cv.put("user_level", Integer.valueOf(pojo.getDetail().getCount()));
              move_in_where_param[0] = pojo.getDetail().getHeadline();
              move_in_where_param[1] = pojo.getKeyOrIdentifier();
              updatedCount = cr.update(UserBuildingContract.USER_BUILDING_URI, cv, 
                  "user_id=? AND building_id=?", move_in_where_param);
              if(updatedCount == 0) {
                cr.insert(UserBuildingContract.USER_BUILDING_URI, cv);
              }
            }
            // Only for a signed-in user. The row is matched on that user's id plus the building
            // key; a building the user has not moved into has no row and gets none.
            if(!TextUtils.isEmpty(userSession.getUserId())) {
              cv.clear();
              cv.put("building_background_uri", pojo.getAuthor());
              cv.put("building_nick_name", pojo.getNickname());
              cv.put("isCommunityVisualizable", Integer.valueOf(pojo.isVisible() ? 1 : 0));
              move_in_where_param[0] = userSession.getUserId();
              move_in_where_param[1] = pojo.getKeyOrIdentifier();
              updatedCount = cr.update(UserBuildingContract.USER_BUILDING_URI, cv, 
                  "user_id=? AND building_id=?", move_in_where_param);
            }
          }
          // This single item is what onSuccess later takes with nextItem.
          entityCursor.addItem(pojo);
        return entityCursor;
  }

  @Override
  public final void onError(int requestId, int errorCode, String error, Exception exception) {
    if(listener != null) {
      // Only the error text reaches the listener; the request id, code and exception are dropped.
      listener.onFailed(error);
    }
  }

  @Override
  public final void onSuccess(int requestId, EntityCursor data, boolean fromCache) {
    if(listener != null) {
      listener.onGetBuildingDetails((Story)data.nextItem(), false);
    }
  }

  @Override
  public final boolean isRequestRequireAuth() {
    // Tells the base class that this request does not need a signed-in user.
    return false;
  }

  @Override
  public final void onCanceled(int requestId) {}
}
