/*
 * Maps colour resource names to integer IDs with type byte 0x08, numbered without gaps and in name
 * order from 0x00 (adapter_message_color) to 0x54 (yellow). An ID is not itself a colour: to get
 * the ARGB value, it is passed to Resources.getColor or a similar call, which can also pick a
 * different value for a different configuration. Because the fields are compile-time constants,
 * classes that use them hold copies of the numbers, and those classes must be recompiled if the
 * values change.
 */
package com.evladex;

/**
 * As constant expressions, these IDs can serve as switch case labels as well as arguments to
 * lookups.
 */
public final class R$color {
  public static final int adapter_message_color = 0x7f080000;
  public static final int adapter_name_color = 0x7f080001;
  public static final int adapter_private_message_color = 0x7f080002;
  public static final int adapter_time_color = 0x7f080003;
  public static final int auth_text_color = 0x7f080004;
  public static final int background_building_card_title = 0x7f080005;
  public static final int background_mylistview_color = 0x7f080006;
  public static final int background_setting_color = 0x7f080007;
  public static final int background_vaules_v11_color = 0x7f080008;
  /**
   * bg_gray (0x09) and bg_grey (0x0a) are separate entries, so each can resolve to its own colour
   * even though the names are nearly the same.
   */
  public static final int bg_gray = 0x7f080009;
  public static final int bg_grey = 0x7f08000a;
  public static final int bg_home_title = 0x7f08000b;
  public static final int bg_list_line = 0x7f08000c;
  public static final int bg_on_clicked = 0x7f08000d;
  public static final int bg_title = 0x7f08000e;
  public static final int bg_title_line = 0x7f08000f;
  /**
   * 0x7f080010 is only a handle. If it is passed as a raw colour, for example straight to
   * setTextColor, it is read as ARGB 0x7f080010 rather than as the resource named black.
   */
  public static final int black = 0x7f080010;
  public static final int blue = 0x7f080011;
  public static final int confirm_blue_text_color = 0x7f080012;
  public static final int default_bg_dialog = 0x7f080013;
  public static final int default_bg_fragment = 0x7f080014;
  public static final int default_bg_weak_grey_color = 0x7f080015;
  public static final int default_button_text_color = 0x7f080016;
  public static final int default_edit_text_background_color = 0x7f080017;
  public static final int default_text_black_color = 0x7f080018;
  public static final int default_text_blue_color = 0x7f080019;
  public static final int default_text_dark_grey_color = 0x7f08001a;
  public static final int default_text_grey_color = 0x7f08001b;
  public static final int default_text_pink_color = 0x7f08001c;
  public static final int default_text_red_color = 0x7f08001d;
  public static final int default_text_view_color = 0x7f08001e;
  public static final int default_text_weak_grey_color = 0x7f08001f;
  public static final int dialog_color = 0x7f080020;
  public static final int dialog_notfind_bg_color = 0x7f080021;
  public static final int dialog_notfind_tv_color = 0x7f080022;
  public static final int discovery_friend_clickable_text_color = 0x7f080023;
  public static final int discovery_friend_unclickable_text_color = 0x7f080024;
  public static final int fragment_background_color = 0x7f080025;
  public static final int full_dialog_color = 0x7f080026;
  public static final int green = 0x7f080027;
  public static final int group_icon_bg = 0x7f080028;
  public static final int hexagon_text_color = 0x7f080029;
  public static final int hexagon_title_text_color = 0x7f08002a;
  public static final int high_light_color = 0x7f08002b;
  public static final int hint_text_color = 0x7f08002c;
  public static final int level_name = 0x7f08002d;
  public static final int level_text = 0x7f08002e;
  public static final int light_list = 0x7f08002f;
  public static final int line_sort_color = 0x7f080030;
  public static final int list_item_select_color_default = 0x7f080031;
  public static final int list_item_select_color_pressed = 0x7f080032;
  public static final int login_background_color = 0x7f080033;
  public static final int login_forget_password_text_color = 0x7f080034;
  public static final int login_tips_text_color = 0x7f080035;
  public static final int map_title_color = 0x7f080036;
  public static final int map_user_name_color = 0x7f080037;
  public static final int message_no_message_color = 0x7f080038;
  public static final int movein_user_list_constellations = 0x7f080039;
  public static final int movein_user_list_lv = 0x7f08003a;
  public static final int personal_text = 0x7f08003b;
  public static final int post_content_color = 0x7f08003c;
  public static final int post_title_color = 0x7f08003d;
  public static final int profile_highlight_text_color = 0x7f08003e;
  public static final int red = 0x7f08003f;
  public static final int reg_dialog_error = 0x7f080040;
  public static final int register_text_background_color = 0x7f080041;
  public static final int search_text_city = 0x7f080042;
  public static final int search_text_name = 0x7f080043;
  public static final int semi_transparent_color = 0x7f080044;
  /**
   * Despite the name, this entry belongs to the colour type (type byte 0x08), so it resolves as a
   * colour and not as a text size.
   */
  public static final int send_menssage_textsize = 0x7f080045;
  public static final int set_item_name_color = 0x7f080046;
  public static final int set_text = 0x7f080047;
  public static final int tab_title_view_default_text_color = 0x7f080048;
  public static final int tab_title_view_selected_text_color = 0x7f080049;
  public static final int tap_text = 0x7f08004a;
  public static final int tap_text_p = 0x7f08004b;
  public static final int text_home_building_name_color = 0x7f08004c;
  public static final int tips_color = 0x7f08004d;
  public static final int title_text_color = 0x7f08004e;
  public static final int topic_comment_content_title_bg = 0x7f08004f;
  /**
   * The name transparent alone does not set alpha. The resolved resource value decides what is
   * drawn.
   */
  public static final int transparent = 0x7f080050;
  public static final int user_age = 0x7f080051;
  public static final int user_name = 0x7f080052;
  public static final int white = 0x7f080053;
  /**
   * yellow takes entry 0x54, the last colour entry here.
   */
  public static final int yellow = 0x7f080054;
}
