/*
 * List adapter over a list of UserInfoPojo, showing each user's name and avatar. Every row's
 * container click is wired to an ItemClickListener. Its package-private fields (items, mode,
 * startIndex, activity, fragmentManager, eventBus) are read by ItemClickListener, which uses mode
 * to choose what a click does.
 */
package com.evladex.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.analytics.AnalyticsTracker;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.image.ThumbnailManager;
import com.evladex.model.friend.UserInfoPojo;

import java.util.ArrayList;
import java.util.List;
import com.evladex.R;

public final class ContactAdapter extends BaseAdapter
{

    public ContactAdapter(Activity hostActivity, Context appContext, ThumbnailManager imageLoader, LoloFragmentManager loloFragmentManager, AnalyticsTracker analyticsTracker, List list, int i, int j)
    {
        items = new ArrayList();
        context = appContext;
        items = list;
        // ItemClickListener reads mode at click time: 0 opens a private message, 1 goes back and
        // posts the chosen user with startIndex, and any other value does nothing beyond hiding
        // the keyboard.
        mode = i;
        startIndex = j;
        activity = hostActivity;
        fragmentManager = loloFragmentManager;
        eventBus = analyticsTracker;
        this.imageLoader = imageLoader;
        // Decoded once and reused as the placeholder for every avatar load.
        defaultAvatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.reg_head);
    }

    /**
     * No notifyDataSetChanged call is made here, so the list shows the new items only after the
     * caller triggers a refresh.
     */
    public final void setItems(List list)
    {
        items = list;
    }

    public final int getCount()
    {
        // A null list counts as empty, so an adapter given null shows no rows.
        return items != null ?  items.size() : 0;
    }

    public final Object getItem(int i)
    {
        // Returns the boxed position, not the user. Callers that need the user must index items
        // directly.
        return Integer.valueOf(i);
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
    	ContactViewHolder holder;
        if(view != null)
        {
            holder = (ContactViewHolder)view.getTag();
        } else
        {
        	holder = new ContactViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.panel_blacklist_item, null);
            holder.container = (RelativeLayout)view.findViewById(R.id.blacklist_rl);
            holder.nameView = (TextView)view.findViewById(R.id.blacklist_tv_username);
            holder.avatar = (ImageView)view.findViewById(R.id.blacklist_civ_useravatar);
            holder.actionButton = (TextView)view.findViewById(R.id.blacklist_tv_remove);
            // The remove button is hidden when the row is inflated, and this adapter never shows
            // it again.
            holder.actionButton.setVisibility(View.GONE);
            view.setTag(holder);
        }
        // Every element of items must be a UserInfoPojo, or this cast throws.
        holder.nameView.setText(((UserInfoPojo)items.get(i)).getUserName());
        String s = ((UserInfoPojo)items.get(i)).getHead();
        imageLoader.bindImageClick(fragmentManager, holder.avatar, ((UserInfoPojo)items.get(i)).getId());
        imageLoader.displayImage(context, holder.avatar, s, defaultAvatar, true);
        // The listener captures the position, not the user, so it resolves against whatever list
        // items holds when the click happens.
        holder.container.setOnClickListener(new ItemClickListener(this, i));
        return view;
    }

    List items;
    final Context context;
    int mode;
    int startIndex;
    final Activity activity;
    final LoloFragmentManager fragmentManager;
    final AnalyticsTracker eventBus;
    private ThumbnailManager imageLoader;
    private final Bitmap defaultAvatar;


}
