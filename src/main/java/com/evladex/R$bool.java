/*
 * Maps boolean resource names to IDs with type byte 0x07, which are read through
 * Resources.getBoolean.
 */
package com.evladex;

public final class R$bool {
  public static final int advertisement_enabled = 0x7f070000;
  public static final int emotion_enabled = 0x7f070001;
}
