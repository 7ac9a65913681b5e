/*
 * Maps array resource names to integer IDs with type byte 0x06. Each ID only locates an array
 * resource; the array's contents are read at runtime through Resources.
 */
package com.evladex;

public final class R$array {
  /**
   * The entries run without gaps and in name order, from 0x0000 here to 0x0011 on the last
   * constant. Whether an ID is read with getStringArray or getIntArray depends on the array's
   * element type, not on anything stored here.
   */
  public static final int comment_report_delete_options_array = 0x7f060000;
  public static final int experiences_earning_description = 0x7f060001;
  public static final int experiences_earning_value = 0x7f060002;
  public static final int level_description = 0x7f060003;
  public static final int level_experiences = 0x7f060004;
  public static final int modify_building_backgrounds = 0x7f060005;
  public static final int new_activity_type_array = 0x7f060006;
  public static final int new_vote_deadline_array = 0x7f060007;
  public static final int panel_message_table_name = 0x7f060008;
  public static final int register_user_ages = 0x7f060009;
  public static final int register_user_career_value = 0x7f06000a;
  public static final int register_user_horoscope_value = 0x7f06000b;
  public static final int register_user_sex_value = 0x7f06000c;
  public static final int register_user_zodiac_value = 0x7f06000d;
  public static final int report_delete_options_array = 0x7f06000e;
  public static final int search_type = 0x7f06000f;
  public static final int topic_dialog_text_self = 0x7f060010;
  public static final int umeng_update_demo_array = 0x7f060011;
}
