/*
 * Keeps the app's own stack of screens on top of the support FragmentManager, adding each screen
 * into the activity's content view. startFragment builds a fragment from an intent's class name,
 * tags it as class@hashCode, records a FragmentTag and pushes the tag on mFragmentStacks. back
 * pops both the framework back stack and that tag stack. switchFragment clears the screens that
 * are not switchable, then shows or starts a set of tab screens. The top tag is the active screen,
 * and onFragmentActive/onFragmentDeactive are sent as screens move onto or off it.
 */
package com.evladex.gui.fragments;

import com.evladex.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.evladex.account.AuthStateManager;
import com.evladex.gui.activities.StateSaveCheck;
import com.evladex.log.DebugLogger;
import com.evladex.log.Logger;
import com.evladex.util2.CityCoordinates;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

public class LoloFragmentManager implements CityCoordinates {

	private static final String LOG_TAG = LoloFragmentManager.class.getSimpleName();

	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile LoloFragmentManager mInstance;
	
	private FragmentManager mFragmentManager;
	
	private Context mContext;

	// 用以保存切换时的intent
	private List<Intent> mLastIntents = null;
	
	private Logger mLog;

	private AuthStateManager mAuthStateManager;

	/**
	 * True just after switchFragment, which lets the next startFragment skip the double-tap delay;
	 * each startFragment resets it.
	 */
	private volatile boolean mLastStartFromSwitch = false;

	private StateSaveCheck mActivityInstanceStateListener;

	/**
	 * Intent extra that marks a fragment as a tab kept across switches; switchFragment sets it on
	 * each intent it starts.
	 */
	private static final String ALLOWED_SWITCH = "allowed_switch";
	
	/**
	 * Tags in the order screens were started or shown; the top is the active screen, and
	 * remove-before-push keeps each tag in it at most once.
	 */
	private final Stack<String> mFragmentStacks = new Stack<String>();
	/**
	 * One record is appended per startFragment call, mapping class names to tags.
	 */
	private final List<FragmentTag> mFragmentTags = new ArrayList<FragmentTag>();

	/**
	 * Wall-clock time of the last accepted startFragment.
	 */
	private long lastClick;
	
	private LoloFragmentManager() {

	}

	private boolean allowedSwitch(Intent intent) {
		return intent.getExtras() != null && intent.getExtras().getBoolean(ALLOWED_SWITCH);
	}
	
	public static LoloFragmentManager getInstance() {
		
		if (mInstance == null) {
			synchronized(LoloFragmentManager.class) {
				if (mInstance == null) {
					
					mInstance = new LoloFragmentManager(); 
					
				}
			}
		}
		
		return mInstance;
	}
	
	/**
	 * A fragment counts as switchable only if the first record for its class has the flag and the
	 * fragment itself agrees; a class with no record is not switchable, and the fragment must be a
	 * BaseFragment.
	 */
	private boolean isFragmentAllowedSwitch(Fragment fragment) {
		String componentName = fragment.getClass().getName();

		for (int i = 0; i < mFragmentTags.size(); i++) {

			if (TextUtils.equals(mFragmentTags.get(i).mComponentName, componentName)) {

				boolean allowedSwitch = mFragmentTags.get(i).mAllowedSwitch && ((BaseFragment) fragment).isFragmentAllowedSwitch();

				return allowedSwitch;

			}
		}
		
		return false;
	}
	
	/**
	 * The last matching record wins, so with several instances of one class only the latest tag
	 * is found. Returns null for a class never started.
	 */
	private String getTag(String componentName) {

		for (int i = mFragmentTags.size() - 1; i >= 0; i--) {

			if (TextUtils.equals(mFragmentTags.get(i).mComponentName, componentName)) {

				return mFragmentTags.get(i).mTagName;

			}
		}

		return null;
	}
	
