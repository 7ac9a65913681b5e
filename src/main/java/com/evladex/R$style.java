/*
 * Maps each style name to a fixed int value with the upper half 0x7f0d, held as compile-time
 * constants on a final class with no other state. Names are sorted case-sensitively, so every
 * capitalised name comes before every lowercase one, and values climb by one down the list from
 * 0x7f0d0000. The one break is FullscreenActionBarStyle, which holds 0x9a, the highest value,
 * while its neighbours keep the sequence. So the 155 fields still use each number from 0x00 to
 * 0x9a exactly once, but name order and value order differ at that one entry.
 */
package com.evladex;

/**
 * Final and instance-free. Its 0x7f0d upper half keeps its values distinct from the layout
 * (0x7f03) and raw (0x7f05) constants.
 */
public final class R$style {
        /**
         * Lowest value, 0x7f0d0000. Apart from one later exception, an entry's lower half equals
         * its position here, e.g. DefaultTextView, at zero-based position 27, is 0x1b = 27.
         */
        public static final int AppBaseTheme = 0x7f0d0000;
        public static final int AppTheme = 0x7f0d0001;
        public static final int AuthButton = 0x7f0d0002;
        public static final int AuthEditText = 0x7f0d0003;
        public static final int AuthTextView = 0x7f0d0004;
        public static final int BarLayout = 0x7f0d0005;
        public static final int BaseDefaultNoActionBarStyle = 0x7f0d0006;
        public static final int BaseTitleLayout = 0x7f0d0007;
        public static final int BgLineEditText = 0x7f0d0008;
        public static final int BuildingDetailTextView = 0x7f0d0009;
        public static final int BuildingDetailTitle = 0x7f0d000a;
        public static final int BuildingHomeImageView = 0x7f0d000b;
        public static final int BuildingHomeTextView = 0x7f0d000c;
        public static final int BuildingInfoTextView = 0x7f0d000d;
        public static final int ButtonBar = 0x7f0d000e;
        public static final int ButtonBarButton = 0x7f0d000f;
        public static final int ButtonOut = 0x7f0d0010;
        public static final int ChatOptionsText = 0x7f0d0011;
        public static final int ChoosePictureButton = 0x7f0d0012;
        public static final int ClipTextView = 0x7f0d0013;
        public static final int CustomDialogButton = 0x7f0d0014;
        public static final int CustomWidthButton = 0x7f0d0015;
        public static final int DefaultButton = 0x7f0d0016;
        public static final int DefaultCardLayout = 0x7f0d0017;
        public static final int DefaultDialogButton = 0x7f0d0018;
        public static final int DefaultImageView = 0x7f0d0019;
        public static final int DefaultLayout = 0x7f0d001a;
        public static final int DefaultTextView = 0x7f0d001b;
        /**
         * The _Linkable suffix sorts straight after its base name, so it takes the next value,
         * 0x1c.
         */
        public static final int DefaultTextView_Linkable = 0x7f0d001c;
        public static final int DetailUserHead = 0x7f0d001d;
        /**
         * Spelled as shown, the Detial names sort after Detail because 'i' follows 'a', so they
         * follow DetailUserHead and run from 0x1e to 0x21.
         */
        public static final int DetialBaseText = 0x7f0d001e;
        public static final int DetialTime = 0x7f0d001f;
        public static final int DetialType = 0x7f0d0020;
        public static final int DetialUserName = 0x7f0d0021;
        public static final int EmotionView = 0x7f0d0022;
        public static final int FullWidthButton = 0x7f0d0023;
        /**
         * Breaks the sequence. By name it sits between FullWidthButton (0x23) and FullscreenTheme
         * (0x24), since uppercase 'W' orders below lowercase 's'. Its value, however, is 0x9a, one
         * past the last lowercase entry, transparent (0x99). Anything that assumes position equals
         * value is off by this one entry; looking a value up by name is unaffected.
         */
        public static final int FullscreenActionBarStyle = 0x7f0d009a;
        /**
         * Continues the main sequence at 0x24, right after FullWidthButton, because the entry
         * above takes its value from the end of the range instead.
         */
        public static final int FullscreenTheme = 0x7f0d0024;
        /**
         * The base name sorts before its _Left and _Right variants, giving 0x25, 0x26 and 0x27.
         */
        public static final int HexagonFrameLayout = 0x7f0d0025;
        public static final int HexagonFrameLayout_Left = 0x7f0d0026;
        public static final int HexagonFrameLayout_Right = 0x7f0d0027;
        public static final int Line = 0x7f0d0028;
        public static final int LoginEditText = 0x7f0d0029;
        public static final int Logo = 0x7f0d002a;
        public static final int MapButton = 0x7f0d002b;
        public static final int MapHexagonBtnText = 0x7f0d002c;
        public static final int MessageEditText = 0x7f0d002d;
        public static final int MessageHeadImageView = 0x7f0d002e;
        public static final int MessageListContentTextView = 0x7f0d002f;
        public static final int MessageListTitleTextView = 0x7f0d0030;
        public static final int MessageSendButton = 0x7f0d0031;
        public static final int MessageSendImageView = 0x7f0d0032;
        public static final int ModifyBuildingBackgroundImageView = 0x7f0d0033;
        public static final int ModifyBuildingBackgroundTextView = 0x7f0d0034;
        public static final int MultipleLineEditText = 0x7f0d0035;
        public static final int NewActivityArrow = 0x7f0d0036;
        public static final int NewActivityConetntText = 0x7f0d0037;
        public static final int NewActivityDivider = 0x7f0d0038;
        public static final int NewActivitySelectButton = 0x7f0d0039;
        public static final int NewActivityText = 0x7f0d003a;
        public static final int NewActivityVerticalDivider = 0x7f0d003b;
        public static final int NewHelpTopicType = 0x7f0d003c;
        public static final int NoClickListView = 0x7f0d003d;
        public static final int NotMovedInTextView = 0x7f0d003e;
        public static final int NotificationCheckMark = 0x7f0d003f;
        public static final int NotificationItemCheckMark = 0x7f0d0040;
        public static final int NotificationItemTitle = 0x7f0d0041;
        public static final int NotificationLayout = 0x7f0d0042;
        public static final int PartyDetailLine = 0x7f0d0043;
        public static final int PartyDetailTextView = 0x7f0d0044;
        public static final int PopUpLoginButton = 0x7f0d0045;
        public static final int PopupWindowRight = 0x7f0d0046;
        public static final int PopupWindowRightTextView = 0x7f0d0047;
        public static final int PostImageOne = 0x7f0d0048;
        public static final int PostItemOptionsImageView = 0x7f0d0049;
        public static final int ProfileHighlightTextView = 0x7f0d004a;
        public static final int ProfileIconImageView = 0x7f0d004b;
        public static final int ProfileLabel = 0x7f0d004c;
        public static final int RectangleEditText = 0x7f0d004d;
        public static final int RegisterDialogButton = 0x7f0d004e;
        public static final int RegisterDialogTitleTextView = 0x7f0d004f;
        public static final int RegisterTextView = 0x7f0d0050;
        public static final int SearchContent = 0x7f0d0051;
        public static final int SearchDefaultImageView = 0x7f0d0052;
        public static final int SearchTitleTextView = 0x7f0d0053;
        public static final int SelectTimeDialog = 0x7f0d0054;
        public static final int SelectTimeDialogPickView = 0x7f0d0055;
        public static final int SelectTimeDialogTime = 0x7f0d0056;
        public static final int SelectTimeDialogTimeDivider = 0x7f0d0057;
        public static final int SelectTimeDialogTitle = 0x7f0d0058;
        public static final int SelectTimeDialogTitleLine = 0x7f0d0059;
        public static final int SelectionTextView = 0x7f0d005a;
        public static final int SelfInfoText = 0x7f0d005b;
        public static final int SelfTitleBotton = 0x7f0d005c;
        public static final int SendErrorImageView = 0x7f0d005d;
        public static final int SendPictureImageView = 0x7f0d005e;
        public static final int SettingLayout = 0x7f0d005f;
        public static final int SingleLineEditText = 0x7f0d0060;
        public static final int SortLineHorizontal = 0x7f0d0061;
        public static final int SortLineVertical = 0x7f0d0062;
        public static final int TabTitleLayout = 0x7f0d0063;
        public static final int TabTitleNotificationImageView = 0x7f0d0064;
        public static final int TabTitleTextView = 0x7f0d0065;
        public static final int TitleLayout = 0x7f0d0066;
        public static final int TitleView = 0x7f0d0067;
        public static final int TopicBottomDefaultView = 0x7f0d0068;
        public static final int TopicClickableIcon = 0x7f0d0069;
        public static final int TopicContentTextView_Red = 0x7f0d006a;
        public static final int TopicFeedBottomView = 0x7f0d006b;
        public static final int TopicFeedContentTextView = 0x7f0d006c;
        public static final int TopicFeedContentView = 0x7f0d006d;
        public static final int TopicFeedItem = 0x7f0d006e;
        public static final int TopicFeedParentItem = 0x7f0d006f;
        public static final int TopicFeedPartyInfoTextView = 0x7f0d0070;
        public static final int TopicFeedTitleTextView = 0x7f0d0071;
        public static final int TopicFeedTopView = 0x7f0d0072;
        public static final int TopicPictureLayout = 0x7f0d0073;
        public static final int TopicTimeTextView = 0x7f0d0074;
        public static final int UserHeadMiddle = 0x7f0d0075;
        /**
         * First lowercase name. Case-sensitive order puts it after every capitalised name, so it
         * continues at 0x76, directly after UserHeadMiddle at 0x75.
         */
        public static final int bg_set_line = 0x7f0d0076;
        public static final int bg_title_line = 0x7f0d0077;
        public static final int bg_user_head = 0x7f0d0078;
        public static final int full_screen_dialog = 0x7f0d0079;
        public static final int home_light_user = 0x7f0d007a;
        public static final int level_ll_content = 0x7f0d007b;
        public static final int level_name = 0x7f0d007c;
        public static final int level_text = 0x7f0d007d;
        public static final int level_text_colon = 0x7f0d007e;
        /**
         * "zero" sorts after "colon", so this entry follows level_text_colon (0x7e) at 0x7f, and
         * level_tv_content then takes 0x80.
         */
        public static final int level_text_zero = 0x7f0d007f;
        public static final int level_tv_content = 0x7f0d0080;
        public static final int loading_dialog = 0x7f0d0081;
        public static final int notice_tv_title = 0x7f0d0082;
        public static final int panel_home_more = 0x7f0d0083;
        public static final int post_sort_tv_text = 0x7f0d0084;
        public static final int privacy_text = 0x7f0d0085;
        public static final int pw_hotdegree_start = 0x7f0d0086;
        public static final int pw_right_iv = 0x7f0d0087;
        public static final int pw_right_ll = 0x7f0d0088;
        public static final int pw_right_tv = 0x7f0d0089;
        public static final int self_top_ll = 0x7f0d008a;
        public static final int self_top_tv_count = 0x7f0d008b;
        public static final int self_top_tv_title = 0x7f0d008c;
        /**
         * The set_ entries run contiguously from 0x8d to 0x98. Within them, set_rl and set_rl_2
         * follow the prefix-first rule, taking 0x92 and then 0x93.
         */
        public static final int set_avatar = 0x7f0d008d;
        public static final int set_iv_arrow = 0x7f0d008e;
        public static final int set_iv_circle = 0x7f0d008f;
        public static final int set_iv_toggle = 0x7f0d0090;
        public static final int set_ll = 0x7f0d0091;
        public static final int set_rl = 0x7f0d0092;
        public static final int set_rl_2 = 0x7f0d0093;
        public static final int set_title_iv_back = 0x7f0d0094;
        public static final int set_title_iv_close = 0x7f0d0095;
        public static final int set_tv_name = 0x7f0d0096;
        public static final int set_tv_title = 0x7f0d0097;
        public static final int set_user_text = 0x7f0d0098;
        /**
         * Highest value in the normal sequence, 0x99. The only higher value is
         * FullscreenActionBarStyle at 0x9a, so the next free number after both is 0x7f0d009b.
         */
        public static final int transparent = 0x7f0d0099;
    }
