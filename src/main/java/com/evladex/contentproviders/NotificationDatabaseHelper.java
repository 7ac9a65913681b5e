/*
 * Opens notification.db at schema version 3 through a lazily created process-wide singleton and
 * defines its one notification table. onCreate builds the table on first open, and onUpgrade drops
 * and recreates it, so stored notifications are discarded on any version change. getInstance uses
 * double-checked locking on the volatile field so concurrent first calls create a single helper.
 */
package com.evladex.contentproviders;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificationDatabaseHelper extends SQLiteOpenHelper {

    private static volatile NotificationDatabaseHelper instance;

    public static NotificationDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationDatabaseHelper.class) {
                if (instance == null) {
                    // Only the first caller's context is used; later calls ignore their argument.
                    instance = new NotificationDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    private NotificationDatabaseHelper(Context context) {
        super(context, "notification.db", null, 3);
        instance = this;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY aliases the SQLite rowid, so inserts without _id get one
        // assigned.
        db.execSQL("CREATE TABLE notification_table_name (_id INTEGER PRIMARY KEY,"
                + "nf_topic_id TEXT,"
                + "nf_type INTEGER,"
                + "nf_building_id TEXT,"
                + "nf_building_name TEXT,"
                + "nf_sender_id TEXT,"
                + "nf_sender_name TEXT,"
                + "nf_sender_profile_uri TEXT,"
                + "nf_sent_time INTEGER,"
                + "nf_received_time INTEGER,"
                + "nf_contents TEXT,"
                + "nf_status INTEGER,"
                + "nf_row_last_updated_time INTEGER,"
                + "nf_people_count INTEGER,"
                + "nf_title TEXT,"
                + "nf_topic_type INTEGER,"
                + "nf_type_tag INTEGER,"
                + "nf_id TEXT,"
                + "nf_is_topic_creator INTEGER,"
                + "nf_account_user_id TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS notification_table_name");
        onCreate(db);
    }

}
