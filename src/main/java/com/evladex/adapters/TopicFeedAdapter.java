/*
 * Renders a cursor of topics as cards of five kinds chosen by topic type: normal, activity,
 * article, business and plain text. getView does all the work, inflating a type-specific layout
 * into a TopicCardViewHolder on first use, then reading cursor columns by index into a PostItem
 * and the holder's views; newView and bindView only route back into it. Picture grids show any
 * list cached in topicImages at once and ask TopicStore for fresh pictures, whose callback refills
 * the grid and the cache. Taps go to the TopicCardListener, or to the image loader for avatars.
 */
package com.evladex.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.a.AppHelpers;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.emotions.EmojiconTextView;
import com.evladex.bundle.PostItem;
import com.evladex.gui.PictureAdapter;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.widgets.NumberLimitedGridGroupView;
import com.evladex.gui.widgets.TopicCardBottomView;
import com.evladex.gui.widgets.TopicCardTopView;
import com.evladex.gui.widgets.TopicTitleView;
import com.evladex.image.ThumbnailManager;
import com.evladex.topic.TopicStore;
import com.evladex.util2.DateFormatter;

import java.util.ArrayList;
import java.util.HashMap;

public final class TopicFeedAdapter extends CursorAdapter {

	/**
	 * Columns in the order getView reads them by index, e.g. 10 is t_topic_id and 19 is
	 * t_topic_type; reordering this array shifts those positions.
	 */
	public static final String[] PROJECTION = { 
		"_id",
		"t_building_id",
		"t_contents", "t_creation_time",
		"t_user_profile_uri",
		"t_user_id",
		"t_is_popular_topic",
		"t_picture_count",
		"t_popularity", "t_summary",
		"t_topic_id", "t_user_name",
		"t_is_creator_user_moved_in",
		"t_topic_title", "is_favourite",
		"is_in",
		"t_topic_comment_count",
		"t_topic_lucky_count",
		"t_status",
		"t_topic_type",
		"t_topic_end_time",
		"t_topic_participants_count",
		"t_topic_estimate_participants",
		"t_topic_method_of_payment",
		"t_topic_start_time",
		"t_topic_address",
		"t_u_is_lucky_posted",
		"t_u_is_commented",
		"t_topic_require_budget",
		"t_topic_priority",
		"t_topic_community_name" };

	/**
	 * Only mode 2 shows the top card's subtitle, and then only for rows whose column 12 is 1.
	 */
	private int mode;
	final Context context;
	final LoloFragmentManager fragmentManager;
	final ThumbnailManager imageLoader;

	private final TopicStore topicRequester;

	/**
	 * Gray image shown in grid cells while pictures load, decoded once per adapter and shared
	 * through ImageGridBinder.
	 */
	Bitmap placeholder;

	/**
	 * Topic id to its last loaded picture list, written by ImageLoadCallback and read by getView.
	 */
	HashMap topicImages = new HashMap();

	/**
	 * Card tap callbacks; may be null, and each listener class checks before calling it.
	 */
	final TopicCardListener listener;

	public TopicFeedAdapter(Context context,
			LoloFragmentManager fragmentManager,
			ThumbnailManager imageLoader, TopicStore topicRequester, int mode,
			Cursor c, boolean autoRequery, TopicCardListener listener) {
		super(context, c, false);
		this.context = context;
		this.fragmentManager = fragmentManager;
		this.imageLoader = imageLoader;
		this.listener = listener;
		this.topicRequester = topicRequester;
		this.mode = mode;

		Resources res = context.getResources();
		placeholder = BitmapFactory.decodeResource(res, R.drawable.bg_rectangle_gray_small);
	}

