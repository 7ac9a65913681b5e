package android.support.v4.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.config.PreferenceStore;
import com.evladex.contentproviders.UriWatcher;
import com.evladex.gui.activities.MapActivity;
import com.evladex.messages.SenderInfo;
import com.evladex.model.friend.UserInfoPojo;
import com.evladex.post.type.GroupNotifySetting;
import com.evladex.post.type.NotifySetting;
import com.evladex.post.type.NotifySettings;
import com.evladex.util2.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The app's own helpers. Instantiated with a Context it is the status-bar notification builder
 * (small icon, title, text, auto-cancel, defaults, content intent, then build); its static
 * methods are shared view, text, settings and storage utilities.
 *
 * Topic types: 100-199 help, 200-299 activity, 300-399 vote, 400 topic, 500 new neighbour.
 * Status 12 marks a topic as closed (help done, activity deleted, vote ended).
 */
public class AppHelpers {

    private final Notification.Builder builder;

    public AppHelpers(Context context) {
        this.builder = new Notification.Builder(context);
    }

    /** Small icon. */
    public final AppHelpers setSmallIcon(int iconRes) {
        this.builder.setSmallIcon(iconRes);
        return this;
    }

    /** Title. */
    public final AppHelpers setContentTitle(CharSequence title) {
        this.builder.setContentTitle(title);
        return this;
    }

    /** Text. */
    public final AppHelpers setContentText(CharSequence text) {
        this.builder.setContentText(text);
        return this;
    }

    /** Auto-cancel on click. */
    public final AppHelpers setAutoCancel(boolean autoCancel) {
        this.builder.setAutoCancel(autoCancel);
        return this;
    }

    /** Notification.DEFAULT_* flags. */
    public final AppHelpers setDefaults(int defaults) {
        this.builder.setDefaults(defaults);
        return this;
    }

    /** Intent sent when the notification is clicked. */
    public final AppHelpers setContentIntent(PendingIntent contentIntent) {
        this.builder.setContentIntent(contentIntent);
        return this;
    }

    /** Builds the notification (getNotification also runs below API 16; minSdk is 14). */
    public final Notification build() {
        return this.builder.getNotification();
    }

    /** dp to px. */
    public static int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /** sp to px, for text sizes. */
    public static int spToPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /** Width of one item of a grid with the given number of columns across the screen. */
    public static int gridItemWidth(Context context, int columns) {
        return AppUtils.getScreenWidth(context) / columns;
    }

    /** Image size inside such an item, whose padding is 1 dp on each side. */
    public static int gridImageSize(Context context, int columns) {
        return gridItemWidth(context, columns) - 2 * dpToPx(context, 1.0f);
    }

    /**
     * Count text for a tab or card. A plurals resource gives its quantity string; a string
     * resource is the label shown while the count is 0, otherwise the count itself is shown.
     */
    public static String countText(Context context, int count, int resId) {
        Resources res = context.getResources();
        if ("plurals".equals(res.getResourceTypeName(resId))) {
            return res.getQuantityString(resId, count, count);
        }
        return count > 0 ? String.valueOf(count) : res.getString(resId);
    }

    // Building notification settings bits: 1 new topic, 2 corridor, 4 participated topics,
    // 8 mute all. 16 mutes a corridor or group chat.

    public static boolean isNewTopicOn(int settings) {
        return (settings & 1) != 0;
    }

    public static boolean isCorridorOn(int settings) {
        return (settings & 2) != 0;
    }

    public static boolean isParticipatedTopicsOn(int settings) {
        return (settings & 4) != 0;
    }

    public static boolean isMuteAll(int settings) {
        return (settings & 8) != 0;
    }

    public static boolean isChatMuted(int settings) {
        return (settings & 16) != 0;
    }

    /** Title icon of a help topic, by help tag (100-104 SOS, 105 toilet paper, 106 condom, 107 wifi). */
    public static int helpTopicIcon(int topicType) {
        switch (topicType) {
            case 105:
                return R.drawable.icon_help_toilet_paper;
            case 106:
                return R.drawable.icon_help_condom;
            case 107:
                return R.drawable.icon_help_wifi_p;
            default:
                return R.drawable.icon_help_sos;
        }
    }

    /** Title icon of an activity topic (201 dinner, 202 sports, 203 movie, others party). */
    public static int activityTopicIcon(int topicType) {
        switch (topicType) {
            case 201:
                return R.drawable.icon_topic_activity_dinner;
            case 202:
                return R.drawable.icon_topic_activity_sport;
            case 203:
                return R.drawable.icon_topic_activity_movie;
            default:
                return R.drawable.icon_topic_activity_party;
        }
    }

