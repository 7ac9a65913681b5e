/*
 * On a logout notification, clears the shared prefix and shuts the provider down, ignoring any
 * arguments.
 */
package com.evladex.contentproviders;

import com.evladex.content.ContentUpdateObserver;

final class LogoutObserver implements ContentUpdateObserver {

    private PrefixHelper holder;

    LogoutObserver(PrefixHelper holder) {
        this.holder = holder;
    }

    @Override
    public final String getKey() {
        return "content_updated_type_logout";
    }

    @Override
    public final void onContentUpdateSucceed(Object... args) {
        // Clearing the prefix first leaves no old user id in the holder.
        this.holder.prefix = null;
        this.holder.provider.shutdown();
    }
}
