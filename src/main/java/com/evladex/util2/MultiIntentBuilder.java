/*
 * Collects one intent per target class. A call with a null class instead stores its bundle as
 * shared extras, which go into every intent added after it. getIntents clears those shared extras
 * and returns the live list itself.
 */
package com.evladex.util2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

final class MultiIntentBuilder implements IntentBuilder {

	private final Context context;
	private List<Intent> intents = new ArrayList<Intent>();
	private Bundle extras = new Bundle();

	public MultiIntentBuilder(Context context) {
		this.context = context;
	}

	public final IntentBuilder addTarget(Class<?> targetClass, Bundle bundle) {
		if (targetClass == null) {
			if (bundle != null) {
				extras.putAll(bundle);
			}
		}else {
			Intent intent = new Intent(context, targetClass);
			if (bundle != null) {
				intent.putExtras(bundle);
			}

			if (extras.size() > 0) {
				intent.putExtras(extras);
			}

			intents.add(intent);
		}
		return this;
	}

	@Override
	public final List<Intent> getIntents() {
		extras.clear();
		return intents;
	}

}
