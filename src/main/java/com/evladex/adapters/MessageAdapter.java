/*
 * Binds chat messages from a cursor to sent or received bubbles. getView does all the binding
 * itself: it moves the cursor to the row and reads columns by the fixed indices declared at the
 * bottom. newView and bindView just forward to getView. Each bind attaches fresh long-click, retry
 * and image-click listeners, and these read this adapter's package fields. Binding a received row
 * updates titleName and topicProfileUri, and the retry listener later sends both with a resent
 * message.
 */
package com.evladex.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.config.PreferenceStore;
import com.evladex.emotions.EmojiconTextView;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.widgets.SendingMessageStateView;
import com.evladex.image.ThumbnailManager;
import com.evladex.log.Logger;
import com.evladex.messages.MessagesManager;
import com.evladex.util2.DateFormatter;

public final class MessageAdapter extends android.support.v4.widget.CursorAdapter {

    /**
     * Column order matters, because the index constants at the end of the class point into this
     * array, and CursorAdapter needs the _id column.
     */
    public static final String[] PROJECTION = {
            "_id", "message_sender_uid", "message_sent_time", "message_content_type",
            "message_content", "message_status", "message_id", 
            "title_name", "topic_profile_uri"};
    
    final Context context;
    /**
     * Read from the session once. Comparing a row's sender to it picks the layout, the view type,
     * the avatar source and the popup type.
     */
    final String currentUserId;
    private final PreferenceStore userSession;
    final ThumbnailManager imageLoader;
    final MessagesManager messageSender;
    final String topicId;
    private final Bitmap placeholder;

    final LoloFragmentManager fragmentManager;
    private final String otherAvatarUri;
    String titleName;
    /**
     * Highest position of a received row bound so far. Because it starts at 0, a received row at
     * position 0 never updates topicProfileUri.
     */
    private int maxPosition=0;
    String topicProfileUri;

