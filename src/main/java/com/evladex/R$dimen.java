/*
 * Maps dimension resource names to integer IDs with type byte 0x09, numbered without gaps and in
 * name order from 0x00 to 0x37. An ID is not a size. Resources.getDimension returns a float in
 * pixels for the current display density, and getDimensionPixelSize returns that value as a whole
 * pixel count. As a result, one ID can give different pixel values on different screens.
 */
package com.evladex;

public final class R$dimen {
  /**
   * Every value here has the form 0x7f09EEEE. For example, advertisement_padding is entry 0x0000,
   * and user_head_size_default at the end is entry 0x0037.
   */
  public static final int advertisement_padding = 0x7f090000;
  public static final int building_home_title_height = 0x7f090001;
  public static final int building_zoom_out_dimen = 0x7f090002;
  public static final int community_zoom_out_dimen = 0x7f090003;
  public static final int custom_button_vertical_spacing = 0x7f090004;
  public static final int custom_button_width = 0x7f090005;
  public static final int default_horizontal_spacing = 0x7f090006;
  public static final int default_icon_width = 0x7f090007;
  public static final int default_marginLeft = 0x7f090008;
  public static final int default_marginRight = 0x7f090009;
  public static final int default_margin_large = 0x7f09000a;
  public static final int default_margin_max = 0x7f09000b;
  public static final int default_margin_middle = 0x7f09000c;
  public static final int default_margin_small = 0x7f09000d;
  public static final int default_margin_tiny = 0x7f09000e;
  public static final int dialog_menu_height = 0x7f09000f;
  public static final int edit_text_vertical_spacing = 0x7f090010;
  public static final int emotion_layout_height = 0x7f090011;
  public static final int group_icon_size = 0x7f090012;
  public static final int hexagon_building_icon_size = 0x7f090013;
  public static final int hexagon_button_horizontal_margin = 0x7f090014;
  public static final int hexagon_host_icon_size = 0x7f090015;
  public static final int hexagon_view_height = 0x7f090016;
  public static final int hexagon_view_width = 0x7f090017;
  /**
   * keyboard_height is a fixed resource value, resolved in the same way as the other dimensions.
   */
  public static final int keyboard_height = 0x7f090018;
  public static final int limited_number_list_group_view_item_footer_height = 0x7f090019;
  public static final int limited_number_list_group_view_item_header_height = 0x7f09001a;
  public static final int limited_number_list_group_view_item_height = 0x7f09001b;
  public static final int login_button_width = 0x7f09001c;
  public static final int login_dialog_width = 0x7f09001d;
  public static final int map_poi_text_size = 0x7f09001e;
  public static final int max_topic_detail_height = 0x7f09001f;
  public static final int post_item_default_margin = 0x7f090020;
  public static final int post_item_padding_options = 0x7f090021;
  public static final int profile_icon_height = 0x7f090022;
  public static final int profile_icon_width = 0x7f090023;
  public static final int profile_vertical_spacing = 0x7f090024;
  public static final int simple_dialog_width = 0x7f090025;
  public static final int tab_title_vertical_spacing = 0x7f090026;
  /**
   * The text_size IDs, from 0x27 (extra_large) to 0x2e (tiny), are sorted by name and not by size.
   * For example, text_size_max is 0x29 and falls between large and middle.
   */
  public static final int text_size_extra_large = 0x7f090027;
  public static final int text_size_large = 0x7f090028;
  public static final int text_size_max = 0x7f090029;
  public static final int text_size_middle = 0x7f09002a;
  public static final int text_size_middle_large = 0x7f09002b;
  public static final int text_size_middle_small = 0x7f09002c;
  public static final int text_size_small = 0x7f09002d;
  public static final int text_size_tiny = 0x7f09002e;
  public static final int title_corner_size = 0x7f09002f;
  public static final int title_horizontal_padding = 0x7f090030;
  public static final int title_left_padding = 0x7f090031;
  public static final int title_right_padding = 0x7f090032;
  public static final int title_vertical_spacing = 0x7f090033;
  public static final int title_view_height = 0x7f090034;
  public static final int topic_list_divider = 0x7f090035;
  public static final int transparent_progress_dialog_padding_top = 0x7f090036;
  /**
   * user_head_size_default (0x37) is the last dimension entry, so adding a new entry with a name
   * sorted after it extends the range.
   */
  public static final int user_head_size_default = 0x7f090037;
}