	/**
	 * Matching on "class@" keeps tags of classes whose names merely start with componentName, e.g.
	 * Foo versus FooBar@12; i-- keeps the index on the element that shifted into the removed slot.
	 */
	private void removeAllStacks(String componentName) {

		for (int i = 0; i < mFragmentStacks.size(); i++) {

			if (mFragmentStacks.get(i).startsWith(componentName + '@')) {

				String removedTag = mFragmentStacks.remove(i);

				mLog.debugFormat(LOG_TAG, "removedTag: %s", removedTag);

				i--;

			}
		}
	}
	
	/**
	 * Returns true when the framework back stack had entries; if the activity state is already
	 * saved, the top fragment is deactivated and marked disposed, nothing is popped, and false is
	 * returned.
	 */
	public boolean back() {

		boolean hasFragments = mFragmentManager.getBackStackEntryCount() > 0;

		List<Fragment> fragments = mFragmentManager.getFragments();

		if (fragments != null) {
			mLog.debugFormat(LOG_TAG, "back(), fragments: %s", Arrays.toString(fragments.toArray()));
		}

		if (hasFragments) {

			// The tag stack must not be empty here, as peek on an empty Stack throws
			// EmptyStackException.
			String fragmentName = mFragmentStacks.peek();

			BaseFragment fragment = (BaseFragment) mFragmentManager.findFragmentByTag(fragmentName);

			boolean onlyHideOtherFragment = false;
			if (fragment != null) {

				onlyHideOtherFragment = fragment.getArguments() != null ? fragment.getArguments().getBoolean(
						"only_hide_other_fragment") : false;

				fragment.onFragmentDeactive();

			}

			if (mActivityInstanceStateListener.isStateSaved()) {

				mLog.debug(LOG_TAG, "back, isInstanceStateSaved , return ");

				if (fragment != null) {

					fragment.markFragmentDisposed();

				}

				return false;

			}

			// popBackStack is queued and runs later on the main thread, not before the next line.
			mFragmentManager.popBackStack();

			// The top screen had hidden everything below it, so walk down the tag stack re-showing
			// fragments until the first switchable one, which is shown and ends the walk.
			if (onlyHideOtherFragment) {

				for (int i = mFragmentStacks.size() - 1; i >= 0; i--) {

					BaseFragment outerFragment = (BaseFragment) mFragmentManager.findFragmentByTag(mFragmentStacks.get(i));

					if (outerFragment != null) {

						mLog.debugFormat(LOG_TAG, "back, fragmentName: %s", mFragmentStacks.get(i));

						if (isFragmentAllowedSwitch(outerFragment)) {

							mFragmentManager.beginTransaction().show(outerFragment).commit();

							break;

						} else {

							mFragmentManager.beginTransaction().show(outerFragment).commit();

						}
					}
				}
			}

			if (hasFragments) {

				// Drop the popped screen's tag, then tell the new top it is active; this relies on
				// that tag's fragment still being present.
				mFragmentStacks.pop();
				
				if (!mFragmentStacks.isEmpty()) {
					
					String tag = mFragmentStacks.peek();
					
					mLog.warnFormat(LOG_TAG, "tag = %s", tag);
					
					((BaseFragment) mFragmentManager.findFragmentByTag(tag)).onFragmentActive();

				}
			}
		}

		return hasFragments;
	}

	/**
	 * Needs at least one started screen, since peek throws EmptyStackException; returns null if
	 * the top tag's fragment is no longer in the manager.
	 */
	public Fragment getFragmentOnTop() {
		
		String tag = mFragmentStacks.peek();
		
		return mFragmentManager.findFragmentByTag(tag);
		
	}
	
	/**
	 * Null until switchFragment first succeeds; after that, it is the list passed to the last
	 * successful switchFragment, whose intents that method gave extra flags.
	 */
	public List<Intent> getLastSwitchableFragments() {
		
		return mLastIntents;
		
	}
	
