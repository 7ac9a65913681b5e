/*
 * Maps animation resource names to integer IDs with type byte 0x04, which the platform resolves
 * into animations, for example through AnimationUtils.loadAnimation.
 */
package com.evladex;

public final class R$anim {
  public static final int alpha_in = 0x7f040000;
  public static final int alpha_out = 0x7f040001;
  public static final int light_top_out = 0x7f040002;
  public static final int right_in = 0x7f040003;
  public static final int right_out = 0x7f040004;
  public static final int tip = 0x7f040005;
  public static final int zoom_enter = 0x7f040006;
  public static final int zoom_exit = 0x7f040007;
}
