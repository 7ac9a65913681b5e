/*
 * Handles auth update notifications matched by getKey. When the first argument is a UserInfoPojo,
 * it stores that user's id as the shared prefix and asks the provider to initialize.
 */
package com.evladex.contentproviders;

import com.evladex.model.friend.UserInfoPojo;
import com.evladex.content.ContentUpdateObserver;

final class AuthUpdateObserver implements ContentUpdateObserver {

    private PrefixHelper holder;

    AuthUpdateObserver(PrefixHelper holder) {
        this.holder = holder;
    }

    @Override
    public final String getKey() {
        return "content_updated_type_auth";
    }

    @Override
    public final void onContentUpdateSucceed(Object... args) {
        if (args != null && args.length > 0) {
            if (args[0] instanceof UserInfoPojo) {
                // The prefix is set before initializeIfPossible runs.
                this.holder.prefix = ((UserInfoPojo) args[0]).getId();
                this.holder.provider.initializeIfPossible();
            }
        }
    }
}
