/*
 * Creates and versions users.db at version 6. It holds a user profile table and a user_user table
 * recording follow and blacklist relations between an originator and a receiver. getInstance
 * shares one helper, and any version increase drops both tables and recreates them, so stored
 * users are lost on upgrade.
 */
package com.evladex.contentproviders;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evladex.log.DebugLogger;

public class UserDbHelper extends SQLiteOpenHelper {
	/**
	 * volatile pairs with the locked second check in getInstance, so the unlocked read never sees
	 * a half-built helper.
	 */
	private static volatile UserDbHelper instance;

	private UserDbHelper(Context context) {
		super(context, "users.db", null, 6);
		instance = this;
	}

	/**
	 * The first Context passed is the one the helper keeps for opening the file later.
	 */
	public static UserDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (UserDbHelper.class) {
				if (instance == null) {
					instance = new UserDbHelper(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DebugLogger.getInstance().debug("UserContentProvider",
				"UserDbHelper.onCreate.called");

		db.execSQL("CREATE TABLE user_table_name ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "user_age INTEGER,"
				+ "user_email TEXT,"
				+ "user_followed_count INTEGER,"
				+ "user_following_count INTEGER,"
				+ "user_horoscope INTEGER,"
				+ "user_id TEXT,"
				+ "user_open_level INTEGER,"
				+ "user_name TEXT,"
				+ "user_phone_number TEXT,"
				+ "user_profile_background_uri TEXT,"
				+ "user_profile_uri TEXT,"
				+ "user_sex INTEGER,"
                + "user_summary TEXT,"
				+ "user_total_post_topic_count INTEGER,"
				+ "user_moved_in_building_count INTEGER,"
				+ "row_last_updated_time INTEGER,"
				+ "user_zodiac INTEGER,"
                + "user_career TEXT,"
                + "user_save_count INTEGER"
				+ ");");

        // Each relation row stores the names and profile URIs next to both user ids instead of
        // looking them up in user_table_name.
        db.execSQL("CREATE TABLE user_user_table_name ("
                + "_id INTEGER PRIMARY KEY,"
                + "followed_time INTEGER,"
                + "following_time INTEGER,"
                + "is_blacklisting_receiver INTEGER,"
                + "is_followed_by_receiver INTEGER,"
                + "originator_profile_uri TEXT,"
                + "originator_user_id TEXT,"
                + "originator_user_name TEXT,"
                + "receiver_profile_uri TEXT,"
                + "receiver_user_id TEXT,"
                + "receiver_user_name TEXT,"
                + "is_following_receiver TEXT,"
                + "row_last_updated_time INTEGER"
                + ");");
	}

	/**
	 * Drops both tables with IF EXISTS, then onCreate rebuilds them inside the upgrade
	 * transaction.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS user_table_name");
        db.execSQL("DROP TABLE IF EXISTS user_user_table_name");
		onCreate(db);
	}
}
