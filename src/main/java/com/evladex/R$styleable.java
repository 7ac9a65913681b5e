/*
 * Integer constants grouped by view name, each group pairing small index constants with an int
 * array. Each index is meant to pick an entry of its group's array by position, so an index is
 * only meaningful against its own array; the many constants equal to 0 belong to different groups.
 * Every member is static and final, so the class holds no instance state.
 */
package com.evladex;

public final class R$styleable
{

    /**
     * The one TitleAndTextView index, 0, matches the single-entry array built in the static block
     * below.
     */
    public static final int TitleAndTextView_title_and_text_hint_text = 0;
    /**
     * The TopicCardBottomView indices are not declared in position order: left text 0, right text
     * 1, left icon 2, right icon 3. So the right icon is the fourth entry of
     * TopicCardBottomViewAttrs.
     */
    public static final int TopicCardBottomView_left_ClickableIconView_text = 0;
    public static final int TopicCardBottomView_right_ClickableIconView_icon = 3;
    public static final int TopicCardBottomView_right_ClickableIconView_text = 1;
    public static final int TopicCardBottomView_left_ClickableIconView_icon = 2;
    public static final int[] TopicCardBottomViewAttrs = {
        2130772048, 2130772049, 2130772050, 2130772051
    };
    /**
     * The TabMessageTitleView indices run from selected colour 0 to right text 3, covering the
     * four entries of TabMessageTitleViewAttrs in an order that differs from declaration.
     */
    public static final int TabMessageTitleView_left_text = 2;
    public static final int TabMessageTitleView_right_text = 3;
    public static final int TabMessageTitleView_default_text_color = 1;
    public static final int TabMessageTitleView_selected_text_color = 0;
    public static final int[] TabMessageTitleViewAttrs = {
        2130772023, 2130772024, 2130772025, 2130772026
    };
    /**
     * The CircleImageView indices 0 and 1 match the two-entry array in the static block, not a
     * public field.
     */
    public static final int CircleImageView_border_width = 0;
    public static final int CircleImageView_border_color = 1;
    /**
     * The EmojiconTextView indices 0 to 3 map one to one onto the four entries of the array named
     * EmojiconTextView.
     */
    public static final int EmojiconTextView_emojiconSize = 0;
    public static final int EmojiconTextView_emojiconTextStart = 1;
    public static final int EmojiconTextView_emojiconTextLength = 2;
    public static final int EmojiconTextView_emojiconUseSystemDefault = 3;
    public static final int[] EmojiconTextView = {
        2130771977, 2130771978, 2130771979, 2130771980
    };
    /**
     * The TabTitleView indices 0 to 4 match the five entries of TabTitleViewAttrs. Adding an entry
     * to the array means giving the next index, 5, to the new constant.
     */
    public static final int TabTitleView_tab_title_left_text = 0;
    public static final int TabTitleView_tab_title_middle_text = 1;
    public static final int TabTitleView_tab_title_right_text = 2;
    public static final int TabTitleView_tab_title_selected_text_color = 3;
    public static final int TabTitleView_tab_title_default_text_color = 4;
    public static final int[] TabTitleViewAttrs = {
        2130772027, 2130772028, 2130772029, 2130772030, 2130772031
    };
    /**
     * This two-entry array is indexed by TopicTitleView_topic_title_icon (0) and
     * TopicTitleView_topic_title_text (1), which are declared near the end of the class.
     */
    public static final int[] TopicTitleView = {
        2130772061, 2130772062
    };
    /**
     * The HostView indices 0 to 4 pick the five entries of HostViewAttrs. For example,
     * host_show_tap = 4 is the last entry.
     */
    public static final int HostView_host_head_width = 0;
    public static final int HostView_host_head_height = 1;
    public static final int HostView_host_head_image = 2;
    public static final int HostView_host_show_text = 3;
    public static final int HostView_host_show_tap = 4;
    public static final int[] HostViewAttrs = {
        2130771989, 2130771990, 2130771991, 2130771992, 2130771993
    };
    /**
     * The TabCommentTitleView indices 0 to 7 cover the eight entries of TabCommentTitleViewAttrs,
     * and the his variants take the last two positions.
     */
    public static final int TabCommentTitleView_tab_comment_title_selected_text_color = 0;
    public static final int TabCommentTitleView_tab_comment_title_default_text_color = 1;
    public static final int TabCommentTitleView_tab_comment_title_left_text = 2;
    public static final int TabCommentTitleView_tab_comment_title_middle_text = 3;
    public static final int TabCommentTitleView_tab_comment_title_right_text = 4;
    public static final int TabCommentTitleView_tab_comment_title_right_button_text = 5;
    public static final int TabCommentTitleView_tab_comment_title_right_button_his = 6;
    public static final int TabCommentTitleView_tab_comment_title_right_text_his = 7;
    public static final int[] TabCommentTitleViewAttrs = {
        2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022
    };
    /**
     * RoundImageView has one index, 0, for its single-entry array.
     */
    public static final int RoundImageView_rect_adius = 0;
    public static final int[] RoundImageView = {
        2130772009
    };
    /**
     * The CountDownButton indices 0 to 2 pick the three entries of CountDownButtonAttrs.
     */
    public static final int CountDownButton_count_down_total_time = 0;
    public static final int CountDownButton_count_down_interval = 1;
    public static final int CountDownButton_count_down_text = 2;
    public static final int[] CountDownButtonAttrs = {
        2130771974, 2130771975, 2130771976
    };
    /**
     * The FlipperView indices 0 to 7 match the eight entries of FlipperViewAttrs.
     */
    public static final int FlipperView_flipper_cancel_bottom_visible = 0;
    public static final int FlipperView_flipper_bottom_indicater = 1;
    public static final int FlipperView_flipper_bottom_highlight_indicater = 2;
    public static final int FlipperView_flipper_bottom_solo_indicater = 3;
    public static final int FlipperView_flipper_bottom_solo_indicater_index = 4;
    public static final int FlipperView_flipper_bottom_indicater_horizontal_spacing = 5;
    public static final int FlipperView_flipper_bottom_indicater_margin_bottom = 6;
    public static final int FlipperView_flipper_content_center_align_in_parent = 7;
    public static final int[] FlipperViewAttrs = {
        2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988
    };
    /**
     * The NumberLimitedListGroupView indices span 0 to 5 out of declaration order: header icon 0,
     * header text 1, footer text 2, max display count 3, header background 4, footer icon 5. They
     * match the six-entry array in the static block.
     */
    public static final int NumberLimitedListGroupView_number_limited_list_footer_icon = 5;
    public static final int NumberLimitedListGroupView_number_limited_list_header_icon = 0;
    public static final int NumberLimitedListGroupView_number_limited_list_header_text = 1;
    public static final int NumberLimitedListGroupView_number_limited_list_max_display_count = 3;
    public static final int NumberLimitedListGroupView_number_limited_list_footer_text = 2;
    public static final int NumberLimitedListGroupView_number_limited_list_header_background = 4;
    /**
     * The TitleView indices run 0 to 14 and pick the fifteen entries of TitleViewAttrs. For
     * example, maximum_title_text_displaying_count = 14 is the last one.
     */
    public static final int TitleView_title_text = 0;
    public static final int TitleView_hide_title_bottom_line = 1;
    public static final int TitleView_title_padding_right = 2;
    public static final int TitleView_title_right_image = 3;
    public static final int TitleView_title_right_text = 4;
    public static final int TitleView_title_left_text = 5;
    public static final int TitleView_title_drop_down_up_image = 6;
    public static final int TitleView_title_drop_down_down_image = 7;
    public static final int TitleView_title_drop_down_visible = 8;
    public static final int TitleView_title_guidance = 9;
    public static final int TitleView_title_guidance_visible = 10;
    public static final int TitleView_title_guidance_image = 11;
    public static final int TitleView_title_view_allowed_flexible_height = 12;
    public static final int TitleView_title_text_size_flexible = 13;
    public static final int TitleView_maximum_title_text_displaying_count = 14;
    public static final int[] TitleViewAttrs = {
        2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040,
        2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047
    };
    /**
     * The SelectionView indices 0 to 4 match the five entries of SelectionViewAttrs.
     */
    public static final int SelectionView_hint_text = 0;
    public static final int SelectionView_hint_text_size = 1;
    public static final int SelectionView_hint_text_color = 2;
    public static final int SelectionView_hide_selection_bottom_line = 3;
    public static final int SelectionView_show_edittext = 4;
    public static final int[] SelectionViewAttrs = {
        2130772010, 2130772011, 2130772012, 2130772013, 2130772014
    };
    /**
     * The TopicCardTopView indices 0 to 2 pick the three entries of TopicCardTopViewAttrs.
     */
    public static final int TopicCardTopView_topic_card_top_view_right_text = 0;
    public static final int TopicCardTopView_topic_card_top_view_right_image = 1;
    public static final int TopicCardTopView_topic_card_top_view_right_image_src = 2;
    public static final int[] TopicCardTopViewAttrs = {
        2130772052, 2130772053, 2130772054
    };
    /**
     * The TopicCommentFootView indices 0 to 5 match the six entries of TopicCommentFootViewAttrs.
     */
    public static final int TopicCommentFootView_foot_left_text = 0;
    public static final int TopicCommentFootView_foot_right_text = 1;
    public static final int TopicCommentFootView_foot_left_icon = 2;
    public static final int TopicCommentFootView_foot_right_icon = 3;
    public static final int TopicCommentFootView_foot_text_selected_text_color = 4;
    public static final int TopicCommentFootView_foot_text_default_text_color = 5;
    public static final int[] TopicCommentFootViewAttrs = {
        2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060
    };
    /**
     * The ClickableIconView indices 0 and 1 pick the two entries of ClickableIconViewAttrs.
     */
    public static final int ClickableIconView_clickable_icon_src = 0;
    public static final int ClickableIconView_clickable_icon_text = 1;
    public static final int[] ClickableIconViewAttrs = {
        2130771972, 2130771973
    };
    /**
     * The NumberLimitedGridGroupView indices 0 to 8 cover the nine entries of
     * NumberLimitedGridGroupViewAttrs.
     */
    public static final int NumberLimitedGridGroupView_number_limited_grid_header_right_text = 0;
    public static final int NumberLimitedGridGroupView_number_limited_grid_header_title_text = 1;
    public static final int NumberLimitedGridGroupView_number_limited_grid_max_display_count = 2;
    public static final int NumberLimitedGridGroupView_number_limited_grid_column_number = 3;
    public static final int NumberLimitedGridGroupView_number_limited_grid_square_item = 4;
    public static final int NumberLimitedGridGroupView_number_limited_grid_show_header = 5;
    public static final int NumberLimitedGridGroupView_number_limited_grid_show_top_line = 6;
    public static final int NumberLimitedGridGroupView_number_limited_grid_show_bottom_line = 7;
    public static final int NumberLimitedGridGroupView_number_limited_grid_default_view_count = 8;
    public static final int[] NumberLimitedGridGroupViewAttrs = {
        2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001,
        2130772002
    };
    /**
     * The ButtonBarContainerTheme indices 0 and 1 match the two-entry array in the static block.
     */
    public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
    public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
    public static final int TopicTitleView_topic_title_icon = 0;
    public static final int TopicTitleView_topic_title_text = 1;

    /**
     * These arrays are locals, so they exist only while the class initializes and cannot be
     * reached from outside it.
     */
    static
    {
        // Attribute arrays of styleables that have no kept field.
        int[] buttonBarContainerTheme = {
            2130771968, 2130771969
        };
        int[] circleImageView = {
            2130771970, 2130771971
        };
        int[] numberLimitedListGroupView = {
            2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008
        };
        int[] titleAndTextView = {
            2130772032
        };
    }

    /**
     * Public no-argument constructor. An instance has nothing to hold, because every member is
     * static.
     */
    public R$styleable()
    {
    }
}
