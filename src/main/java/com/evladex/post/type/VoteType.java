/*
 * Group-mode notification setting for votes, with type id 5 and name "vote".
 */
package com.evladex.post.type;

public final class VoteType extends GroupNotifySetting {

    @Override
    public final int getTypeId() {

        return 5;
    }

    @Override
    public final String getTypeName() {

        return "vote";
    }

}