    /**
     * Label image of a topic card, or -1 for none: the closed mark of a help, activity or vote
     * topic with status 12, and the quick-help mark of an open priority help topic.
     */
    public static int topicLabelIcon(int topicType, int status, boolean priority) {
        if (topicType >= 100 && topicType < 200) {
            if (status == 12) {
                return R.drawable.icon_topic_help_shut;
            }
            return priority ? R.drawable.icon_map_fast_help : -1;
        } else if (topicType >= 200 && topicType < 300) {
            return status == 12 ? R.drawable.icon_topic_activity_cancel_n : -1;
        } else if (topicType >= 300 && topicType < 400) {
            return status == 12 ? R.drawable.icon_topic_vote_end : -1;
        }
        return -1;
    }

    /** Title of an activity: the fixed name of types 201-203, else the topic's own title. */
    public static String activityTitle(Context context, int topicType, String title) {
        switch (topicType) {
            case 201:
            case 202:
            case 203:
                return android.support.v4.labels.TopicLabels.getTypeTagName(context, topicType);
            default:
                return title;
        }
    }

    /**
     * Payment text of an activity. requireBudget 1 means it costs money, paid by method 1 AA,
     * 2 the creator or 3 the others; anything else is free.
     */
    public static String paymentText(Context context, int paymentMethod, int requireBudget) {
        if (requireBudget != 1) {
            return context.getString(R.string.topic_party_free);
        }
        switch (paymentMethod) {
            case 2:
                return context.getString(R.string.topic_payment_my);
            case 3:
                return context.getString(R.string.topic_payment_other);
            default:
                return context.getString(R.string.topic_payment_aa);
        }
    }

    /**
     * Join button of an activity: joined (creator or participant) and closed (status 12)
     * activities show a disabled button, others an enabled join button.
     */
    public static void showJoinButton(Context context, Button button, boolean isCreator, int status, boolean joined) {
        if (isCreator || joined) {
            button.setBackgroundResource(R.drawable.topic_feed_radius_frame_gray_bg);
            button.setText(R.string.comment_party_join_in);
            button.setTextColor(context.getResources().getColor(R.color.default_text_grey_color));
            button.setEnabled(false);
        } else if (status == 12) {
            button.setBackgroundResource(R.drawable.topic_feed_radius_frame_gray_bg);
            button.setText(R.string.comment_party_over);
            button.setTextColor(context.getResources().getColor(R.color.default_text_grey_color));
            button.setEnabled(false);
        } else {
            button.setBackgroundResource(R.drawable.topic_feed_radius_red_button_bg);
            button.setText(R.string.comment_party_join);
            button.setTextColor(context.getResources().getColor(R.color.white));
            button.setEnabled(true);
        }
    }

    /** Shows text with [start, end) in the highlight colour. */
    public static void setHighlightedText(Context context, TextView view, String text, int start, int end) {
        setSpannedText(view, text, new ForegroundColorSpan(
                context.getResources().getColor(R.color.high_light_color)), start, end);
    }

    /** Shows a "label: value" row with the label part [start, end) in grey. */
    public static void setLabelValueText(Context context, TextView view, String text, int start, int end) {
        setSpannedText(view, text, new ForegroundColorSpan(
                context.getResources().getColor(R.color.default_text_grey_color)), start, end);
    }

    /** Shows text with the user name part [start, end) bold. */
    public static void setBoldNameText(Context context, TextView view, String text, int start, int end) {
        setSpannedText(view, text, new StyleSpan(android.graphics.Typeface.BOLD), start, end);
    }

    private static void setSpannedText(TextView view, String text, Object span, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
        view.setVisibility(View.VISIBLE);
    }

    /** Horoscope name of a 1-based stored value; "" when unset. */
    public static String horoscopeName(Context context, int horoscope) {
        return arrayItem(context, R.array.register_user_horoscope_value, horoscope);
    }

    /** Age range name of a 1-based stored value; "" when unset. */
    public static String ageRangeName(Context context, int age) {
        return arrayItem(context, R.array.register_user_ages, age);
    }

    /** Chinese zodiac name of a 1-based stored value; "" when unset. */
    public static String zodiacName(Context context, int zodiac) {
        return arrayItem(context, R.array.register_user_zodiac_value, zodiac);
    }

    private static String arrayItem(Context context, int arrayRes, int oneBased) {
        String[] items = context.getResources().getStringArray(arrayRes);
        if (oneBased < 1 || oneBased > items.length) {
            return "";
        }
        return items[oneBased - 1];
    }

    // UserInfoPojo keeps the horoscope in userRole and the zodiac in verifyState (the
    // user_horoscope and user_zodiac columns).

    public static String horoscopeName(Context context, UserInfoPojo user) {
        return horoscopeName(context, user.getUserRole());
    }

    public static String ageRangeName(Context context, UserInfoPojo user) {
        return ageRangeName(context, user.getUserAge());
    }

    public static String zodiacName(Context context, UserInfoPojo user) {
        return zodiacName(context, user.getVerifyState());
    }

