/*
 * Receives the single Detail parsed from an auth-info or rank reply.
 */
package com.evladex.api;

import com.evladex.entity.item.Detail;

public interface AuthInfoListener {
    void onSuccess(Detail entity);
}
