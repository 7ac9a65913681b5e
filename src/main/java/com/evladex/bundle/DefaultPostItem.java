/*
 * Concrete post item that adds nothing to PostItem's fields or behavior.
 */
package com.evladex.bundle;

public final class DefaultPostItem extends PostItem {

}
