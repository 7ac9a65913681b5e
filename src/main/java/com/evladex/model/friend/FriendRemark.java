/*
 * Wraps a single remark string on EntityBase, with a plain getter and setter and no checks.
 */
package com.evladex.model.friend;

import com.evladex.model2.EntityBase;

public final class FriendRemark extends EntityBase {

    private String value;

    public final String getValue() {
        return value;
    }

    public final void setValue(String v) {
        value = v;
    }
}
