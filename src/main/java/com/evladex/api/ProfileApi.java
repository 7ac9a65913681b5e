/*
 * Process-wide entry point that starts profile and auth requests. Each method wraps the caller's
 * listener in a matching request callback and hands it to the NetReqManager set by init. init must
 * run before any fetch or post call, because client stays null until then, and two of the fetch
 * methods also pass on the stored logger.
 */
package com.evladex.api;

import android.content.Context;

import com.evladex.log.Logger;
import com.evladex.net.NetReqManager;

public class ProfileApi {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static ProfileApi instance;

    private Logger logger;
    private NetReqManager client;

    /**
     * Single Instance Holder
     */
    public static ProfileApi getInstance() {
        if (instance == null) {
            synchronized (ProfileApi.class) {
                if (instance == null) {
                    instance = new ProfileApi();
                }
            }
        }
        return instance;
    }

    /**
     * Get auth info
     */
    public final void fetchAuthInfo(AuthInfoListener callback) {
        client.getAuth(new RealNameInfoCallback(callback));
    }

    /**
     * Init ProfileApi
     */
    public final void init(Logger logger, Context context, NetReqManager client) {
        this.logger = logger;
        this.client = client;
    }

    /**
     * Check auth state
     */
    public final void fetchAuthState(String building, AuthStateCallback callback) {
        client.applyHost(building, new ApplyHostCallback(this.logger, callback));
    }

    /**
     * Get rank info
     */
    public final void fetchRankInfo(String month, AuthInfoListener callback) {
        client.getMonthRank(month, new RankInfoCallback(this.logger, callback));
    }


    /**
     * Send auth request
     */
    public final void postRequest(String building, String userName, String phone, SimpleSuccessListener callback) {
        // Only success or failure comes back; the reply body is not parsed.
        client.addAuth(building, userName, phone, new SuccessCallbackAdapter(callback));
    }


}
