/*
 * Stores chat messages in MessageTable and keeps one summary row per topic_id and message_type in
 * SampleMessageTable, serving each table through a whole-table URI and a single-row URI. The
 * database is opened lazily by initializeIfPossible once the configuration has an account name,
 * and until then query, insert, update and delete return null or 0. Writes stamp
 * row_last_updated_time, move the shared MonotonicClock forward to a newer message_sent_time and
 * encrypt participant columns. The already_encrypted marker stops a second pass when the provider
 * writes copied rows through its own insert and update. Inserting, updating or deleting messages
 * then refreshes the matching summary row, including its count of status 8 messages, and observers
 * are notified on the affected URIs.
 */
package com.evladex.contentproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.v4.a.AppHelpers;
import android.text.TextUtils;
import android.util.Log;

import com.evladex.contentproviders.clock.MonotonicClock;
import com.evladex.crypto.Encryptor;
import com.evladex.log.DebugLogger;
import com.evladex.log.Logger;
import com.evladex.messages.SenderInfo;

import java.util.Date;
import java.util.HashMap;

/**
 * MessageContentProvider.
 */
public class MessageContentProvider extends ContentProvider {

	/** LOG_TAG. */
	private static final String LOG_TAG = "MessageContentProvider";
	/** uriMatcher. */
	private static final UriMatcher uriMatcher;
	/** Projection Map. */
	private static HashMap projectionMap;
	/** Columns read for the sample message state. */
	private static final String[] sampleProjection;
	/** messageDatabase. */
	private volatile MessageDbHelper messageDatabase;
	/** Logger. */
	private Logger logger;
	/** config PrefixHelper. */
	private volatile PrefixHelper config;
	/** serverTimeStore. */
	private MonotonicClock serverTimeStore = MonotonicClock.getInstance();

