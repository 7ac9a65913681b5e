/*
 * Builder contract: addTarget queues a target activity with extras and returns the builder for
 * chaining, and getIntents yields the results.
 */
package com.evladex.util2;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public abstract interface IntentBuilder
{
  public abstract IntentBuilder addTarget(Class<?> paramClass, Bundle paramBundle);
  
  public abstract List<Intent> getIntents();
}
