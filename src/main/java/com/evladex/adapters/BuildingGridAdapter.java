/*
 * Cursor adapter that turns each row of a building cursor into a grid cell with a name, badges, a
 * background image and a person button. getView does all the work: it moves the cursor to the
 * position, inflates or reuses a view holder, sizes the cell by item count and reads columns by
 * their index in PROJECTION_COLUMNS. newView and bindView both delegate to getView. Each bind also
 * queues the building with UnreadTopicManager and attaches a PersonClickHandler that reports the
 * building id to the shared PersonClickListener.
 */
package com.evladex.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.building.BuildingStateManager;
import com.evladex.building.BuildingUtils;
import com.evladex.gui.activities.MapActivity;
import com.evladex.image.ThumbnailManager;
import com.evladex.log.DebugLogger;
import com.evladex.log.Logger;
import com.evladex.topic.UnreadTopicManager;
import com.evladex.util2.CityCoordinates;

import java.util.ArrayList;
import com.evladex.R;

public final class BuildingGridAdapter extends android.support.v4.widget.CursorAdapter
    implements CityCoordinates
{

    /**
     * getView reads columns by position, so this order is binding: 1 id, 2 name, 3 sorting index,
     * 4 unread count, 5 last-accessed timestamp, 6 is-my, 7 background uri, 8 type, 9 new moved-in
     * count. Reordering the array breaks every read.
     */
    public static final String PROJECTION_COLUMNS[] = {
        "_id", "building_id", "building_name", "building_local_sorting_index", "user_unread_topic_count", "building_last_accessed_topic_timestamp", "building_is_my", "building_background_uri", "building_type", "new_moved_in_user_count"
    };
    private AbsListView.LayoutParams fullParams;
    private AbsListView.LayoutParams halfParams;
    private LayoutInflater inflater;
    private Logger logger;
    /**
     * Package-private so that PersonClickHandler can read it when a click happens. If it is null,
     * person clicks do nothing.
     */
    PersonClickListener personClickListener;
    private UnreadTopicManager accessTracker;
    private AbsListView.LayoutParams quarterParams;
    private ThumbnailManager imageLoader;
    /**
     * Set only in the constructor. The four LayoutParams fields are built from it once and shared
     * by every cell.
     */
    private int availableHeight;
    private AbsListView.LayoutParams thirdParams;

    public BuildingGridAdapter(MapActivity activity, UnreadTopicManager unreadTopicManager, ThumbnailManager imageLoader, 
    		Cursor cursor, BuildingStateManager buildingStateManager, boolean unusedFlag,
            boolean otherUnusedFlag, PersonClickListener personClickListener)
    {
        // The third argument, false, turns off CursorAdapter's automatic requery.
        super(activity, cursor, false);
        new ArrayList();
        inflater = LayoutInflater.from(activity);
        logger = DebugLogger.getInstance();
        accessTracker = unreadTopicManager;
        this.imageLoader = imageLoader;
        BuildingGridAdapter.this.personClickListener = personClickListener;
        // Height left for rows is the screen height, minus rect.top, minus what AppHelpers.dpToPx returns for
        // 116F. Example: 1920 - 75 - 348 = 1497, which gives 748, 499 and 374 for the half, third
        // and quarter (integer division).
        Rect rect = new Rect();
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int top = rect.top;
        availableHeight = height - top - android.support.v4.a.AppHelpers.dpToPx(activity, 116F);
        // A width of -1 is MATCH_PARENT, so every cell spans the full width and only the height
        // varies.
        fullParams = new AbsListView.LayoutParams(-1, availableHeight);
        halfParams = new AbsListView.LayoutParams(-1, availableHeight / 2);
        thirdParams = new AbsListView.LayoutParams(-1, availableHeight / 3);
        quarterParams = new AbsListView.LayoutParams(-1, availableHeight / 4);
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        BuildingViewHolder holder;
        // Returns the given view unchanged, possibly null, when getCursor() is null or cannot reach i.
        if(getCursor() == null || !getCursor().moveToPosition(i))
            return view;
        if(view == null)
        {
            view = inflater.inflate(R.layout.adapter_home_item, null);
            holder = new BuildingViewHolder(this);
            holder.avatar = (ImageView)view.findViewById(R.id.adapter_home_item_iv_bg);
            holder.nameView = (TextView)view.findViewById(R.id.adapter_home_item_tv);
            holder.unreadBadge = (TextView)view.findViewById(R.id.adapter_home_item_tv_topic_count);
            holder.newMemberBadge = (TextView)view.findViewById(R.id.adapter_home_item_tv_person_count);
            holder.actionIcon = (ImageView)view.findViewById(R.id.adapter_home_item_person);
            holder.myBadge = (ImageView)view.findViewById(R.id.adapter_home_item_iv_tag);
            view.setTag(holder);
        } else
        {
            holder = (BuildingViewHolder)view.getTag();
        }
        // Cell height follows the current item count. One item gets full height, two get half,
        // three get a third, and anything else, including four or more, gets a quarter. With 1497
        // available, five items each get 374, so the list scrolls.
        if(getCount() == 1)
        {
            view.setLayoutParams(fullParams);
        } else
        if(getCount() == 2)
        {
            view.setLayoutParams(halfParams);
        } else
        if(getCount() == 3)
        {
            view.setLayoutParams(thirdParams);
        } else
        {
            view.setLayoutParams(quarterParams);
        }
        String buildingName = getCursor().getString(2);
        String buildingId = getCursor().getString(1);
        // An empty id is only logged. The row is still bound, and the empty id is stored as a tag,
        // queued and passed to the click handler.
        if(TextUtils.isEmpty(buildingId))
            logger.debug("DragGridAdapter", "buildingId isEmpty");
        
        logger.debugFormat("DragGridAdapter", "buildingName = %s, buildingId = %s, position: %s, sortingIndex: %s", buildingName, buildingId, Integer.valueOf(i), getCursor().getString(3));
        holder.nameView.setText(buildingName);
        int unreadTopicCount = getCursor().getInt(4);
        if(unreadTopicCount > 0)
        {
            holder.unreadBadge.setVisibility(View.VISIBLE);
            // Counts above 99 are shown as 99. For example, 150 unread topics display "99".
            holder.unreadBadge.setText(String.valueOf(unreadTopicCount <= 99 ? unreadTopicCount : 99));
        } else
        {
            holder.unreadBadge.setVisibility(View.GONE);
        }
        int newMovedInCount = getCursor().getInt(9);
        if(newMovedInCount > 0)
        {
            holder.newMemberBadge.setVisibility(View.VISIBLE);
            holder.newMemberBadge.setText(String.valueOf(newMovedInCount <= 99 ? newMovedInCount : 99));
        } else
        {
            holder.newMemberBadge.setVisibility(View.GONE);
        }
        int isMy = getCursor().getInt(6);
        String backgroundUri = getCursor().getString(7);
        String buildingType = getCursor().getString(8);
        // Keyed tags let code holding only the view recover this row's building id and type
        // without the cursor.
        view.setTag(R.id.building_id, buildingId);
        view.setTag(R.id.building_type, buildingType);
        logger.debugFormat("DragGridAdapter", "DragGridAdapter isMy = %s buildingName = %s，", Integer.valueOf(isMy), buildingName);
        // Any nonzero value shows the badge, and the value itself is passed on to choose the icon.
        if(isMy != 0)
        {
            holder.myBadge.setVisibility(View.VISIBLE);
            BuildingUtils.setBuildingIcon(isMy, holder.myBadge);
        } else
        {
            holder.myBadge.setVisibility(View.GONE);
        }
        // The type-based default bitmap is set first. A recycled cell therefore never keeps the
        // previous building's image, and it stays as the image when the uri is empty.
        holder.avatar.setImageBitmap(BuildingUtils.getBackgroundBitmap(mContext, buildingType));
        if(!TextUtils.isEmpty(backgroundUri))
            imageLoader.displayImage(mContext, holder.avatar, backgroundUri, null, false);
        logger.debugFormat("DragGridAdapter", "====backgroundUri = %s , position = %s ", new Object[] {
            backgroundUri, Integer.valueOf(i)
        });
        // Runs on every bind, so scrolling a building back into view queues it again, along with
        // its column-5 timestamp.
        accessTracker.enqueueBuilding(buildingId, getCursor().getLong(5));
        // A new handler is created on each bind so that a recycled cell reports the id of the
        // building it now shows.
        holder.actionIcon.setOnClickListener(new PersonClickHandler(this, buildingId));
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing null makes getView inflate the cell. The cursor is moved to the same position
        // again inside getView.
        return getView(cursor.getPosition(), null, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The returned view is ignored because getView fills the view it is given when the cursor
        // reaches the position.
        getView(cursor.getPosition(), view, null);
    }
}
