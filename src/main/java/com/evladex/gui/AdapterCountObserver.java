package com.evladex.gui;

import android.database.DataSetObserver;
import android.widget.Adapter;

/**
 * Runs onLoadCompleted with the adapter's count each time the adapter reports a change.
 */
final class AdapterCountObserver extends DataSetObserver {
    private RefreshLoadManager manager;
    private Adapter adapter;

    AdapterCountObserver(RefreshLoadManager manager, Adapter adapter) {
        this.manager = manager;
        this.adapter = adapter;
    }

    @Override
    public final void onChanged() {
        manager.onLoadCompleted(adapter.getCount());
    }
}
