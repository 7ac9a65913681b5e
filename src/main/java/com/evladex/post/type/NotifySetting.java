/*
 * Base for one notification type's setting. Subclasses give a numeric id and a name, while this
 * class keeps the closed and accepting flags as opposites, starting as accepting. Each setter
 * marks the setting dirty when its value changes, and the mark stays until clearDirty. The dirty
 * mark is transient, so a deserialized setting starts clean.
 */
package com.evladex.post.type;

import java.io.Serializable;

public abstract class NotifySetting implements Serializable {

    /**
     * 是否屏蔽
     */

    protected boolean closed;

    /**
     * 是否接收通知
     */

    protected boolean accepting = true;

    /**
     * Set when a value changes; cleared by clearDirty()
     */
    protected transient volatile boolean dirty = false;

    public abstract int getTypeId();

    public abstract String getTypeName();

    public void setAccepting(boolean accept) {

        // The guard keeps an earlier change marked. Without it, calling setAccepting(false) twice
        // from the default state would clear the flag on the second call.
        if (!dirty) {
            dirty = (accepting != accept);
        }

        accepting = accept;
        closed = accepting ? false : true;
    }

    public void setClosed(boolean closed) {

        if (!dirty) {
            dirty = (this.closed != closed);
        }

        this.closed = closed;
        accepting = !closed;
    }

    public final boolean isClosed() {

        return closed;
    }

    public final boolean isAccepting() {

        return accepting;
    }

    public String describe() {

        // In the default state this gives, for example, "neighbor.close=0=neighbor.accept=1=".
        return getTypeName() + ".close=" + (closed ? "1" : "0") + "=" 
             + getTypeName() + ".accept=" + (accepting ? "1" : "0") + "=";
    }

    public final void clearDirty() {

        dirty = false;
    }
}
