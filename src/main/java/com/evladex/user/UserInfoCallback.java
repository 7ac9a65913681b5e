/*
 * Turns one user's profile response into a UserInfoPojo, stores it in the relationship and user
 * content providers, and hands it to a UserInfoListener. parseJsonObject reads the nested info
 * object and fills the pojo. For a fresh response it also upserts a relationship row from the
 * session user and the user row, then returns a one-item cursor that onSuccess unwraps. The
 * session user's id, name and head image come from the AppConfig's PreferenceStore.
 */
package com.evladex.user;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.config.AppConfig;
import com.evladex.config.PreferenceStore;
import com.evladex.contentproviders.UserContract;
import com.evladex.contentproviders.UserUserContract;
import com.evladex.log.Logger;
import com.evladex.model2.EntityCursor;
import com.evladex.model.friend.UserInfoPojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User info callback
 * 
 * 
 */
final class UserInfoCallback extends AbstractNetRequestCallback {

	private final UserInfoListener listener;
	private final Context context;
	private final AppConfig sessionManager;

	private final ContentResolver resolver;
	
	public UserInfoCallback(
			final Logger logger,
			final Context context,
			final AppConfig sessionManager,
			final UserInfoListener listener) {
		this.context = context;
		this.sessionManager = sessionManager;
		this.listener = listener;
		// The resolver is fetched once here and reused by every write in parseJsonObject.
		resolver = this.context.getContentResolver();
	}


	@Override
	public final void onError(final int requestId, final int errCode, final String errMsg, final Exception e) {
		if (listener != null) {
			listener.onFailed(errCode, errMsg, e);
		}
	}

	@Override
	public final void onSuccess(final int requestId, final EntityCursor cursor, final boolean isFromCache) {
		if (listener != null) {
			// parseJsonObject returns a cursor holding exactly one UserInfoPojo, which is cast
			// back here. isFromCache becomes the listener's first argument.
			listener.onSuccess(isFromCache, (UserInfoPojo) cursor.nextItem());
		}
	}

	@Override
	public final boolean isRequestRequireAuth() {
		return true;
	}

	@Override
	public final void onCanceled(int requestId) {

	}

