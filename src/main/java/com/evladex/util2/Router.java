/*
 * Process-wide singleton that builds activity intents carrying routing flags in their extras.
 * setContext should come before building, since each builder keeps the context held when it is
 * made. createIntent fills a bundle and uses a single-intent builder. getBuilder and
 * createAuthBuilder return multi-intent builders for chains of targets.
 */
package com.evladex.util2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Router implements CityCoordinates {
	private Context context;
	private static volatile Router instance;

	/**
	 * Type 1 gives a single-intent builder, 2 a multi-intent one, and anything else null.
	 */
	private IntentBuilder createBuilder(int targetType) {
		if (targetType == 2) {
			return new MultiIntentBuilder(this.context);
		} else if (targetType == 1) {
			return new SingleIntentBuilder(this.context);
		} else {
			return null;
		}
	}

	/**
	 * Double-checked locking on a volatile field. The fast path skips the lock once the instance
	 * is set, and the recheck inside the lock keeps two threads from making two instances.
	 */
	public static Router getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (Router.class) {
			if (instance == null) {
				instance = new Router();
			}
		}
		return instance;
	}

	public final Intent createIntent(Class<?> paramClass, Bundle paramBundle) {
		return createIntent(paramClass, paramBundle, false);
	}

	public final Intent createIntent(Class<?> paramClass, Bundle paramBundle,
			boolean paramBoolean) {
		return createIntent(paramClass, paramBundle, paramBoolean, true);
	}

	/**
	 * paramBoolean1 is always written to enforce_auth_check. paramBoolean2 becomes
	 * enable_fragment_animation only when the bundle lacks that key. A bundle that is passed in is
	 * modified in place. For example, createIntent(A.class, null) gives extras with
	 * enforce_auth_check false and enable_fragment_animation true.
	 */
	public final Intent createIntent(Class<?> paramClass, Bundle paramBundle,
			boolean paramBoolean1, boolean paramBoolean2) {
		Bundle localBundle = paramBundle;
		if (paramBundle == null) {
			localBundle = new Bundle();
		}

		if (!localBundle.containsKey("enable_fragment_animation")) {
			localBundle.putBoolean("enable_fragment_animation", paramBoolean2);
		}
		localBundle.putBoolean("enforce_auth_check", paramBoolean1);
		return createBuilder(1).addTarget(paramClass, localBundle)
				.getIntents().get(0);
	}

	/**
	 * The returned builder starts with enforce_auth_check true as shared extras, so every target
	 * added to it later inherits that flag.
	 */
	public final IntentBuilder createAuthBuilder(boolean paramBoolean) {
		IntentBuilder localIntentBuilder = createBuilder(2);
		Bundle localBundle = new Bundle();
		localBundle.putBoolean("enforce_auth_check", true);
		localIntentBuilder.addTarget(null, localBundle);
		return localIntentBuilder;
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	public final IntentBuilder getBuilder() {
		return createBuilder(2);
	}

}
