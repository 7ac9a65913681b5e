package com.evladex.adapters;

import android.view.View;

/**
 * Represents object that can listen and react on clicks on notification content.
 */
public interface OnContentClickListener {

    /**
     * Notifies to show notification detail according to given view.
     * View is an entry point containing meta tags:<br />
     *  {@link R.id#meta_topic_id} - id of the topic involved in the notification
     *  {@link R.id#meta_building_id} - id of the building involved in the notification
     *  {@link R.id#meta_building_name} - name of the building
     *  {@link R.id#meta_topic_type} - type of the topic
     *  {@link R.id#meta_notification_id} - id of the notification
     *  {@link R.id#meta_notification_type} - type of the notification
     * @param view view containing the metadata
     */
    void onContentClicked(View view);

}