    /**
     * Checks a password and its repetition, with a toast when either is empty or they differ.
     */
    public static boolean checkPasswords(MapActivity activity, EditText password, EditText passwordAgain) {
        String first = password.getText().toString();
        String second = passwordAgain.getText().toString();
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            AppUtils.showToastById(activity, R.string.warning_message_please_input_password);
            return false;
        }
        if (!first.equals(second)) {
            AppUtils.showToast(activity, "两次输入的密码不一致");
            return false;
        }
        return true;
    }

    /** Joins with the separator; null stays null. */
    public static String join(List items, String separator) {
        return items == null ? null : TextUtils.join(separator, items);
    }

    /** Joins with the separator; null stays null. */
    public static String join(String[] items, String separator) {
        return items == null ? null : TextUtils.join(separator, items);
    }

    /** Splits on the separator; null or empty text gives null. */
    public static String[] split(String text, String separator) {
        return TextUtils.isEmpty(text) ? null : text.split(Pattern.quote(separator));
    }

    /** Splits on the separator into a list; null or empty text gives null. */
    public static List splitToList(String text, String separator) {
        String[] items = split(text, separator);
        return items == null ? null : new ArrayList(Arrays.asList(items));
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // closing quietly
            }
        }
    }

    /**
     * Push text in compact JSON form, so it starts with {" and its first key ends at the first
     * ": . Text that is not a JSON object comes back unchanged.
     */
    public static String compactJson(String message) {
        try {
            return new JSONObject(message).toString();
        } catch (JSONException e) {
            return message;
        }
    }

    /**
     * Registers the uris with the in-process provider of the first uri, so its change
     * notifications are held back during a batch of writes. Returns that provider, or null.
     */
    public static UriWatcher holdUriNotifications(Context context, Uri[] uris) {
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uris[0]);
        if (client == null) {
            return null;
        }
        ContentProvider provider = client.getLocalContentProvider();
        client.release();
        if (provider instanceof UriWatcher) {
            UriWatcher watcher = (UriWatcher) provider;
            watcher.registerUris(uris);
            return watcher;
        }
        return null;
    }

    /** Ends the batch started by holdUriNotifications; a null watcher is ignored. */
    public static void releaseUriNotifications(UriWatcher watcher, Uri[] uris) {
        if (watcher != null) {
            watcher.unregisterUris(uris);
        }
    }

    /**
     * Stores notification settings under "notification_" + type name, in the values that
     * NotificationConfigManager.loadSettings reads back: group types 0 neighbours, 1 accepting,
     * 2 closed; the neighbour type 0 accepting, 1 closed. Null settings store nothing.
     */
    public static void saveNotifySettings(PreferenceStore store, NotifySettings settings) {
        if (settings == null) {
            return;
        }
        for (Object item : settings.getSettings()) {
            NotifySetting setting = (NotifySetting) item;
            int value;
            if (setting instanceof GroupNotifySetting) {
                value = setting.isClosed() ? 2 : (((GroupNotifySetting) setting).isNeighbors() ? 0 : 1);
            } else {
                value = setting.isClosed() ? 1 : 0;
            }
            store.putIntPref(value, "notification_" + setting.getTypeName());
        }
    }

    /**
     * Status for a topic's summary row from a message's values: the message's own status, or,
     * when the values carry none, 2 (sent) for an update and 1 for a new row.
     */
    public static int summaryStatus(ContentValues values, boolean isUpdate) {
        Integer status = values.getAsInteger("message_status");
        if (status != null) {
            return status.intValue();
        }
        return isUpdate ? 2 : 1;
    }

    /**
     * Classifies a MessageTable selection: 1 one message ("message_id= ? AND topic_id = ? AND
     * message_type= ?", with topic id and message type taken from the arguments), 2 messages of a
     * topic (topic_id and message_type), 4 messages by status alone, 3 anything else.
     */
    public static SenderInfo parseMessageSelection(String selection, String[] selectionArgs) {
        SenderInfo info = new SenderInfo();
        String compact = selection == null ? "" : selection.replace(" ", "");
        boolean byTopic = compact.contains("topic_id=?") && compact.contains("message_type=?");
        if (compact.startsWith("message_id=?") && byTopic) {
            info.setStatus(1);
            String[] parts = selection.split("AND");
            for (int n = 0; n < parts.length && selectionArgs != null && n < selectionArgs.length; n++) {
                if (parts[n].contains("topic_id")) {
                    info.setProfileUri(selectionArgs[n]);
                } else if (parts[n].contains("message_type")) {
                    info.setUserId(selectionArgs[n]);
                }
            }
        } else if (byTopic) {
            info.setStatus(2);
        } else if (compact.equals("message_status=?")) {
            info.setStatus(4);
        } else {
            info.setStatus(3);
        }
        return info;
    }
}
