/*
 * Keeps an ordered list of notification settings that can be looked up by type id, described as
 * one joined string and reset to clean together. The constructor ignores its logger argument. add
 * accepts duplicates, and findByType returns the first setting with a matching id, or null if none
 * matches.
 */
package com.evladex.post.type;

import com.evladex.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class NotifySettings implements Serializable {

	 private final List settings = new ArrayList();

    public NotifySettings(Logger logger) {
    }

    public final NotifySetting findByType(int typeId) {


        // Scans in insertion order. The raw list is cast to NotifySetting here, and getSettings
        // hands out the live list itself, so anything added through it must also be a
        // NotifySetting.
        for (NotifySetting notifySetting : (List<NotifySetting>) settings) {
            if (notifySetting.getTypeId() == typeId) {
                return notifySetting;
            }
        }

        return null;
    }

    public final List getSettings() {

        return settings;
    }

    public final void add(NotifySetting notifySetting) {
    	settings.add(notifySetting);
    }
    public final void clear() {
    	settings.clear();
    }
    
    /**
     * Returns the empty string when no settings are held. Otherwise each describe() text follows
     * the previous one in list order with no separator, since each piece already ends in "=".
     */
    public final String describeAll() {

        StringBuilder builder = new StringBuilder();

        for (NotifySetting notifySetting : (List<NotifySetting>) settings) {
            builder.append(notifySetting.describe());
        }

        return builder.toString();
    }

    public final void clearDirtyFlags() {

        for (NotifySetting notifySetting : (List<NotifySetting>) settings) {
            notifySetting.clearDirty();
        }
    }

}
