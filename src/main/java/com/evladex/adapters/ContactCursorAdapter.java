/*
 * Shows contact rows from a cursor whose columns follow contactColumns, with avatar, name, sex
 * icon, profile fields and a follow icon. All binding happens in getView, which reuses rows
 * through ContactCursorViewHolder tags; bindView and newView are left idle. The follow icon comes
 * either straight from the cursor's follow columns or, when useCursorFollowState is false, from
 * imageStates. That per-uid cache is filled by updateFollowIcon after UserManager.loadFollowState
 * reports back through ContactImageCallback. removeImageState drops a cache entry, so the next
 * bind asks again.
 */
package com.evladex.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.a.AppHelpers;
import android.text.TextUtils;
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
import com.evladex.user.ImageLoadListener;
import com.evladex.user.UserManager;

import java.util.HashMap;

public final class ContactCursorAdapter extends CursorAdapter {

	/**
	 * Projection the cursor must use, because getView reads columns by these positions: for
	 * example, index 1 is the uid and index 12 is the sex.
	 */
	public static final String[] contactColumns = { "_id", "receiver_user_id", "receiver_user_name", "receiver_profile_uri",
			"following_time", "followed_time", "is_followed_by_receiver", "is_following_receiver", "user_age",
			"user_zodiac", "user_horoscope", "user_career", "user_sex" };

	/**
	 * Maps uid to FollowState, so a recycled row reuses a known follow state instead of requesting
	 * it again.
	 */
	private final HashMap imageStates;
	private final Context context;
	private final LoloFragmentManager fragmentManager;
	private final UserManager imageRequester;
	private ImageLoadListener imageCallback;
	private final ThumbnailManager imageLoader;

	/**
	 * When cursor follow state is used, picks the following icon over the follow icon for contacts
	 * who are not mutual.
	 */
	private final boolean showFollowingMode;
	private final boolean useCursorFollowState;
	private final Bitmap placeholderBitmap;

	private Drawable maleDrawable;
	private Drawable femaleDrawable;
	final OnItemClickListener itemClickListener;

