/*
 * Builds the about screen in onCreateView: it titles the page, shows the app version, and wires
 * click handlers that open the suggestion and agreement fragments, open the app's store page,
 * start an update check, or show channel info after rapid logo taps. Navigation goes through the
 * inherited fragment manager and intent helper, and the fragment makes no network request of its
 * own.
 */
package com.evladex.gui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evladex.R;
import com.evladex.gui.widgets.TitleView;
import com.evladex.util2.AppUtils;
import com.umeng.update.UmengUpdateAgent;

/**
 * 关于页面
 */
public class AboutLoloFragment extends BaseFragment {
	/**
	 * Public result code; nothing in this fragment reads it.
	 */
	public static final int RESET_LOGIN_SUCCESS = 0;

	// Views
	private TitleView mTitleView;
	private RelativeLayout mSuggest;
	private RelativeLayout mAssess;
	private RelativeLayout mUpdate;
	// 版权相关
	private TextView mTvAgreement;
	private ImageView mIvLogo;
	private TextView mTvVersion;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not resolved against a
		// container.
		View view = inflater.inflate(R.layout.setting_about, null);
		mTitleView = (TitleView) view.findViewById(R.id.tv_title);
		mTitleView.setTitleText(getResources().getString(R.string.about_lolo));
		mTitleView.setClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the title pops this fragment through the inherited fragment manager.
				mFragmentManager.back();
			}
		});
		mSuggest = (RelativeLayout) view.findViewById(R.id.about_suggestions);
		mAssess = (RelativeLayout) view.findViewById(R.id.about_assess);
		mUpdate = (RelativeLayout) view.findViewById(R.id.about_update);

		mTvAgreement = (TextView) view.findViewById(R.id.tv_agreement);
		mTvVersion = (TextView) view.findViewById(R.id.about_versionCode);
		String versionName = AppUtils.getVersionName(mMapActivity);
		mTvVersion.setText(versionName);

		mSuggest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The intent and the value 300 go to the fragment manager as they are; their
				// handling lives in that class.
				mFragmentManager.startFragment(
						mIntentHelper.createIntent(SuggestionFragment.class, null), 300);
			}
		});

		mAssess.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Builds a market: URI from this app's package name; if no activity can handle
					// it, startActivity throws, and the catch below shows a toast instead.
					Uri uri = Uri.parse("market://details?id="
							+ mMapActivity.getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// NEW_TASK lets the store open in its own task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(mMapActivity, R.string.market_unavaliable,
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		mUpdate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows a toast first, then asks the Umeng update agent for a forced update check.
				AppUtils.showToastById(mMapActivity, R.string.detect_version_update, true);
				UmengUpdateAgent.forceUpdate(mMapActivity);
			}
		});

		mTvAgreement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFragmentManager.startFragment(
						mIntentHelper.createIntent(UserAgreementFragment.class, null), 300);
			}
		});

		// 600毫秒内连续点击logo五次时显示渠道信息
		mIvLogo = (ImageView) view.findViewById(R.id.lolo_icon);
		// Holds the last five tap times in uptime milliseconds; slots stay zero until five taps
		// have happened.
		final long[] counts = new long[5];
		mIvLogo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

					// Shifts the window left by one to drop the oldest tap, then stores the new
					// tap in the last slot.
					System.arraycopy(counts, 1, counts, 0, counts.length - 1);
					counts[counts.length - 1] = SystemClock.uptimeMillis();
					// Fires when the oldest of the last five taps is at most 600 ms old. Taps at
					// 1000, 1100, 1200, 1300 and 1450 give 1000 >= 1450 - 600 = 850, so the toast
					// shows. A zero slot left by too few taps fails once uptime is past 600 ms.
					if (counts[0] >= (SystemClock.uptimeMillis() - 600)) {
						Toast.makeText(
								mMapActivity,
								AppUtils.getChannelInfo(mMapActivity),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					// Any exception from the feedback or the channel lookup falls back to a short
					// fixed toast.
					Toast.makeText(mMapActivity, "干嘛？", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		return view;
	}

	/**
	 * Empty because this screen loads nothing from the network.
	 */
	@Override
	protected void startNetRequest() {
	}
}
