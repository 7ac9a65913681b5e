/*
 * Holds one on/off flag fixed at construction; with no setter, it cannot change afterwards.
 */
package com.evladex.p.settings;

import com.evladex.model2.EntityBase;

public final class ToggleSetting extends EntityBase {

    private boolean enabled;

    public ToggleSetting(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