	public ContactCursorAdapter(Logger logger, Context context, Cursor cursor, UserManager imageRequester, ThumbnailManager imageLoader,
			LoloFragmentManager fragmentManager, boolean showFollowingMode, boolean useCursorFollowState, OnItemClickListener itemClickListener) {
		super(context, cursor, false);
		imageStates = new HashMap();
		imageCallback = new ContactImageCallback(this);
		this.context = context;
		this.fragmentManager = fragmentManager;
		this.imageRequester = imageRequester;
		this.imageLoader = imageLoader;
		this.itemClickListener = itemClickListener;
		this.showFollowingMode = showFollowingMode;
		this.useCursorFollowState = useCursorFollowState;
		placeholderBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.default_main);
		maleDrawable = context.getResources().getDrawable(R.drawable.male_sex);
		// Bounds must be set, because setCompoundDrawables draws with the drawable's own bounds
		// and shows nothing at zero size.
		maleDrawable.setBounds(0, 0, maleDrawable.getMinimumWidth(), maleDrawable.getMinimumHeight());
		femaleDrawable = context.getResources().getDrawable(R.drawable.female_sex);
		femaleDrawable.setBounds(0, 0, femaleDrawable.getMinimumWidth(), femaleDrawable.getMinimumHeight());
	}

	private static void setTextOrHide(TextView view, String s) {
		// The literal text "null" is treated like an empty value, so the field is hidden rather
		// than showing the word null.
		if (TextUtils.isEmpty(s) || "null".equals(s)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(s);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Caches the flags under url (a uid here) and picks the icon: both flags true gives friend,
	 * followed-by only gives following, and anything else gives follow.
	 */
	final void updateFollowIcon(String url, ImageView followIconView, boolean isFollowing, boolean isFollowedBy) {
		imageStates.put(url, new FollowState(url, isFollowedBy, isFollowing));
		if (isFollowing && isFollowedBy) {
			followIconView.setImageResource(R.drawable.friend);
		} else if (!isFollowing && isFollowedBy) {
			followIconView.setImageResource(R.drawable.following);
		} else {
			followIconView.setImageResource(R.drawable.follow);
		}
	}

	public final void removeImageState(String key) {
		imageStates.remove(key);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// do nothing
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Without a cursor, the recycled view, possibly null, is returned unbound.
		if (getCursor() == null) return view;

		// If the position is past the cursor's end, convertView is returned as is.
		if (getCursor().moveToPosition(position)) {
			ContactCursorViewHolder holder = null;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.user_list_item, null);
				holder = new ContactCursorViewHolder(this);
				holder.avatarView = (ImageView) view.findViewById(R.id.user_avatar);
				holder.nameView = (TextView) view.findViewById(R.id.user_name);
				holder.followIconView = (ImageView) view.findViewById(R.id.user_follow_icon);
				holder.ageView = (TextView) view.findViewById(R.id.user_age);
				holder.zodiacView = (TextView) view.findViewById(R.id.user_zodiac);
				holder.horoscopeView = (TextView) view.findViewById(R.id.user_horoscope);
				holder.careerView = (TextView) view.findViewById(R.id.user_career);
				view.setTag(holder);
			} else {
				holder = (ContactCursorViewHolder) view.getTag();
			}

			String uid = getCursor().getString(1);

			imageLoader.bindImageClick(fragmentManager, view, uid);

			holder.nameView.setText(getCursor().getString(2));
			imageLoader.displayImage(context, holder.avatarView, getCursor().getString(3), placeholderBitmap, true);

			String career = getCursor().getString(11);
			// Age, zodiac and horoscope are stored as ints and turned into display names by
			// AppHelpers.
			String age = AppHelpers.ageRangeName(context, getCursor().getInt(8));
			String zodiac = AppHelpers.zodiacName(context, getCursor().getInt(9));
			String horoscope = AppHelpers.horoscopeName(context, getCursor().getInt(10));

			setTextOrHide(holder.careerView, career);
			setTextOrHide(holder.ageView, age);
			setTextOrHide(holder.zodiacView, zodiac);
			setTextOrHide(holder.horoscopeView, horoscope);

			int sex = getCursor().getInt(12);
			// Sex 1 shows the male icon; any other value, including 0, shows the female icon.
			holder.nameView.setCompoundDrawables(null, null, sex == 1 ? maleDrawable : femaleDrawable, null);

			if (useCursorFollowState) {
				// Column 6 is is_followed_by_receiver and column 7 is is_following_receiver; any
				// positive value counts as true.
				boolean isFollower = getCursor().getInt(6) > 0;
				boolean isFollowing = getCursor().getInt(7) > 0;
				if (isFollower && isFollowing) {
					holder.followIconView.setImageResource(R.drawable.friend);
				} else if (showFollowingMode) {
					holder.followIconView.setImageResource(R.drawable.following);
				} else {
					holder.followIconView.setImageResource(R.drawable.follow);
				}
			} else {
				// A cached state is applied at once. Otherwise the icon is tagged with the uid, so
				// ContactImageCallback can check that the answer still belongs to this row.
				FollowState imageState = (FollowState) imageStates.get(uid);
				if (imageState != null) {
					updateFollowIcon(imageState.url, holder.followIconView, imageState.isFollowing, imageState.isFollowedBy);
				} else {
					holder.followIconView.setTag(R.id.tag_first, uid);
					imageRequester.loadFollowState(uid, holder.followIconView, imageCallback, "ContactAdapterKey");
				}
			}
			holder.followIconView.setTag(R.id.tag_first, uid);
			// A new listener on each bind captures this row's holder and position.
			holder.followIconView.setOnClickListener(new ContactItemClickListener(this, holder, position));
		}
		return view;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}
}
