/*
 * Opens the local buildings database and defines its four tables: buildings, communities, per-user
 * building membership and community-to-community relationships. One helper per process is handed
 * out through getInstance. onCreate builds the schema on first open, and onUpgrade rebuilds it
 * from scratch when the version passed to the superclass changes.
 */
package com.evladex.contentproviders;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evladex.log.DebugLogger;

public class BuildingDbHelper extends SQLiteOpenHelper {
	
	private volatile static BuildingDbHelper instance;
	
	/**
	 * Also records itself as the shared instance; the constructor is private, so getInstance is
	 * the only way to obtain a helper.
	 */
	private BuildingDbHelper(Context context) {
		super(context, "buildings.db",
				null,
				53);
		instance = this;
	}
	
	/**
	 * Double-checked lazy creation: the volatile field lets the unsynchronized first read see a
	 * fully built helper. Only the context from the first call is used, and later arguments are
	 * ignored.
	 */
	public static BuildingDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized(BuildingDbHelper.class) {
				if (instance == null) {
					instance = new BuildingDbHelper(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DebugLogger.getInstance().debug("BuildingContentProvider", "BuildingDbHelper.onCreate.called");
		// Several tables repeat column names such as building_id and row_last_updated_time, but no
		// foreign keys are declared, so each table keeps its own copy.
		db.execSQL("CREATE TABLE " + "building_table_name" + " ("
				+ "_id" + " INTEGER PRIMARY KEY,"
				+ "building_id" + " TEXT,"
				+ "building_host_id" + " TEXT,"
				+ "building_name" + " TEXT,"
				+ "building_is_lighten" + " INTEGER,"
				+ "building_type" + " TEXT,"
				+ "building_profile_uri" + " TEXT,"
				+ "building_ranking" + " INTEGER,"
				+ "building_total_topic_count" + " INTEGER,"
				+ "building_moved_in_user_count" + " INTEGER,"
				+ "row_last_updated_time" + " INTEGER,"
				+ "longitude" + " DOUBLE,"
				+ "latitude" + " DOUBLE,"
				+ "building_community_id" + " TEXT,"
				+ "building_community_name" + " TEXT"
				+ ");");

		db.execSQL("CREATE TABLE " + "community_table_name" + " ("
				+ "_id" + " INTEGER PRIMARY KEY,"
				+ "community_id" + " TEXT,"
				+ "community_address" + " TEXT,"
				+ "community_boundary" + " TEXT,"
				+ "community_category" + " INTEGER,"
				+ "community_host_id" + " TEXT,"
				+ "community_is_lighten" + " INTEGER,"
				+ "community_moved_in_user_count" + " INTEGER,"
				+ "community_name" + " TEXT,"
				+ "community_phone_number" + " TEXT,"
				+ "community_ranking" + " INTEGER,"
				+ "community_total_topic_count" + " INTEGER,"
				+ "community_profile_uri" + " TEXT,"
				+ "community_type" + " INTEGER,"
				+ "community_latitude" + " TEXT,"
				+ "community_longitude" + " TEXT,"
				+ "row_last_updated_time" + " INTEGER,"
				+ "community_region_key" + " TEXT,"
				+ "is_landmark" + " INTEGER"
				+ ");");

		// The UNIQUE pair with ON CONFLICT REPLACE means that inserting a row for a user and
		// building already present deletes the old row and inserts the new one in its place.
		db.execSQL("CREATE TABLE " + "user_building_table_name" + " ("
				+ "_id" + " INTEGER PRIMARY KEY,"
				+ "building_id" + " TEXT,"
				+ "user_id" + " TEXT,"
				+ "building_name" + " TEXT,"
				+ "building_nick_name" + " TEXT,"
				+ "user_level" + " INTEGER,"
				+ "user_settings" + " INTEGER,"
				+ "user_staying_time" + " INTEGER,"
				+ "user_total_posted_topic" + " INTEGER,"
				+ "user_total_shared_topic" + " INTEGER,"
				+ "user_moved_in_status" + " INTEGER,"
				+ "row_last_updated_time" + " INTEGER,"
				+ "user_experience" + " INTEGER,"
				+ "user_unread_topic_count" + " INTEGER,"
				+ "building_local_sorting_index" + " INTEGER,"
				+ "building_type" + " TEXT,"
				+ "building_last_accessed_topic_timestamp" + " INTEGER,"
				+ "building_is_my" + " INTEGER,"
				+ "building_background_uri" + " TEXT,"
				+ "new_moved_in_user_count" + " INTEGER,"
				+ "unread_group_message_count" + " INTEGER,"
				+ "user_comments_in_building" + " INTEGER,"
				+ "user_favorites_in_building" + " INTEGER,"
				+ "isCommunityVisualizable" + " INTEGER,"
				+ "move_in_time" + " INTEGER, "
				+ "UNIQUE (" + "user_id" + ", "
				 + "building_id" + ") ON CONFLICT REPLACE"
				+ ");");
		
		db.execSQL("CREATE TABLE " + "community_community_table_name" + " ("
				+ "_id" + " INTEGER PRIMARY KEY,"
				+ "c_c_community_originator_id" + " TEXT,"
				+ "c_c_community_receiver_id" + " TEXT,"
				+ "c_c_community_relationship" + " INTEGER,"
				+ "row_last_updated_time" + " INTEGER"
				+ ");");
	}

	/**
	 * Any version change drops all four tables and recreates them empty, so every stored row is
	 * lost; the old and new version numbers are not consulted.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + "building_table_name");
		db.execSQL("DROP TABLE IF EXISTS " + "community_table_name");
		db.execSQL("DROP TABLE IF EXISTS " + "user_building_table_name"
		);
		db.execSQL("DROP TABLE IF EXISTS " + "community_community_table_name"
		);
		onCreate(db);
	}
	

}
