/*
 * Shows one of four kinds of search result in search_item rows, with the kind fixed by the
 * viewType given at construction. Only the list for that kind is created, and getCount, getItem
 * and getView all switch on the same viewType to choose it. Each row shows one title and also
 * stores ids under view tags for the click handler to read. The add, clear and clearChats methods
 * change the lists without notifying, so the caller must call notifyDataSetChanged afterwards.
 */
package com.evladex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.model.friend.UserInfoPojo;
import com.evladex.entity.item.Place;
import com.evladex.entity.item.Story;
import com.evladex.bundle.PostItem;
import com.evladex.util2.CityCoordinates;

import java.util.ArrayList;
import java.util.List;
import com.evladex.R;

public final class MultiTypeAdapter extends BaseAdapter implements CityCoordinates {
    private Context context;
    /**
     * Place items for viewType 6; also created for any unknown viewType.
     */
    private List textItems;
    /**
     * Story items for viewType 5.
     */
    private List chatItems;
    /**
     * PostItem items for viewType 7.
     */
    private List noticeItems;
    /**
     * UserInfoPojo items for viewType 8.
     */
    private List fileItems;
    private LayoutInflater inflater;
    private int viewType;

    public MultiTypeAdapter(Context context1, int viewtype) {
        context = context1;
        inflater = LayoutInflater.from(context);
        viewType = viewtype;
        // Only the matching list is created and the others stay null, so only the add method
        // matching viewType may be called; for example, addChat on a type 6 adapter has no list to
        // add to.
        switch (viewType) {
            default:
                textItems = new ArrayList();
                break;

            case 6: // '\006'
                textItems = new ArrayList();
                break;

            case 5: // '\005'
                chatItems = new ArrayList();
                break;

            case 7: // '\007'
                noticeItems = new ArrayList();
                break;

            case 8: // '\b'
                fileItems = new ArrayList();
                break;
        }
    }

    @Override
    public final int getCount() {
        switch (viewType) {
            default:
                // An unknown viewType always counts as empty, even though it has a text list.
                return 0;

            case 6: // '\006'
                return textItems.size();

            case 5: // '\005'
                return chatItems.size();

            case 7: // '\007'
                return noticeItems.size();

            case 8: // '\b'
                return fileItems.size();
        }
    }

    @Override
    public final Object getItem(int i) {
        // Type 6 falls to the default and gets 0, not its Place; types 5, 7 and 8 return the list
        // element.
        switch (viewType) {
            default:
                return 0;

            case 5: // '\005'
                return chatItems.get(i);

            case 7: // '\007'
                return noticeItems.get(i);

            case 8: // '\b'
                return fileItems.get(i);
        }
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        NameHolder nameholder;
        if (view == null) {
            view = inflater.inflate(R.layout.search_item, null);
            nameholder = new NameHolder();
            nameholder.titleView = (TextView)view.findViewById(R.id.search_item_tv_name);
            view.setTag(nameholder);
        } else {
            nameholder = (NameHolder)view.getTag();
        }
        // The holder carries only the title view; what is shown and tagged depends on viewType.
        switch (viewType) {
            default:
                return view;

            case 6: // '\006'
                nameholder.titleView.setText(((Place)textItems.get(i)).getTitle());
                // For places, building_id holds the Place name and building_name holds its title.
                view.setTag(R.id.building_id, ((Place)textItems.get(i)).getName());
                view.setTag(R.id.building_name, ((Place)textItems.get(i)).getTitle());
                return view;

            case 5: // '\005'
                nameholder.titleView.setText(((Story)chatItems.get(i)).getDisplayName());
                // For stories, only building_id is set, from getKeyOrIdentifier.
                view.setTag(R.id.building_id, ((Story)chatItems.get(i)).getKeyOrIdentifier());
                return view;

            case 7: // '\007'
                PostItem post = (PostItem)noticeItems.get(i);
                TextView textView = nameholder.titleView;
                textView.setText(post.getBrief());
                // For posts, the post id, user name and building id go under the topic_id,
                // topic_name and building_id tags.
                view.setTag(R.id.topic_id, post.getPostId());
                view.setTag(R.id.topic_name, post.getUserName());
                view.setTag(R.id.building_id, post.getBuildingId());
                return view;

            case 8: // '\b'
                nameholder.titleView.setText(((UserInfoPojo)fileItems.get(i)).getUserName());
                // For users, the user id goes under target_user_id.
                view.setTag(R.id.target_user_id, ((UserInfoPojo)fileItems.get(i)).getId());
                return view;
        }
    }

    /**
     * The flag is ignored; this throws unless viewType is 5, since only then is chatItems created.
     */
    public final void clearChats(int flag) {
        chatItems.clear();
    }

    /**
     * Empties the list of the viewType; like clearChats, it does not notify.
     */
    public final void clear() {
        for (List items : new List[] { textItems, chatItems, noticeItems, fileItems }) {
            // The null check skips the three lists that were never created for this viewType.
            if (items != null) items.clear();
        }
    }

    public final void addTextItem(Place place) {
        textItems.add(place);
    }

    public final void addChat(Story info) {
        chatItems.add(info);
    }

    public final void addNotice(PostItem post) {
        noticeItems.add(post);
    }

    public final void addFile(UserInfoPojo userinfo) {
        fileItems.add(userinfo);
    }

}
