/*
 * Shows and edits notification settings: two groups of three exclusive choices, sent with the
 * types "message" and "comment", and two on/off switches for voice and shake. onCreateView reads
 * the stored values from PreferenceStore and marks the current choice in each group with a check
 * mark. Tapping a choice row only sends a request through UserManager; the mark and the stored
 * value change in the success callback, using the type and value from the result. The two switches
 * instead flip a field, the icon and the stored value at once, with no request.
 */
package com.evladex.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.gui.widgets.TitleView;
import com.evladex.data.model.NotificationSettingResult;
import com.evladex.config.PreferenceStore;
import com.evladex.user.NotificationSettingsListener;
import com.evladex.user.UserManager;
import com.evladex.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingsFragment extends BaseFragment implements OnClickListener {
	private TitleView mTitleView;
	private RelativeLayout mRl_Sx01, mRl_Sx02, mRl_Sx03, mRl_At01, mRl_At02, mRl_At03;
	private TextView mTv_At01, mTv_At02, mTv_At03, mTv_Sx01, mTv_Sx02, mTv_Sx03;
	private UserManager mUserManager;
	/**
	 * Each list holds three check-mark TextViews in row order, so list index i is the row for
	 * setting value i.
	 */
	List tv_sx = new ArrayList();
	List tv_at = new ArrayList();

	// 消息设置
	PreferenceStore imSettings;
	private RelativeLayout mRlVoice, mRlShake;
	private ImageView mIvVoice, mIvShake;
	/**
	 * These defaults are replaced in onCreateView by the stored values before any toggle.
	 */
	private boolean playVoice = true;
	private boolean playShake = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_set_notify, null);
		mTitleView = (TitleView) view.findViewById(R.id.notify_tvie);
		mTitleView.setTitle(getResources().getString(R.string.my_set_title));
		mTitleView.setClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mFragmentManager.back();
			}
		});

		mRl_Sx01 = (RelativeLayout) view.findViewById(R.id.set_notify_sx01);
		mRl_Sx02 = (RelativeLayout) view.findViewById(R.id.set_notify_sx02);
		mRl_Sx03 = (RelativeLayout) view.findViewById(R.id.set_notify_sx03);
		mTv_Sx01 = (TextView) view.findViewById(R.id.set_notify_sx01_queding);
		mTv_Sx02 = (TextView) view.findViewById(R.id.set_notify_sx02_queding);
		mTv_Sx03 = (TextView) view.findViewById(R.id.set_notify_sx03_queding);
		mRl_At01 = (RelativeLayout) view.findViewById(R.id.set_notify_only_Input_at);
		mRl_At02 = (RelativeLayout) view.findViewById(R.id.set_notify_all_at);
		mRl_At03 = (RelativeLayout) view.findViewById(R.id.set_notify_no_at);
		mTv_At01 = (TextView) view.findViewById(R.id.set_notify_only_Input_at_queding);
		mTv_At02 = (TextView) view.findViewById(R.id.set_notify_all_at_queding);
		mTv_At03 = (TextView) view.findViewById(R.id.set_notify_no_at_queding);

		mRl_Sx01.setOnClickListener(this);
		mRl_Sx02.setOnClickListener(this);
		mRl_Sx03.setOnClickListener(this);
		mRl_At01.setOnClickListener(this);
		mRl_At02.setOnClickListener(this);
		mRl_At03.setOnClickListener(this);

		imSettings = mConfigManager.getPreferenceStore();

		mRlVoice = (RelativeLayout) view.findViewById(R.id.set_notify_lb);
		mIvVoice = (ImageView) view.findViewById(R.id.set_notify_lb_iv);
		mRlVoice.setOnClickListener(this);
		mRlShake = (RelativeLayout) view.findViewById(R.id.set_notify_zd);
		mIvShake = (ImageView) view.findViewById(R.id.set_notify_zd_iv);
		mRlShake.setOnClickListener(this);

		// The list fields outlive the view, so they are cleared before refilling; otherwise a
		// second onCreateView would append three more views and indexes 0–2 would still point at
		// the old ones.
		tv_sx.clear();
		tv_sx.add(mTv_Sx01);
		tv_sx.add(mTv_Sx02);
		tv_sx.add(mTv_Sx03);

		tv_at.clear();
		tv_at.add(mTv_At01);
		tv_at.add(mTv_At02);
		tv_at.add(mTv_At03);

		// A stored value outside 0–2 matches no case, and this code then sets no mark in the
		// group.
		int msgSetting = imSettings.getNoticeSixin();
		switch (msgSetting) {
			case 0:
				setState(0, tv_sx);
				break;

			case 1:
				setState(1, tv_sx);
				break;
			case 2:
				setState(2, tv_sx);
				break;
		}

		int cmtSetting = imSettings.getNoticeAt();
		switch (cmtSetting) {
			case 0:
				setState(0, tv_at);
				break;

			case 1:
				setState(1, tv_at);
				break;
			case 2:
				setState(2, tv_at);
				break;
		}

		playVoice = imSettings.isVoice();
		mIvVoice.setImageResource(playVoice ? R.drawable.switch_on : R.drawable.switch_off);

		playShake = imSettings.isShake();
		mIvShake.setImageResource(playShake ? R.drawable.switch_on : R.drawable.switch_off);

		return view;
	}

	/**
	 * Blanks the first three entries, then puts the check mark on index; the list needs at least
	 * three TextViews and index must be 0–2 or get throws.
	 */
	final void setState(int index, List list) {
		for (int i = 0; i < 3; i++) {
			((TextView) list.get(i)).setText("");
		}

		((TextView) list.get(index)).setText("√");
	}

	/**
	 * One listener serves all six choice rows; it tells the groups apart by the type in the
	 * result, not by which row was tapped.
	 */
	private NotificationSettingsListener mOnUpdateNotificationSettingsListener = new NotificationSettingsListener() {

		@Override
		public void onFailed(int statusCode, String errStr, Exception e) {
			// On failure the mark and stored value are untouched, so the earlier choice stays
			// shown; an empty error text shows no toast.
			if (!TextUtils.isEmpty(errStr)) {
				AppUtils.showToast(mApplication, errStr);
			}
		}

		@Override
		public void onUpdatedNotificationSettingsSucceed(NotificationSettingResult result) {
			String type = result.getType();
			int value = result.getValue();

			// Values outside 0–2 match no case, so nothing is marked or stored for them.
			if (type.equals("message")) {
				switch (value) {
					case 0:
						setState(0, tv_sx);
						imSettings.setNoticeSixin(0);
						break;
					case 1:
						setState(1, tv_sx);
						imSettings.setNoticeSixin(1);
						break;
					case 2:
						setState(2, tv_sx);
						imSettings.setNoticeSixin(2);
						break;
				}
			}

			if (type.equals("comment")) {
				switch (value) {
					case 0:
						setState(0, tv_at);
						imSettings.setNoticeAt(0);

						break;
					case 1:
						setState(1, tv_at);
						imSettings.setNoticeAt(1);

						break;
					case 2:
						setState(2, tv_at);
						imSettings.setNoticeAt(2);

						break;

				}
			}

		}

	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mUserManager is set here and used by onClick for every choice row.
		mUserManager = UserManager.getInstance();
	}

	@Override
	protected void startNetRequest() {

	}

	@Override
	public void onClick(View v) {
		// Each row maps to a type and value, for example set_notify_all_at sends ("comment", 1),
		// and on success the second entry of tv_at gets the mark.
		switch (v.getId()) {
			case R.id.set_notify_sx01:
				mUserManager.updateNotificationSettings("message", 0, mOnUpdateNotificationSettingsListener);
				break;
			case R.id.set_notify_sx02:
				mUserManager.updateNotificationSettings("message", 1, mOnUpdateNotificationSettingsListener);
				break;
			case R.id.set_notify_sx03:
				mUserManager.updateNotificationSettings("message", 2, mOnUpdateNotificationSettingsListener);
				break;
			case R.id.set_notify_only_Input_at:
				mUserManager.updateNotificationSettings("comment", 0, mOnUpdateNotificationSettingsListener);
				break;
			case R.id.set_notify_all_at:
				mUserManager.updateNotificationSettings("comment", 1, mOnUpdateNotificationSettingsListener);
				break;
			case R.id.set_notify_no_at:
				mUserManager.updateNotificationSettings("comment", 2, mOnUpdateNotificationSettingsListener);
				break;

			case R.id.set_notify_lb:
				// The new state is stored right away, so the switch does not wait for or depend on
				// any request.
				playVoice = !playVoice;
				mIvVoice.setImageResource(playVoice ? R.drawable.switch_on : R.drawable.switch_off);
				imSettings.setVoice(playVoice);
				break;

			case R.id.set_notify_zd:
				playShake = !playShake;
				mIvShake.setImageResource(playShake ? R.drawable.switch_on : R.drawable.switch_off);
				imSettings.setShake(playShake);
				break;

		}
	}

}
