/*
 * Shows a fading-in logo, then, once it has been in front for 2500 ms since its last resume, opens
 * the tour, or else switches to the home tab or to the last switched tab set. onResume notes the
 * time and schedules mRunnable. onStop records how long the screen was in front. onDestroy cancels
 * any pending run.
 */
package com.evladex.gui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evladex.R;
import com.evladex.util2.FadeAnimation;

public class MainFragment extends BaseFragment {

	private static final String LOG_TAG = MainFragment.class.getSimpleName();

	private static final long WELCOME_FRAGMENT_INTERVAL = 2500;

	private ImageView mImageView;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private long mLastStartTime;
	
	private long mElapsedTime;
	
	@Override
	protected void startNetRequest() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.main, null, true);

		mImageView = (ImageView) view.findViewById(R.id.iv_logo_title);

		FadeAnimation.fadeIn(mImageView);

		return view;

	}

	@Override
	public void onDestroy() {

		mHandler.removeCallbacks(mRunnable);

		super.onDestroy();

	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

	}

	@Override
	public void onResume() {

		super.onResume();
		
		// Cancel before reposting, so that at most one run is pending.
		mHandler.removeCallbacks(mRunnable);

		mLastStartTime = System.currentTimeMillis();

		// Example: if stopped 1000 ms after a resume, it waits the remaining 1500 ms on return;
		// after 3000 ms, or once a switch has happened, it runs at once.
		if (mElapsedTime >= 0 && mElapsedTime < WELCOME_FRAGMENT_INTERVAL && mFragmentManager.getLastSwitchableFragments() == null) {

			mHandler.postDelayed(mRunnable, WELCOME_FRAGMENT_INTERVAL - mElapsedTime);

		} else {
	
			mHandler.post(mRunnable);

		}

	}

	@Override
	public void onStop() {

		super.onStop();

		mElapsedTime = System.currentTimeMillis() - mLastStartTime;

	}

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			
			// Skipped once the activity state is saved, since fragment transactions can no longer
			// be committed then.
			if (!mActivityInstanceStateListener.isStateSaved()) {

				if (mConfigManager.getPreferenceStore().isTour()) {

					mFragmentManager.startFragment(mIntentHelper.createIntent(TourFragment.class, null), 0);

				} else {

					mLog.debugFormat(LOG_TAG, "lastSwitchableFragments: %s, fragmentOnTop: %s", mFragmentManager
							.getLastSwitchableFragments(), mFragmentManager.getFragmentOnTop());

					// The first run goes to the home tab; later runs restore the last switched
					// set.
					if (mFragmentManager.getLastSwitchableFragments() == null) {

						mFragmentManager.switchFragment(mIntentHelper.getBuilder().addTarget(HomeFragment.class, null).getIntents());

					} else {

						mFragmentManager.switchFragment(mFragmentManager.getLastSwitchableFragments());

					}
				}
			}

		}

	};
}