	/**
	 * Count Unread messages.
	 */
	private static int countMessages(SQLiteDatabase db, String profileUri,
			String id) {
		// Counts the MessageTable rows of one topic and message type whose message_status is 8,
		// with the type bound as text. COUNT(*) yields a row even when nothing matches, so the
		// fallback 0 covers only a cursor that is missing or has no row.
		Cursor c = null;
		try {
			c = db.rawQuery(
							"SELECT COUNT(*) FROM MessageTable WHERE message_status = 8 AND topic_id = ? AND message_type = ? ",
							new String[] { profileUri, id });
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				return c.getInt(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return 0;
	}

	/**
	 * Runs the query and registers the notification uri.
	 */
	private Cursor runQuery(SQLiteQueryBuilder qb, SQLiteOpenHelper dbHelper,
			Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Opens the readable database for each query. The cursor's notification URI is the request
		// URI, so a later notifyChange on that URI or on one below it, from insert, update or
		// delete, tells the cursor's observers to reload.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Load sampleMessageState.
	 */
	private RetryState loadSampleMessageState(SQLiteDatabase db,String[] args) {
		// Reads at most one row. If none matches, startTime stays -1, and a negative startTime
		// is taken to mean there is no summary yet.
		RetryState state = new RetryState(this);
		state.startTime = -1;
		Cursor cursor = null;
		try {
			cursor = db.query("SampleMessageTable",
					sampleProjection,"topic_id = ? AND message_type = ?", args, null, null, null, "1");
			if(cursor != null && cursor.getCount() > 0 ) {
				cursor.moveToFirst();
				// Index 1 of sampleProjection is message_sent_time, and index 2, message_status,
				// goes into retryCount; insertOrUpdateSampleMessage compares both.
				state.startTime = cursor
						.getLong(1);
				state.retryCount = cursor.getInt(2);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return state;
	}

	/**
	 * Encrypt message values.
	 */
	private static void encryptValues(ContentValues values) {
		// Null input is left alone. Unless already_encrypted is present, each non-empty
		// participant column is replaced in place by Encryptor's output, and a column that fails
		// to encrypt is dropped from the write rather than stored as given.
		if (values == null) {
			return;
		}
		// Only the key's presence is tested, so already_encrypted set to false or null also skips
		// encryption.
		if (!values.containsKey("already_encrypted")) {
			for (int i = 0; i < MessageColumns.participantColumns.length; i += 1) {
				final String key = MessageColumns.participantColumns[i];
				if (values.containsKey(key)) {
					final String value = values
							.getAsString(MessageColumns.participantColumns[i]);
					if (!TextUtils.isEmpty(value)) {
						try {
							// do not use decrypted value for logging ! security
							// issues
							final String encryptedStr = Encryptor.encrypt(value);
							values.put(MessageColumns.participantColumns[i],
									encryptedStr);
						} catch (Exception e) {
							values.remove(MessageColumns.participantColumns[i]);
						}
					}
				}
			}
		}
		// The marker is removed in every case so it is never written as a column; a caller passing
		// the same values to another write must put it back, as insert and update do.
		values.remove("already_encrypted");

	}

	/**
	 * Inserts or updates the sample message of a topic.
	 */
	private void insertOrUpdateSampleMessage(SQLiteDatabase db,
			ContentValues values, boolean isUpdate) {

		String profileUri = values.getAsString("topic_id");
		// message_type must be present: getAsInteger returns null for a missing key, and unboxing
		// that into int throws NullPointerException.
		int id = values.getAsInteger("message_type");
		// Stays -1 when message_sent_time is absent, so the newer-than test below cannot pass on
		// time alone.
		long sentLong = -1;

		// Only the summary columns the message values carry are copied, so a column left out keeps
		// its stored value on update.
		final ContentValues cv = new ContentValues();
		if (values.containsKey("message_type")) {
			final Integer type = values.getAsInteger("message_type");
			cv.put("message_type", type);
		}
		if (values.containsKey("message_sender_uid")) {
			final String senderUid = values
					.getAsString("message_sender_uid");
			cv.put("message_sender_uid", senderUid);
		}
		if (values.containsKey("message_sender_profile_uri")) {
			final String senderProfileUri = values
					.getAsString("message_sender_profile_uri");
			cv.put("message_sender_profile_uri", senderProfileUri);
		}
		if (values.containsKey("message_content")) {
			final String content = values
					.getAsString("message_content");
			cv.put("message_content", content);
		}
		if (values.containsKey("message_content_type")) {
			final Integer contentType = values
					.getAsInteger("message_content_type");
			cv.put("message_content_type", contentType);
		}
		if (values.containsKey("message_received_time")) {
			final Long receivedTime = values
					.getAsLong("message_received_time");
			cv.put("message_received_time", receivedTime);
		}
		if (values.containsKey("message_sent_time")) {
			sentLong = values.getAsLong("message_sent_time");
			cv.put("message_sent_time", sentLong);
		}
		if (values.containsKey("topic_id")) {
			profileUri = values.getAsString("topic_id");
			cv.put("topic_id", profileUri);
		}
		if (values.containsKey("building_id")) {
			final String buildingId = values
					.getAsString("building_id");
			cv.put("building_id", buildingId);
		}
		if (values.containsKey("row_last_updated_time")) {
			final Long rowUpdate = values
					.getAsLong("row_last_updated_time");
			cv.put("row_last_updated_time", rowUpdate);
		}
		if (values.containsKey("title_name")) {
			final String name = values.getAsString("title_name");
			cv.put("title_name", name);
		}
		if (values.containsKey("message_sender_name")) {
			final String senderName = values
					.getAsString("message_sender_name");
			cv.put("message_sender_name", senderName);
		}
		if (values.containsKey("message_id")) {
			final String messageId = values
					.getAsString("message_id");
			cv.put("message_id", messageId);
		}
		if (values.containsKey("topic_profile_uri")) {
			final String topicProfileUri = values
					.getAsString("topic_profile_uri");
			cv.put("topic_profile_uri", topicProfileUri);
		}
		if (values.containsKey("message_receiver_uid")) {
			final String receiverUid = values
					.getAsString("message_receiver_uid");
			cv.put("message_receiver_uid", receiverUid);
		}
		// The count runs after the caller's write to MessageTable, so a message just inserted or
		// just changed is already reflected.
		cv.put("unread_message_count",
				countMessages(db, profileUri, String.valueOf(id)));

		// Carries the caller's marker into cv. cv then passes through this provider's own insert
		// or update, whose encryptValues call would otherwise encrypt the already encrypted copied
		// columns a second time.
		cv.put("already_encrypted",values.getAsBoolean("already_encrypted"));


		// Both branches write through this provider's update or insert rather than db directly;
		// Java monitors are reentrant, so the nested synchronized call proceeds, and that path
		// stamps row_last_updated_time over any copied value.
		if (isUpdate) {
			cv.put("message_status",AppHelpers.summaryStatus(values, true));
			final int updated = update(
					SampleMessageUri.CONTENT_URI,
					cv,"topic_id = ? AND message_type = ?"
					, new String[]{String.valueOf(
							values.get("topic_id")), String.valueOf(
							values.get("message_type"))});
			logger.debugFormat(LOG_TAG,
					"insertOrUpdateSampleMessage,is Update updated: %d",
					updated);
		} else {
			final RetryState state = loadSampleMessageState(db,
					new String[] { profileUri, String.valueOf(id) });
			// startTime is -1 when no summary row was found, so this branch handles an existing
			// summary.
			if (state.startTime >= 0) {
				// The summary is overwritten only when its stored sent time is not later than the
				// new message's, or its stored status is 1. Example: stored 1000 and new 900 with
				// stored status 8 leaves the row untouched, unread count included; a new 1000 or
				// 1200 replaces it.
				if (state.startTime <= sentLong || state.retryCount == 1) {
					// updated
					cv.put("message_status",AppHelpers.summaryStatus(values, true));
					final int updated = update(
							SampleMessageUri.CONTENT_URI,
							cv,"topic_id = ? AND message_type = ?"
							, new String[]{profileUri, String.valueOf(id)});
					logger.debugFormat(
							LOG_TAG,
							"insertOrUpdateSampleMessage,is Update 2,  updated: %d",
							updated);
				}

			} else {
				// No summary row exists yet: one is inserted with settings 0, also for a message
				// being sent (status 1), so a conversation I start is listed.
				final int initedStatus = AppHelpers.summaryStatus(values, false);
				cv.put("settings", 0);
				cv.put("message_status",initedStatus);

				final Uri sampleMessageUri = insert(
						SampleMessageUri.CONTENT_URI, cv);
				logger.debugFormat(LOG_TAG,
						"insertOrUpdateSampleMessage,inserted uri: %s",
						sampleMessageUri);
			}
		}
	}

	/**
	 * Initialize.
	 */
	final synchronized boolean initializeIfPossible() {
		// The volatile field and the synchronized method make concurrent first calls open the
		// helper only once; after that it is reused until shutdown clears it.
		if (messageDatabase != null) {
			return true;
		} else {
			// Without an account name no database is opened, and false makes the calling provider
			// method return null or 0.
			if (config.hasAccountName()) {
				final String dbName = config.prefixKey("messages.db");
				messageDatabase = MessageDbHelper.getInstance(getContext(), dbName);
				Log.d(LOG_TAG, "initializeMessageDatabaseIfPossible, databaseName: " + dbName);
				Cursor cr = null;
				try {
					// 当前记录系统中最合适的时间戳.
					cr = messageDatabase.getReadableDatabase().query(
							"MessageTable",
							new String[] { "message_sent_time" }, null,
							null, null, null, "message_sent_time DESC",
							"1");
					if (cr != null && cr.getCount() > 0) {
						cr.moveToFirst();
						final long latestServerTime = cr.getLong(0);
						serverTimeStore.syncTime(latestServerTime);
						Log.d(LOG_TAG, "loadMaxServerMessageTime, latestServerTime:"
								+ latestServerTime
								+ ", date: "
								+ new Date(latestServerTime));
					} else {
						Log.d(LOG_TAG, "loadMaxServerMessageTime, no data yet");
					}
				} finally {
					if (cr != null) {
						cr.close();
					}
				}
				return true;
			} else {
				Log.d(LOG_TAG, "initializeMessageDatabaseIfPossible, not initialized");
				return false;
			}
		}
	}

	private static String[] extractTopicAndType(String selection,
			String[] selectionArgs, String profileUri, String type) {
		// Returns null when there is no selection or no arguments to pair with it.
		if (TextUtils.isEmpty(selection) || selectionArgs == null
				|| selectionArgs.length == 0) {
			return null;
		}

		final String[] result = new String[2];
		final boolean[] hasTopic = new boolean[2];
		// Example: "topic_id = ? AND message_type = ?" splits into "topic_id ", " ? AND
		// message_type " and " ?"; three pieces for two arguments, so piece 0 pairs with argument
		// 0 and piece 1 with argument 1.
		String[] sels = selection.split("=");
		// Each "=" must consume exactly one argument. A selection with a literal value, a
		// comparison such as <> that has no "=", or extra arguments breaks the count and yields
		// null.
		if (sels != null && sels.length > 0
				&& sels.length == selectionArgs.length + 1) {
			for (int i = 1; i < sels.length; i++) {
				final String currentField = sels[i - 1].trim();
				// contains, not equality, because a piece also holds the text of the clause before
				// it, such as "? AND message_type". A piece matching both names counts as topic,
				// and a repeated field keeps the last argument.
				if (currentField.contains(profileUri)) {
					result[0] = selectionArgs[i - 1];
					hasTopic[0] = true;
				} else if (currentField.contains(type)) {
					result[1] = selectionArgs[i - 1];
					hasTopic[1] = true;
				}
			}
		}
		// Both fields must be found, or null tells the caller to skip the topic-specific work.
		if (hasTopic[0] && hasTopic[1]) {
			return result;
		} else {
			return null;
		}

	}

	/**
	 * Refreshes the sample message from the latest remaining message after a delete.
	 */

	private void updateSampleMessageOnDelete(SQLiteDatabase db,String profileUri,
			String type) {
		// Picks the remaining message of this topic and type with the latest received time,
		// skipping rows with status 15. update() relies on this: a message changed to status 15
		// drops out of the summary like a deleted one.
		final Cursor latestMessageCursor = db.query(
				"MessageTable",new String[]{
				"message_id",
				"message_sender_name",
				"message_sender_profile_uri",
				"message_sender_uid",
				"message_received_time",
				"message_sent_time",
				"message_content_type",
				"message_content",
				"topic_profile_uri",
				"topic_id"
		},"message_type = ? AND topic_id = ? AND message_status <> ?", new String[] {
				type,profileUri,"15"}, null, null,
				"message_received_time DESC", "1");
		try {
			int updated;
			if (latestMessageCursor != null) {
				if (latestMessageCursor.getCount() > 0
						&& latestMessageCursor.moveToFirst()) {
					// The columns are copied as stored, which for rows written through this
					// provider is their encrypted form; hence already_encrypted below.
					final ContentValues updatedSample = new ContentValues();
					updatedSample.put("message_id",
							latestMessageCursor
									.getString(latestMessageCursor
											.getColumnIndex("message_id")));
					updatedSample.put(
							"message_sender_name",
							latestMessageCursor
									.getString(latestMessageCursor
											.getColumnIndex("message_sender_name")));
					updatedSample.put(
							"message_sender_uid",
							latestMessageCursor
									.getString(latestMessageCursor
											.getColumnIndex("message_sender_uid")));
					updatedSample.put(
							"message_sender_profile_uri",
							latestMessageCursor
									.getString(latestMessageCursor
											.getColumnIndex("message_sender_profile_uri")));
					updatedSample
							.put("message_received_time",
									latestMessageCursor
											.getLong(latestMessageCursor
													.getColumnIndex("message_received_time")));
					updatedSample.put(
							"message_sent_time",
							latestMessageCursor
									.getLong(latestMessageCursor
											.getColumnIndex("message_sent_time")));
					updatedSample
							.put("message_content_type",
									latestMessageCursor
											.getInt(latestMessageCursor
													.getColumnIndex("message_content_type")));
					updatedSample.put("message_content",
							latestMessageCursor
									.getString(latestMessageCursor
											.getColumnIndex("message_content")));
					updatedSample.put("unread_message_count",
							countMessages(db,profileUri,type));
					updatedSample.put("row_last_updated_time",
							System.currentTimeMillis());
					updatedSample.put("already_encrypted",true);

					updated = update(SampleMessageUri.CONTENT_URI,
							updatedSample,
							"topic_id = ? AND message_type = ?",
							new String[]{profileUri, type}
							);
				} else {
					// no message left: clear the fields but keep the row
					final ContentValues updateSample = new ContentValues();
					// Blank values are written but the row is kept, and unread_message_count is
					// not touched in this branch.
					updateSample.put("message_id", "");
					updateSample.put("message_sender_name", "");
					updateSample.put("message_sender_uid", "");
					updateSample.put("message_sender_profile_uri", "");
					updateSample.put("message_received_time", 0);
					updateSample.put("message_sent_time", 0);
					updateSample.put("message_content_type", 0);
					updateSample.put("message_content", "");
					updateSample.put("row_last_updated_time",
							System.currentTimeMillis());
					updateSample.put("already_encrypted",true);

					updated = update(SampleMessageUri.CONTENT_URI,
							updateSample,
							"topic_id = ? AND message_type = ?",
							new String[]{profileUri, type}
							);
				}
				logger.debugFormat("MessageContentProvider",
						"updated: %d, cursor.getCount(): %d", updated,
						latestMessageCursor.getCount());
			} else {
				logger.warnFormat("MessageContentProvider",
						"updateSampleMessageOnDelete, latest message is empty!");
			}
		} finally {
			if (latestMessageCursor != null) {
				latestMessageCursor.close();
			}
		}
	}

	/**
	 * Static actions.
	 */
	static {
		// Setup URI Matcher in case message database is accessed directly.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		// Codes 1 and 2 are the message table and one of its rows, 3 and 4 the summary table and
		// one of its rows. "#" matches only digits, which lets the _id path segment be
		// concatenated into SQL further down.
		uriMatcher.addURI("com.evladex.contentproviders.Messages",
				"Message",
				1);
		uriMatcher.addURI("com.evladex.contentproviders.Messages",
				"Message/#",
				2);
		uriMatcher.addURI("com.evladex.contentproviders.Messages",
				"SampleMessage",
				3);
		uriMatcher.addURI("com.evladex.contentproviders.Messages",
				"SampleMessage/#", 4);

		// Need to generate a projection map for the fields of the message table
		projectionMap = new HashMap<>();
		// One map serves both tables, so requested columns are checked against the union of both
		// lists whichever table is queried; the second group re-puts identical pairs, which
		// changes nothing.
		projectionMap.put("_id", "_id");
		projectionMap.put("message_content", "message_content");
		projectionMap.put("building_id", "building_id");
		projectionMap.put("message_received_time", "message_received_time");
		projectionMap.put("message_sender_name", "message_sender_name");
		projectionMap.put("message_sender_profile_uri", "message_sender_profile_uri");
		projectionMap.put("message_sender_uid", "message_sender_uid");
		projectionMap.put("message_sent_time", "message_sent_time");
		projectionMap.put("message_status", "message_status");
		projectionMap.put("message_content_type", "message_content_type");
		projectionMap.put("topic_id", "topic_id");
		projectionMap.put("message_receiver_profile_uri", "message_receiver_profile_uri");
		projectionMap.put("message_receiver_uid", "message_receiver_uid");
		projectionMap.put("message_receiver_name", "message_receiver_name");
		projectionMap.put("message_type", "message_type");
		projectionMap.put("message_id", "message_id");
		projectionMap.put("row_last_updated_time", "row_last_updated_time");
		projectionMap.put("title_name", "title_name");
		projectionMap.put("topic_profile_uri", "topic_profile_uri");
		projectionMap.put("message_sender_is_moved_in", "message_sender_is_moved_in");


		// Need to generate a projection map for the fields of the sample message table
		projectionMap.put("_id", "_id");
		projectionMap.put("message_content", "message_content");
		projectionMap.put("building_id", "building_id");
		projectionMap.put("message_received_time", "message_received_time");
		projectionMap.put("message_receiver_uid", "message_receiver_uid");
		projectionMap.put("message_sender_name", "message_sender_name");
		projectionMap.put("message_sender_profile_uri", "message_sender_profile_uri");
		projectionMap.put("message_sender_uid", "message_sender_uid");
		projectionMap.put("message_sent_time", "message_sent_time");
		projectionMap.put("member_count", "member_count");
		projectionMap.put("message_content_type", "message_content_type");
		projectionMap.put("topic_id", "topic_id");
		projectionMap.put("unread_message_count", "unread_message_count");
		projectionMap.put("settings", "settings");
		projectionMap.put("title_name", "title_name");
		projectionMap.put("message_type", "message_type");
		projectionMap.put("message_id", "message_id");
		projectionMap.put("row_last_updated_time", "row_last_updated_time");
		projectionMap.put("topic_profile_uri", "topic_profile_uri");
		projectionMap.put("message_status", "message_status");

		// Order matters: loadSampleMessageState reads these columns by index.
		sampleProjection = new String[] { "topic_id",
				"message_sent_time", "message_status" };

	}

	@Override
	public synchronized int delete(Uri uri, String selection,
			String[] selectionArgs) {
		// Returns 0 without touching anything until initializeIfPossible succeeds.
		int deleteCount = 0;
		if (initializeIfPossible()) {
			final SQLiteDatabase db = messageDatabase.getWritableDatabase();
			switch (uriMatcher.match(uri)) {
			case 1:
				// Status 1 deletes and rebuilds the summary, 2 and 4 only delete, and 3 or any
				// other status deletes nothing.
				final SenderInfo senderInfo = AppHelpers.parseMessageSelection(selection, selectionArgs);
				final int resultStatus = senderInfo.getStatus();
				switch (resultStatus) {
				case 1:
					deleteCount = db.delete("MessageTable",
							selection, selectionArgs);
					if (deleteCount > 0) {

						updateSampleMessageOnDelete(db, senderInfo.getProfileUri(),
								senderInfo.getUserId());
					}
					break;
				case 2:
					deleteCount = db.delete("MessageTable",
							selection, selectionArgs);
					break;
				case 3:
					logger.debugFormat(LOG_TAG,
							"MESSAGE,mu qian mei zhe xu qiu delete not found: %s",
							selection);
					break;
				case 4:
					deleteCount = db.delete("MessageTable",
							selection, selectionArgs);
					break;
				}
				if (deleteCount <= 0) {

					logger.debugFormat(LOG_TAG,
							"MESSAGE, delete not found: %s", selection);
				}
				break;
			case 2:
				// Index 1 is the row id matched by "#"; the caller's selection is ANDed inside
				// parentheses, so its own OR terms cannot widen the match beyond that row.
				final String id = uri.getPathSegments().get(1);
				deleteCount = db.delete("MessageTable",
						"_id=" + id
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);

				break;
			case 3:
				// When the selection names both topic_id and message_type, deleting the summary
				// also deletes every message of that topic and type and notifies the message URI;
				// otherwise only summary rows are removed.
				final String[] senderInfo2 = extractTopicAndType(selection,
						selectionArgs, "topic_id",
						"message_type");
				if( senderInfo2 == null
						|| TextUtils.isEmpty(senderInfo2[0])
						|| TextUtils.isEmpty(senderInfo2[1])) {
					deleteCount = db.delete("SampleMessageTable",
							selection, selectionArgs);
					if(deleteCount <= 0) {
						logger.warnFormat(LOG_TAG,"SAMPLE_MESSAGE, not supported delete, selection: %s", selection);
					}
				} else {
					deleteCount = db.delete("SampleMessageTable",
							selection, selectionArgs);
					if(deleteCount > 0) {
						// senderInfo2 holds topic then type, matching the two placeholders in
						// order.
						final int messageDeleted =  db.delete("MessageTable","topic_id = ? AND message_type = ?",
								senderInfo2);
						if(messageDeleted > 0) {
							getContext().getContentResolver().notifyChange(MessageUri.CONTENT_URI, null);
						}
						logger.debugFormat(LOG_TAG, "updateMessage, deleted: %s", messageDeleted);
					} else {
						logger.debugFormat(LOG_TAG, "SAMPLE_MESSAGE, delete, not found selection: %s", selection);
					}
				}
				break;
			case 4:
				final String sampleMessageRowId = uri.getPathSegments().get(1);
				deleteCount = db.delete("SampleMessageTable", "_id"
								+ "="
								+ sampleMessageRowId
								+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
				break;
			default:
				throw new IllegalArgumentException();
			}
			// Observers are told only when something was removed.
			if (deleteCount > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}
		return deleteCount;
	}

	/**
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public synchronized Uri insert(Uri uri, final ContentValues values) {
		// The caller's ContentValues is changed in place: row_last_updated_time is added,
		// need_refresh removed and participant columns replaced by their encrypted text.
		Uri result = null;

		if (initializeIfPossible()) {
			if (values != null && values.containsKey("message_sent_time")) {
				// advance the stored server time to the newest sent time
				final long next = serverTimeStore.nextTime();
				final long value = values.getAsLong("message_sent_time");
				if (value > next) {
					serverTimeStore.syncTime(value);
				}
			}

			final SQLiteDatabase db = messageDatabase.getWritableDatabase();

			if (values != null) {
				values.put("row_last_updated_time",
						System.currentTimeMillis());
			}

			// need_refresh is read and removed before the insert so it is never written as a
			// column; false suppresses only this method's notification, not the one from the
			// summary write.
			boolean needRefresh = true;
			if (values != null && values.containsKey("need_refresh")) {
				needRefresh = values.getAsBoolean("need_refresh");
				values.remove("need_refresh");
			}

			// Encryption runs after the timestamp and before the switch, so both tables receive
			// the encrypted participant columns.
			encryptValues(values);

			switch (uriMatcher.match(uri)) {
			case 1:
				// db.insert returns -1 on failure, so the summary is touched only after a message
				// row was stored.
				final long rowId = db.insert("MessageTable", null, values);

				if (rowId > 0) {
					if (values != null) {
						// encryptValues removed the marker; putting it back makes the summary
						// write skip a second encryption of the copied columns.
						values.put("already_encrypted", true);
					}
					insertOrUpdateSampleMessage(db, values, false);
					result = ContentUris.withAppendedId(MessageUri.CONTENT_URI, rowId);
					if (needRefresh) getContext().getContentResolver().notifyChange(result, null);
				} else {
					logger.warnFormat(LOG_TAG, "insert failed, id: %d", rowId);
				}
				break;
			// Only codes 1 and 3 insert; single-row and unknown URIs fall out of the switch and
			// null is returned without an exception.
			case 3:
				final long sampleMessageRowId = db.insert("SampleMessageTable", null, values);
				if (values != null) {
					values.put("already_encrypted", true);
				}
				if (sampleMessageRowId > 0) {
					result = ContentUris.withAppendedId(SampleMessageUri.CONTENT_URI, sampleMessageRowId);
					if (needRefresh) getContext().getContentResolver().notifyChange(result, null);
				}
			}
		}
		return result;
	}

	@Override
	public boolean onCreate() {
		// The database is not opened here; initializeIfPossible opens it later, once this
		// PrefixHelper reports an account name.
		logger = DebugLogger.getInstance();
		config = new PrefixHelper(this);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor result;
		// This method is not synchronized, but initializeIfPossible is, so concurrent first
		// queries still open the database once.
		if (!initializeIfPossible()) {
			result = null;
		} else {
			SQLiteQueryBuilder qb;
			switch (uriMatcher.match(uri)) {
			case 1:
				qb = new SQLiteQueryBuilder();
				qb.setTables("MessageTable");
				qb.setProjectionMap(projectionMap);
				result = runQuery(qb, messageDatabase, uri, projection, selection,
						selectionArgs, sortOrder);
				break;
			case 2:
				qb = new SQLiteQueryBuilder();
				qb.setTables("MessageTable");
				qb.setProjectionMap(projectionMap);
				String idSelect = uri.getPathSegments().get(1);
				// appendWhere is joined with the caller's selection by AND, and "#" in the matcher
				// keeps idSelect numeric.
				qb.appendWhere("_id" + "=" + idSelect);
				result = runQuery(qb, messageDatabase, uri, projection, selection,
						selectionArgs, sortOrder);
				break;

			case 3:
				qb = new SQLiteQueryBuilder();
				qb.setTables("SampleMessageTable");
				qb.setProjectionMap(projectionMap);
				result = runQuery(qb, messageDatabase, uri, projection, selection,
						selectionArgs, sortOrder);
				break;
			case 4:
				qb = new SQLiteQueryBuilder();
				qb.setTables("SampleMessageTable");
				qb.setProjectionMap(projectionMap);
				String smId = uri.getPathSegments().get(1);
				qb.appendWhere("_id" + "=" + smId);
				result = runQuery(qb, messageDatabase, uri, projection, selection,
						selectionArgs, sortOrder);
				break;
			default:
				throw new IllegalArgumentException();
			}
		}
		return result;
	}

	@Override
	public void shutdown() {
		// The field is nulled even if close throws, so the next call reopens the database through
		// initializeIfPossible.
		try {
			if (messageDatabase != null) {
				messageDatabase.close();
			}
		} finally {
			messageDatabase = null;
		}
	}

	@Override
	public synchronized int update(final Uri uri, final ContentValues values,
			final String selection, final String[] selectionArgs) {
		int count = 0;
		// A null values argument or an unopened database returns 0 with no notification.
		if (initializeIfPossible() && values != null) {
			// 时间戳操作
			if (values.containsKey("message_sent_time")) {
				// Same clock rule as insert: syncTime runs only when the new sent time is past
				// nextTime.
				final long next = serverTimeStore.nextTime();
				final long value = values.getAsLong("message_sent_time");
				if (value > next) {
					serverTimeStore.syncTime(value);
				}
			}
			final SQLiteDatabase db = messageDatabase.getWritableDatabase();
			// As in insert, the caller's values are stamped and encrypted in place before the
			// table write.
			values.put("row_last_updated_time",System.currentTimeMillis());
			encryptValues(values);
			boolean needRefresh = true;
			if (values != null && values.containsKey("need_refresh")) {
				needRefresh = values.getAsBoolean("need_refresh");
				values.remove("need_refresh");
			}

			switch (uriMatcher.match(uri)) {
			case 1:
				// 查询需要的信息.
				final SenderInfo senderInfo = AppHelpers.parseMessageSelection(selection, selectionArgs);
				final int resultStatus = senderInfo.getStatus();
				// Status 1 updates and refreshes the summary, 2 updates and zeroes the summary's
				// unread count, 3 does nothing, and 4 accepts only a status change to 3; any other
				// status updates nothing.
				switch (resultStatus) {
				case 1:
					count = db.update("MessageTable", values,selection, selectionArgs);
					values.put("already_encrypted",true);
					if(count <= 0) {
						logger.warnFormat(LOG_TAG, "MESSAGE, not supported update, selection: %s",selection);
					} else {
						// Setting message_status to 15 rebuilds the summary from the remaining
						// messages; any other change is copied into the summary with isUpdate
						// true.
						boolean topicAndTypeValid = values.containsKey("message_status")
								&& values.getAsInteger("message_status") == 15;
						if(topicAndTypeValid) {
							updateSampleMessageOnDelete(db, senderInfo.getProfileUri(), senderInfo.getUserId());
						} else {
							// insertOrUpdateSampleMessage matches the summary by these two keys
							// and reads message_type as an integer.
							values.put("topic_id", senderInfo.getProfileUri());
							values.put("message_type", senderInfo.getUserId());
							insertOrUpdateSampleMessage(db, values, true);
						}
					}
					break;
				case 2:
					count = db.update("MessageTable", values,selection, selectionArgs);
					values.put("already_encrypted",true);
					if(count <= 0) {
						logger.warnFormat(LOG_TAG, "MESSAGE, not supported update, selection: %s",selection);
					} else {
						final String[] senderInfo2 = extractTopicAndType(selection,
								selectionArgs, "topic_id",
								"message_type");
						if(senderInfo2 == null
								|| TextUtils.isEmpty(senderInfo2[0])
								|| TextUtils.isEmpty(senderInfo2[1])) {
							// nothing to update
						} else { // reset the unread count of the sample message
							// Written straight through db.update, so this summary change gets no
							// row_last_updated_time stamp and no encryption pass, and the summary
							// URI is notified here explicitly.
							final ContentValues nv = new ContentValues();
							nv.put("unread_message_count",0);
							final int c = db.update("SampleMessageTable",
									nv,"topic_id = ? AND message_type = ?",senderInfo2);
							if(c > 0) {
								getContext().getContentResolver().notifyChange(SampleMessageUri.CONTENT_URI, null);
								logger.debugFormat(LOG_TAG, "SAMPLE_MESSAGE, update unread, OK selection: %d", c);
							} else {
								logger.debugFormat(LOG_TAG, "SAMPLE_MESSAGE, update unread, not found selection: %s","topic_id = ? AND message_type = ?");
							}
						}
					}
					break;
				case 3:
					logger.debugFormat(LOG_TAG, "MESSAGE, mu qian ye wu mei you ci lei cao zuo  %s", selection);
					break;
				case 4:
					final boolean canUpdateStatus = values!=null && values.containsKey("message_status")
							&& values.getAsInteger("message_status") == 3;
					// only a change of the status to 3 is allowed here
					if(canUpdateStatus) {
						count = db.update("MessageTable", values,selection, selectionArgs);
						if(count <= 0) {
                            logger.warnFormat(LOG_TAG, "MESSAGE, update status to failed count = %s, selection: %s", (Integer) count, selection);
                        }
					} else {
						logger.warnFormat(LOG_TAG, "MESSAGE,MESSAGE_UPDATE_OTHERS not supported update, selection: %s", selection);
					}
					break;
				}
				break;
			case 2:
				final String idSelect = uri.getPathSegments().get(1);
				// The path id is ANDed with the caller's selection in parentheses, as in delete.
				count = db.update("MessageTable", values,"_id"
						+ "="
						+ idSelect
						+ (!TextUtils.isEmpty(selection) ? " AND ("+selection+ ')' : ""), selectionArgs);
				break;
			case 3:
				count = db.update("SampleMessageTable", values, selection, selectionArgs);
				if (values != null) {
					values.put("already_encrypted", true);
				}
				break;
			case 4:
				final String SampleIdSelect = uri.getPathSegments().get(1);
				count = db.update("SampleMessageTable", values,
						"_id" + "="+ SampleIdSelect
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
				if (values != null) {
					values.put("already_encrypted", true);
				}
				break;
			default:
				throw new IllegalArgumentException();
			}
			// Unlike delete, notification depends only on need_refresh and is sent even when no
			// row changed.
			if (needRefresh) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}
		return count;
	}
}
