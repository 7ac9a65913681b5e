/*
 * Form for the legal-info part of a host application: name, phone and address. startNetRequest
 * pre-fills the fields and mAuditState from the server, and setBtnStat maps that state to the
 * button's label and clickability. Submission is allowed only in states -1 and 1. On success the
 * state becomes 0, a dialog is shown, the reset key is notified so ApplyHostFragment marks itself
 * as applying, and the page goes back.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.api.AuthInfoListener;
import com.evladex.api.ProfileApi;
import com.evladex.api.SimpleSuccessListener;
import com.evladex.entity.item.Detail;
import com.evladex.gui.dialog.DialogUtils;
import com.evladex.gui.widgets.TitleView;
import com.evladex.util2.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class ApplyHostLegFragment extends BaseFragment {

    private TitleView mTitleView;
    private Button mBtn;
    EditText mEtName;
    EditText mEtTel;
    EditText mEtAdr;
    TextView mTvmAuditState;
    /**
     * Stays -2 until the server answers. setBtnStat ignores -2 and the click handler rejects it,
     * so nothing can be sent before the pre-fill arrives.
     */
    int mAuditState = -2;

    ProfileApi mApplyHostManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mApplyHostManager = ProfileApi.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_host_leg, null);

        mTitleView = (TitleView)view.findViewById(R.id.view_leg_title);
        mTitleView.setTitleText(getString(R.string.title_authorize_leg));
        mTitleView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentManager.back();
            }
        });

        mEtName = (EditText)view.findViewById(R.id.et_name);
        mEtTel = (EditText)view.findViewById(R.id.et_tel);
        mEtAdr = (EditText)view.findViewById(R.id.et_adr);
        mBtn = (Button)view.findViewById(R.id.btn);
        mBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Only states -1 and 1 may submit. States 0 and 2 show disabled labels, and -2
                // means the server state is still unknown.
                if (mAuditState == -1
                        || mAuditState == 1) {

                    // submit apply host leg request here.
                    String name = mEtName.getText().toString();
                    String tel = mEtTel.getText().toString();
                    String address = mEtAdr.getText().toString();
                    // Input made only of whitespace counts as empty. The fields are checked in the
                    // order name, phone, address, and only the first empty one is reported before
                    // returning.
                    if (name == null || name.trim().length() == 0) {
                        AppUtils.showToast(mMapActivity, getString(R.string.text_name_null_waring));
                        return;
                    }
                    if (tel == null || tel.trim().length() == 0) {
                        AppUtils.showToast(mMapActivity, getString(R.string.text_tel_null_waring));
                        return;
                    }
                    if (address == null || address.trim().length() == 0) {
                        AppUtils.showToast(mMapActivity,
                                getString(R.string.text_address_null_waring));
                        return;
                    }

                    // The button is disabled before the request goes out, so a second tap cannot
                    // post again while the first is in flight.
                    setBtnClickable(getString(R.string.btn_commit_apply_host_leg), false);

                    // Records an analytics event for the submit tap, after validation has passed.
                    MobclickAgent.onEvent(mMapActivity, "click host leg btn");
                    mApplyHostManager.postRequest(name, tel, address, new SimpleSuccessListener() {

                        @Override
                        public void OnSuccess() {
                            // Moving to state 0 disables the button with the reviewing label
                            // before the page closes.
                            mAuditState = 0;
                            setBtnStat();
                            DialogUtils.getInstance().showDismissDialog(mMapActivity,
                                    getResources().getString(R.string.text_auth_ok),
                                    "\u786e\u5b9a");
                            // Fires ApplyHostFragment's listener for this key, which sets its
                            // authState to 2.
                            mContentsManager.notifyContentUpdated(
                                    "content_updated_type_reset_apply_host_state",
                                    Boolean.valueOf(true));

                            // The page is popped right after the dialog is shown; the dialog is
                            // tied to mMapActivity, not to this fragment.
                            mFragmentManager.back();
                        }

                        @Override
                        public void OnFailed() {
                            // The button comes back as it was, so the user can send again.
                            if (isAdded()) {
                                // The isAdded check matters because setBtnStat calls getString,
                                // which needs the fragment to be attached.
                                setBtnStat();
                            }
                        }
                    });
                }
            }
        });

        mTvmAuditState = (TextView)view.findViewById(R.id.tv_audit);
        mTvmAuditState.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void startNetRequest() {
        mApplyHostManager.fetchAuthInfo(new AuthInfoListener() {

            @Override
            public void onSuccess(Detail detail) {
                // Detail fields carry this form's data: summary is the name, tag the phone,
                // caption the address, priority the audit state and url the audit text.
                String name = detail.getSummary();
                mEtName.setText(name);
                String tel = detail.getTag();
                mEtTel.setText(tel);
                String address = detail.getCaption();
                mEtAdr.setText(address);
                mAuditState = detail.getPriority();

                String auditText = detail.getUrl();
                // The audit text appears only in state 1; in every other state it stays hidden, as
                // set in onCreateView.
                if (mAuditState == 1) {
                    mTvmAuditState.setVisibility(View.VISIBLE);
                    mTvmAuditState.setText(auditText);
                }
                setBtnStat();
            }
        });
    }

    /**
     * States map as follows: -1 gives a clickable submit button, 0 a disabled reviewing label, 1 a
     * clickable reapply button and 2 a disabled adopted label. Any other value, including -2,
     * leaves the button as inflated.
     */
    final void setBtnStat() {
        // set the bottom button stat
        switch (mAuditState) {
            case -1:
                setBtnClickable(getString(R.string.btn_submit_host_leg), true);
                break;
            case 0:
                setBtnClickable(getString(R.string.btn_host_leg_reviewing), false);
                break;
            case 1:
                setBtnClickable(getString(R.string.btn_reply_for_apply_host), true);
                break;
            case 2:
                setBtnClickable(getString(R.string.btn_host_leg_adopted), false);
                break;
            default:
                break;
        }
    }

    /**
     * Clickable buttons get the selector background and disabled ones the fixed green background;
     * only setClickable changes, not the enabled flag.
     */
    final void setBtnClickable(String text, boolean clickable) {
        mBtn.setText(text);
        mBtn.setClickable(clickable);
        if (clickable) {
            mBtn.setBackgroundResource(R.drawable.btn_blueprint_selector);
        } else {
            mBtn.setBackgroundResource(R.drawable.bg_btn_green_p);
        }
    }

}
