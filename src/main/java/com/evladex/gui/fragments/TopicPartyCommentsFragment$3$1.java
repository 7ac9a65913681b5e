package com.evladex.gui.fragments;

import com.evladex.R;
import com.evladex.building.ResultCallback;

/**
 * Result of a delete started from the front tab bar.
 */
class TopicPartyCommentsFragment$3$1 implements ResultCallback {
    final TopicPartyCommentsFragment$3 outer;

    TopicPartyCommentsFragment$3$1(TopicPartyCommentsFragment$3 o) {
        outer = o;
    }

    @Override
    public void onFailed(int i, String s, Exception e) {
        if (outer.fragment.getActivity() != null) {
            // Failure re-enables only the front bar's action.
            outer.fragment.mTabView.setActionEnabled(true);
        }
    }

    @Override
    public void onSuccess() {
        // Success marks both bars deleted, with the action left disabled.
        if (outer.fragment.getActivity() != null) {
            outer.fragment.mTabView.setActionButton(outer.fragment.mApplication, 
                    outer.fragment.getString(R.string.deleted_status), false);
            outer.fragment.mTabViewBack.setActionButton(outer.fragment.mApplication, 
                    outer.fragment.getString(R.string.deleted_status), false);
        } 
    }
}