    public MessageAdapter(final Logger logger, Context context, Activity activity, final LoloFragmentManager fragmentManager, Cursor cursor, PreferenceStore userSession,
            ThumbnailManager imageLoader, MessagesManager messageSender, String topicId, String titleName, String otherAvatarUri, boolean autoRequery) {
        // Passing false turns off CursorAdapter's automatic requery on content changes.
        super(context, cursor, false);
        this.context = context;
        this.imageLoader = imageLoader;
        this.messageSender = messageSender;
        this.fragmentManager = fragmentManager;
        this.userSession = userSession;
        this.currentUserId = userSession.getUserId();
        this.topicId = topicId;
        this.titleName = titleName;
        this.otherAvatarUri = otherAvatarUri;
        // Starts as the other user's avatar, and a received row's profile column replaces it
        // later.
        this.topicProfileUri = otherAvatarUri;
        this.placeholder = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.person_image_empty);
    }
    
    @Override
    public int getCount() {
        int count = super.getCount();
        return count;
    }
    
    /**
     * Own messages are type 0 and others are type 1. A null cursor, or a position the cursor can't
     * reach, also yields 1. This must match the layout getView inflates, because a recycled view
     * is reused without being inflated again.
     */
    @Override
    public int getItemViewType(int position) {
        if (getCursor()==null || !getCursor().moveToPosition(position)) {
            return 1;
        }
        String sender = getCursor().getString(MESSAGE_SENDER_UID);
        if (sender!=null && sender.equals(currentUserId)) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no cursor or an unreachable row, the given convertView is returned untouched, and
        // it may be null.
        if (getCursor()==null || !getCursor().moveToPosition(position)) {
            return convertView;
        } else {
            ChatViewHolder holder = null;
            final String sender = getCursor().getString(MESSAGE_SENDER_UID);
            if (convertView == null) {
                View itemView = null;
                if (sender != null && sender.equals(currentUserId)) {
                    itemView = LayoutInflater.from(context).inflate(R.layout.chat_cell_sent, null);
                } else {
                    itemView = LayoutInflater.from(context).inflate(R.layout.chat_cell_receive, null);
                }
                holder = new ChatViewHolder(this);
                holder.timeText = (TextView) itemView.findViewById(R.id.chat_cell_time);
                holder.avatar = (ImageView) itemView.findViewById(R.id.chat_avatar_imageView);
                itemView.findViewById(R.id.chat_content_framelayout);
                holder.sendingState = (SendingMessageStateView) itemView.findViewById(R.id.sending_message_state_view);
                holder.messageText = (EmojiconTextView) itemView.findViewById(R.id.content_textView);
                holder.failedIcon = (ImageView) itemView.findViewById(R.id.content_image_red);
                itemView.setTag(holder);
                convertView = itemView;
            } else {
                holder = (ChatViewHolder) convertView.getTag();
            }
            
            // Received rows use the fixed otherAvatarUri, not the row's profile column.
            if (sender != null && sender.equals(currentUserId)) {
                imageLoader.displayImage(context,holder.avatar, userSession.getUserHead() , placeholder, true);
            } else {
                imageLoader.displayImage(context, holder.avatar, otherAvatarUri, placeholder, true);
                titleName = getCursor().getString(TITLE_NAME);
                // Only a row further down than any seen before refreshes topicProfileUri. For
                // example, binding positions 5 and then 3 leaves the value taken from row 5.
                if (position>maxPosition) {
                    maxPosition = position;
                    topicProfileUri = getCursor().getString(TOPIC_PROFILE_URI);
                }
            }
            imageLoader.bindImageClick(fragmentManager, holder.avatar, sender);
            
            final long time = getCursor().getLong(MESSAGE_SENT_TIME);
            final String displayTime;
            // Reading the previous row moves the cursor, so it is moved back before the status,
            // content, id and type reads below. The first row always gets a relative time.
            if (position>0) {
                getCursor().moveToPosition(position-1);
                final long previousTime = getCursor().getLong(MESSAGE_SENT_TIME);
                getCursor().moveToPosition(position);
                displayTime = DateFormatter.formatIfGapExceeded(context, previousTime, time);
            } else {
                displayTime = DateFormatter.formatRelativeTime(context, time);
            }
            final int status = getCursor().getInt(MESSAGE_STATUS);
            
            // An empty result hides the time label for this row.
            if (TextUtils.isEmpty(displayTime)) {
                holder.timeText.setVisibility(View.GONE);
            } else {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(displayTime);
            }
            final String content = getCursor().getString(MESSAGE_CONTENT);
            final String messageId = getCursor().getString(MESSAGE_ID);
            final int contentType = getCursor().getInt(MESSAGE_CONTENT_TYPE);
            // Some layouts may have no state view. Status 1 shows sending, 2 hides the view and 3
            // shows failed. Any other value leaves the view as the recycled row had it.
            if (holder.sendingState != null) {
                SendingMessageStateView stateView = holder.sendingState;
                if (stateView != null) {
                    switch (status) {
                        case 1:
                            stateView.showSending();
                            break;
                        case 2:
                            stateView.setVisibility(View.INVISIBLE);
                            break;
                        case 3:
                            stateView.showFailed();
                            break;
                    }
                }
                // A retry listener is attached whatever the status.
                holder.sendingState.setRetryListener(new MessageRetryListener(this,contentType, content,
                        messageId));
            }
            // Content type 0 is plain text. Any other type hides the text and shows the image
            // view.
            if (contentType == 0) {
                holder.messageText.setText(content);
                holder.messageText.setVisibility(View.VISIBLE);
                holder.failedIcon.setVisibility(View.GONE);
            } else {
                holder.messageText.setVisibility(View.GONE);
                holder.failedIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(content) && ThumbnailManager.isImageUrl(content)) {
                    imageLoader.getImageLoader(context).display(holder.failedIcon, content);
                } else {
                    // Non-image content clears the image, so a recycled view doesn't keep the
                    // previous row's picture.
                    holder.failedIcon.setImageDrawable(null);
                }
                holder.failedIcon.setOnClickListener(new MessageImageClickListener(this,content));
            }
            // Both long-click listeners are set on every bind, including on whichever view is
            // hidden.
            holder.messageText.setOnLongClickListener(new MessageLongClickListener(this, sender, content, messageId));
            holder.failedIcon.setOnLongClickListener(new ImageLongClickListener(this, sender, content, messageId, contentType));
        }

        return convertView;
    }

    /**
     * Because getView is overridden, CursorAdapter's own getView no longer calls this method or
     * bindView. Both send any other caller to getView at the cursor's current position.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return getView(cursor.getPosition(), null, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        getView(cursor.getPosition(), view, null);
    }

    /**
     * Indices into PROJECTION. Index 0 is _id, which is not read here.
     */
    private static final int MESSAGE_SENDER_UID = 1;
    private static final int MESSAGE_SENT_TIME = 2;
    private static final int MESSAGE_CONTENT_TYPE = 3;
    private static final int MESSAGE_CONTENT = 4;
    private static final int MESSAGE_STATUS = 5;
    private static final int MESSAGE_ID = 6;
    private static final int TITLE_NAME = 7;
    private static final int TOPIC_PROFILE_URI = 8;
}
