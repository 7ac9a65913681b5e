package com.evladex.messages.requests;

import com.evladex.callback.ErrorListener;

import java.util.List;

/**
 * Outcome of loading a list, such as a group's members.
 */
public interface ListDataCallback extends ErrorListener {
    public void onSuccess(List list);
}
