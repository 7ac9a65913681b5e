/*
 * Click handler that opens ProfileFragment for a user id. For the signed-in user, read from the
 * owner's userSession, it switches fragments through an auth builder. For anyone else it starts
 * the fragment. An empty or null id makes the click do nothing.
 */
package com.evladex.image;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.fragments.ProfileFragment;
import com.evladex.util2.Router;

final class ProfileClickListener implements View.OnClickListener {
    
    private ThumbnailManager owner;
    private String userId;
    private LoloFragmentManager manager;

    ProfileClickListener(ThumbnailManager owner, String userId, LoloFragmentManager manager) {
    	this.owner = owner;
		this.userId = userId;
		this.manager = manager;
	}

    @Override
    public final void onClick(View v) {
    	if (!TextUtils.isEmpty(userId)) {
			Bundle args = new Bundle();
			args.putString("profile_user_id", userId);
			// Requires ThumbnailManager.init to have set userSession first.
			if (TextUtils.equals(userId, owner.userSession.getUserId())) {
				manager.switchFragment(Router.getInstance().createAuthBuilder(true)
						.addTarget(ProfileFragment.class, args).getIntents());
			} else {
				manager.startFragment(Router.getInstance().createIntent(
						ProfileFragment.class, args, true), 300);
			}
    	}
    }
}
