package com.evladex.gui.fragments;

import com.evladex.R;
import com.evladex.building.ResultCallback;

/**
 * Result of a delete started from the back tab bar.
 */
class TopicPartyCommentsFragment$4$1 implements ResultCallback {
    final TopicPartyCommentsFragment$4 outer;

    TopicPartyCommentsFragment$4$1(TopicPartyCommentsFragment$4 o) {
        outer = o;
    }

    @Override
    public void onFailed(int i, String s, Exception e) {
        if (outer.fragment.getActivity() != null) {
            // Failure re-enables only the back bar's action.
            outer.fragment.mTabViewBack.setActionEnabled(true);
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
