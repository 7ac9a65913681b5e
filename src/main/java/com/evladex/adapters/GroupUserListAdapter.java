package com.evladex.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ApplicationEx;
import com.evladex.R;
import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.image.ThumbnailManager;
import com.evladex.model.group.GroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of a group's members, owner first. For the owner every other member shows a remove icon
 * and a tap on a row is left to the grid's item listener; for anyone else a tap on an avatar opens
 * that member's profile. Each row carries its member's user id as the user_id tag.
 */
public final class GroupUserListAdapter extends BaseAdapter {
    private final ApplicationEx application;
    private final LoloFragmentManager fragmentManager;
    private final ThumbnailManager imageLoader;
    private final boolean isOwner;
    private final Bitmap placeholder;
    private List members = new ArrayList();

    public GroupUserListAdapter(ApplicationEx application, LoloFragmentManager fragmentManager,
            ThumbnailManager imageLoader, boolean isOwner) {
        this.application = application;
        this.fragmentManager = fragmentManager;
        this.imageLoader = imageLoader;
        this.isOwner = isOwner;
        this.placeholder = BitmapFactory.decodeResource(application.getResources(), R.drawable.person_image_empty);
    }

    /**
     * The list is copied, so later removals do not change the caller's list.
     */
    public final void setData(List members) {
        this.members = new ArrayList(members);
    }

    public final void removeItem(int position) {
        members.remove(position);
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(application).inflate(R.layout.adapter_group_user, null);
        }
        GroupMember member = (GroupMember) members.get(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.group_user_head);
        imageLoader.displayImage(application, avatar, member.getHeadUrl(), placeholder, true);
        ((TextView) convertView.findViewById(R.id.group_user_name)).setText(member.getName());
        convertView.findViewById(R.id.group_remove).setVisibility(isOwner && position > 0 ? View.VISIBLE : View.GONE);
        if (!isOwner) {
            imageLoader.bindImageClick(fragmentManager, avatar, member.getUserId());
        }
        convertView.setTag(R.id.user_id, member.getUserId());
        return convertView;
    }
}
