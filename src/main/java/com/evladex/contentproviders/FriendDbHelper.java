/*
 * Opens friends.db at schema version 1 through one shared helper instance. On first creation it
 * builds friendTable and phoneTable. On any version change it drops both tables and recreates
 * them, losing their rows.
 */
package com.evladex.contentproviders;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evladex.log.DebugLogger;

public class FriendDbHelper extends SQLiteOpenHelper {
	
	private static volatile FriendDbHelper instance ;
	private FriendDbHelper(Context context) {
		super(context, "friends.db", null, 1);
		// The constructor stores itself in instance as well, before getInstance assigns the same
		// object.
		instance = this;
		DebugLogger.getInstance().debug("FriendContentProvider", "FriendDBHelper.called");
	}
	
	/**
	 * Double-checked locking: only the first caller's context builds the helper, and later
	 * contexts are ignored.
	 */
	public static FriendDbHelper getInstance(Context context) {
	  if(instance == null) {
	    synchronized(FriendDbHelper.class){
	      if(instance == null) {
	        instance = new FriendDbHelper(context);
	      }
	    }
	  }
	  return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DebugLogger.getInstance().debug("FriendContentProvider", "FriendDBHelper.onCreate.called");

    String sql = "CREATE TABLE friendTable ("
        + "_id INTEGER PRIMARY KEY,"
        + "_uid INTEGER,"
        + "_user_name TEXT,"
        + "_display_name TEXT,"
        + "_friend_source INTEGER,"
        + "_profile_link TEXT,"
        + "_friend_status INTEGER,"
        + "_lolo_uid TEXT"
        + ");";
    db.execSQL(sql);
    sql = "CREATE TABLE phoneTable ("
        + "_id INTEGER PRIMARY KEY,"
        + "_uid INTEGER,"
        + "_friend_source INTEGER,"
        + "_phone_number TEXT"
        + ");";
    db.execSQL(sql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	  // There is no migration; every upgrade discards all friend and phone rows.
	  db.execSQL("DROP TABLE IF EXISTS friendTable");
    db.execSQL("DROP TABLE IF EXISTS phoneTable");
    onCreate(db);

	}

}
