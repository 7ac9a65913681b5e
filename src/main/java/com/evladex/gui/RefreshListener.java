package com.evladex.gui;

/**
 * offset is the first item index and count is the page size. A refresh always starts at 0.
 */
public interface RefreshListener {
    void onLoading(int offset, int count);

    void onRefreshing(int offset, int count);
}