	@Override
	protected final EntityCursor parseJsonObject(final JSONObject detailUserInfo, final boolean isFromCache) throws JSONException {

		// Each plain getX call throws JSONException when its key is missing, which ends the parse.
		// Only isWatched, thanksCount, movedInBuildingCount and buildingCount fall back to false
		// or 0.
		final JSONObject json = detailUserInfo.getJSONObject("info");
		final String head = json.getJSONObject("head").getString("url");
		final boolean following = json.getBoolean("watch");
		final boolean following_you = json.has("isWatched") ? json.getBoolean("isWatched") : false;
		final boolean blacklisting = json.getBoolean("black");
		final int privateState = json.getInt("privateState");
		final int fansCount = json.getInt("fansCount");
		final String userId = json.getString("id");
		final int followingCount = json.getInt("followingCount");
		final int postCount = json.getInt("postCount");
		final String userName = json.getString("name");

		final String background = json.getJSONObject("background").getString("url");
		final String summary = json.getString("intro");
		final String blog = json.getString("blog");
		final String email = json.getString("email");
		final String telPhone = json.getString("telPhone");
		
		final int sex = json.getInt("sex");
		final int constellation = json.getInt("constellation");
		final int age = json.getInt("age");
		final int chineseZodiac = json.getInt("chineseZodiac");
		final String career = json.getString("career");
		
		
		final int thanksCount = json.has("thanksCount") ? json.getInt("thanksCount") : 0;
		
		final int movedInBuildingCount = json.has("movedInBuildingCount") ? json.getInt("movedInBuildingCount") : 0;
		
		final int buildingCount = json.has("buildingCount") ? json.getInt("buildingCount") : 0;
		
		final UserInfoPojo userInfo = new UserInfoPojo();
		
		userInfo.setFollowing(following);
		userInfo.setFollowed(following_you);
		userInfo.setBlacklisting(blacklisting);
		userInfo.setPrivateState(privateState);
		userInfo.setId(userId);
		userInfo.setFansCount(fansCount);
		userInfo.setFollowingCount(followingCount);
		userInfo.setPostCount(postCount);
		userInfo.setUserName(userName);

		userInfo.setBackground(background);
		userInfo.setUserIntro(summary);
		userInfo.setUserBlog(blog);
		userInfo.setUserEmail(email);
		userInfo.setUserPhone(telPhone);

		userInfo.setUserSex(sex);
		userInfo.setHead(head);
		// Some values go through setters with other names: constellation via setUserRole,
		// chineseZodiac via setVerifyState, career via setSignature, movedInBuildingCount via
		// setCredits, thanksCount via setCommunityCount and buildingCount via setFriendCount.
		userInfo.setUserRole(constellation);
		userInfo.setUserAge(age);
		userInfo.setCredits(movedInBuildingCount);
		userInfo.setVerifyState(chineseZodiac);
		userInfo.setSignature(career);
		userInfo.setCommunityCount(thanksCount);
		userInfo.setFriendCount(buildingCount);

		// A cached response only rebuilds the pojo; no provider or store is written.
		if (!isFromCache) {
			final ContentValues v = new ContentValues();
			final PreferenceStore store = sessionManager.getPreferenceStore();
			// insert into relationship database
			if (!TextUtils.equals(userInfo.getId(), store.getUserId())) {
				v.put("receiver_profile_uri", userInfo.getHead());
				v.put("receiver_user_name", userInfo.getUserName());
				String rId = userInfo.getId();
				v.put("receiver_user_id", rId);

				v.put("originator_user_name", store.getUserName());
				String oId = store.getUserId();
				v.put("originator_user_id", oId);
				v.put("originator_profile_uri", store.getUserHead());

				// The three flags are stored as the integers 1 or 0.
				v.put("is_following_receiver", Integer.valueOf((userInfo.isFollowing()) ? 1 : 0));
				v.put("is_followed_by_receiver", Integer.valueOf(following_you ? 1 : 0));
				v.put("is_blacklisting_receiver", Integer.valueOf((userInfo.isBlacklisting()) ? 1 : 0));

				// update returns the matched row count, and 0 means the pair has no row yet, so
				// the same values are inserted.
				if (resolver.update(
		        		UserUserContract.userUserUri,  
		        		v, 
		        		"originator_user_id = ? AND receiver_user_id = ?",
		        		new String[] { oId, rId }) == 0) {
					resolver.insert(UserUserContract.userUserUri, v);
				}
			}
			
			// insert into userTable
			v.clear();
            v.put("user_age", userInfo.getUserAge());
            v.put("user_email", userInfo.getUserEmail());
            v.put("user_followed_count", userInfo.getFansCount());
            v.put("user_following_count", userInfo.getFollowingCount());
            v.put("user_sex", userInfo.getUserSex());
            // user_horoscope receives the constellation value through getUserRole, and
            // user_save_count below receives thanksCount through getCommunityCount.
            v.put("user_horoscope", userInfo.getUserRole());
            v.put("user_id", userInfo.getId());
            v.put("user_name", userInfo.getUserName());
            v.put("user_open_level", userInfo.getPrivateState());
            v.put("user_phone_number", userInfo.getUserPhone());
            v.put("user_profile_background_uri", userInfo.getBackground());
            v.put("user_profile_uri", userInfo.getHead());
            v.put("user_summary", userInfo.getUserIntro());
            v.put("user_total_post_topic_count", userInfo.getPostCount());
            v.put("user_moved_in_building_count", userInfo.getCredits());
            v.put("user_save_count", userInfo.getCommunityCount());
            // For the session user's own profile, the stored head image and name are refreshed, so
            // later relationship rows use the new values.
            if (TextUtils.equals(store.getUserId(), userInfo.getId())) {
                store.setUserHead(userInfo.getHead());
                store.setUserName(userInfo.getUserName());
            }
            // The user row is upserted for every fresh response, the session user's own included.
            if (resolver.update(
        		UserContract.userUri,  
        		v, 
        		"user_id = ?", 
        		new String[] { userInfo.getId() }) == 0) {
            	resolver.insert(UserContract.userUri, v);
            }
            
		}

		// The one-item cursor is returned whether or not anything was written.
		final EntityCursor cursor = new EntityCursor();
		
		cursor.addItem(userInfo);

		return cursor;
	}
	
}
