package com.evladex.gui.fragments;

import android.view.View;

class ContactsFragment$1 implements View.OnClickListener {
    final ContactsFragment fragment;

    ContactsFragment$1(ContactsFragment contactsFragment) {
        fragment = contactsFragment;
    }

    /**
     * The title bar back action returns to the previous screen.
     */
    @Override
    public void onClick(View view) {
        fragment.mFragmentManager.back();
    }
}
