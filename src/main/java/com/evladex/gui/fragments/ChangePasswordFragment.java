/*
 * Changes the account password using three entry boxes: the old password and the new one typed
 * twice. Tapping the commit subtitle reads the old password and the repeated new one, checks the
 * two new entries with AppHelpers.checkPasswords, and only then calls changePassword.
 * changePassword encodes both values with Encryptor and passes them to AccountManager. Its
 * listener either shows a success toast and goes back, or shows the error message and clears the
 * old password box.
 */
package com.evladex.gui.fragments;

import com.evladex.R;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.a.AppHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evladex.account.AccountManager;
import com.evladex.account.OnChangePasswordListener;
import com.evladex.gui.widgets.TitleView;
import com.evladex.crypto.Encryptor;
import com.evladex.util2.AppUtils;

public class ChangePasswordFragment extends BaseFragment {
	EditText mOldPassword;
	EditText mNewPassword;
	EditText mNewPasswordAgain;


	private TitleView mTitleView;
    /**
     * Set by the commit click listener just before changePassword runs and reads them.
     */
    String oldPwd;
    String newPwd;


    private AccountManager mAuthorizationManager;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        mAuthorizationManager = AccountManager.getInstance();
    }
    
    /**
     * Must run after oldPwd and newPwd are filled in. Exceptions thrown while encoding or calling
     * the manager are only printed, so the user sees no message for them.
     */
    public void changePassword(){
        try{
            String encodedOldPwd = Encryptor.encode(oldPwd);
            String encodedNewPwd = Encryptor.encode(newPwd);
            mAuthorizationManager.changePassword(encodedOldPwd, encodedNewPwd, new OnChangePasswordListener(){
                @Override
                public void onChangePasswordSucceed(){
                    AppUtils.showToast(mApplication, mApplication.getResources().getString(R.string.string_changed_successful));
                    // View and back-stack work is done only while the fragment is still attached
                    // to an activity.
                    if(getActivity() != null){
                    	AppUtils.hideKeyboard(mOldPassword);
                        mFragmentManager.back();
                    }
                }

                @Override
                public void onFailed(int errorCode, String msg, Exception ex){
                    AppUtils.showToast(mMapActivity, msg);
                    if(getActivity() != null){
                    	//重置原密码框
                        mOldPassword.requestFocus();
                        // Clearing and focusing the old password box lets the user retype it,
                        // while the new entries are kept.
                        mOldPassword.setText("");
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {
		View view = layoutInflater.inflate(R.layout.fragment_change_password, null);
    	mTitleView = (TitleView) view.findViewById(R.id.title_view);
    	mTitleView.setTitle(R.string.string_change_password);
    	
    	mTitleView.setClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppUtils.hideKeyboard(mMapActivity);
    			mFragmentManager.back();
			}
		});
    	
    	mTitleView.setSubtitle(R.string.string_commit);
    	
    	mTitleView.setSubtitleClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // validate the new password entries before submitting
                oldPwd = mOldPassword.getText().toString().trim();
                // The new password is taken from the repeat box and reaches changePassword only
                // after checkPasswords accepts both new entries.
                newPwd = mNewPasswordAgain.getText().toString().trim();
                if (AppHelpers.checkPasswords(mMapActivity, mNewPassword, mNewPasswordAgain)) {
                    changePassword();
                }
            }

	    });

    	// The views are looked up after the listeners are set; this works because the listeners
    	// read them only when clicked.
    	mOldPassword = (EditText) view.findViewById(R.id.original_password);
    	mNewPassword = (EditText) view.findViewById(R.id.new_password);
    	mNewPasswordAgain = (EditText) view.findViewById(R.id.new_password_again);
    	mOldPassword.requestFocus();

    	return view;
	}

	@Override
	protected void startNetRequest() {

	}

}
