/*
 * Opens a SQLite database whose file name the caller supplies, at schema version 17, through one
 * shared helper instance. On creation it builds MessageTable for individual messages and
 * SampleMessageTable, which holds at most one row per topic. On any version change it drops both
 * tables and rebuilds them, so stored messages do not survive an upgrade.
 */
package com.evladex.contentproviders;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evladex.log.DebugLogger;

public class MessageDbHelper extends SQLiteOpenHelper {
	
	private static volatile MessageDbHelper instance ;
	private MessageDbHelper(Context context, String name) {
		super(context, name, null, 17);
		instance = this;
	}
	
	/**
	 * Only the first call's context and name are used. A later call with a different name still
	 * returns the helper bound to the first name.
	 */
	public static MessageDbHelper getInstance(Context context, String name) {
	  if(instance == null) {
	    synchronized(MessageDbHelper.class) {
	      if(instance == null) {
	        instance = new MessageDbHelper(context, name);
	      }
	    }
	  }
	  return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
    DebugLogger.getInstance().debug("MessageContentProvider", "MessageDbHelper.onCreate.called");
    // In MessageTable, message_id is UNIQUE, so a second row with the same id is rejected or
    // replaced according to the insert's conflict mode. topic_id must be non-null.
    String sql = "CREATE TABLE MessageTable (" +
        "_id INTEGER PRIMARY KEY," +
    		//message content-type
        "message_content_type INTEGER," + 
        "building_id TEXT," +
        "topic_id TEXT NOT NULL," +
    		"message_content TEXT," +
   			"message_received_time INTEGER," +
   			"message_sent_time INTEGER," +
   			"message_status INTEGER," +
   			"message_sender_profile_uri TEXT," +
   			"message_sender_uid TEXT," +
   			"message_sender_name TEXT," +
   			"message_type INTEGER, " +
   			"message_receiver_name TEXT," +
        "message_receiver_profile_uri TEXT," +
        "message_receiver_uid TEXT," +
   			"message_id TEXT UNIQUE ," +
        "row_last_updated_time INTEGER," +
        "title_name TEXT," +
        "topic_profile_uri TEXT," +
        "message_sender_is_moved_in INTEGER" +
   		");";


		db.execSQL(sql);
		
    //create sample msg table

    sql = "CREATE TABLE SampleMessageTable (" +
    		"_id INTEGER PRIMARY KEY," +
        //message content-type
        "message_content_type INTEGER," +
        "building_id TEXT," +
    		"topic_id TEXT UNIQUE NOT NULL," +
    		"message_content TEXT," +
    		"message_received_time INTEGER," +
    		"message_receiver_uid TEXT," +
    		"message_sent_time INTEGER," +
    		"message_sender_profile_uri TEXT," +
    		"message_sender_uid TEXT," +
    		"message_sender_name TEXT," +
    		"message_type INTEGER," +
    		"unread_message_count INTEGER," +
    		"member_count INTEGER," +
    		"message_id TEXT," +
    		"title_name TEXT," +
    		"row_last_updated_time INTEGER," +
    		"settings INTEGER," +
    		"topic_profile_uri TEXT," +
    		"message_status INTEGER " +
    		");";
    
		// In SampleMessageTable, topic_id is UNIQUE NOT NULL, so each topic has a single row. That
		// row also carries unread_message_count, member_count and settings, which MessageTable
		// lacks.
		db.execSQL(sql);
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	  // The upgrade does not depend on oldVersion; both tables are always dropped, then onCreate
	  // rebuilds the current schema.
	  db.execSQL("DROP TABLE IF EXISTS SampleMessageTable"); 
	  db.execSQL("DROP TABLE IF EXISTS MessageTable");
    onCreate(db);
	}

}
