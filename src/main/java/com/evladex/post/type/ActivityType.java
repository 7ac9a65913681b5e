/*
 * Group-mode notification setting for activities, with type id 6 and name "activity".
 */
package com.evladex.post.type;

public final class ActivityType extends GroupNotifySetting {

    @Override
    public final int getTypeId() {

        return 6;
    }

    @Override
    public final String getTypeName() {

        return "activity";
    }

}
