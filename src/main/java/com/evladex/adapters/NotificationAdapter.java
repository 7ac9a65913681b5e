/*
 * Shows notifications from a cursor. Each row has the sender's avatar and name, a message built
 * from the notification type, an unread badge and a relative time. getView does all the work,
 * positioning the cursor and reading columns by the index constants at the bottom. newView returns
 * null and bindView does nothing, so CursorAdapter's own binding path is not used. Each bind
 * stores the row's ids and types as tags on the click target, and a NotificationClickListener
 * hands that view to the registered OnContentClickListener.
 */
package com.evladex.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.labels.TopicLabels;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.image.ThumbnailManager;
import com.evladex.log.Logger;
import com.evladex.util2.DateFormatter;

public final class NotificationAdapter extends CursorAdapter {

    /**
     * Column order is fixed, because the NF_ index constants point into this array, and
     * CursorAdapter needs the _id column.
     */
    public static final String[] PROJECTION = {
            "_id", "nf_id", "nf_is_topic_creator", "nf_type",
            "nf_type_tag", "nf_building_id", "nf_building_name",
            "nf_contents", "nf_people_count", "nf_sender_id",
            "nf_sender_name", "nf_sender_profile_uri", "nf_sent_time",
            "nf_title", "nf_topic_id", "nf_status", "nf_topic_type"};
    
    private final Context context;
    private final Logger logger;
    private final ThumbnailManager imageLoader;
    private final LoloFragmentManager fragmentManager;
    private final Bitmap placeholder;
    /**
     * Package-visible so NotificationClickListener can read it at click time. It may stay null,
     * and then clicks do nothing.
     */
    OnContentClickListener contentClickListener;
    