	@Override
	public int getItemViewType(int position) {
		// Without a cursor or a reachable row the text card type is reported, matching the
		// fallback layout.
		if ((getCursor() == null) || !getCursor().moveToPosition(position)) {
			return 4; // 默认文本类型
		}
		// Column 19 is t_topic_type. Below 200 gives 0, 200 to 299 gives 1, 300 to 399 gives 2,
		// 500 and up gives 3, and 400 to 499 falls to 4; e.g. 450 gives 4.
		int topicType = getCursor().getInt(19);
		if (topicType < 200) {
			return 0;
		} else if ((topicType >= 200) && (topicType < 300)) {
			return 1;// 活动类型
		} else if ((topicType >= 300) && (topicType < 400)) {
			return 2;// 文章活动类型
		} else if (topicType >= 500){
			return 3; // 商业类型
		} else {
			return 4; // 默认文本类型
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed the largest value getItemViewType returns, which is 4.
		return 5;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		TopicCardViewHolder holder;
		View view;
		// Rows the cursor can't reach return convertView unchanged, which may be null.
		if ((getCursor() != null) && getCursor().moveToPosition(position)) {
			int type = getCursor().getInt(19);
			// The list hands back a recycled view only for the same view type, so its holder
			// already has the fields this type's layout set.
			if (convertView == null) {
				holder = new TopicCardViewHolder();
				view = null;
				if (type < 200) { //普通话题信息布局
					view = LayoutInflater.from(context).inflate(
							R.layout.topic_normal_card, null);
					holder.contentView = (EmojiconTextView) view.findViewById(R.id.card_contents);
					holder.icon = (ImageView) view.findViewById(R.id.topic_post_type);
					holder.titleView = (TopicTitleView) view.findViewById(R.id.topic_details_card_title);
				} else if ((type >= 200) && (type < 300)) {// 活动类型
					view = LayoutInflater.from(context).inflate(
							R.layout.topic_activity_card, null);
					holder.countView = (TextView) view.findViewById(R.id.card_total_count);
					holder.timeView = (TextView) view.findViewById(R.id.card_start_time);
					holder.placeView = (TextView) view.findViewById(R.id.card_take_place);
					holder.icon = (ImageView) view.findViewById(R.id.topic_post_type);
					holder.titleView = (TopicTitleView) view.findViewById(R.id.topic_details_card_title);
				} else if ((type >= 300) && (type < 400)) {// 文章活动类型
					view = LayoutInflater.from(context).inflate(
							R.layout.topic_article_card, null);
					holder.countView = (TextView) view.findViewById(R.id.card_total_count);
					holder.icon = (ImageView) view.findViewById(R.id.topic_post_type);
					holder.titleView = (TopicTitleView) view.findViewById(R.id.topic_details_card_title);
				} else if (type >= 500) {
					view = LayoutInflater.from(context).inflate(
							R.layout.topic_business_card, null);
					holder.priceView = (TextView) view.findViewById(R.id.card_price);
				} else {
					view = LayoutInflater.from(context).inflate(
							R.layout.topic_text_card, null);
					holder.contentView = (EmojiconTextView) view.findViewById(R.id.card_contents);
					holder.icon = (ImageView) view.findViewById(R.id.topic_post_type);
				}

				// These three views are looked up for every layout and are used for all types
				// below.
				holder.pictureGrid = (NumberLimitedGridGroupView) view.findViewById(R.id.card_image_view);
				holder.topCard = (TopicCardTopView) view.findViewById(R.id.card_top_view);
				holder.bottomCard = (TopicCardBottomView) view.findViewById(R.id.card_bottom_view);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (TopicCardViewHolder) view.getTag();
			}

			// A new PostItem is built on every bind and shared by this card's listeners, so taps
			// report the row shown now, not one a recycled view held before.
			final PostItem topic = new PostItem();
			String topicId = getCursor().getString(10);
			String buildingId = getCursor().getString(1);
			String userName = getCursor().getString(11);
			// Flags are stored as ints where 1 means set; column 26 feeds setLocked and column 27
			// feeds setPinned.
			int commentCount = getCursor().getInt(16);
			int luckyCount = getCursor().getInt(17);
			int isCommented = getCursor().getInt(27);
			int isLuckyPosted = getCursor().getInt(26);
			int isFavourite = getCursor().getInt(14);
			String userId = getCursor().getString(5);
			topic.setPostId(topicId);
			topic.setBuildingId(buildingId);
			topic.setUserName(userName);
			topic.setTopicType(type, type);
			topic.setInTopic((getCursor().getInt(15) == 1));
			topic.setLocked(isLuckyPosted == 1);
			topic.setPinned(isCommented == 1);
			topic.setFavorite(isFavourite == 1);
			topic.setUserId(userId);
			topic.setBuildingName(getCursor().getString(30));
			// The bottom icons follow the same two flags passed to setLocked and setPinned.
			holder.bottomCard.setIconsEnabled(isLuckyPosted == 1,
					isCommented == 1);

			// 显示话题标题
			final String topicTitle = getCursor().getString(13);
			// 显示图片九宫格
			int pictureCount = getCursor().getInt(7);
			String topicContent;
			int iconId;
			long dateTime;
			// Normal topics use column 9 (t_summary) as body text and hide the body view when it
			// is empty.
			if (type < 200) { //普通话题布局
				topicContent = getCursor().getString(9);
				if (!TextUtils.isEmpty(topicTitle)) {
					holder.titleView.setTitle(topicTitle);
				} else {
					holder.titleView.setTitle(context.getString(R.string.default_topic_title));
				}

				holder.titleView.setIconResource(AppHelpers.helpTopicIcon(type));
				if (!TextUtils.isEmpty(topicContent)) {
					holder.contentView.setVisibility(View.VISIBLE);
					holder.contentView.setText(topicContent);
					holder.contentView.setEmojiconSize(AppHelpers.spToPx(context, 24.0f));
				} else {
					holder.contentView.setVisibility(View.GONE);
				}
				holder.bottomCard.setCounts(
						AppHelpers.countText(context, luckyCount, R.string.text_topic_card_help_luck),
						AppHelpers.countText(context, commentCount, R.string.comment));
				// The label icon depends on type, column 18 (t_status) and whether column 29
				// (t_topic_priority) is 1; -1 means no label, so the icon view is hidden.
				iconId = AppHelpers.topicLabelIcon(type, getCursor().getInt(18), (getCursor().getInt(29) == 1));
				if (iconId != -1) {
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageResource(iconId);
				} else {
					holder.icon.setVisibility(View.GONE);
				}
			} else if ((type >= 200) && (type < 300)) {// 活动类型
				holder.bottomCard.setCounts(
						AppHelpers.countText(context, luckyCount, R.string.join),
						AppHelpers.countText(context, commentCount, R.string.comment));

				// Columns 28 and 23 give the budget and payment method text, 21 the participant
				// count, and 24 to 20 the start-to-end time range.
				int paymethod = getCursor().getInt(28);//预算
				int county = getCursor().getInt(21);//人数
				holder.countView.setText(context.getString(
						R.string.topic_total_count, county));
				int method = getCursor().getInt(23);//花费方式
				holder.timeView.setText(AppHelpers.paymentText(context, method, paymethod));
				long startTime = getCursor().getLong(24);
				long endTime = getCursor().getLong(20);
				String times = DateFormatter.formatDateRange(context, startTime, endTime);
				holder.placeView.setText(times);

				// activityTitle may return empty text, in which case the generic activity string
				// is used.
				String title = AppHelpers.activityTitle(context, type, topicTitle);
				if (!TextUtils.isEmpty(title)) {
					holder.titleView.setTitle(title);
				} else {
					holder.titleView.setTitle(context.getString(R.string.activity));
				}
				holder.titleView.setIconResource(AppHelpers.activityTopicIcon(type));
				iconId = AppHelpers.topicLabelIcon(type, getCursor().getInt(18), false);
				if (iconId != -1) {
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageResource(iconId);
				} else {
					holder.icon.setVisibility(View.GONE);
				}
			} else if ((type >= 300) && (type < 400)) { //文章活动类型
				holder.bottomCard.setCounts(
						AppHelpers.countText(context, luckyCount, R.string.bookMarked),
						AppHelpers.countText(context, commentCount, R.string.comment));
				// Article cards show a countdown to column 20 (t_topic_end_time) in deep blue when
				// formatCountdown returns one, else the participant count in a lighter color.
				dateTime = getCursor().getLong(20);
				int participantsCount = getCursor().getInt(21);
				String countdown = DateFormatter.formatCountdown(context, dateTime);
				if (countdown != null) {
					holder.countView.setText(countdown);
					holder.countView.setTextColor(context.getResources().getColor(R.color.color_blue_deep));
				} else {
					holder.countView.setText(context.getString(R.string.topic_total_count, participantsCount));
					holder.countView.setTextColor(context.getResources().getColor(R.color.text_dark_light));
				}
				if (!TextUtils.isEmpty(topicTitle)) {
					holder.titleView.setTitle(topicTitle);
				} else {
					holder.titleView.setTitle(context.getString(R.string.normal_topic));
				}
				holder.titleView.setIconResource(R.drawable.ic_leaflet);
				iconId = AppHelpers.topicLabelIcon(type, getCursor().getInt(18), false);
				if (iconId != -1) {
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageResource(iconId);
				} else {
					holder.icon.setVisibility(View.GONE);
				}
			} else if (type >= 500) {
				holder.bottomCard.setCounts(
						AppHelpers.countText(context, luckyCount, R.string.buy),
						AppHelpers.countText(context, commentCount, R.string.comment));
				// Business cards read column 2 (t_contents) as the price text.
				String price = getCursor().getString(2);
				holder.priceView.setText(price);
			} else { //默认话题类型
				// Plain text cards keep the body view and set an empty string when there is no
				// text, so a recycled card shows nothing from an earlier row.
				topicContent = getCursor().getString(9);
				if (!TextUtils.isEmpty(topicContent)) {
					holder.contentView.setText(topicContent);
					holder.contentView.setEmojiconSize(AppHelpers.spToPx(context, 24.0f));
				} else {
					holder.contentView.setText("");
				}
				holder.bottomCard.setCounts(
						AppHelpers.countText(context, luckyCount, R.string.bookMarked),
						AppHelpers.countText(context, commentCount, R.string.comment));
			}

			// Cards with pictures first show any list cached for this topic, then request fresh
			// pictures; ImageLoadCallback replaces the grid and the cache when they arrive.
			if (pictureCount > 0) {
				holder.pictureGrid.setVisibility(View.VISIBLE);
				final PictureAdapter gridBuilder = new ImageGridBinder(
						this, context, holder.pictureGrid);
				final ArrayList imgWallItems = (ArrayList) topicImages.get(topicId);
				if (imgWallItems != null) {
					gridBuilder.createViews(imgWallItems,
							R.layout.image_gridview, false, null,
							new GridItemClickListener(this, imgWallItems));
				}
				topicRequester.loadTopicPictures(topicId, buildingId,
						new ImageLoadCallback(this, topic, topicId, gridBuilder));
			} else {
				// Hiding the grid matters on recycled cards, which may have shown another topic's
				// pictures.
				holder.pictureGrid.setVisibility(View.GONE);
			}

			// Without a user name the top card is blanked, including the relative day from column
			// 3 (t_creation_time).
			if (!TextUtils.isEmpty(topic.getUserName())) {
				holder.topCard.setTexts(userName,
						DateFormatter.formatRelativeDay(context,
								getCursor().getLong(3)));
			} else {
				holder.topCard.setTexts("", "");
			}
			int isMovedIn = getCursor().getInt(12);
			// Column 12 is t_is_creator_user_moved_in; any mode other than 2 hides the subtitle.
			holder.topCard.setSubtitleVisible(mode == 2 ? isMovedIn == 1
					: false);
			// Avatar URL from column 4; the image loader also wires a tap on the avatar to the
			// user id.
			this.imageLoader.displayImage(this.context,
					holder.topCard.getAvatar(), getCursor().getString(4), null, true);
			this.imageLoader.bindImageClick(
					this.fragmentManager, holder.topCard.getAvatar(), userId);
			holder.topCard.setListener(new TopicMoreListener(this, topic));
			holder.bottomCard
					.setListener(new TopicActionListener(this, topicId, topic,
							type));

			view.setOnClickListener(new TopicCardClickListener(this, topic));
		} else {
			view = convertView;
		}
		return view;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// CursorAdapter's own getView would call newView and bindView, but this override replaces
		// it, so these two only route back into getView at the cursor's current position.
		return getView(cursor.getPosition(), null, parent);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Passing the existing view as convertView skips inflation and only rebinds it.
		getView(cursor.getPosition(), view, null);
	}
}
