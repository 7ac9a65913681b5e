/*
 * Shows users as message rows: avatar, name with a sex icon, a signature line, up to three derived
 * labels and a message button. Items come in through addItem, which skips duplicates, and leave
 * through clearItems. Neither notifies observers, so the list redraws only after a separate
 * notifyDataSetChanged call. Each row wires AvatarClickListener and MessageButtonClickListener
 * back to this adapter, and they use its package-visible imageLoader and fragmentManager.
 */
package com.evladex.adapters;

import com.evladex.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.account.AuthStateManager;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.image.ThumbnailManager;
import com.evladex.model.friend.UserInfoPojo;

import java.util.ArrayList;
import java.util.List;

public final class MessageListAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private Context context;
    private List items;
    /**
     * Drawn to the right of the name: primaryIcon when getUserSex returns 1, secondaryIcon for any
     * other value.
     */
    private Drawable primaryIcon;
    private Drawable secondaryIcon;

    private String currentUserId;
    LoloFragmentManager fragmentManager;
    ThumbnailManager imageLoader;

    public MessageListAdapter(Context context, ThumbnailManager loader,
	    LoloFragmentManager manager) {
	this.context = context;
	items = new ArrayList();
	inflater = LayoutInflater.from(this.context);
	fragmentManager = manager;
	imageLoader = loader;

	// Bounds are set from the minimum size because setCompoundDrawables, unlike its
	// WithIntrinsicBounds variant, uses the bounds already set on each drawable.
	primaryIcon = context.getResources().getDrawable(R.drawable.male_icon);
	primaryIcon.setBounds(0, 0, primaryIcon.getMinimumWidth(),
		primaryIcon.getMinimumHeight());
	secondaryIcon = context.getResources().getDrawable(
		R.drawable.female_icon);
	secondaryIcon.setBounds(0, 0, secondaryIcon.getMinimumWidth(),
		secondaryIcon.getMinimumHeight());

	// The signed-in user id is read once, at construction; getView compares against it to hide the
	// message button on the user's own row.
	AuthStateManager authManager = AuthStateManager.getInstance();
	currentUserId = authManager.getUserId();
    }

    private static void setTextOrHide(TextView textView, String text) {
	// Hides the view for null, empty, or the literal text "null"; any other text is shown and the
	// view made visible, which also undoes a hide left on a recycled row.
	if (!TextUtils.isEmpty(text) && !"null".equals(text)) {
	    textView.setText(text);
	    textView.setVisibility(View.VISIBLE);
	} else {
	    textView.setVisibility(View.GONE);
	}
    }

    public final void clearItems() {
	items.clear();
    }

    public final boolean addItem(UserInfoPojo item) {
	// List.contains relies on UserInfoPojo.equals with a linear scan, so adding n items costs
	// O(n²) comparisons. A duplicate is not added and the method returns false.
	if(!items.contains(item)) {
	    return items.add(item);
	}
	
	return false;
    }

    @Override
    public final int getCount() {
	return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
	return (UserInfoPojo) items.get(position);
    }

    @Override
    public final long getItemId(int position) {
	return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
	MessageViewHolder viewHolder = null;
	if (convertView == null) {
	    convertView = inflater.inflate(R.layout.message_list_item, null);

	    viewHolder = new MessageViewHolder();
	    viewHolder.avatar = (ImageView) convertView
		    .findViewById(R.id.message_user_avatar);
	    viewHolder.labelA = (TextView) convertView
		    .findViewById(R.id.message_detail_a);
	    viewHolder.nameView = (TextView) convertView
		    .findViewById(R.id.message_user_name);
	    viewHolder.labelB = (TextView) convertView
		    .findViewById(R.id.message_detail_b);
	    viewHolder.dateView = (TextView) convertView
		    .findViewById(R.id.message_user_date);
	    viewHolder.labelC = (TextView) convertView
		    .findViewById(R.id.message_detail_c);
	    viewHolder.messageButton = (ImageView) convertView
		    .findViewById(R.id.message_button);
	    viewHolder.hiddenView = (TextView) convertView
		    .findViewById(R.id.message_hidden);
	    // hiddenView and badge are hidden only when a row is first inflated; nothing in getView
	    // changes them later.
	    viewHolder.hiddenView.setVisibility(View.GONE);

	    viewHolder.badge = (ImageView) convertView
		    .findViewById(R.id.message_new_badge);
	    viewHolder.badge.setVisibility(View.GONE);

	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (MessageViewHolder) convertView.getTag();
	}

	UserInfoPojo item = (UserInfoPojo) items.get(position);

	if (item != null) {
	    imageLoader.displayImage(context, viewHolder.avatar,
		    item.getHead(), null, true);
	    imageLoader.bindImageClick(fragmentManager, convertView,
		    item.getId());

	    String signature = item.getSignature();
	    // Each label comes from a helper taking the context and user, and setTextOrHide below
	    // hides it when empty or "null".
	    String labelA = android.support.v4.a.AppHelpers.ageRangeName(context, item);
	    String labelB = android.support.v4.a.AppHelpers.zodiacName(context, item);
	    String labelC = android.support.v4.a.AppHelpers.horoscopeName(context, item);

	    setTextOrHide(viewHolder.dateView, signature);
	    setTextOrHide(viewHolder.labelA, labelA);
	    setTextOrHide(viewHolder.labelB, labelB);
	    setTextOrHide(viewHolder.labelC, labelC);

	    String userName = item.getUserName();
	    viewHolder.nameView.setText(userName);
	    int sex = item.getUserSex();
	    if (sex == 1) {
		viewHolder.nameView.setCompoundDrawables(null, null,
			primaryIcon, null);
	    } else {
		viewHolder.nameView.setCompoundDrawables(null, null,
			secondaryIcon, null);
	    }

	    viewHolder.avatar.setOnClickListener(new AvatarClickListener(
		    this, item));

	    // TextUtils.equals treats two nulls as equal, so with no signed-in id a user whose id is
	    // null also gets the button hidden.
	    if (TextUtils.equals(item.getId(), currentUserId)) {
		viewHolder.messageButton.setVisibility(View.GONE);
	    } else {
		viewHolder.messageButton.setVisibility(View.VISIBLE);
	    }
	    // The listener is attached even when the button is hidden.
	    viewHolder.messageButton.setOnClickListener(new MessageButtonClickListener(this, item, userName));
	}

	return convertView;
    }
}
