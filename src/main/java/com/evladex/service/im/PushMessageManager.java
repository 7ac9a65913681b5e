/*
 * Process-wide singleton that turns raw JSON pushes from the IM service into bundles, stores chat
 * pushes as local message rows, and shows tap-to-open notifications. The service connection,
 * observer and handler it builds at construction all point back at it. The observer parses each
 * push with parseMessageBundle and posts the result to the handler, which fires the callback and
 * the alert. init should run first so the logger and context are set; parsing refills most other
 * collaborators from their singletons.
 */
package com.evladex.service.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.a.AppHelpers;

import com.evladex.R;
import com.evladex.analytics.AnalyticsTracker;
import com.evladex.building.BuildingStateManager;
import com.evladex.config.AppConfig;
import com.evladex.config.PreferenceStore;
import com.evladex.contentproviders.MessageUri;
import com.evladex.gui.activities.MapActivity;
import com.evladex.log.Logger;
import com.evladex.messages.MessagesManager;
import com.evladex.message.model.MessageInfo;
import com.evladex.sync.SyncManager;
import com.evladex.util2.CityCoordinates;
import com.evladex.util2.DateFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageManager implements CityCoordinates {

	/**
	 * volatile, so the double-checked creation in getInstance publishes a fully built object.
	 */
	private static volatile PushMessageManager instance;
	/**
	 * Guards the write to connected made by the service connection.
	 */
	static final Object mLock = new Object();
	private AppConfig config;
	private PreferenceStore prefs;
	private BuildingStateManager deviceInfo;
	private MessagesManager accountManager;
	private Logger logger;
	private volatile SyncManager msgIdGen;

	private NotificationManager nm = null;
	PushCallback listener;

	/**
	 * service related
	 */
	IMServer imService;
	/**
	 * Becomes true only after the observer has registered successfully.
	 */
	volatile boolean connected = false;
	Context context;

	/**
	 * One instance is reused for every inserted message row and cleared before each fill.
	 */
	private ContentValues mCValues = new ContentValues();

	/*************************************************************************************/
	/**
	 * methods
	 */
	// 我们此种方式的实例，在一个进程只有一个
	private PushMessageManager() {
	}

	/**
	 * Double-checked locking: the unlocked read keeps later calls cheap, and the second check
	 * inside the lock stops two racing threads from creating two instances.
	 */
	public static PushMessageManager getInstance() {
		if (instance == null) {
			synchronized (PushMessageManager.class) {
				if (instance == null) {
					instance = new PushMessageManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Each call replaces the collaborators, except the id generator, which is kept once set.
	 */
	public final void init(Logger log, Context ctx, AnalyticsTracker tracker, AppConfig appConfig,
			MessagesManager messagesManager) {
		logger = log;
		context = ctx;
		config = appConfig;
		prefs = config.getPreferenceStore();
		accountManager = messagesManager;
		deviceInfo = BuildingStateManager.getInstance();
		if (msgIdGen == null) {
			msgIdGen = SyncManager.getInstance();
		}
	}

	public final void setListener(PushCallback listener) {
		this.listener = listener;
	}

	/**
	 * 返回后台service
	 * 
	 * @return IMService
	 */
	public final IMServer getImService() {
		return this.imService;
	}

	/**
	 * 显示通知栏点击跳转
	 * 
	 * @param ctx
	 * @param message
	 */
	public final void showNotification(Context ctx, String message) {

		String ns = Context.NOTIFICATION_SERVICE;
		if (nm == null) {
			nm = (NotificationManager) ctx.getSystemService(ns);
		}
		String title = ctx.getString(R.string.push_title);
		// A null bundle (unparseable JSON, or type 17 or 18) means no notification is shown.
		Bundle bundle = parseMessageBundle(ctx, message);
		if (bundle != null) {
			String text = bundle.getString("text");
			AppHelpers builder = new AppHelpers(ctx).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text)
					.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND);
			// Tapping opens MapActivity with the parsed bundle as extras; the flags bring an
			// existing instance to the top rather than stacking another.
			Intent intent = new Intent(ctx, MapActivity.class);

			intent.putExtras(bundle);

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
			// extras, so only the latest push's bundle is delivered.
			PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pi);
			Notification notification = builder.build();
			// Dismissing the notification broadcasts the raw message; this broadcast is built with
			// the context stored by init.
			Intent del = new Intent("notification_cancelled");
			del.putExtra("intent_del_msg", message);
			pi = PendingIntent.getBroadcast(context, 0, del,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.deleteIntent = pi;
			notification.defaults = Notification.DEFAULT_SOUND;
			// The fixed id 1 means each new push replaces the previous notification.
			nm.notify(1, notification);
		}
	}

	public final ServiceConnection getServiceConnection() {
		return serviceConnection;
	}

	/**
	 * These three are created when the singleton is constructed, and each holds a reference back
	 * to it.
	 */
	private ServiceConnection serviceConnection = new ImServiceConnection(this);

	IMObserver messageListener = new MessageListener(this);

	/**
	 * Handler's default constructor binds NotificationHandler to the looper of whichever thread
	 * first calls getInstance, so that thread must have a looper.
	 */
	Handler handler = new NotificationHandler(this);

	/**
	 * Expects JSON whose body.custom field is itself a JSON string, and reads its fields from that
	 * inner object. For example, custom {"msg_type":"4","alert":"Hi","post_id":"7"} yields
	 * msg_type 4, text Hi, post_id 7 and a computed mute state. Returns null for malformed JSON at
	 * either level and for types 17 and 18.
	 */
	public final Bundle parseMessageBundle(Context ctx, String t) {
		int msg_type = -1;
		String text = null;
		// These fallbacks let parsing work even when init has not run.
		if (deviceInfo == null) {
			deviceInfo = BuildingStateManager.getInstance();
		}
		if (accountManager == null) {
			accountManager = MessagesManager.getInstance();
		}
		if (config == null) {
			config = AppConfig.getInstance();
		}
		if (prefs == null) {
			prefs = config.getPreferenceStore();
		}
		Bundle bundle = new Bundle();
		JSONObject json = null;
		try {
			json = new JSONObject(t);
			if (!json.isNull("body")) {
				JSONObject bodyJson = json.getJSONObject("body");

				if (!bodyJson.isNull("custom")) {

					String customJs = bodyJson.getString("custom");
					if (logger != null) {
						logger.debugFormat("PushMessageManager",
								"getBundle jsonMsg:%s", customJs);
					}
					json = new JSONObject(customJs);

					// msg_type arrives as a string such as "2" and is converted to an int; when
					// absent it stays -1.
					if (!json.isNull("msg_type")) {
						msg_type = Integer.valueOf(json
								.getString("msg_type"));
					}

					if (!json.isNull("alert")) {
						text = json.getString("alert");
					}

				}

			}
		} catch (JSONException e) {
			return null;
		}

		int muteState = 0;
		// Unlisted types, including -1 when body or custom is missing, fall through with mute
		// state 0 and the alert text, if any.
		switch (msg_type) {
		case 2:
			try {

				long sent = json.getLong("time");
				String from_head = json.getString("from_head");
				String from_id = json.getString("from_id");
				String from_name = json.getString("from_name");
				String type_msg = json.getString("message");
				String type = json.getString("type");
				int status = Integer.parseInt(type);
				//混合机制 处理  本地消息
				MessageInfo info = new MessageInfo();
				// MessageInfo fields are reused as carriers: content holds the sender's head,
				// extra the message text, title the sender name and status the numeric type.
				info.setSentTime(sent);
				info.setContent(from_head);
				info.setExtra(type_msg);
				info.setSender(from_id);
				info.setStatus(status);
				info.setTitle(from_name);
				//直接插入数据
				try {
					if (msgIdGen == null) {
						msgIdGen = SyncManager.getInstance();
					}
					if (info != null) {
						if (mCValues == null) {
							mCValues = new ContentValues();
						}
						// Clearing keeps columns from the previous insert out of this row.
						mCValues.clear();
						String userId = prefs.getUserId();
						String userProfileUri = prefs.getUserHead();
						String userName = prefs.getUserName();
						mCValues.put("message_type", 1);

						mCValues.put("message_content", info.getExtra());
						mCValues.put("message_sent_time", info.getSentTime());
						mCValues.put("message_received_time",
								DateFormatter.currentTimeMillis());

						mCValues.put("message_sender_name", info.getTitle());

						mCValues.put("message_sender_profile_uri",
								info.getContent());
						mCValues.put("message_sender_uid", info.getSender());

						mCValues.put("message_content_type", info.getStatus());

						mCValues.put("title_name", info.getTitle());
						mCValues.put("topic_id", info.getSender());

						mCValues.put("topic_profile_uri", info.getContent());

						mCValues.put("message_status", 8);

						// The id is derived from the message text, the sender id and the sent
						// time.
						mCValues.put("message_id",
								msgIdGen.generateMessageId(info.getExtra(),
										info.getSender(), info.getSentTime()));

						// Insert failures are caught here, so the push still yields a bundle and a
						// notification.
						ctx.getContentResolver().insert(MessageUri.messageUri,
								mCValues);
					}

				} catch (Exception e) {
				}
				// The text becomes push_text formatted with the sender name, replacing any alert.
				text = ctx.getString(R.string.push_text, info.getTitle());
			

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached even when a field was missing, so the mute state is still computed; -1 is
			// passed as the incoming mute state.
			muteState = PushUtils.computeMuteState(prefs, -1, msg_type);
			break;
		case 4:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:

			try {

				// alert is read after msg, so it wins when both are present.
				if (!json.isNull("msg")) {
					text = json.getString("msg");
				}
				if (!json.isNull("alert")) {
					text = json.getString("alert");
				}
				// post_id and building_id go into the bundle so they reach MapActivity as intent
				// extras.
				if (!json.isNull("post_id")) {
					bundle.putString("post_id", json.getString("post_id"));
				}
				if (!json.isNull("building_id")) {
					bundle.putString("building_id",
							json.getString("building_id"));

				}

			} catch (Exception e) {
			}
			muteState = PushUtils.computeMuteState(prefs, -1, msg_type);
			break;
		// Types 17 and 18 produce no bundle, so showNotification shows nothing for them.
		case 17:
		case 18:
			return null;
		}
		bundle.putInt("muteState", muteState);
		bundle.putInt("msg_type", msg_type);
		bundle.putString("text", text);
		bundle.putString("intent_umeng_track", t);
		return bundle;
	}
}