	/**
	 * Must run before back, startFragment, switchFragment and the lookup methods, as they use the
	 * fields set here.
	 */
	public void init(FragmentManager fragmentManager, Context context, AuthStateManager authStateManager, StateSaveCheck listener) {
		
		mFragmentManager = fragmentManager;
	
		mContext = context;
		
		mLog = DebugLogger.getInstance();
		
		mAuthStateManager = authStateManager;
		
		mActivityInstanceStateListener = listener;

		// A screen is added over the one before: it hides it and takes its taps. The switched
		// tabs are left see-through, as the map lies beneath them.
		fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
				// Switchable tabs keep their own look, and a view that already has a background
				// keeps it.
				if (f.getArguments() != null && f.getArguments().getBoolean(ALLOWED_SWITCH)) {
					return;
				}
				if (v.getBackground() == null) {
					v.setBackgroundColor(Color.WHITE);
				}
				v.setClickable(true);
			}
		}, false);
		
	}
	
	/**
	 * Uses the latest tag recorded for the class; true only while that fragment is still in the
	 * manager.
	 */
	public boolean isFragmentCreated(Class<?> clazz) {

		Fragment f = mFragmentManager.findFragmentByTag(getTag(clazz.getName()));

		return f != null;

	}

	/**
	 * Sends onFragmentDeactive to every other visible fragment, so that only showFragment stays
	 * active; null slots from getFragments are skipped.
	 */
	private void setFragmentPauseState(Fragment showFragment) {

		List<Fragment> fragments = mFragmentManager.getFragments();

		if (fragments != null) {

			for (int i = 0; i < fragments.size(); i++) {

				Fragment f = fragments.get(i);

				if (f == null) {

					continue;

				}

				if (f == showFragment) {

					continue;

				}

				if (!f.isVisible()) {

					continue;

				}

				((BaseFragment) f).onFragmentDeactive();

			}
		}

	}
	
	/**
	 * Adds the intent's fragment on top of the others and returns true, or returns false with no
	 * change when it is throttled or refused by the auth check.
	 */
	public boolean startFragment(Intent intent, long intervalMs) {

		// Example: with intervalMs 500 and the last start 300 ms ago, and no switch in between,
		// 300 < 500 drops the call; switchFragment passes 0, which does not throttle.
		if (((System.currentTimeMillis() - lastClick) < intervalMs) && !mLastStartFromSwitch) {

			return false;

		}

		if (intent != null) {

			Bundle bundle = intent.getExtras();

			// The auth check runs only when this extra is present and true, and it refuses the
			// start when checkAuthRequired returns true.
			if (bundle != null && bundle.containsKey("enforce_auth_check")) {

				if (bundle.getBoolean("enforce_auth_check") && mAuthStateManager.checkAuthRequired()) {

					return false;

				}
			}
		}

		boolean onlyHideOtherFragment = false;

		Bundle bundle = null;

		if (intent != null && (bundle = intent.getExtras()) != null) {

			onlyHideOtherFragment = bundle.getBoolean("only_hide_other_fragment", false);

		}

		// Hide every fragment now added, each in its own transaction, so that the new one is the
		// only one shown; back re-shows them.
		if (onlyHideOtherFragment) {

			List<Fragment> fragments = mFragmentManager.getFragments();

			if (fragments != null) {

				for (int i = 0; i < fragments.size(); i++) {

					Fragment f = fragments.get(i);

					if (f == null) {

						continue;

					}

					mFragmentManager.beginTransaction().hide(f).commit();

				}
			}
		}

		lastClick = System.currentTimeMillis();

		// The intent must carry an explicit component; its class must extend BaseFragment.
		String name = intent.getComponent().getClassName();

		BaseFragment fragment = (BaseFragment) Fragment.instantiate(mContext, name);

		// The hashCode makes the tag unique per instance, e.g. "pkg.Foo@1234"; removeAllStacks
		// relies on the '@'.
		FragmentTag fragmentTag = new FragmentTag(name, name + '@' + fragment.hashCode(), allowedSwitch(intent));

		// Sends an analytics event named after the class.
		MobclickAgent.onEvent(mContext, "startFragment " + name);
		
		fragment.setArguments(intent.getExtras());

		FragmentTransaction ft = mFragmentManager.beginTransaction();

		boolean enableAnim = true;

		// With no extras the animation stays on; with extras, a missing key reads false, so the
		// animation is off unless asked for.
		if (intent.getExtras() != null) {

			enableAnim = intent.getExtras().getBoolean("enable_fragment_animation");

		}

		// Only animated or hiding starts get a back stack entry; other starts, like
		// switchFragment's tabs, are not undone by back's popBackStack.
		if (enableAnim) {

			ft.setCustomAnimations(R.anim.right_in, R.anim.right_out, R.anim.right_in, R.anim.right_out);
			ft.addToBackStack((String) null);

		} else if (onlyHideOtherFragment) {

			ft.addToBackStack((String) null);

		}

		ft.add(android.R.id.content, fragment, fragmentTag.mTagName);

		mFragmentStacks.remove(fragmentTag.mTagName);

		mFragmentStacks.push(fragmentTag.mTagName);

		ft.commit();

		mFragmentTags.add(fragmentTag);

		// Pauses the screens that were visible before this start.
		setFragmentPauseState(fragment);

		mLastStartFromSwitch = false;

		return true;
	}

	/**
	 * Returns false with no change when intents is null, the state is saved, or any intent fails
	 * its auth check; otherwise true.
	 */
	public boolean switchFragment(List<Intent> intents) {
		
		if (intents == null) {

			return false;

		}

		if (mActivityInstanceStateListener.isStateSaved()) {

			return false;

		}

		if (intents != null) { 

			for (Intent i : intents) {

				Bundle bundle = i.getExtras();

				if (bundle != null) {

					if (bundle.containsKey("enforce_auth_check")) {

						if (bundle.getBoolean("enforce_auth_check") && mAuthStateManager.checkAuthRequired()) {

							return false;

						}
					}
				}
			}
		}

		// Stored so that MainFragment can later restore the same set through
		// getLastSwitchableFragments.
		mLastIntents = intents;

		List<Fragment> fragments = mFragmentManager.getFragments();
		
		if (fragments != null) {
			
			if (fragments.size() > 0) {
				
				// pop the whole back stack, inclusive
				mFragmentManager.popBackStack(null, 1);
				
			}
			
			// Fragments that are not switchable are removed along with their tags; switchable tabs
			// are only hidden, so their state survives until the next switch.
			for (int i = 0; i < fragments.size(); i++) {

				Fragment f = fragments.get(i);
				
				if (f == null) {
					
					continue;
					
				}
				
				if (!isFragmentAllowedSwitch(f)) {
					
					mLog.debugFormat(LOG_TAG, "fragment to remove: %s", f);

					mFragmentManager.beginTransaction().remove(f).commit();
					
					removeAllStacks(f.getClass().getName());
					
				} else {
					
					mFragmentManager.beginTransaction().hide(f).commit();
					
				}
				
			}
		}
		
		BaseFragment mainFragment = null;

		// Each intent's class is found by its latest tag. Missing fragments are started without
		// animation and flagged switchable. Existing ones are shown, activated, told of the
		// switch, and moved to the top of the tag stack.
		for (int i = 0; i < intents.size(); i++) {
			
			String tag = getTag(intents.get(i).getComponent().getClassName());
			
			BaseFragment fragment = (BaseFragment) mFragmentManager.findFragmentByTag(tag);
			
			if (fragment == null) {

				Bundle bundle = intents.get(i).getExtras();

				if (bundle == null) {

					bundle = new Bundle();

				}

				bundle.putBoolean("enable_fragment_animation", false);
				bundle.putBoolean(ALLOWED_SWITCH, true);

				intents.get(i).putExtras(bundle);

				startFragment(intents.get(i), 0);
				
			} else {
				
				mFragmentManager.beginTransaction().show(fragment).commit();

				fragment.onFragmentActive();

				fragment.onFragmentSwitched();

				mFragmentStacks.remove(tag);

				mFragmentStacks.push(tag);

				mainFragment = fragment;
				
			}
		}
		
		// Set after the loop, because each startFragment above clears it.
		mLastStartFromSwitch = true;

		// mainFragment is the last existing fragment shown; when every intent started a new
		// fragment, startFragment has already paused the others.
		if (mainFragment != null) {

			setFragmentPauseState(mainFragment);

		}

		return true;
		
	}
	
}