    public NotificationAdapter(final Logger logger, final LoloFragmentManager fragmentManager,
            final ThumbnailManager imageLoader,
            Context context, Cursor cursor, boolean autoRequery) {
        // Passing false turns off CursorAdapter's automatic requery on content changes.
        super(context, cursor, false);
        this.context = context;
        this.logger = logger;
        this.imageLoader = imageLoader;
        this.fragmentManager = fragmentManager;
        this.placeholder = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.person_image_empty);
    }
    
    /**
     * Sets a listener for item (notification) content click.
     * @param contentClickListener listener to set
     */
    public void setContentClickListener(OnContentClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    /**
     * Rows never come from here, because getView is overridden and inflates its own layout.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // do nothing
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        logger.debugFormat("NotificationAdapter","getView, position: %d, getCursor(): %s",position, getCursor());
        // No cursor, or an unreachable position, returns convertView as given, and it may be null.
        if (getCursor()==null || !getCursor().moveToPosition(position)) {
            return convertView;
        }
        
        NotificationHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.notification_item, null);
            holder = new NotificationHolder();
            
            convertView.findViewById(R.id.layout_notification_image);
            
            holder.clickTarget = convertView.findViewById(R.id.notification_cell);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.imageView_notification_avatar);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.imageView_notification_unread);
            
            holder.messageView = (TextView) convertView.findViewById(R.id.textView_notification_message);
            holder.titleView = (TextView) convertView.findViewById(R.id.textView_notification_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.textView_notification_time);
            
            convertView.setTag(holder);
        } else {
            holder = (NotificationHolder) convertView.getTag();
        }

        String imageProfileUri = getCursor().getString(NF_SENDER_PROFILE_URI);
        String titleText = getCursor().getString(NF_SENDER_NAME);
        // The avatar loads from the row's profile URI with the shared placeholder. Tapping it is
        // bound to the row's sender id.
        imageLoader.displayImage(context,holder.avatarView, imageProfileUri, placeholder, true);
        imageLoader.bindImageClick(fragmentManager, holder.avatarView, getCursor().getString(NF_SENDER_ID));
        
        int type = getCursor().getInt(NF_TYPE);
        
        // Tags are rewritten on every bind, so a recycled row carries the current notification's
        // ids. Topic type and notification type are stored as boxed ints and the rest as strings;
        // OnContentClickListener lists these keys.
        holder.clickTarget.setTag(R.id.meta_topic_id, getCursor().getString(NF_TOPIC_ID));
        holder.clickTarget.setTag(R.id.meta_building_id, getCursor().getString(NF_BUILDING_ID));
        holder.clickTarget.setTag(R.id.meta_topic_type, getCursor().getInt(NF_TOPIC_TYPE));
        holder.clickTarget.setTag(R.id.meta_notification_id, getCursor().getString(NF_ID));
        holder.clickTarget.setTag(R.id.meta_building_name, getCursor().getString(NF_BUILDING_NAME));
        holder.clickTarget.setTag(R.id.meta_notification_type, type);
        // The listener passes holder.clickTarget, which is the same view it is attached to.
        holder.clickTarget.setOnClickListener(new NotificationClickListener(this,holder));
        
        // Status 2 hides the unread badge, and every other status shows it.
        if (getCursor().getInt(NF_STATUS) == 2) {
            holder.badgeView.setVisibility(View.GONE);
        } else {
            holder.badgeView.setVisibility(View.VISIBLE);
        }

        // Unknown types yield null, which the TextView shows as empty text.
        holder.messageView.setText(buildNotificationMessage(context, getCursor(), type));
        holder.titleView.setText(titleText);
        long time = getCursor().getLong(NF_SENT_TIME);
        // A sent time of 0 hides the label, and INVISIBLE keeps its space.
        if (time==0) {
            holder.timeView.setVisibility(View.INVISIBLE);
        } else {
            holder.timeView.setVisibility(View.VISIBLE);
            String timeText = DateFormatter.formatRelativeTime(context, time);
            holder.timeView.setText(timeText);
        }
        return convertView;
    }
    
    /**
     * Builds the message for one notification type from the cursor's current row, finding columns
     * by name rather than by the index constants. Types 1 to 13 except 4, plus type 15, have a
     * text. Types 4 and 14, and any other value, return null. Only type 1 returns a styled string.
     */
    private static CharSequence buildNotificationMessage(Context context, Cursor cursor, int type) {
        CharSequence str;
        switch (type) {
        case 1: {
            String buildingNames = cursor.getString(cursor.getColumnIndex("nf_building_name"));
            String topicTypeString = TopicLabels.getTopicTypeName(context, cursor.getInt(cursor.getColumnIndex("nf_topic_type")));
            // The template is filled with the joined building names and the label of the topic
            // type.
            SpannableString sp = new SpannableString(context.getString(R.string.welcome_notification_message_template,
                    buildingNames, topicTypeString));
            // The span offsets treat the building names as starting at character 1 of the
            // formatted message, so they depend on the template's layout.
            if (buildingNames != null && buildingNames.length() > 0) {
                // highlight each building name; the names are separated by "、"
                int rest = 1;
                int separator;
                // Each pass colors one name plus the separator after it, from rest to separator +
                // 2. For "AB、CD", the first pass spans 1 to 4 and sets rest to 4, and the next
                // search finds no separator.
                while ((separator = buildingNames.indexOf("、".charAt(0), rest)) != -1) {
                    sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_main_color)), rest, separator + 2,
                            SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                    rest = separator + 1 + 1;
                }
                // The last name gets its own span up to length + 1, which is 4 to 6 in the same
                // example.
                sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_main_color)), rest, buildingNames.length() + 1,
                        SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            }
            str = sp;
            break;
        }
        // Types 2 and 6 differ only in their string, and both fill it with the building name.
        case 2:
            str = context.getString(R.string.notification_message_other_topic_sticked,
                    cursor.getString(cursor.getColumnIndex("nf_building_name")));
            break;
        case 3:
            str = context.getString(R.string.notification_message_my_topic_stick);
            break;
        case 5: {
            String title = cursor.getString(cursor.getColumnIndex("nf_title"));
            // Type 5 fills in the type-tag label, the topic-type label and the title. A null title
            // becomes an empty string, as in types 7 to 11.
            str = context.getString(R.string.notification_message_recommend_topic,
                    TopicLabels.getTypeTagName(context, cursor.getInt(cursor.getColumnIndex("nf_type_tag"))),
                    TopicLabels.getTopicTypeName(context, cursor.getInt(cursor.getColumnIndex("nf_topic_type"))),
                    title == null ? "" : title);
            break;
        }
        case 6:
            str = context.getString(R.string.notification_message_other_topic_featured,
                    cursor.getString(cursor.getColumnIndex("nf_building_name")));
            break;
        case 7: {
            String subject = cursor.getString(cursor.getColumnIndex("nf_title"));
            str = context.getString(R.string.notification_message_view_topic,
                    TopicLabels.getTopicTypeName(context, cursor.getInt(cursor.getColumnIndex("nf_topic_type"))),
                    subject == null ? "" : subject);
            break;
        }
        case 8: {
            String badgeInfo = cursor.getString(cursor.getColumnIndex("nf_title"));
            str = context.getString(R.string.notification_message_new_badge, badgeInfo == null ? "" : badgeInfo);
            break;
        }
        case 9: {
            String subject = cursor.getString(cursor.getColumnIndex("nf_title"));
            str = context.getString(R.string.notification_message_other_answer_hided, subject == null ? "" : subject);
            break;
        }
        case 10: {
            String item = cursor.getString(cursor.getColumnIndex("nf_title"));
            str = context.getString(R.string.notification_message_correct_topic, item == null ? "" : item);
            break;
        }
        case 11: {
            String subject = cursor.getString(cursor.getColumnIndex("nf_title"));
            str = context.getString(R.string.notification_message_comment_topic, TopicLabels.getTopicTypeName(context,
                    cursor.getInt(cursor.getColumnIndex("nf_topic_type"))), subject == null ? "" : subject);
            break;
        }
        // Type 12 reads nf_type_tag, where 1 selects the lock texts and any other value the unlock
        // texts. It also reads nf_is_topic_creator, where a nonzero value selects the creator's
        // variant.
        case 12: {
            int ansInt = cursor.getInt(cursor.getColumnIndex("nf_is_topic_creator"));
            int permissionFlag = cursor.getInt(cursor.getColumnIndex("nf_type_tag"));
            boolean lockChatGroup = permissionFlag == 1;
            boolean topicCreator = ansInt != 0;
            if (lockChatGroup) {
                if (topicCreator) {
                    str = context.getString(R.string.notification_message_permission_lock_owner);
                } else {
                    str = context.getString(R.string.notification_message_permission_lock_other);
                }
            } else {
                if (topicCreator) {
                    str = context.getString(R.string.notification_message_permission_unlock_owner);
                } else {
                    str = context.getString(R.string.notification_message_permission_unlock_other);
                }
            }
            break;
        }
        // Type 13 picks one string for a nonzero nf_is_topic_creator and another for zero.
        case 13: {
            int ans = cursor.getInt(cursor.getColumnIndex("nf_is_topic_creator"));
            if (ans != 0) {
                str = context.getString(R.string.notification_message_fav_enquiry);
            } else {
                str = context.getString(R.string.notification_message_permission_application);
            }
            break;
        }
        case 15:
            str = context.getString(R.string.notification_message_my_topic_featured);
            break;
        default:
            str = null;
            break;
        }
        return str;
    }

    /**
     * Indices into PROJECTION, so they must change whenever it does.
     */
    private static final int NF_ID = 1;
    private static final int NF_BUILDING_NAME = 6;
    private static final int NF_BUILDING_ID = 5;
    private static final int NF_SENT_TIME = 12;
    private static final int NF_TOPIC_ID = 14;
    private static final int NF_TOPIC_TYPE = 16;
    private static final int NF_SENDER_PROFILE_URI = 11;
    private static final int NF_TYPE = 3;
    private static final int NF_SENDER_ID = 9;
    private static final int NF_SENDER_NAME= 10;
    private static final int NF_STATUS = 15;
}
