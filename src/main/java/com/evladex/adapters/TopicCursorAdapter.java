/*
 * Renders topic rows from a cursor as one line of text that names the community and the user in
 * bold. getView reads columns by index in projection order and builds a PostItem from the topic id
 * and type. It then attaches a TopicClickListener that hands that item to the TopicActionHandler.
 * newView and bindView both delegate to getView.
 */
package com.evladex.adapters;

import com.evladex.R;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.bundle.PostItem;
import com.evladex.topic.TopicActionHandler;

public final class TopicCursorAdapter extends android.support.v4.widget.CursorAdapter {
    TopicActionHandler topicListener;

    private Context context;

    /**
     * getView reads topic id, type, community name and user name at indexes 2, 3, 4 and 5, so
     * queries must return columns in this order.
     */
    public static final String[] projection = new String[] {
	    "_id", "t_creation_time", "t_topic_id",
	    "t_topic_type", "t_topic_community_name", "t_user_name" };

    public TopicCursorAdapter(Context context, Cursor cursor, TopicActionHandler listener, boolean autoRequery) {
	super(context, cursor, autoRequery);
	this.context = context;
	topicListener = listener;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
	// With no cursor, or a position the cursor cannot reach, convertView is returned as passed,
	// possibly null.
	if (getCursor() != null && getCursor().moveToPosition(position)) {
	    TopicViewHolder viewHolder = null;
	    if (convertView == null) {
		viewHolder = new TopicViewHolder();
		convertView = LayoutInflater.from(context).inflate(
			R.layout.own_story_item, null);

		viewHolder.titleView = (TextView) convertView
			.findViewById(R.id.story_item_title);
		convertView.setTag(viewHolder);
	    } else {
		viewHolder = (TopicViewHolder) convertView.getTag();
	    }

	    String community = getCursor().getString(4);
	    String topicId = getCursor().getString(2);
	    int type = getCursor().getInt(3);
	    String userName = getCursor().getString(5);

	    PostItem item = new PostItem();
	    item.setTopicType(type, 0);
	    item.setPostId(topicId);

	    if (TextUtils.isEmpty(community)) {
		// A fixed fallback name is used when the community name is null or empty, and its length
		// then sets the first bold span.
		community = "未命名楼宇";
	    }

	    // A null or empty user name gives length 0, so its bold span is empty.
	    int userNameLen = 0;
	    int communityNameLen = community.length();

	    if (!TextUtils.isEmpty(userName)) {
		userNameLen = userName.length();
	    }

	    String content = context.getString(R.string.my_story_row_text,
		    community, userName);
	    // bold ranges for the community name and the user name inside the row text
	    int leftStart = 1;
	    // Offsets assume the format string puts one character before the community name and three
	    // between it and the user name. For a 5-character community and a 3-character user, the
	    // spans are [1,6) and [9,12).
	    int leftEnd = communityNameLen + leftStart;
	    int rightStart = 4 + communityNameLen;
	    int rightEnd = rightStart + userNameLen;

	    TextView titleView = viewHolder.titleView;

	    SpannableStringBuilder style = new SpannableStringBuilder(content);
	    // setSpan throws when a span end passes the text length, so the format resource has to
	    // keep these offsets inside the built string.
	    style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
		    leftStart, leftEnd,
		    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
		    rightStart, rightEnd,
		    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    titleView.setText(style);

	    convertView.setOnClickListener(new TopicClickListener(this, item));
	}

	return convertView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return getView(cursor.getPosition(), null, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        getView(cursor.getPosition(), view, null);
    }
}
