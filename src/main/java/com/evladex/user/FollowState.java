/*
 * Holds the three relation flags between two users, plus a weak reference to the ImageView that
 * asked for them, so a result that is still pending does not keep that view alive.
 */
package com.evladex.user;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class FollowState {
    public final WeakReference imageRef;
    public final boolean isBlacklisting;
    public final boolean isFollowedByReceiver;
    public final boolean isFollowing;

    public FollowState(ImageView imageView, boolean isFollowing,
                       boolean isFollowedByReceiver, boolean isBlacklisting) {
        this.imageRef = new WeakReference(imageView);
        this.isFollowing = isFollowing;
        this.isFollowedByReceiver = isFollowedByReceiver;
        this.isBlacklisting = isBlacklisting;
    }
}
