/*
 * Maps custom attribute names to integer IDs with type byte 0x01. Each value follows the platform
 * pattern 0xPPTTEEEE: package byte 0x7f, type byte, then a 16-bit entry index. For example,
 * topic_title_text is 0x7f01005e, which is entry 0x005e of the attribute type. Code that reads
 * attributes from a layout or style identifies each attribute by these IDs. Because every field is
 * a static final int with a literal value, Java copies the number into each class that uses it at
 * compile time, so any change here has an effect only after those classes are recompiled.
 */
package com.evladex;

/**
 * The constants appear in name order, not value order, so neighbouring names need not have
 * neighbouring IDs, and no code may rely on declaration order to find an index.
 */
public final class R$attr {
  /**
   * The first four values run backwards. buttonBarStyle is 0x00, buttonBarButtonStyle is 0x01,
   * border_width is 0x02 and border_color is 0x03, the reverse of their order in this list.
   */
  public static final int border_color = 0x7f010003;
  public static final int border_width = 0x7f010002;
  public static final int buttonBarButtonStyle = 0x7f010001;
  public static final int buttonBarStyle = 0x7f010000;
  public static final int clickable_icon_src = 0x7f010004;
  public static final int clickable_icon_text = 0x7f010005;
  /**
   * The count-down trio is out of name order too: count_down_total_time takes 0x06, ahead of
   * count_down_interval at 0x07 and count_down_text at 0x08.
   */
  public static final int count_down_interval = 0x7f010007;
  public static final int count_down_text = 0x7f010008;
  public static final int count_down_total_time = 0x7f010006;
  public static final int default_text_color = 0x7f010038;
  /**
   * The emojicon values are 0x09 to 0x0c, but emojiconTextStart (0x0a) comes before
   * emojiconTextLength (0x0b) by value, although the names are sorted the other way.
   */
  public static final int emojiconSize = 0x7f010009;
  public static final int emojiconTextLength = 0x7f01000b;
  public static final int emojiconTextStart = 0x7f01000a;
  public static final int emojiconUseSystemDefault = 0x7f01000c;
  /**
   * flipper_cancel_bottom_visible holds the lowest flipper entry, 0x0d. The other flipper
   * attributes follow it from 0x0e to 0x14, in an order that differs from their names.
   */
  public static final int flipper_bottom_highlight_indicater = 0x7f01000f;
  public static final int flipper_bottom_indicater = 0x7f01000e;
  public static final int flipper_bottom_indicater_horizontal_spacing = 0x7f010012;
  public static final int flipper_bottom_indicater_margin_bottom = 0x7f010013;
  public static final int flipper_bottom_solo_indicater = 0x7f010010;
  public static final int flipper_bottom_solo_indicater_index = 0x7f010011;
  public static final int flipper_cancel_bottom_visible = 0x7f01000d;
  public static final int flipper_content_center_align_in_parent = 0x7f010014;
  public static final int foot_left_icon = 0x7f010059;
  public static final int foot_left_text = 0x7f010057;
  public static final int foot_right_icon = 0x7f01005a;
  public static final int foot_right_text = 0x7f010058;
  public static final int foot_text_default_text_color = 0x7f01005c;
  public static final int foot_text_selected_text_color = 0x7f01005b;
  public static final int hide_selection_bottom_line = 0x7f01002d;
  public static final int hide_title_bottom_line = 0x7f010042;
  public static final int hint_text = 0x7f01002a;
  public static final int hint_text_color = 0x7f01002c;
  public static final int hint_text_size = 0x7f01002b;
  /**
   * The host_head group runs width 0x15, height 0x16, image 0x17. The two host_show entries that
   * follow take 0x18 for text and 0x19 for tap.
   */
  public static final int host_head_height = 0x7f010016;
  public static final int host_head_image = 0x7f010017;
  public static final int host_head_width = 0x7f010015;
  public static final int host_show_tap = 0x7f010019;
  public static final int host_show_text = 0x7f010018;
  public static final int left_ClickableIconView_icon = 0x7f010052;
  public static final int left_ClickableIconView_text = 0x7f010050;
  public static final int left_text = 0x7f010039;
  public static final int maximum_title_text_displaying_count = 0x7f01004f;
  /**
   * The number_limited_grid attributes occupy 0x1a to 0x22 and the number_limited_list ones 0x23
   * to 0x28. Within each block the values do not follow the alphabetical order of the names.
   */
  public static final int number_limited_grid_column_number = 0x7f01001d;
  public static final int number_limited_grid_default_view_count = 0x7f010022;
  public static final int number_limited_grid_header_right_text = 0x7f01001a;
  public static final int number_limited_grid_header_title_text = 0x7f01001b;
  public static final int number_limited_grid_max_display_count = 0x7f01001c;
  public static final int number_limited_grid_show_bottom_line = 0x7f010021;
  public static final int number_limited_grid_show_header = 0x7f01001f;
  public static final int number_limited_grid_show_top_line = 0x7f010020;
  public static final int number_limited_grid_square_item = 0x7f01001e;
  public static final int number_limited_list_footer_icon = 0x7f010028;
  public static final int number_limited_list_footer_text = 0x7f010025;
  public static final int number_limited_list_header_background = 0x7f010027;
  public static final int number_limited_list_header_icon = 0x7f010023;
  public static final int number_limited_list_header_text = 0x7f010024;
  public static final int number_limited_list_max_display_count = 0x7f010026;
  public static final int rect_adius = 0x7f010029;
  public static final int right_ClickableIconView_icon = 0x7f010053;
  public static final int right_ClickableIconView_text = 0x7f010051;
  public static final int right_text = 0x7f01003a;
  /**
   * selected_text_color (0x37) sits just below default_text_color (0x38). left_text and right_text
   * take the next two entries, 0x39 and 0x3a.
   */
  public static final int selected_text_color = 0x7f010037;
  public static final int show_edittext = 0x7f01002e;
  /**
   * The tab_comment_title attributes fill 0x2f to 0x36, starting with
   * tab_comment_title_selected_text_color. The plain tab_title attributes fill a separate block,
   * 0x3b to 0x3f.
   */
  public static final int tab_comment_title_default_text_color = 0x7f010030;
  public static final int tab_comment_title_left_text = 0x7f010031;
  public static final int tab_comment_title_middle_text = 0x7f010032;
  public static final int tab_comment_title_right_button_his = 0x7f010035;
  public static final int tab_comment_title_right_button_text = 0x7f010034;
  public static final int tab_comment_title_right_text = 0x7f010033;
  public static final int tab_comment_title_right_text_his = 0x7f010036;
  public static final int tab_comment_title_selected_text_color = 0x7f01002f;
  public static final int tab_title_default_text_color = 0x7f01003f;
  public static final int tab_title_left_text = 0x7f01003b;
  public static final int tab_title_middle_text = 0x7f01003c;
  public static final int tab_title_right_text = 0x7f01003d;
  public static final int tab_title_selected_text_color = 0x7f01003e;
  /**
   * The title_ attributes, including title_and_text_hint_text at 0x40, fill 0x40 to 0x4f.
   * maximum_title_text_displaying_count, listed far above, closes that block at 0x4f.
   */
  public static final int title_and_text_hint_text = 0x7f010040;
  public static final int title_drop_down_down_image = 0x7f010048;
  public static final int title_drop_down_up_image = 0x7f010047;
  public static final int title_drop_down_visible = 0x7f010049;
  public static final int title_guidance = 0x7f01004a;
  public static final int title_guidance_image = 0x7f01004c;
  public static final int title_guidance_visible = 0x7f01004b;
  public static final int title_left_text = 0x7f010046;
  public static final int title_padding_right = 0x7f010043;
  public static final int title_right_image = 0x7f010044;
  public static final int title_right_text = 0x7f010045;
  public static final int title_text = 0x7f010041;
  public static final int title_text_size_flexible = 0x7f01004e;
  public static final int title_view_allowed_flexible_height = 0x7f01004d;
  public static final int topic_card_top_view_right_image = 0x7f010055;
  public static final int topic_card_top_view_right_image_src = 0x7f010056;
  public static final int topic_card_top_view_right_text = 0x7f010054;
  /**
   * topic_title_icon (0x5d) and topic_title_text (0x5e) are the two highest attribute entries
   * here.
   */
  public static final int topic_title_icon = 0x7f01005d;
  public static final int topic_title_text = 0x7f01005e;
}
