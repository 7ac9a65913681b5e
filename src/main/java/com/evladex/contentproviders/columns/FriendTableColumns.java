/*
 * Public friend table column set, built on the package-private friend base.
 */
package com.evladex.contentproviders.columns;

public interface FriendTableColumns extends BaseFriendColumns {

}
