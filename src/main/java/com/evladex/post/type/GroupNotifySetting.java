/*
 * Adds a third mode, neighbors only, to the closed and accepting-from-everyone modes of the base
 * setting. Turning any one of the three on turns the other two off, but turning one off leaves the
 * others unchanged, so all three can be false at once. The dirty check in each setter looks only
 * at the flag passed in, not at the flags it clears.
 */
package com.evladex.post.type;

public abstract class GroupNotifySetting extends NotifySetting {

    /**
     * 仅邻居
     */
    private boolean neighbors;

    @Override
    public final void setAccepting(boolean accept) {

        if (!dirty) {
            dirty = (accepting != accept);
        }

        accepting = accept;

        if (accepting) {
            closed = false;
            neighbors = false;
        }
    }

    @Override
    public final void setClosed(boolean closed) {

        if (!dirty) {
            dirty = (this.closed != closed);
        }

        this.closed = closed;

        if (closed) {
            accepting = false;
            neighbors = false;
        }
    }

    public final void setNeighbors(boolean neighbors) {

        if (!dirty) {
            dirty = (this.neighbors != neighbors);
        }

        this.neighbors = neighbors;

        if (neighbors) {
            accepting = false;
            closed = false;
        }
    }

    /**
     * For a TopicType in its default state this yields
     * "topic.close=0=topic.everyone=1=topic.neighbors=0=".
     */
    @Override
    public final String describe() {

        return getTypeName() + ".close=" + (closed ? "1" : "0") + "=" 
             + getTypeName() + ".everyone=" + (accepting ? "1" : "0") + "="
             + getTypeName() + ".neighbors=" + (neighbors ? "1" : "0") + "=";
    }

    public final boolean isNeighbors() {

        return neighbors;
    }
}
