/*
 * OnClickListener subtype that RoundImagePagerAdapter attaches to every page view.
 */
package com.evladex.adapters;

import android.view.View;

public interface PageClickListener extends android.view.View.OnClickListener {

    public abstract void onClick(View view);
}
