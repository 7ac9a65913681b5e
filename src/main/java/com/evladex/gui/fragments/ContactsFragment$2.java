package com.evladex.gui.fragments;

import android.widget.ImageView;

import com.evladex.R;
import com.evladex.adapters.OnItemClickListener;

class ContactsFragment$2 implements OnItemClickListener {
    final ContactsFragment fragment;

    ContactsFragment$2(ContactsFragment contactsFragment) {
        fragment = contactsFragment;
    }

    @Override
    public void onItemClick(ImageView imageview, int i) {
        // The follow button stays disabled while the relationship check and follow change run. The
        // request key combines a fixed prefix with mProfilerId.
        imageview.setEnabled(false);
        String targetId = (String)imageview.getTag(R.id.user_id);
        fragment.mUserManager.loadFollowState(targetId, imageview, fragment.mOnCheckRelationshipListener, (new StringBuilder()).append("ContactsFragmentKey").append(fragment.mProfilerId).toString());
    }
}
