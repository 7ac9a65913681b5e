/*
 * Lazily created singleton through which the building and community features run, once init has
 * supplied the logger, context, network manager, handler provider and session. Server-side actions
 * such as move-in, move-out, renaming and settings updates go through remoteApi, each with a
 * request object that handles the reply. Local reads that report to a listener are posted as tasks
 * to the handler from handlerProvider, and short lookups query the content providers on the
 * calling thread. In the user-building table, status 1 marks the signed-in user as moved in, and
 * status 3 marks a move-in stored while signed out.
 */
package com.evladex.building;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evladex.account.AuthStateManager;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.api.AuthStateCallback;
import com.evladex.config.AppConfig;
import com.evladex.contentproviders.BuildingContract;
import com.evladex.contentproviders.CommunityContract;
import com.evladex.contentproviders.DbOperationManager;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.log.Logger;
import com.evladex.net.NetReqManager;
import com.evladex.service.location.LocationController;
import com.evladex.service.location.LocationServiceInterface;
import com.evladex.util2.CityCoordinates;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class BuildingStateManager implements CityCoordinates {
  
  /**
   * Volatile so that the double-checked creation in getInstance publishes a fully built object to
   * other threads.
   */
  private static volatile BuildingStateManager instance = null;
  private static final String[] buildingIdProjection = {"building_id"};
  /**
   * getCommunityName reads this column, so it returns the community_boundary value.
   */
  private static final String[] communityBoundaryProjection = {"community_boundary"};
  static final String[] buildingProjection = 
      {"building_id", "building_name", "building_nick_name", "user_settings", 
       "building_background_uri", "building_type"};
  static final String[] buildingNameTypeProjection = {"building_name", "building_type"};
  private AnalyticsTracker dbHelper;
  private AppConfig preferences;
  private final List pendingCallbacks = new ArrayList();
  /**
   * Kept in memory only; addBlockedBuildings appends without removing duplicates, and
   * getBlockedBuildingIds returns this same list rather than a copy.
   */
  private final List blockedBuildingIds = new ArrayList();
  private DbOperationManager handlerProvider;
  /**
   * These package-visible fields are read directly by tasks in this package;
   * BuildingDetailsLoader, for one, uses context, userSession, logger and remoteApi. All of them
   * stay null until init runs.
   */
  Logger logger;
  AuthStateManager userSession;
  Context context;
  final NeighbourLocator dataHolder = NeighbourLocator.getInstance();
  NetReqManager remoteApi;
  
  private BuildingStateManager() {}
  
  /**
   * Checks once without the lock and again inside it, so two racing first calls still create only
   * one instance.
   */
  public static BuildingStateManager getInstance() {
    if (instance == null) {
      synchronized (BuildingStateManager.class) {
        if (instance == null) {
          instance = new BuildingStateManager();
        }
      }
    }
    return instance;
  }

 
  /**
   * Sends the signed-in user's visibility setting for the building through setCommunityConfig, and
   * UpdateUserBuildingSettingsRequest handles the answer.
   */
  public final void loadBuildingMembers(String buildingId, int isVisualizable, AuthStateCallback callback) {
    this.remoteApi.setCommunityConfig(this.userSession.getUserId(), buildingId, isVisualizable, 
        new UpdateUserBuildingSettingsRequest(this.context, this.dbHelper, 
        this.logger, isVisualizable, this.userSession.getUserId(), buildingId, callback));
  }
  
   /**
    * This and the other request methods below only post a task to the shared handler and return at
    * once; the work happens when the handler runs the task.
    */
   public final void requestBuildingDetails(String communityId, 
      BuildingDetailsListener listener) {
    this.handlerProvider.getHandler().post(new BuildingDetailTask(this, communityId, listener));
  }
  
  public final void requestMovedInUsers(String communityId, MovedInUserListener listener) {
    this.handlerProvider.getHandler().post(new MovedInUserTask(this, communityId, listener));
  }
  
  public final void requestBuildingInfo(String buildingId, BuildingInfoCallback callback) {
    this.handlerProvider.getHandler().post(new BuildingInfoTask(this, buildingId, callback));
  }
  
  public final void requestBuildingBackground(String buildingId, String nickName, StringSuccessCallback callback) {
    this.handlerProvider.getHandler().post(new BuildingBackgroundTask(this, buildingId, nickName, callback));
  }
  /**
   * Must run before any other method, because every collaborator used elsewhere is set only here
   * and is never checked for null.
   */
  public final void init(Logger logger, Context context, AppConfig preferences, NetReqManager remoteApi, AnalyticsTracker dbHelper, DbOperationManager handlerProvider, AuthStateManager userSession) {
    this.logger = logger;
    this.context = context;
    this.preferences = preferences;
    this.remoteApi = remoteApi;
    this.dbHelper = dbHelper;
    this.handlerProvider = handlerProvider;
    this.userSession = userSession;
  }
  
  /**
   * Fetches a page of users from the server, passing offset, limit and filter through unchanged.
   */
  public final void searchBuildings(String buildingId, int offset, int limit, String filter, MovedInUserListListener listener) {
    this.remoteApi.getUsersList(buildingId, this.userSession.getUserId(), offset, limit, filter, 
        new MovedInUserListRequest(this.context, this.logger, listener));
  }
  
  /**
   * Requests the building's image list with start and limit passed through, and
   * GetPhotoWallImageRequest also receives both.
   */
  public final void fetchBuildingsByRange(String buildingId, int start, int limit, PhotoWallListener listener) {
    this.remoteApi.getCommunityImageList(buildingId, start, limit, 
        new GetPhotoWallImageRequest(this.logger, start, limit, listener));
  }
  
  public final void fetchCommunityForBuilding(String userId, String buildingId, BuildingListListener listener) {  
    // A null or empty building id posts nothing, so the listener is never called.
    if (!TextUtils.isEmpty(buildingId)) {
      this.handlerProvider.getHandler().post(new NeighbourCommunityTask(this, userId, buildingId, listener));
    }
  }
  
  public final void fetchBuildingForUser(String userId, String buildingId, ResultCallback callback) {
    // Sends a nickname change for the building, and ModifyBuildingNameRequest receives the target
    // user and building ids.
    this.remoteApi.modifyNickName(this.userSession.getUserId(), userId, buildingId, 
        new ModifyBuildingNameRequest(this.logger, userId, buildingId, this.context, callback));
  }
  
  public final void moveInToBuilding(String buildingId, String buildingName, String buildingType, LocationController controller, int isMyCommunity, boolean isVisualizable, MoveInCallback callback) {
    // When the callback demands auth and the session reports that auth is still required, the
    // method returns without touching the callback.
    if ((callback != null) && (callback.isAuthRequired()) && (this.userSession.checkAuthRequired())) {}
    else {
      // Coordinates stay 0.0 when no location delegate is bound or when the remote call throws.
      double longitude = 0.0;
      double latitude = 0.0;
      LocationServiceInterface localLocationServiceInterface = controller.getDelegate();
      if (localLocationServiceInterface != null) {
        try {
          longitude = localLocationServiceInterface.getLongitude();
          latitude = localLocationServiceInterface.getLatitude();
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }
      // Without a signed-in user the move-in is stored only locally, with status 3, which
      // BatchMoveInTask later replays.
      if (TextUtils.isEmpty(this.userSession.getUserId())) {
        // Clearing every status-3 row first keeps a single pending move-in. Moving into A and then
        // B while signed out leaves only B, because the update below then matches nothing and
        // falls through to the insert.
        this.context.getContentResolver().delete(UserBuildingContract.USER_BUILDING_URI, 
            "user_moved_in_status= ?", new String[]{"3"});
        ContentValues values = new ContentValues();
        values.put("building_id", buildingId);
        values.put("building_name", buildingName);
        values.put("building_type", buildingType);
        values.put("building_is_my", isMyCommunity);
        values.put("user_moved_in_status", Integer.valueOf(3));
        String[] args = new String[] { buildingId, "3" };
        int updatedCount = context.getContentResolver().update(
            UserBuildingContract.USER_BUILDING_URI, values, 
            "building_id=? AND user_moved_in_status=?", args);
        if (updatedCount == 0) {
          context.getContentResolver().insert(UserBuildingContract.USER_BUILDING_URI, values);
        }
        values.clear();
        values.put("building_id", buildingId);
        values.put("building_name", buildingName);
        values.put("building_type", buildingType);
        values.put("longitude", longitude);
        values.put("latitude", latitude);
        boolean isUpdated;
        args = new String[] { buildingId };
        // The building row is upserted with the current coordinates, and success means either that
        // a row was updated or that the insert returned a Uri.
        updatedCount = context.getContentResolver().update(
            BuildingContract.BUILDING_URI, values, "building_id = ?", args);
        isUpdated = updatedCount != 0;
        if (!isUpdated) {
          Uri insertedBuilding = context.getContentResolver().insert(BuildingContract.BUILDING_URI, values);
          isUpdated = (insertedBuilding != null);
        }
        if (callback != null) {
          if (isUpdated) {
            callback.onSuccess(buildingId);
          } else {
            // Failure is reported with code -1 and a null message and exception.
            callback.onFailed(-1, null, null);
          }
        }
      } else {
        // When signed in, the move-in goes to the server with the coordinates turned into text by
        // concatenation, so 0.0 becomes "0.0".
        this.remoteApi.moveIn(this.userSession.getUserId(), buildingId, buildingName, buildingType, "" + longitude, "" + latitude, isMyCommunity, new MoveIntoBuildingRequest(this.logger, this.context, this.dbHelper, this.userSession.getUserId(), buildingName, buildingId, buildingType, longitude, latitude, isMyCommunity, isVisualizable, callback));
      }
    }
  }
  
  public final void updateBuildingSettings(String communityId, TreeMap tagsMap, String visibility, ResultCallback callback) {
    // Sends the tag map and visibility for the building's background, and
    // UpdateBuildingBackgroundRequest handles the answer.
    this.remoteApi.updateBuildingBackground(this.userSession.getUserId(), communityId, tagsMap, visibility, 
        new UpdateBuildingBackgroundRequest(this.context, communityId, this.dbHelper, callback));
  }
  
  /**
   * routeToBuildingDetails becomes the loader's isCommunity flag: true treats identifier as a
   * community id, false as a building id.
   */
  public final void loadBuildingDetails(String identifier, boolean routeToBuildingDetails, BuildingDetailsListener listener) {
    this.handlerProvider.getHandler().post(
        new BuildingDetailsLoader(this, routeToBuildingDetails, identifier, listener));
  }
  
  public final void setCommunityVisualizable(String buildingId, boolean isVisualizable, ResultCallback callback) {
    // Sends a moveOut request for the signed-in user, carrying the visibility flag.
    this.remoteApi.moveOut(this.userSession.getUserId(), buildingId, isVisualizable, 
        new MoveOutOfBuildingRequest(this.logger, this.context, this.dbHelper, this.userSession.getUserId(), callback, buildingId));
  }
  
  public final void addBlockedBuildings(String[] buildingIds) {
    // Null or empty input is ignored, and ids are appended in order, duplicates included.
    if ((buildingIds != null) && (buildingIds.length > 0)) {
      for (int i = 0; i < buildingIds.length; i++) {
        this.blockedBuildingIds.add(buildingIds[i]);
      }
    }
  }
  
  /**
   * The user_settings bitmask of the user's row for the building, or -1 when there is no row.
   */
  public final int getUserBuildingSettings(String userId, String buildingId) {
    int settings = -1;
    Cursor cursor = null;
    try {
      cursor = this.context.getContentResolver().query(UserBuildingContract.USER_BUILDING_URI, new String[] { "user_settings" }, "user_id = ? AND building_id = ?", new String[] { userId, buildingId }, null);
      // When several rows match, only the first one's settings are returned.
      if ((cursor != null) && cursor.moveToFirst()) {
        settings = cursor.getInt(0);
      }
    } finally {
      if (cursor != null) cursor.close();
    }
    return settings;
  }

  public final boolean isMovedInto(String buildingId) {
    boolean hasMovedIn = false;
    Cursor cursor = null;
    // When signed in, a status-1 row for this user counts; when signed out, any status-3 row for
    // the building counts, whichever user it holds.
    if (!TextUtils.isEmpty(this.userSession.getUserId())) {
      String userId = this.userSession.getUserId();
      try {
        cursor = this.context.getContentResolver()
            .query(UserBuildingContract.USER_BUILDING_URI, new String[] { "user_moved_in_status" }, 
            "user_id = ? AND building_id = ? AND user_moved_in_status = ?", new String[] { userId, buildingId, "1" }, null);
        if((cursor != null) && cursor.getCount() > 0) {
          hasMovedIn = true;
        }
      } finally {
        if(cursor != null) cursor.close();
      }
    } else {
      try {
        cursor = this.context.getContentResolver()
            .query(UserBuildingContract.USER_BUILDING_URI, new String[] { "user_moved_in_status" }, "building_id=? AND user_moved_in_status=?", new String[] { buildingId, "3" }, null);
        if((cursor != null) && cursor.getCount() > 0) {
          hasMovedIn = true;
        }
      } finally {
        if(cursor != null) cursor.close(); 
      }
    }
    return hasMovedIn;
  }
  
  public final boolean syncUserBuildings(MovedInBuildingListCallback callback) {
    // Offset and limit are both passed as 0, and the method always returns true.
    this.remoteApi.getMovedInList(this.userSession.getUserId(), 0, 0, 
        new MovedInBuildingListRequest(this.userSession.getUserId(), this.logger, this.context, this.preferences, callback));
    return true;
  }
  
  
  public final void requestUserBuildings(int entrance, MovedInBuildingListCallback callback) {
    
    // Posts a local read of the signed-in user's buildings, with -1 as the task's third argument.
    this.handlerProvider.getHandler().post(
        new UserBuildingsTask(this, this.userSession.getUserId(), -1, callback));
  }
  
  public final List getBlockedBuildingIds() {
    return blockedBuildingIds;
  }
  
  public final boolean isBlocked(String buildingId) {
    return this.blockedBuildingIds.contains(buildingId);
  }
  
  public final boolean refreshUserBuildings(String userId, MovedInBuildingListCallback callback, boolean fromNetwork) {
    
    // The local read is always posted, the server fetch is added only when fromNetwork is true,
    // and both receive the same callback.
    this.handlerProvider.getHandler().post(
        new UserBuildingsTask(this, userId, -1, callback));
    if (fromNetwork) {
      this.remoteApi.getMovedInList(userId, 0, 0, 
          new MovedInBuildingListRequest(userId, this.logger, this.context, this.preferences, callback));
    }
    return true;
  }
  
  /**
   * True when any listed building has a user-building row with user_settings 1, from any user; a
   * null or empty list also yields true.
   */
  public final boolean hasAnyBuildingInList(List buildingIds) {
    boolean hasAnyBuilding = false;
    Cursor cursor = null;
    if ((buildingIds != null) && (buildingIds.size() > 0)) {
      StringBuilder sb = new StringBuilder();
      String[] builderIds = new String[buildingIds.size()];
      Iterator buildingIdIterator = buildingIds.iterator();
      for (int i = 0; buildingIdIterator.hasNext(); i++) {
        String buildingId = (String)buildingIdIterator.next();
        // Two ids build "(building_id = ? AND user_settings = 1) OR (building_id = ? AND
        // user_settings = 1) OR ", and each id is bound to its own placeholder in order.
        sb.append("(");
        sb.append("building_id");
        sb.append(" = ? AND ");
        sb.append("user_settings");
        sb.append(" = 1) OR ");
        builderIds[i] = buildingId;
      }
      // strip the trailing " OR "
      String queryCondition = sb.substring(0, sb.length() - 4);
      try {
        cursor = this.context.getContentResolver()
            .query(UserBuildingContract.USER_BUILDING_URI, new String[] { "building_id" }, queryCondition, builderIds, null);
        if((cursor != null) && cursor.getCount() > 0) {
          hasAnyBuilding=true;
        }
      } finally {
        if(cursor != null) cursor.close(); 
      }
    } else {
      hasAnyBuilding=true;
    }
    return hasAnyBuilding;
  }
  
  public final void clearPending() {
    this.pendingCallbacks.clear();
  }
  
  public final void fetchBuildingStats(String buildingId, String communityId, ResultCallback callback) {
    this.remoteApi.applyBuildName(buildingId, communityId, 
        this.userSession.getUserId(), new BuildingStatsRequest(this.context, callback));
  }
  /**
   * Returns the community_boundary value of the community whose id is the argument, or null when
   * no row exists.
   */
  public final String getCommunityName(String buildingId) {
    String communityName = null;
    Cursor cursor = null;
    try {
      cursor = this.context.getContentResolver().query(CommunityContract.COMMUNITY_URI, communityBoundaryProjection, "community_id = ? ", new String[] { buildingId }, null);
      if ((cursor != null) && (cursor.getCount() > 0)) {
        cursor.moveToFirst();
        communityName = cursor.getString(0);
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return communityName;
  }
  
  
  /**
   * Returns the id of the first building row linked to the community, or null when there is none.
   */
  public final String getBuildingIdForCommunity(String communityId) {
    String buildingIds = null;
    Cursor buildingIdCursor = null;
    try {
      buildingIdCursor = this.context.getContentResolver().query(BuildingContract.BUILDING_URI, buildingIdProjection, "building_community_id = ? ", new String[] { communityId }, null);
      if ((buildingIdCursor != null) && (buildingIdCursor.getCount() > 0)) {
        buildingIdCursor.moveToFirst();
        buildingIds = buildingIdCursor.getString(0);
      }
    } finally {
      if (buildingIdCursor != null) {
        buildingIdCursor.close();
      }
    }
    return buildingIds;
  }
  
  public final String getLastMovedInBuildingId() {
    String lastMovedIn = null;
    Cursor cursor = null;
    try {
      // Sorting on row_last_updated_time, newest first, makes the most recently stored status-3
      // building the one returned.
      cursor = this.context.getContentResolver().query(UserBuildingContract.USER_BUILDING_URI, new String[] { "building_id" }, "user_moved_in_status=?", new String[] { "3" }, "row_last_updated_time DESC");
      if(cursor == null) {
        return null;
      }
      if ((cursor.getCount() > 0)) {
        cursor.moveToFirst();
        lastMovedIn = cursor.getString(0);
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return lastMovedIn;
  }
  
  /**
   * Returns null, not an empty list, when signed out or when none of the user's rows has a
   * non-zero building_is_my; otherwise it returns the non-zero values in cursor order.
   */
  public final List getMyBuildingFlags() {
    List flags = null;
    Cursor cursor = null;
    if(TextUtils.isEmpty(userSession.getUserId())) {
      return flags;
    }
    try {
      cursor = context.getContentResolver().query(UserBuildingContract.USER_BUILDING_URI, 
          new String[]{"building_is_my"}, "user_id=? AND building_is_my <> ?", 
          new String[]{userSession.getUserId(), "0"}, null);
      if((cursor != null) && (cursor.getCount() > 0)) {
        flags = new ArrayList();
        while(cursor.moveToNext()) {
          flags.add(cursor.getInt(0));
        }
      }
    } finally {
      if(cursor != null) {
        cursor.close();
      }
    }
    return flags;
  }
}
