package com.evladex.util2;

/**
 * Marker interface; it declares no members.
 */
public interface Configurable {
}
