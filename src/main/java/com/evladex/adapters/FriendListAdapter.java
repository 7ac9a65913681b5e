/*
 * Cursor adapter for friend rows, each with an avatar, a name and an action button whose label and
 * enabled state come from the status column. getView stores uid, name and status on the button as
 * keyed tags. One shared InviteClickListener reads those tags back on click and forwards them to
 * the InviteButtonListener given at construction.
 */
package com.evladex.adapters;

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

import com.evladex.image.ThumbnailManager;
import com.evladex.R;

public final class FriendListAdapter extends android.support.v4.widget.CursorAdapter
{
	
    /**
     * getView reads columns by position: 1 display name, 2 status, 3 profile link, 4 uid.
     * Reordering this array breaks those reads.
     */
    public static final String PROJECTION_COLUMNS[] = {
        "_id", "_display_name", "_friend_status", "_profile_link", "_uid"
    };
    private final Context context;
    private final int disabledTextColor;
    private final int enabledTextColor;
    private final InviteButtonListener inviteListener;
    private final InviteClickListener clickListener;
    private final ThumbnailManager imageLoader;
    private final Bitmap defaultAvatar;

    public FriendListAdapter(Context appContext, ThumbnailManager thumbnailManager, Cursor cursor, InviteButtonListener invitebuttonlistener)
    {
        // The third argument, true, turns on CursorAdapter's automatic requery.
        super(appContext, cursor, true);
        appContext.getContentResolver();
        context = appContext;
        inviteListener = invitebuttonlistener;
        imageLoader = thumbnailManager;
        enabledTextColor = context.getResources().getColor(R.color.discovery_friend_clickable_text_color);
        disabledTextColor = context.getResources().getColor(R.color.discovery_friend_unclickable_text_color);
        // A single listener serves every row, because each row's data travels in the button's tags
        // rather than in the listener.
        clickListener = new InviteClickListener(inviteListener);
        defaultAvatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.reg_head);
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // Returns null rather than a row when getCursor() is null or cannot move to position i.
        if(getCursor() == null || !getCursor().moveToPosition(i))
        {
            view = null;
        } else
        {
        	FriendViewHolder holder;
            if(view != null)
            {
                holder = (FriendViewHolder)view.getTag();
            } else
            {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_discovery_friend_item, null);
                holder = new FriendViewHolder();
                holder.avatar = (ImageView)view.findViewById(R.id.discovery_user_icon);
                holder.nameView = (TextView)view.findViewById(R.id.discovery_user_text);
                holder.actionButton = (TextView)view.findViewById(R.id.discovery_invite_text_button);
                view.setTag(holder);
            }
            String profileImg = getCursor().getString(3);
            // An empty or null link shows the bundled head image directly. Otherwise the loader is
            // used, with defaultAvatar as its placeholder.
            if(!TextUtils.isEmpty(profileImg))
            {
                imageLoader.displayImage(context, holder.avatar, profileImg, defaultAvatar, true);
            } else
            {
                holder.avatar.setImageResource(R.drawable.reg_head);
            }
            String displayName = getCursor().getString(1);
            int friendStatus = getCursor().getInt(2);
            // InviteClickListener casts these tags to String, Long and Integer, so the types set
            // here must stay as they are.
            holder.actionButton.setTag(R.id.invite_button_display_name, displayName);
            holder.actionButton.setTag(R.id.invite_button_uid, Long.valueOf(getCursor().getLong(4)));
            holder.actionButton.setTag(R.id.invite_button_status, Integer.valueOf(friendStatus));
            holder.actionButton.setOnClickListener(clickListener);
            holder.nameView.setText(displayName);
            // Status 0 shows invite and 2 shows follow, both enabled. Status 3 (followed) and 1
            // (invited) are disabled and use the grey colour. Any other value leaves the text,
            // enabled state and colour from the recycled view or the layout.
            switch(friendStatus)
            {
            case 0:
                holder.actionButton.setText(R.string.discovery_friend_button_invite_text);
                holder.actionButton.setEnabled(true);
                holder.actionButton.setTextColor(enabledTextColor);
                break;

            case 2:
                holder.actionButton.setText(R.string.discovery_friend_button_follow_text);
                holder.actionButton.setEnabled(true);
                holder.actionButton.setTextColor(enabledTextColor);
                break;

            case 3:
                holder.actionButton.setText(R.string.discovery_friend_button_followed_text);
                holder.actionButton.setEnabled(false);
                holder.actionButton.setTextColor(disabledTextColor);
                break;

            case 1:
                holder.actionButton.setText(R.string.discovery_friend_button_invited_text);
                holder.actionButton.setEnabled(false);
                holder.actionButton.setTextColor(disabledTextColor);
                break;
            }
        }
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing null makes getView inflate the row after moving the cursor to the same position.
        return getView(cursor.getPosition(), null, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The result is dropped because getView fills the given view in place.
        getView(cursor.getPosition(), view, null);
    }
}
