package com.evladex.gui;

import android.database.DataSetObserver;
import android.widget.Adapter;

import com.evladex.R;
import com.evladex.util2.AppUtils;

/**
 * Runs the same completion check as onLoadCompleted each time the adapter reports a change.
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
        this.manager.logger.debugFormat("RefreshLoadManager", "onChanged, adapter.count: %d, expected: %d", adapter.getCount(), manager.pageIndex * manager.pageSize);
        // Any count but pageIndex * pageSize + offset ends the paging. The count must exceed
        // (pageIndex - 1) * pageSize + offset and not exceed pageIndex * pageSize + offset, or the
        // load counts as failed and a page past the first shows the error toast.
        boolean reloadFailed = manager.adapter.getCount() > manager.pageIndex * manager.pageSize + manager.offset
                || manager.adapter.getCount() <= (manager.pageIndex - 1) * manager.pageSize + manager.offset;
        manager.pullLayout.onRefreshComplete(manager.adapter.getCount() != manager.pageIndex * manager.pageSize + manager.offset);
        if (reloadFailed && manager.pageIndex != 1) {
            AppUtils.showToastById(manager.context, R.string.internet_error, false);
        }

    }
}
