/*
 * Callback contract delivering a raw List of search results, plus ErrorListener's failure
 * reporting.
 */
package com.evladex.search;

import java.util.List;

import com.evladex.callback.ErrorListener;

public interface BuildingSearchListener extends ErrorListener {

    void onSearchResult(List result);
}
