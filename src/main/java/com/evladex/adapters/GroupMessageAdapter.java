/*
 * Binds each row of a chat message cursor to one of two row layouts, chosen by comparing the row's
 * sender uid with the user id read from the session at construction. getItemViewType and newView
 * both use isOwn on the current cursor row, so a row's view type and its inflated layout always
 * agree. bindView reads every column of its row first, then steps to the previous row only to
 * compare send times, and moves back before filling the views. Each bind sets every view it
 * touches, either to a value or to hidden, so recycled rows carry nothing over from earlier
 * messages.
 */
package com.evladex.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.config.PreferenceStore;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.widgets.SendingMessageStateView;
import com.evladex.image.ThumbnailManager;
import com.evladex.log.Logger;
import com.evladex.messages.MessagesManager;
import com.evladex.util2.DateFormatter;

/**
 * Chat adapter for a group or corridor over a message cursor in PROJECTION order. Own rows use
 * the right-hand layout, others the left-hand one with the sender's name. Each row carries its
 * status, content type, content and message id as keyed tags, which the chat screens read to
 * resend a failed message. A sender who has not moved in is marked as a stranger: with the group
 * mark when isGroupMessage is set, with the corridor mark otherwise.
 */
public final class GroupMessageAdapter extends CursorAdapter {

    /**
     * _id comes first because CursorAdapter needs an "_id" column; the index constants below
     * follow the order of the other names.
     */
    public static final String[] PROJECTION = {
            "_id", "message_sender_uid", "message_sent_time", "message_content_type",
            "message_content", "message_status", "message_id", "message_sender_name",
            "message_sender_profile_uri", "message_sender_is_moved_in"};

    /**
     * Each constant is a position in PROJECTION, so reordering that array without updating these
     * reads the wrong columns.
     */
    private static final int MESSAGE_SENDER_UID = 1;
    private static final int MESSAGE_SENT_TIME = 2;
    private static final int MESSAGE_CONTENT_TYPE = 3;
    private static final int MESSAGE_CONTENT = 4;
    private static final int MESSAGE_STATUS = 5;
    private static final int MESSAGE_ID = 6;
    private static final int MESSAGE_SENDER_NAME = 7;
    private static final int MESSAGE_SENDER_PROFILE_URI = 8;
    private static final int MESSAGE_SENDER_IS_MOVED_IN = 9;

    private final Logger logger;
    private final LoloFragmentManager fragmentManager;
    private final PreferenceStore userSession;
    private final ThumbnailManager imageLoader;
    private final String currentUserId;
    private final boolean isGroupMessage;
    private final Bitmap placeholder;

