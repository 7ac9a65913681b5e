/*
 * Collects a user name as the first registration step and, once the auth manager reports the name
 * valid, opens Register2Fragment with the name in a bundle under "user_name".
 */
package com.evladex.gui.fragments;

import com.evladex.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evladex.account.UserNameCheckListener;
import com.evladex.util2.AppUtils;

public class Register1Fragment extends AuthBaseFragment {

    EditText mUserName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register, null);
        initUI(v);
        return v;
    }

    @Override
    protected void initUI(View v) {
        super.initUI(v);
        mUserName = (EditText) v.findViewById(R.id.et_username);
        mUserName.requestFocus();
        AppUtils.focusAndShowKeyboardDelayed(mUserName);
        mNextButton.setText(R.string.common_next);
    }

    @Override
    protected void onNextClick(View view) {
        final String name = mUserName.getText().toString();
        // Only blank or whitespace-only input is rejected here. The untrimmed text is what gets
        // checked and passed on, so " bob" is sent with its leading space.
        if (name.trim().length() == 0) {
            AppUtils.showToast(mMapActivity, getActivity().getResources().getString(R.string.username_empty));
            return;
        }
        // The check answers through callbacks. Only onUserNameValid moves on; a taken name just
        // refocuses the field, and onFailed does nothing.
        mAuthManager.checkUserName(name, new UserNameCheckListener() {

            @Override
            public void onFailed(int errorId, String errorAction, Exception exc) {
            }

            @Override
            public void onUserNameAlreadyExists() {
                if (getActivity() != null)
                    mUserName.requestFocus();
            }

            @Override
            public void onUserNameValid() {
                Bundle bundle = new Bundle();
                bundle.putString("user_name", name);
                mFragmentManager.startFragment(
                        mIntentHelper.createIntent(Register2Fragment.class, bundle), 300);
            }
        });
        // Runs right after the check is sent, not after its answer arrives.
        AppUtils.hideKeyboard(mUserName);
    }

}
