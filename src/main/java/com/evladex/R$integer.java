/*
 * Maps the one integer resource to an ID with type byte 0x0b, read through Resources.getInteger.
 */
package com.evladex;

public final class R$integer {
  public static final int emotion_groupview_count = 0x7f0b0000;
}
