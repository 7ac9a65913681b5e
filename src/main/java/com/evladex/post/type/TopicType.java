/*
 * Group-mode notification setting for topics, with type id 1 and name "topic".
 */
package com.evladex.post.type;

public final class TopicType extends GroupNotifySetting {

    @Override
    public final int getTypeId() {

        return 1;
    }

    @Override
    public final String getTypeName() {

        return "topic";
    }

}
