/*
 * Builds a UserInfoPojo for one user from the local content providers and hands it to a
 * UserInfoListener. queryUserProfile first reads the user's row from the user table. It then reads
 * the relation row between the signed-in user and that user from the user-user table. It relies on
 * UserManager's context, account and logger fields, so the manager must be initialised before this
 * runs.
 */
package com.evladex.user;

import android.database.Cursor;

import com.evladex.contentproviders.BackgroundTask;
import com.evladex.contentproviders.UserContract;
import com.evladex.contentproviders.UserUserContract;
import com.evladex.model.friend.UserInfoPojo;

final class UserInfoLoader extends BackgroundTask {
    private UserInfoListener callback;
    private String userId;
    private UserManager manager;

    UserInfoLoader(UserManager manager, String userId, UserInfoListener callback) {
        this.manager = manager;
        this.userId = userId;
        this.callback = callback;
    }

    private UserInfoPojo queryUserProfile() {
        Cursor cursor = null;
        UserInfoPojo info;
        try {
            cursor = this.manager.context.getContentResolver()
                    .query(UserContract.userUri, UserManager.USER_COLUMNS, "user_id = ?",
                            new String[]{this.userId},
                            null);
            // A missing cursor or an unknown user id ends the read with null. The finally block
            // still closes a non-null cursor, and onSuccess then passes null on to the listener.
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() <= 0) {
                return null;
            }
            cursor.moveToFirst();
            info = new UserInfoPojo();
            // Every value is found by column name, so the order of USER_COLUMNS does not matter
            // here, but each name read must be in that projection. The pairing of columns to
            // setters is exactly as written.
            info.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
            info.setUserAge(cursor.getInt(cursor.getColumnIndex("user_age")));
            info.setHead(cursor.getString(cursor.getColumnIndex("user_profile_uri")));
            info.setPrivateState(cursor.getInt(cursor.getColumnIndex("user_open_level")));
            info.setId(cursor.getString(cursor.getColumnIndex("user_id")));
            info.setBackground(
                    cursor.getString(cursor.getColumnIndex("user_profile_background_uri")));
            info.setFansCount(cursor.getInt(cursor.getColumnIndex("user_followed_count")));
            info.setFollowingCount(cursor.getInt(cursor.getColumnIndex("user_following_count")));
            info.setUserRole(cursor.getInt(cursor.getColumnIndex("user_horoscope")));
            info.setCredits(cursor.getInt(cursor.getColumnIndex("user_moved_in_building_count")));
            info.setPostCount(cursor.getInt(cursor.getColumnIndex("user_total_post_topic_count")));
            info.setUserSex(cursor.getInt(cursor.getColumnIndex("user_sex")));
            info.setUserIntro(cursor.getString(cursor.getColumnIndex("user_summary")));
            info.setVerifyState(cursor.getInt(cursor.getColumnIndex("user_zodiac")));
            info.setSignature(cursor.getString(cursor.getColumnIndex("user_career")));
            info.setCommunityCount(cursor.getInt(cursor.getColumnIndex("user_save_count")));
            // The profile cursor is closed before the variable is reused, because the finally
            // block can only close whichever cursor the variable holds last.
            cursor.close();
            cursor = this.manager.context.getContentResolver()
                    .query(UserUserContract.userUserUri,
                            UserManager.FOLLOW_COLUMNS,
                            "originator_user_id = ? AND receiver_user_id = ?",
                            new String[]{this.manager.account.getUserId(), this.userId},
                            null);
            // Without a relation row the three follow flags are never set, and the profile is
            // still returned.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                info.setFollowing(cursor.getInt(cursor.getColumnIndex("is_following_receiver")) > 0);
                info.setFollowed(
                        cursor.getInt(cursor.getColumnIndex("is_followed_by_receiver")) > 0);
                info.setBlacklisting(
                        cursor.getInt(cursor.getColumnIndex("is_blacklisting_receiver")) > 0);
            }
            this.manager.logger.debugFormat("UserManager", "user info retrieved : %s", info);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }

    @Override
    public final Object doInBackground() {
        return queryUserProfile();
    }

    @Override
    public final void onOperationFailed(Exception exception) {
        if (this.callback != null) {
            // Failures reach the listener as code -1 with no message.
            this.callback.onFailed(-1, null, exception);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        UserInfoPojo info = (UserInfoPojo) obj;
        if (this.callback != null) {
            // The first argument is always true here. A null info means no stored profile was
            // found.
            this.callback.onSuccess(true, info);
        }
    }
}
