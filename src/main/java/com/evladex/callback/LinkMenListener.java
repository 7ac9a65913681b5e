/*
 * Receives the parsed list of linked users after a successful request.
 */
package com.evladex.callback;

import java.util.List;

public interface LinkMenListener {
    public void onGetLinkMenList(List<?> linkMenList);
}
