/*
 * Creates topicPictures.db at version 1, holding one table of picture and thumbnail URIs keyed by
 * building and topic id. getInstance hands out one shared helper. Any version increase drops and
 * recreates the table, discarding its rows.
 */
package com.evladex.contentproviders;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evladex.log.DebugLogger;

public class TopicPictureDbHelper extends SQLiteOpenHelper {
	private static volatile TopicPictureDbHelper instance;

	private TopicPictureDbHelper(Context context) {
		super(context, "topicPictures.db", null, 1);
		instance = this;
	}

	/**
	 * Keeps the Context from the first call; Contexts passed later are ignored.
	 */
	public static TopicPictureDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (TopicPictureDbHelper.class) {
				if (instance == null) {
					instance = new TopicPictureDbHelper(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DebugLogger.getInstance().debug("TopicPictureContentProvider",
				"TopicDbHelper.onCreate.called");
		db.execSQL("CREATE TABLE topic_picture_table_name ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "building_id TEXT,"
				+ "topic_id TEXT,"
				+ "picture_thumbnail_uri TEXT,"
				+ "picture_uri TEXT,"
				+ "row_last_updated_time INTEGER" 
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The same drop-then-create cycle runs whatever oldVersion is.
		db.execSQL("DROP TABLE IF EXISTS topic_picture_table_name");
		onCreate(db);
	}
}
