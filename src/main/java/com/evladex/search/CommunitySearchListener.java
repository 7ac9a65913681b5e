/*
 * Callback contract receiving community search results as a whole EntityCursor, with
 * ErrorListener's failure method inherited.
 */
package com.evladex.search;

import com.evladex.callback.ErrorListener;
import com.evladex.model2.EntityCursor;

public interface CommunitySearchListener extends ErrorListener {

    public void onSearchResult(EntityCursor cursor);
}
