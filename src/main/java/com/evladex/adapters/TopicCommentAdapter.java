/*
 * Shows a topic's comments from a cursor whose columns follow commentColumns. getView reuses rows
 * through CommentViewHolder tags and decides the text to show from the comment type and the page
 * type. It also builds a PostItem for the row, which CommentClickListener passes to the
 * OnCommentClickListener when the row is tapped. Avatar and picture loading, and the picture's
 * click, go through the ThumbnailManager; bindView and newView are left idle because getView does
 * all the binding.
 */
package com.evladex.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.evladex.R;
import com.evladex.bundle.PostItem;
import com.evladex.emotions.EmojiconTextView;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.widgets.TopicCardTopView;
import com.evladex.image.ThumbnailManager;
import com.evladex.util2.DateFormatter;
import com.evladex.util2.LinkHandler;

public final class TopicCommentAdapter extends CursorAdapter {

	/**
	 * Projection the cursor must use, because getView reads by these positions: for example, index
	 * 8 is the comment type and index 11 the mentioned user's name.
	 */
	public final static String[] commentColumns = { "_id", "sender_uid", "sender_profile_uri", "sender_name", "comment_time",
			"comment_content", "topic_id", "comment_picture_uri", "comment_comment_type", "comment_id",
			"comment_at_id", "comment_at_name" };

	private Context context;
	/**
	 * These fields are package-visible so the click listeners can reach the fragment manager,
	 * image loader and comment listener.
	 */
	LoloFragmentManager fragmentManager;
	ThumbnailManager imageLoader;
	OnCommentClickListener listener;
	private Bitmap placeholderBitmap;
	/**
	 * Numeric page kind that, together with the comment type, selects the fixed text shown for
	 * comment types 1 and 3.
	 */
	private int pageType;

	public TopicCommentAdapter(Context context, LoloFragmentManager fragmentManager, ThumbnailManager imageLoader, int pageType, OnCommentClickListener listener,
			Cursor cursor, boolean autoRequery) {
		super(context, cursor, false);
		this.context = context;
		this.imageLoader = imageLoader;
		this.fragmentManager = fragmentManager;
		this.listener = listener;
		this.pageType = pageType;
		placeholderBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.default_main);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// do nothing
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Without a cursor, or when the position is past its end, convertView is returned unbound
		// and may be null.
		if (getCursor() == null) return convertView;

		if (getCursor().moveToPosition(position)) {

			CommentViewHolder viewHolder = null;
			View view = convertView;
			if (view == null) {
				viewHolder = new CommentViewHolder(this);
				view = LayoutInflater.from(context).inflate(R.layout.topic_comment_list_item, null);
				viewHolder.topCardView = (TopicCardTopView) view.findViewById(R.id.card_top_view);
				viewHolder.contentView = (EmojiconTextView) view.findViewById(R.id.top_view_content_text);
				viewHolder.pictureView = (ImageView) view.findViewById(R.id.comment_picture);
				view.setTag(viewHolder);
			} else {
				viewHolder = (CommentViewHolder) view.getTag();
			}

			// A fresh PostItem on each bind, so each row's click listener carries the values of
			// the row it was bound for.
			PostItem comment = new PostItem();

			String uid = getCursor().getString(1);
			String userCoverPath = getCursor().getString(2);
			String userName = getCursor().getString(3);
			long commentTime = getCursor().getLong(4);
			String commentContent = getCursor().getString(5);
			int commentType = getCursor().getInt(8);
			String atUserName = getCursor().getString(11);

			// type 2 shows the stored text; types 1 and 3 show a fixed text that depends on the page
			String effContent;
			// Example: type 1 on page 201 shows lucky_party, type 3 on page 300 shows join_vote,
			// and type 3 on page 100 gets null text.
			switch (commentType) {
			case 1:
				switch (pageType) {
				case 100:
				case 101:
				case 102:
				case 103:
				case 104:
					effContent = context.getString(R.string.lucky_help);
					break;
				case 200:
				case 201:
				case 202:
				case 203:
				case 204:
					effContent = context.getString(R.string.lucky_party);
					break;
				case 300:
				case 400:
					effContent = context.getString(R.string.lucky_vote);
					break;
				case 500:
					effContent = context.getString(R.string.lucky_new_neighbor);
					break;
				default:
					effContent = null;
					break;
				}
				break;
			case 2:
				effContent = commentContent;
				break;
			case 3:
				switch (pageType) {
				case 200:
				case 201:
				case 202:
				case 203:
				case 204:
					effContent = context.getString(R.string.join_party);
					break;
				case 300:
					effContent = context.getString(R.string.join_vote);
					break;
				default:
					effContent = null;
					break;
				}
				break;
			default:
				effContent = null;
				break;
			}
			comment.setPostId(getCursor().getString(9));
			comment.setUserId(uid);
			comment.setUserHead(userCoverPath);
			comment.setUserName(userName);
			comment.setTopicType(pageType, 0);
			// Holds the chosen text, not the raw stored content, so types 1 and 3 pass on their
			// fixed text.
			comment.setContent(effContent);

			viewHolder.topCardView.setTexts(userName, DateFormatter.formatRelativeDay(context, commentTime));

			imageLoader.displayImage(context, viewHolder.topCardView.getAvatar(), userCoverPath, placeholderBitmap, true);
			imageLoader.bindImageClick(fragmentManager, viewHolder.topCardView.getAvatar(), uid);

			// The content view is hidden only when there is neither text nor a mentioned user
			// name.
			if (!TextUtils.isEmpty(effContent) || !TextUtils.isEmpty(atUserName)) {
				viewHolder.contentView.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(atUserName)) {
					// With a mentioned name, the text is formatted from topic_write_hint when
					// there is no content, and otherwise from topic_forward with the name and
					// content.
					String content = TextUtils.isEmpty(effContent) ? context.getString(R.string.topic_write_hint, atUserName) : context.getString(
							R.string.topic_forward, atUserName, effContent);
					SpannableStringBuilder builder = new SpannableStringBuilder(content);
					// Colors indices from 2 up to, but not including, the name length plus 4; for
					// a three-letter name that is indices 2 through 6.
					builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.confirm_blue_text_color)), 2, atUserName.length() + 4,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.contentView.setText(builder);
				} else {
					viewHolder.contentView.setText(effContent);
				}
			} else {
				viewHolder.contentView.setVisibility(View.GONE);
			}

			// Casts the context to Activity, so the adapter must be built with an Activity
			// context.
			viewHolder.contentView.setMovementMethod(LinkHandler.create(context, (Activity) context));

			// Column 7 is the picture URI. An empty one hides the picture view, and a non-empty
			// one loads it and makes it open on tap.
			String path = getCursor().getString(7);
			if (TextUtils.isEmpty(path)) {
				viewHolder.pictureView.setVisibility(View.GONE);
			} else {
				viewHolder.pictureView.setVisibility(View.VISIBLE);
				imageLoader.getImageLoader(context).display(viewHolder.pictureView, path);
				viewHolder.pictureView.setOnClickListener(new CommentImageClickListener(this, path));
			}

			// Replaced on every bind, so a recycled row never keeps the previous comment's
			// listener.
			view.setOnClickListener(new CommentClickListener(this, comment));
			return view;
		}
		return convertView;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		return null;
	}
}
