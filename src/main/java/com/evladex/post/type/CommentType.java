/*
 * Group-mode notification setting for comments, with type id 4 and name "comment".
 */
package com.evladex.post.type;

public final class CommentType extends GroupNotifySetting {

    @Override
    public final int getTypeId() {

        return 4;
    }

    @Override
    public final String getTypeName() {

        return "comment";
    }

}
