/*
 * Two-state notification setting for neighbor messages, with type id 2 and no neighbors-only mode.
 */
package com.evladex.post.type;

/**
 * 邻居消息
 *
 */
public final class NeighborType extends NotifySetting {

    @Override
    public final int getTypeId() {

        return 2;
    }

    @Override
    public final String getTypeName() {

        return "neighbor";
    }

}
