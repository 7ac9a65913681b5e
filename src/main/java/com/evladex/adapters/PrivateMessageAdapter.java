/*
 * Shows conversation summaries from a cursor, one adapter_message_list row per cursor row, with
 * avatar, title, last content, relative time and unread count. All binding happens in getView,
 * which moves the cursor to the requested position itself; newView and bindView both route into it
 * with the cursor's current position. Each row also stores topic id, name and uri as view tags for
 * a click handler to read.
 */
package com.evladex.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.config.PreferenceStore;
import com.evladex.image.ThumbnailManager;
import com.evladex.log.Logger;
import com.evladex.util2.DateFormatter;
import com.evladex.R;

public final class PrivateMessageAdapter extends android.support.v4.widget.CursorAdapter {
    /**
     * getView reads columns by index in this order: 1 profile uri, 2 content, 3 sent time, 4
     * content type, 5 topic id, 6 title, 7 unread count. Reordering this array shifts every one of
     * those reads.
     */
    public static final String PROJECTION[] = {
        "_id", "topic_profile_uri", "message_content", "message_sent_time", "message_content_type", "topic_id", "title_name", "unread_message_count"
    };
    /**
     * A single selection argument offered to callers that build the query.
     */
    public static final String FILTER_ARGS[] = {
        "1"
    };
    private final Logger logger;
    private final Context context;
    private final PreferenceStore avatarCache;
    private final ThumbnailManager imageLoader;
    private final Bitmap placeholder;

    public PrivateMessageAdapter(Logger logger1, Context context1, ThumbnailManager imageloader, Cursor cursor, PreferenceStore avatarcache, boolean flag) {
        // Passing false turns off automatic requery, so new data arrives only when the caller
        // swaps or changes the cursor.
        super(context1, cursor, false);
        logger = logger1;
        context = context1;
        avatarCache = avatarcache;
        imageLoader = imageloader;
        avatarCache.getUserId();
        // The placeholder is decoded once and shared by every row's avatar load.
        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.reg_head);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        logger.debugFormat("SamplePrivateMessageAdapter", "getView, position: %d, getCursor(): %s", new Object[]{
            Integer.valueOf(i), getCursor()
        });
        // With no cursor, or a position the cursor cannot reach, the passed view is returned
        // untouched.
        if (getCursor() == null || !getCursor().moveToPosition(i)) {
            return view;
        }
        PrivateMessageViewHolder privatemessageviewholder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_message_list, null);
            privatemessageviewholder = new PrivateMessageViewHolder(this);
            view.findViewById(R.id.group_list);
            privatemessageviewholder.avatar = (ImageView)view.findViewById(R.id.default_head);
            privatemessageviewholder.contentText = (TextView)view.findViewById(R.id.msg_content);
            privatemessageviewholder.titleText = (TextView)view.findViewById(R.id.group_name);
            privatemessageviewholder.timeText = (TextView)view.findViewById(R.id.time);
            privatemessageviewholder.unreadCountText = (TextView)view.findViewById(R.id.new_msg);
            view.setTag(privatemessageviewholder);
        } else {
            privatemessageviewholder = (PrivateMessageViewHolder)view.getTag();
        }
        String s = getCursor().getString(1);
        String s1 = getCursor().getString(6);
        imageLoader.displayImage(context, privatemessageviewholder.avatar, s, placeholder, true);
        view.setTag(R.id.topic_id, getCursor().getString(5));
        view.setTag(R.id.topic_name, s1);
        view.setTag(R.id.topic_uri, s);
        // Content type 0 shows the message text; any other value shows the picture label string.
        if (getCursor().getInt(4) == 0) {
            privatemessageviewholder.contentText.setText(getCursor().getString(2));
        } else {
            privatemessageviewholder.contentText.setText(context.getString(R.string.corridor_list_content_pic));
        }
        privatemessageviewholder.titleText.setText(s1);
        long l = getCursor().getLong(3);
        // A sent time of 0 hides the time with INVISIBLE, which keeps its layout space so the row
        // does not shift.
        if (l == 0L) {
            privatemessageviewholder.timeText.setVisibility(View.INVISIBLE);
        } else {
            privatemessageviewholder.timeText.setVisibility(View.VISIBLE);
            privatemessageviewholder.timeText.setText(DateFormatter.formatRelativeTime(context, l));
        }
        int j = getCursor().getInt(7);
        // Example: 3 unread shows "3"; 0 or a negative count hides the badge.
        if (j > 0) {
            privatemessageviewholder.unreadCountText.setVisibility(View.VISIBLE);
            privatemessageviewholder.unreadCountText.setText(String.valueOf(j));
        } else {
            privatemessageviewholder.unreadCountText.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing a null view makes getView inflate and bind in one step; moving to the cursor's
        // own position leaves the cursor where it was.
        return getView(cursor.getPosition(), null, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The parent is not needed because the existing view is only rebound.
        getView(cursor.getPosition(), view, null);
    }
}
