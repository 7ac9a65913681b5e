package com.evladex.messages.callbacks;

import com.evladex.callback.ErrorListener;

/**
 * Outcome of muting or unmuting a group.
 */
public interface MuteCallback extends ErrorListener {

    /**
     * isMute is the mute state now in effect.
     */
    public void onSetMute(boolean isMute);
}
