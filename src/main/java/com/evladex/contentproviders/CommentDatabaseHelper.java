/*
 * Creates and opens the comments.db SQLite database at schema version 1 through one shared helper.
 * The framework calls onCreate when the database file does not exist yet, and onUpgrade when the
 * stored version is older than the one passed to the constructor.
 */
package com.evladex.contentproviders;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Singleton helper for comments.db, holding CommentsTable with the columns CommentContentProvider
 * projects.
 */
public class CommentDatabaseHelper extends SQLiteOpenHelper {
	private static volatile CommentDatabaseHelper instance;

	private CommentDatabaseHelper(Context context) {
		super(context, "comments.db", null, 1);
		instance = this;
	}

	/**
	 * Double-checked locking on the volatile field. Only the first caller's context is used.
	 */
	public static CommentDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (CommentDatabaseHelper.class) {
				if (instance == null) {
					instance = new CommentDatabaseHelper(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because _id is an INTEGER PRIMARY KEY, SQLite fills it with the row id when an insert
		// leaves it out.
		db.execSQL("CREATE TABLE CommentsTable ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "topic_id TEXT,"
				+ "comment_content TEXT,"
				+ "last_updated_time INTEGER,"
				+ "comment_time INTEGER,"
				+ "sender_name TEXT,"
				+ "sender_profile_uri TEXT,"
				+ "sender_uid TEXT,"
				+ "comment_comment_type INTEGER,"
				+ "comment_picture_uri TEXT,"
				+ "comment_id TEXT,"
				+ "comment_at_id TEXT,"
				+ "comment_at_name TEXT,"
				+ "comment_at_profile_uri TEXT"
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade throws away every stored comment and recreates the table empty, so no rows
		// survive a version change.
		db.execSQL("DROP TABLE IF EXISTS CommentsTable");
		onCreate(db);
	}
}
