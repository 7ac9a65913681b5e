package com.evladex.gui;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.Adapter;

import com.evladex.R;
import com.evladex.gui.widgets.PullToRefreshLayout;
import com.evladex.gui.widgets.PullToRefreshListener;
import com.evladex.log.Logger;
import com.evladex.util2.AppUtils;

/**
 * Drives paging for a pull-to-refresh list. Pulls ask the listener for a page, and adapter count
 * changes tell the layout whether the load reached the expected size.
 */
public final class RefreshLoadManager {
    final Logger logger;
    private final PullToRefreshListener pullListener = new RefreshLoadCallback(this);
    PullToRefreshLayout pullLayout;
    Context context;
    RefreshListener refreshListener;
    int refreshIndex = 0;
    /**
     * Next page to request, starting at 1 after a refresh or reset; onLoad advances it.
     */
    int pageIndex = 1;
    int pageSize = 10;
    /**
     * Extra items outside the paged data, added to the expected count.
     */
    int offset;
    Adapter adapter;
    private DataSetObserver adapterObserver;

    public RefreshLoadManager(Logger logger, Context context, PullToRefreshLayout refreshLayout, RefreshListener refreshListener, Adapter adapter) {
        this.logger = logger;
        this.pullLayout = refreshLayout;
        this.context = context;
        this.pullLayout.setListener(this.pullListener);
        this.refreshListener = refreshListener;
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapterObserver = new AdapterCountObserver(this, this.adapter);
            this.adapter.registerDataSetObserver(this.adapterObserver);
        }

    }

    /**
     * No observer is registered here, so completion comes only through onLoadCompleted.
     */
    public RefreshLoadManager(Logger logger, Context context, PullToRefreshLayout refreshLayout, RefreshListener refreshListener) {
        this.logger = logger;
        this.pullLayout = refreshLayout;
        this.context = context;
        this.pullLayout.setListener(this.pullListener);
        this.refreshListener = refreshListener;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void onLoadCompleted(int count) {
        this.logger.debugFormat("RefreshLoadManager", "notifyDataSetChanged, adapter.count: %d, expected: %d", new Object[]{Integer.valueOf(count), Integer.valueOf(this.pageIndex * this.pageSize + this.offset)});
        // Expected count is pageIndex * pageSize + offset; for example, page 2 of size 10 with
        // offset 1 expects 21. Any other count ends the paging. A short last page does not count as
        // failed; a count that does not grow past the previous page or exceeds the expected one does.
        boolean reloadFailed = count > this.pageIndex * this.pageSize + this.offset
                || count <= (this.pageIndex - 1) * this.pageSize + this.offset;
        this.pullLayout.onRefreshComplete(count != this.pageIndex * this.pageSize + this.offset);
        // The first page never shows the network toast.
        if (this.pageIndex != 1 && reloadFailed) {
            AppUtils.showToastById(this.context, R.string.internet_error, false);
        }

    }

    /**
     * Sets the page size and always hides header and footer.
     */
    public final void init(boolean pullDown, boolean pullUp, int pageCount) {
        this.pageSize = pageCount;
        this.pullLayout.setFooterHidden(true);
        this.pullLayout.setHeaderHidden(true);
    }

    /**
     * The observer is unregistered while the paging state goes back to page 1 and offset 0, and
     * registered again at the end.
     */
    public final void reset() {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.adapterObserver);
        }

        this.pullLayout.onLoadFinished(false);
        this.refreshIndex = 0;
        this.pageIndex = 1;
        this.offset = 0;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(this.adapterObserver);
        }

    }
}
