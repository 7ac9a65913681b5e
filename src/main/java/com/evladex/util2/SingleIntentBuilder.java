/*
 * Builds exactly one intent, which is created with the builder and is already in the returned
 * list. Each addTarget call retargets that same intent and merges more extras into it, so a later
 * class replaces an earlier one while the extras accumulate.
 */
package com.evladex.util2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

final class SingleIntentBuilder implements IntentBuilder {
	private final List<Intent> intents = new ArrayList<Intent>();
	private final Context context;
	private final Intent intent;

	public SingleIntentBuilder(Context paramContext) {
		this.context = paramContext;
		this.intent = new Intent();
		this.intents.add(this.intent);
	}

	public final IntentBuilder addTarget(Class<?> paramClass, Bundle paramBundle) {
		intent.setClass(context, paramClass);
		if (paramBundle != null) {
			intent.putExtras(paramBundle);
		}
		return this;
	}

	public final List<Intent> getIntents() {
		return this.intents;
	}

}
