/*
 * Group-mode notification setting for lucky posts, with type id 3 and name "lucky".
 */
package com.evladex.post.type;

public final class LuckyType extends GroupNotifySetting {

    @Override
    public final int getTypeId() {

        return 3;
    }

    @Override
    public final String getTypeName() {

        return "lucky";
    }

}
