package com.evladex.gui;

import com.evladex.gui.widgets.PullToRefreshListener;

final class RefreshLoadCallback implements PullToRefreshListener {

    private RefreshLoadManager manager;

    RefreshLoadCallback(RefreshLoadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onActionUp(int distance) {
    }

    @Override
    public final void onLoad() {
        this.manager.logger.debugFormat("RefreshLoadManager", "onLoad.called, mPageIdx: %d, mPageLoadingSize: %d", manager.pageIndex, manager.pageSize);
        // Post-increment: asks from pageIndex * pageSize, then advances. For example, page 1 with
        // size 10 asks from offset 10 and moves to page 2.
        this.manager.refreshListener.onLoading(this.manager.pageIndex++ * manager.pageSize, manager.pageSize);
    }

    @Override
    public final void onMoveDown(float distance) {
    }

    @Override
    public final void onMoveUp(float distance) {
    }

    @Override
    public final void onRefresh() {
        // A refresh restarts at offset 0 and page 1; the offset field is left unchanged.
        this.manager.refreshIndex = 0;
        this.manager.pageIndex = 1;
        this.manager.logger.debug("RefreshLoadManager", "onRefresh.called");
        this.manager.refreshListener.onRefreshing(this.manager.refreshIndex, this.manager.pageSize);
    }
}