    public GroupMessageAdapter(Logger logger, Context context, LoloFragmentManager fragmentManager,
            PreferenceStore userSession, ThumbnailManager imageLoader, MessagesManager messagesManager,
            String topicId, boolean isGroupMessage, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        this.logger = logger;
        this.fragmentManager = fragmentManager;
        this.userSession = userSession;
        this.imageLoader = imageLoader;
        // The id is read only here, so rows keep being compared against it even if the session's
        // user changes later.
        this.currentUserId = userSession.getUserId();
        this.isGroupMessage = isGroupMessage;
        // Decoded once and shared as the placeholder for every avatar this adapter loads.
        this.placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.person_image_empty);
    }

    /**
     * Reads whatever row the cursor is on, so callers must position it first; a null sender uid is
     * never treated as own.
     */
    private boolean isOwn(Cursor cursor) {
        String sender = cursor.getString(MESSAGE_SENDER_UID);
        return sender != null && sender.equals(currentUserId);
    }

    /**
     * Type 0 is an own row and type 1 any other, so recycled views keep their layout.
     */
    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        // A missing cursor or a position it can't reach falls back to type 1, the left-hand
        // layout.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return 1;
        }
        return isOwn(cursor) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay one more than the highest type getItemViewType returns, which is 1.
        return 2;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Uses the same isOwn test as getItemViewType, so a recycled view always has the layout
        // its type promises.
        return LayoutInflater.from(context).inflate(isOwn(cursor) ? R.layout.adapter_message_content_right
                : R.layout.adapter_message_content_left, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final boolean own = isOwn(cursor);
        final String sender = cursor.getString(MESSAGE_SENDER_UID);
        final int position = cursor.getPosition();
        final long time = cursor.getLong(MESSAGE_SENT_TIME);
        final int contentType = cursor.getInt(MESSAGE_CONTENT_TYPE);
        final String content = cursor.getString(MESSAGE_CONTENT);
        final int status = cursor.getInt(MESSAGE_STATUS);
        final String messageId = cursor.getString(MESSAGE_ID);
        final String senderName = cursor.getString(MESSAGE_SENDER_NAME);
        final String senderHead = cursor.getString(MESSAGE_SENDER_PROFILE_URI);
        // Only an explicit 0 marks a stranger: a null column gives false, 0 gives true and 1 gives
        // false.
        final boolean stranger = !cursor.isNull(MESSAGE_SENDER_IS_MOVED_IN)
                && cursor.getInt(MESSAGE_SENDER_IS_MOVED_IN) == 0;

        // The time shows on the first row, and on later rows only when the gap to the previous
        // row is long enough; the cursor is moved back to this row before anything else is read.
        String displayTime;
        if (position > 0) {
            cursor.moveToPosition(position - 1);
            long previousTime = cursor.getLong(MESSAGE_SENT_TIME);
            cursor.moveToPosition(position);
            displayTime = DateFormatter.formatIfGapExceeded(context, previousTime, time);
        } else {
            // The first row has no previous row, so it always gets a formatted time.
            displayTime = DateFormatter.formatRelativeTime(context, time);
        }
        TextView timeText = (TextView) view.findViewById(R.id.group_message_time);
        // A null or empty result from the formatter hides the time view entirely.
        if (TextUtils.isEmpty(displayTime)) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(displayTime);
        }

        ImageView avatar = (ImageView) view.findViewById(R.id.usr_head);
        // Own rows show the session's avatar instead of the profile uri stored in the message.
        imageLoader.displayImage(context, avatar, own ? userSession.getUserHead() : senderHead, placeholder, true);
        imageLoader.bindImageClick(fragmentManager, avatar, sender);
        // Only other people's rows get the sender name.
        if (!own) {
            ((TextView) view.findViewById(R.id.usr_name)).setText(senderName);
        }
        // Both marks are set on every bind, and at most one can be visible.
        view.findViewById(R.id.stranger_group).setVisibility(stranger && isGroupMessage ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.stranger_corridor).setVisibility(stranger && !isGroupMessage ? View.VISIBLE : View.GONE);

        TextView contentText = (TextView) view.findViewById(R.id.msg_content);
        ImageView picture = (ImageView) view.findViewById(R.id.msg_pic);
        // Only content type 0 is text; any other value is treated as a picture.
        if (contentType == 0) {
            contentText.setText(content);
            contentText.setVisibility(View.VISIBLE);
            picture.setVisibility(View.GONE);
            // Clears any listener a recycled picture row still carries.
            picture.setOnClickListener(null);
        } else {
            contentText.setVisibility(View.GONE);
            picture.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(content) && ThumbnailManager.isImageUrl(content)) {
                imageLoader.getImageLoader(context).display(picture, content);
            } else {
                // Clears the image so a recycled row doesn't keep showing the previous message's
                // picture.
                picture.setImageDrawable(null);
            }
            picture.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checks the content captured for this row again when tapped, so non-image
                    // content does nothing.
                    if (ThumbnailManager.isImageUrl(content)) {
                        imageLoader.showImage(fragmentManager, 0, null, content);
                    }
                }
            });
        }

        // Status 1 shows sending, 2 hides the state and 3 shows the failure that a tap resends.
        SendingMessageStateView stateView = (SendingMessageStateView) view.findViewById(R.id.group_msg_send_error);
        // The state view is looked up by id and may be absent, hence the null check.
        if (stateView != null) {
            switch (status) {
                case 1:
                    stateView.showSending();
                    break;
                case 3:
                    stateView.showFailed();
                    break;
                default:
                    // Status 2 and every other unlisted value land here; INVISIBLE keeps the space
                    // the view takes up.
                    stateView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        // Keyed tags let these values sit on the row alongside any other tag it carries.
        view.setTag(R.id.send_state, status);
        view.setTag(R.id.content_type, contentType);
        view.setTag(R.id.content_text, content);
        view.setTag(R.id.message_id, messageId);
        logger.debugFormat("GroupMessageAdapter", "bindView, position: %d, status: %d", position, status);
    }
}
