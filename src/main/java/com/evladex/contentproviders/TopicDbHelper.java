/*
 * Creates and versions topics.db, which holds a topic table and four side tables for topic users,
 * parties, help thanks and votes. getInstance shares one helper. SQLiteOpenHelper calls onCreate
 * on a fresh file and onUpgrade when the stored version is below 28. An upgrade drops all five
 * tables and rebuilds them, so stored topic data is discarded whenever the version rises.
 */
package com.evladex.contentproviders;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evladex.log.DebugLogger;

public class TopicDbHelper extends SQLiteOpenHelper {
	/**
	 * volatile, so a thread that passes the unlocked null check also sees a fully built helper.
	 */
	private static volatile TopicDbHelper instance;

	/**
	 * Version 28 is compared with the version stored in the file; a file at 27 triggers
	 * onUpgrade(db, 27, 28) on first open.
	 */
	private TopicDbHelper(Context context) {
		super(context, "topics.db", null, 28);
		instance = this;
	}

	/**
	 * Double-checked locking: only the first caller's Context is kept, and later calls get that
	 * instance whatever Context they pass.
	 */
	public static TopicDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (TopicDbHelper.class) {
				if (instance == null) {
					instance = new TopicDbHelper(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DebugLogger.getInstance().debug("TopicContentProvider",
				"TopicDbHelper.onCreate.called");
		// _id INTEGER PRIMARY KEY aliases SQLite's rowid, so a row inserted without _id gets the
		// next id; DOUBLE gives the cost column REAL affinity.
		db.execSQL("CREATE TABLE topic_table_name ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "t_building_id TEXT,"
				+ "t_contents TEXT,"
				+ "t_summary TEXT,"
				+ "t_status INTEGER,"
				+ "t_user_id TEXT,"
				+ "t_user_profile_uri TEXT,"
				+ "t_creation_time INTEGER,"
				+ "t_modification_time INTEGER,"
				+ "t_is_popular_topic INTEGER,"
				+ "row_last_updated_time INTEGER,"
				+ "t_topic_id TEXT,"
				+ "t_popularity INTEGER,"
				+ "t_picture_count INTEGER,"
				+ "t_user_name TEXT,"
				+ "t_topic_last_updated_time INTEGER,"
				+ "t_is_creator_user_moved_in INTEGER,"
				+ "t_building_name TEXT,"
                + "t_topic_title TEXT,"
                + "t_topic_lucky_count INTEGER,"
                + "t_topic_type INTEGER,"
                + "t_topic_comment_count INTEGER,"
                + "t_topic_address TEXT,"
                + "t_topic_start_time INTEGER,"
                + "t_topic_end_time INTEGER,"
                + "t_topic_edit_time INTEGER,"
                + "t_topic_participants_count INTEGER,"
                + "t_topic_cost_value DOUBLE,"
                + "t_topic_method_of_payment INTEGER,"
                + "t_topic_estimate_participants INTEGER,"
                + "t_topic_community_name TEXT,"
                + "t_topic_community_id TEXT,"
                + "t_topic_require_budget INTEGER,"
                + "t_topic_published_building_ids TEXT,"
                + "t_topic_published_building_names TEXT,"
                + "t_topic_publishing_options INTEGER,"
                + "t_topic_publish_to_neighbour INTEGER,"
                + "t_topic_type_tag INTEGER,"
                + "t_topic_priority INTEGER,"
                + "t_topic_source INTEGER,"
				+ "t_topic_remarks_1 TEXT,"
                + "t_topic_remarks_2 TEXT,"
                + "t_topic_remarks_3 TEXT,"
                + "t_topic_remarks_4 TEXT,"
                + "t_topic_remarks_5 TEXT,"
                + "t_topic_remarks_6 INTEGER,"
                + "t_topic_remarks_7 INTEGER,"
                + "t_topic_remarks_8 INTEGER,"
                + "t_topic_remarks_9 INTEGER,"
                + "t_topic_remarks_10 INTEGER"
				+ ");");

        // Rows here refer to a topic only through TEXT id columns; SQLite enforces no link to
        // topic_table_name.
        db.execSQL("CREATE TABLE topic_user_table_name ("
                + "_id INTEGER PRIMARY KEY,"
                + "t_u_user_id TEXT,"
                + "t_u_topic_id TEXT,"
                + "is_favourite INTEGER,"
                + "is_in INTEGER,"
                + "row_last_updated_time INTEGER,"
                + "t_u_building_id TEXT,"
                + "t_u_is_topic_creator INTEGER,"
                + "t_u_is_lucky_posted INTEGER,"
                + "t_u_is_commented INTEGER"
                + ");");

        db.execSQL("CREATE TABLE topic_party_table_name ("
                + "_id INTEGER PRIMARY KEY,"
                + "t_party_topic_address TEXT,"
                + "t_party_topic_id TEXT,"
                + "row_last_updated_time INTEGER"
                + ");");

        db.execSQL("CREATE TABLE topic_help_table_name ("
                + "_id INTEGER PRIMARY KEY,"
                + "t_help_topic_id TEXT,"
                + "t_help_special_thanks_user_id TEXT,"
                + "t_help_special_thanks_user_name TEXT,"
                + "t_special_help_thanks_user_profile_uri TEXT,"
                + "row_last_updated_time INTEGER"
                + ");");

        db.execSQL("CREATE TABLE topic_vote_table_name ("
                + "_id INTEGER PRIMARY KEY,"
                + "t_vote_topic_id TEXT,"
                + "t_vote_topic_content TEXT,"
                + "t_vote_topic_voted_count TEXT,"
                + "t_vote_topic_status TEXT,"
                + "t_vote_topic_content_order_index TEXT,"
                + "row_last_updated_time INTEGER,"
                + "t_vote_id TEXT,"
                + "t_vote_select INTEGER"
                + ");");
	}

	/**
	 * Both version numbers are ignored, so every upgrade, from any older version, takes the same
	 * drop-and-recreate path.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps a drop from failing on a file made before a table was added; the order
        // does not matter because no table references another.
        db.execSQL("DROP TABLE IF EXISTS topic_user_table_name");
		db.execSQL("DROP TABLE IF EXISTS topic_table_name");
        db.execSQL("DROP TABLE IF EXISTS topic_party_table_name");
        db.execSQL("DROP TABLE IF EXISTS topic_help_table_name");
        db.execSQL("DROP TABLE IF EXISTS topic_vote_table_name");
		// Rebuilds the current schema inside the transaction the helper opened for the upgrade.
		onCreate(db);
	}
}
