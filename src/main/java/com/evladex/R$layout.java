/*
 * Maps each layout name to a fixed int value, using public static final fields on a final class
 * that has no other state and needs no instance. Every value shares the upper half 0x7f03. The
 * lower half counts up by one from 0x0000 in the order the names are declared, which is
 * alphabetical, so the 228 entries take 0x7f030000 through 0x7f0300e3 with no gaps or repeats.
 * Each field is a compile-time constant, so Java copies its value into any class that reads it,
 * and a changed number reaches those classes only when they are recompiled.
 */
package com.evladex;

/**
 * Holds only static fields, so it works purely as a namespace for the constants below. Its upper
 * half 0x7f03 differs from the 0x7f05 and 0x7f0d used by the sibling raw and style classes, so no
 * layout value equals a raw or style value.
 */
public final class R$layout {
    /**
     * First and lowest entry, with a lower half of zero. Every later value is this base plus the
     * entry's position, e.g. the sixth field, adapter_fans_list, is 0x7f030000 + 5 = 0x7f030005.
     */
    public static final int adapter_add_picture = 0x7f030000;
    public static final int adapter_career_item = 0x7f030001;
    public static final int adapter_comment_item = 0x7f030002;
    public static final int adapter_discovery = 0x7f030003;
    public static final int adapter_discovery_friend_item = 0x7f030004;
    public static final int adapter_fans_list = 0x7f030005;
    public static final int adapter_group_user = 0x7f030006;
    public static final int adapter_home_item = 0x7f030007;
    public static final int adapter_home_list = 0x7f030008;
    public static final int adapter_message_content_left = 0x7f030009;
    public static final int adapter_message_content_right = 0x7f03000a;
    public static final int adapter_message_list = 0x7f03000b;
    public static final int adapter_movein_list_left = 0x7f03000c;
    public static final int adapter_notification_list = 0x7f03000d;
    public static final int adapter_notify_setting_group_title = 0x7f03000e;
    public static final int adapter_notify_setting_item = 0x7f03000f;
    public static final int adapter_public_range_add_building = 0x7f030010;
    public static final int adapter_public_range_list_title = 0x7f030011;
    public static final int adapter_seeimage_list = 0x7f030012;
    public static final int adapter_thank_list = 0x7f030013;
    public static final int adapter_topic_common = 0x7f030014;
    public static final int adapter_topic_help = 0x7f030015;
    public static final int adapter_topic_new_neighbor = 0x7f030016;
    public static final int adapter_topic_party = 0x7f030017;
    public static final int adapter_topic_vote = 0x7f030018;
    public static final int adapter_vote_item = 0x7f030019;
    /**
     * Sorts after the whole adapter_ run because "adv" follows "ada", so it takes the next number,
     * 0x1a, right after adapter_vote_item at 0x19.
     */
    public static final int advertisement_web = 0x7f03001a;
    public static final int building_title_view = 0x7f03001b;
    public static final int comment_list_head_view = 0x7f03001c;
    public static final int custom_progress_dialog = 0x7f03001d;
    public static final int custom_simple_dialog = 0x7f03001e;
    public static final int default_title_view = 0x7f03001f;
    public static final int dialog_choice_new_topic = 0x7f030020;
    public static final int dialog_login = 0x7f030021;
    public static final int dialog_menu = 0x7f030022;
    public static final int dialog_menu_item = 0x7f030023;
    public static final int dialog_notfind = 0x7f030024;
    public static final int dialog_register_view = 0x7f030025;
    public static final int dialog_select_time = 0x7f030026;
    public static final int dialog_time_picker = 0x7f030027;
    public static final int dialog_topic_more = 0x7f030028;
    public static final int dialog_topic_options = 0x7f030029;
    public static final int dialog_topic_options_item = 0x7f03002a;
    public static final int drop_down_message_notification = 0x7f03002b;
    public static final int drop_down_profile_more = 0x7f03002c;
    public static final int emotion_back_space = 0x7f03002d;
    public static final int emotion_gridview = 0x7f03002e;
    public static final int emotion_textview = 0x7f03002f;
    public static final int flipper_view = 0x7f030030;
    /**
     * Starts the fragment_ run, which stays contiguous because the names share a prefix: 0x31
     * through 0x6c, which is 108 - 49 + 1 = 60 entries.
     */
    public static final int fragment_about_lolo = 0x7f030031;
    public static final int fragment_blacklists = 0x7f030032;
    public static final int fragment_building_detail_info = 0x7f030033;
    public static final int fragment_building_home = 0x7f030034;
    public static final int fragment_building_notification_lists = 0x7f030035;
    public static final int fragment_building_notification_settings = 0x7f030036;
    public static final int fragment_career = 0x7f030037;
    public static final int fragment_career_more = 0x7f030038;
    public static final int fragment_change_password = 0x7f030039;
    public static final int fragment_choose_building_background = 0x7f03003a;
    public static final int fragment_choose_picture = 0x7f03003b;
    /**
     * Sorted by its spelling as written: "cilp" lands after "choose" because 'i' follows 'h',
     * giving 0x3c right after fragment_choose_picture at 0x3b.
     */
    public static final int fragment_cilp_image = 0x7f03003c;
    public static final int fragment_contacts = 0x7f03003d;
    public static final int fragment_favorites = 0x7f03003e;
    public static final int fragment_home = 0x7f03003f;
    public static final int fragment_home_select = 0x7f030040;
    public static final int fragment_host_apply = 0x7f030041;
    public static final int fragment_host_apply_help = 0x7f030042;
    public static final int fragment_host_leg = 0x7f030043;
    public static final int fragment_image_wall = 0x7f030044;
    public static final int fragment_invite_friends = 0x7f030045;
    public static final int fragment_level_rule = 0x7f030046;
    public static final int fragment_map = 0x7f030047;
    public static final int fragment_message = 0x7f030048;
    public static final int fragment_modify_building_background = 0x7f030049;
    public static final int fragment_moved_in_user_list = 0x7f03004a;
    public static final int fragment_nearby_building = 0x7f03004b;
    public static final int fragment_neighbouring_building_selecter = 0x7f03004c;
    public static final int fragment_new_activity = 0x7f03004d;
    public static final int fragment_new_comment = 0x7f03004e;
    public static final int fragment_new_default = 0x7f03004f;
    public static final int fragment_new_help = 0x7f030050;
    public static final int fragment_new_vote = 0x7f030051;
    public static final int fragment_notifications = 0x7f030052;
    public static final int fragment_notify_settings = 0x7f030053;
    public static final int fragment_other_settings = 0x7f030054;
    public static final int fragment_privacy_settings = 0x7f030055;
    public static final int fragment_profile = 0x7f030056;
    public static final int fragment_profiler_topic = 0x7f030057;
    public static final int fragment_public_range = 0x7f030058;
    public static final int fragment_public_range_more_building = 0x7f030059;
    /**
     * The four numbered register entries differ only in their digit suffix, and digits sort in
     * numeric order here, so they sit on consecutive values 0x5a to 0x5d. The reset_password
     * entries that follow repeat the pattern at 0x5e to 0x60.
     */
    public static final int fragment_register_1 = 0x7f03005a;
    public static final int fragment_register_2 = 0x7f03005b;
    public static final int fragment_register_3 = 0x7f03005c;
    public static final int fragment_register_4 = 0x7f03005d;
    public static final int fragment_reset_password_1 = 0x7f03005e;
    public static final int fragment_reset_password_2 = 0x7f03005f;
    public static final int fragment_reset_password_3 = 0x7f030060;
    public static final int fragment_save_the_king = 0x7f030061;
    public static final int fragment_search = 0x7f030062;
    public static final int fragment_search_detail = 0x7f030063;
    public static final int fragment_set_building_background = 0x7f030064;
    public static final int fragment_suggestion = 0x7f030065;
    public static final int fragment_third_party_contacts = 0x7f030066;
    public static final int fragment_topic_comments = 0x7f030067;
    public static final int fragment_tour = 0x7f030068;
    public static final int fragment_user_agreement = 0x7f030069;
    public static final int fragment_user_level = 0x7f03006a;
    public static final int fragment_user_settings = 0x7f03006b;
    public static final int fragment_view_images = 0x7f03006c;
    public static final int gallery = 0x7f03006d;
    public static final int grid_view_item = 0x7f03006e;
    /**
     * A name that is a prefix of another sorts first, so the bare group_icon takes 0x6f and
     * suffixes 1 to 9 take 0x70 through 0x78. A name ending in 10 would sort between group_icon1
     * and group_icon2, so keeping the one-step sequence would mean raising every later value by
     * one.
     */
    public static final int group_icon = 0x7f03006f;
    public static final int group_icon1 = 0x7f030070;
    public static final int group_icon2 = 0x7f030071;
    public static final int group_icon3 = 0x7f030072;
    public static final int group_icon4 = 0x7f030073;
    public static final int group_icon5 = 0x7f030074;
    public static final int group_icon6 = 0x7f030075;
    public static final int group_icon7 = 0x7f030076;
    public static final int group_icon8 = 0x7f030077;
    public static final int group_icon9 = 0x7f030078;
    public static final int hexagon_views = 0x7f030079;
    public static final int home_select_item = 0x7f03007a;
    public static final int host_view_item = 0x7f03007b;
    public static final int image_view_item = 0x7f03007c;
    public static final int level_rule_single_line = 0x7f03007d;
    public static final int limited_number_grid_group_view = 0x7f03007e;
    public static final int limited_number_list_group_view = 0x7f03007f;
    public static final int list_item_building_settings = 0x7f030080;
    public static final int login = 0x7f030081;
    public static final int main = 0x7f030082;
    public static final int map = 0x7f030083;
    public static final int message_base_inputview = 0x7f030084;
    public static final int message_base_titleview = 0x7f030085;
    public static final int message_receive = 0x7f030086;
    public static final int message_send = 0x7f030087;
    public static final int message_title = 0x7f030088;
    public static final int movein_list_item = 0x7f030089;
    public static final int mypullrefreshlistview_solo = 0x7f03008a;
    public static final int panel_bar = 0x7f03008b;
    public static final int panel_blacklist_item = 0x7f03008c;
    public static final int panel_blanklist_title = 0x7f03008d;
    public static final int panel_eject_frament_report = 0x7f03008e;
    public static final int panel_group_setting = 0x7f03008f;
    public static final int panel_linkmen = 0x7f030090;
    public static final int panel_message_content = 0x7f030091;
    public static final int panel_not_finish = 0x7f030092;
    public static final int panel_options_useful = 0x7f030093;
    public static final int panel_post_detail_top = 0x7f030094;
    public static final int panel_register_code = 0x7f030095;
    public static final int panel_scan = 0x7f030096;
    public static final int panel_scan_search_title = 0x7f030097;
    public static final int panel_scan_user = 0x7f030098;
    public static final int panel_scan_user_item = 0x7f030099;
    /**
     * Follows the same prefix-first rule as group_icon: the bare panel_self_top is 0x9a, then
     * panel_self_top1 and panel_self_top2 take 0x9b and 0x9c.
     */
    public static final int panel_self_top = 0x7f03009a;
    public static final int panel_self_top1 = 0x7f03009b;
    public static final int panel_self_top2 = 0x7f03009c;
    public static final int pop_up_dialog_login = 0x7f03009d;
    public static final int post_image_item = 0x7f03009e;
    public static final int profile_info_view = 0x7f03009f;
    /**
     * The three pull_load_ names differ only after the prefix ("footer" < "head" < "layout"), so
     * they occupy 0xa0, 0xa1 and 0xa2 in that order.
     */
    public static final int pull_load_footer = 0x7f0300a0;
    public static final int pull_load_head = 0x7f0300a1;
    public static final int pull_load_layout = 0x7f0300a2;
    public static final int pw_buildlist = 0x7f0300a3;
    public static final int pw_chat_options = 0x7f0300a4;
    public static final int pw_map_left = 0x7f0300a5;
    public static final int pw_map_right = 0x7f0300a6;
    public static final int pw_picture_layout = 0x7f0300a7;
    public static final int pw_right_movein_users = 0x7f0300a8;
    public static final int refreshload_main_list = 0x7f0300a9;
    public static final int refreshload_title_build_list = 0x7f0300aa;
    public static final int refreshload_title_list = 0x7f0300ab;
    public static final int search_item = 0x7f0300ac;
    public static final int search_near_building_item = 0x7f0300ad;
    public static final int search_near_building_title = 0x7f0300ae;
    public static final int selection_view = 0x7f0300af;
    /**
     * Sorts before sending_message_view because the underscore character orders below lowercase
     * letters, so this one holds 0xb0 and the other holds 0xb1.
     */
    public static final int send_post_progress = 0x7f0300b0;
    public static final int sending_message_view = 0x7f0300b1;
    public static final int settings_fragment = 0x7f0300b2;
    /**
     * "share" comes before "sharing" because 'e' orders below 'i', so share_panel gets 0xb3 and
     * sharing gets 0xb4.
     */
    public static final int share_panel = 0x7f0300b3;
    public static final int sharing = 0x7f0300b4;
    public static final int tab_comment_title_view_solo = 0x7f0300b5;
    public static final int tab_title_view = 0x7f0300b6;
    public static final int tab_title_view_message = 0x7f0300b7;
    public static final int title_search_view = 0x7f0300b8;
    public static final int title_view_back = 0x7f0300b9;
    public static final int title_view_drop_arrow = 0x7f0300ba;
    public static final int title_view_guidance = 0x7f0300bb;
    public static final int title_view_left_text = 0x7f0300bc;
    public static final int title_view_right_image = 0x7f0300bd;
    public static final int title_view_right_text = 0x7f0300be;
    public static final int title_view_title = 0x7f0300bf;
    public static final int topic_comment_head = 0x7f0300c0;
    public static final int topic_comment_help_foot = 0x7f0300c1;
    public static final int topic_comment_new_neighbor_foot = 0x7f0300c2;
    public static final int topic_comment_party_foot = 0x7f0300c3;
    public static final int topic_comment_vote_foot = 0x7f0300c4;
    public static final int topic_common_head = 0x7f0300c5;
    public static final int topic_help_head = 0x7f0300c6;
    public static final int topic_new_neighbor_head = 0x7f0300c7;
    public static final int topic_party_head = 0x7f0300c8;
    public static final int topic_title_view = 0x7f0300c9;
    public static final int topic_user_list_null = 0x7f0300ca;
    public static final int topic_vote_head = 0x7f0300cb;
    /**
     * Shares a word with fragment_tour at 0x68, but the two are separate names with separate
     * values; each number depends only on alphabetical position.
     */
    public static final int tour = 0x7f0300cc;
    public static final int transparent_progress_dialog = 0x7f0300cd;
    public static final int umeng_update_dialog = 0x7f0300ce;
    public static final int view_building_home_header = 0x7f0300cf;
    public static final int view_clickable_icon = 0x7f0300d0;
    public static final int view_keybroad_bar = 0x7f0300d1;
    public static final int view_light_building = 0x7f0300d2;
    public static final int view_modify_building_background_item = 0x7f0300d3;
    public static final int view_moved_in_item = 0x7f0300d4;
    public static final int view_photo_wall = 0x7f0300d5;
    public static final int view_profile_send_message = 0x7f0300d6;
    public static final int view_public_range = 0x7f0300d7;
    public static final int view_public_range_item = 0x7f0300d8;
    public static final int view_search_detail_header = 0x7f0300d9;
    public static final int view_table_comment_title = 0x7f0300da;
    public static final int view_table_message_title = 0x7f0300db;
    public static final int view_title_text = 0x7f0300dc;
    public static final int view_topic_activity_cost = 0x7f0300dd;
    public static final int view_topic_activity_select = 0x7f0300de;
    /**
     * "cad" sorts before "card" because 'd' orders below 'r', so view_topic_cad_bottom takes 0xdf
     * and view_topic_card_top takes 0xe0.
     */
    public static final int view_topic_cad_bottom = 0x7f0300df;
    public static final int view_topic_card_top = 0x7f0300e0;
    public static final int view_topic_comment_foot = 0x7f0300e1;
    public static final int view_topic_vote_deadline = 0x7f0300e2;
    /**
     * Last and highest entry, 0xe3, which is 227. Counting from zero, that makes 228 layout
     * constants, and a name sorting after this one would continue at 0x7f0300e4.
     */
    public static final int view_vote_item = 0x7f0300e3;
}
