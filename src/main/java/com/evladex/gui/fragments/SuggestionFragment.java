/*
 * Provides a feedback form whose subtitle works as the send button. The draft text survives
 * leaving the screen because it is kept in UserManager's suggestion key: it is restored in
 * onCreateView, saved in onDetach and cleared after a successful send. A send trims the text,
 * rejects it if empty, shows a progress dialog and posts it through loadTopicPosts. The subtitle
 * colour follows whether the field holds any text.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.building.ResultCallback;
import com.evladex.gui.widgets.TitleView;
import com.evladex.user.UserManager;
import com.evladex.util2.AppUtils;

public class SuggestionFragment extends BaseFragment {
    TitleView mTitleView;

    UserManager mUserManager;

    EditText mEdSuggest;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mUserManager = UserManager.getInstance();
    }

    @Override
    protected void startNetRequest() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_suggestion, container, false);
        mTitleView = (TitleView) v.findViewById(R.id.tv_fmt_suggestion_header);
        mTitleView.setTitle(R.string.setting_suggestion_txt);
        mTitleView.setTipText(getResources().getString(R.string.login_suggestion));
        mTitleView.setClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(mEdSuggest);
                mFragmentManager.back();
            }
        });
        // The subtitle starts in the faded black_alpha_85_01 colour, and afterTextChanged below
        // switches it to black_alpha_85 whenever the field holds text.
        mTitleView.setSubtitleWithColor(getString(R.string.lolo_send_suggestion_txt), getResources()
                .getColor(R.color.black_alpha_85_01));
        mTitleView.setSubtitleClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so "   " becomes "" and
                // triggers the empty-input toast.
                String suggest = mEdSuggest.getText().toString().trim();
                if(suggest.length() == 0) {
                    AppUtils.showToastById(mMapActivity,
                            R.string.opinion_feedback_empty_tips_txt, true);
                    return;
                }
                displayProgressDialog(R.string.posting_work);
                AppUtils.hideKeyboard(mEdSuggest);
                // The trimmed text is posted together with the value 0, and the progress dialog
                // shown above is closed in both callbacks.
                mUserManager.loadTopicPosts(suggest, 0, new ResultCallback() {

                    @Override
                    public void onSuccess() {
                        // The fragment may have left its activity while the post was in flight,
                        // and in that case the UI is not touched.
                        if (getActivity() == null) {
                            return;
                        }
                        dismissDialog();
                        // Clearing the field matters because onDetach saves the field's text as
                        // the draft, so the draft left behind after a successful send is empty.
                        mEdSuggest.setText("");
                        mUserManager.clearSuggestionKey();
                        AppUtils.showToastById(mApplication,
                                R.string.opinion_feedback_success_tips_txt, false);
                        mFragmentManager.back();
                    }

                    @Override
                    public void onFailed(int statusCode, String errMsg, Exception e) {
                        dismissDialog();
                        // An empty or null error message shows no toast, and the typed text stays
                        // in the field so it can be sent again.
                        if (!TextUtils.isEmpty(errMsg)) {
                            AppUtils.showToast(mApplication, errMsg);
                        }
                    }
                });
            }
        });
        mEdSuggest = (EditText) v.findViewById(R.id.fmt_suggestion_ed_suggest);
        AppUtils.focusAndShowKeyboardDelayed(mEdSuggest);
        String suggest = mUserManager.getSuggestionKey();
        // A null key means no draft has been saved, so the field keeps its layout text.
        if (suggest != null) {
            mEdSuggest.setText(suggest);
        }
        mEdSuggest.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This check uses the untrimmed length, so spaces alone brighten the subtitle even
                // though sending them is rejected.
                if (mEdSuggest.getText().length() > 0) {
                    ((TextView) mTitleView.getVisibleView()).setTextColor(getResources().getColor(
                            R.color.black_alpha_85));
                } else {
                    ((TextView) mTitleView.getVisibleView()).setTextColor(getResources().getColor(
                            R.color.black_alpha_85_01));
                }
            }
        });
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Whatever the field holds at detach, including unsent text, becomes the draft restored on
        // the next visit.
        mUserManager.setSuggestionKey(mEdSuggest.getText().toString());
    }
}
