/*
 * Holds one constant, theme, with a lower half of zero: 0x7f050000.
 */
package com.evladex;

public final class R$raw {
    public static final int theme = 0x7f050000;
}
