/*
 * Reads the stored follow relation between the signed-in user and one target user, then passes it
 * to the listener that UserManager registered under listenerKey. doInBackground queries the
 * user-user content provider and builds a FollowState from the first row. onSuccess looks the
 * listener up again in the manager's avatarRefs map at delivery time. So whichever listener is
 * registered under the key at that moment receives the result, and nothing happens if it has been
 * collected.
 */
package com.evladex.user;

import android.database.Cursor;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evladex.contentproviders.BackgroundTask;
import com.evladex.contentproviders.UserUserContract;

import java.lang.ref.WeakReference;
import com.evladex.R;

final class FollowStateLoader extends BackgroundTask {
    private ImageView imageView;
    private String userId;
    private UserManager manager;
    private String listenerKey;

    FollowStateLoader(UserManager manager, ImageView imageView, String userId,
                             String listenerKey) {
        this.manager = manager;
        this.imageView = imageView;
        this.userId = userId;
        this.listenerKey = listenerKey;
    }

    private FollowState queryFollowState() {
        Cursor cursor = null;
        FollowState state = null;
        // The query is skipped when the view's target_user_id tag no longer names this user, as
        // when a recycled row now shows someone else. A skipped query gives a null state. A null
        // view always queries.
        if (this.imageView == null || TextUtils.equals((String) this.imageView.getTag(R.id.target_user_id), this.userId)) {

            try {
                cursor = this.manager.context.getContentResolver()
                        .query(UserUserContract.userUserUri, UserManager.FOLLOW_COLUMNS,
                                "originator_user_id = ? AND receiver_user_id = ?",
                                new String[]{this.manager.account.getUserId(), this.userId}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Columns are read by position, so this relies on the FOLLOW_COLUMNS order: 0
                    // is blacklisting, 1 is followed by receiver, 2 is following.
                    state = new FollowState(this.imageView, cursor.getInt(2) > 0,
                            cursor.getInt(1) > 0, cursor.getInt(0) > 0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return state;
    }

    @Override
    public final Object doInBackground() {
        return queryFollowState();
    }

    @Override
    public final void onSuccess(Object obj) {
        FollowState state = (FollowState) obj;
        if (this.manager.avatarRefs.get(this.listenerKey) != null) {
            ImageLoadListener listener =
                    (ImageLoadListener) ((WeakReference) this.manager.avatarRefs
                            .get(this.listenerKey)).get();
            if (listener != null) {
                if (state != null) {
                    listener.onSuccess(this.userId, (ImageView) state.imageRef.get(),
                            state.isFollowedByReceiver, state.isFollowing, state.isBlacklisting);
                } else {
                    // With no stored row, or a skipped query, the listener still hears back: it
                    // gets all three flags false and the loader's own view.
                    listener.onSuccess(this.userId, this.imageView, false, false, false);
                }
            }
        }
    }
}
