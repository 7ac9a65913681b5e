/*
 * Lists blacklisted users from a map keyed by row position, showing each one's name and avatar in
 * a panel_blacklist_item row. A remove button on each row hands the position and user id to the
 * BlacklistRemoveListener through RemoveClickListener. The caller fills rows with putItem and
 * clears them with clear, neither of which notifies the list; removeItem closes the gap in the
 * keys and then notifies.
 */
package com.evladex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.model.friend.UserInfoPojo;
import com.evladex.image.ThumbnailManager;

import java.util.HashMap;
import com.evladex.R;

public final class BlacklistAdapter extends BaseAdapter {
    private final Context context;
    private final ThumbnailManager imageLoader;
    final BlacklistRemoveListener listener;
    /**
     * Keys are Integer positions; getView reads key i for every i below getCount, so keys must run
     * from 0 with no gaps.
     */
    private final HashMap items;

    public BlacklistAdapter(Context context1, ThumbnailManager imageloader, BlacklistRemoveListener listener) {
        super();
        context = context1;
        imageLoader = imageloader;
        items = new HashMap();
        this.listener = listener;
    }

    public final void clear() {
        items.clear();
    }

    /**
     * Example: keys 0 to 3, removeItem(1) drops key 1 (size 3), then k=1 moves key 2 to 1 and k=2
     * moves key 3 to 2, leaving keys 0 to 2. Each put is paired with a remove, so the size stays
     * the same through the loop.
     */
    public final void removeItem(int i) {
        items.remove(Integer.valueOf(i));
        // shift the following entries down so the position keys stay contiguous
        for (int k=0; k<items.size(); k++) {
            if (k >= i) {
                items.put(k, items.get(k + 1));
                items.remove(Integer.valueOf(k + 1));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * An existing key is overwritten rather than duplicated; call notifyDataSetChanged afterwards
     * for the change to show.
     */
    public final void putItem(int i, UserInfoPojo userinfopojo) {
        items.put(i, userinfopojo);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return i;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        BlacklistViewHolder blacklistviewholder;
        // A view that is not a RelativeLayout is not reused; a fresh row is inflated and its
        // holder stored as the tag.
        if (view == null || !(view instanceof RelativeLayout)) {
            view = LayoutInflater.from(context).inflate(R.layout.panel_blacklist_item, null);
            blacklistviewholder = new BlacklistViewHolder(this);
            blacklistviewholder.avatar = (ImageView)view.findViewById(R.id.blacklist_civ_useravatar);
            blacklistviewholder.nameText = (TextView)view.findViewById(R.id.blacklist_tv_username);
            blacklistviewholder.removeButton = (TextView)view.findViewById(R.id.blacklist_tv_remove);
            view.setTag(blacklistviewholder);
        } else {
            blacklistviewholder = (BlacklistViewHolder)view.getTag();
        }
        UserInfoPojo userinfopojo = (UserInfoPojo)items.get(i);
        blacklistviewholder.nameText.setText(userinfopojo.getUserName());
        String s = userinfopojo.getHead();
        // A null placeholder is passed, so only the loaded image fills the avatar.
        imageLoader.displayImage(context, blacklistviewholder.avatar, s, null, true);
        // A new listener is attached on every bind, so a recycled row reports its current position
        // and user.
        blacklistviewholder.removeButton.setOnClickListener(new RemoveClickListener(this, i, userinfopojo));
        return view;
    }
}
