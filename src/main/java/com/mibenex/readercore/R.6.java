package com.mibenex.readercore;

public final class R {

    public static final class string {
        public static final int add_bookmark = 2131886271;
        public static final int remove_bookmark = 2131887528;
        public static final int down_drag = 2131886634;
        public static final int lift_finger = 2131886858;
        public static final int empty_books = 2131886642;
        public static final int general__shared__before_s = 2131886737;
        public static final int general__shared__d_days = 2131886749;
        public static final int general__shared__d_hours = 2131886750;
        public static final int general__shared__d_minutes = 2131886751;
        public static final int general__shared__invaild_book = 2131886766;
        public static final int general__shared__network_error = 2131886770;
        public static final int general__shared__sd_card_unmounted = 2131886778;
        public static final int general__shared__unkown_book_format = 2131886792;
        public static final int general__shared__within_1minutes = 2131886799;
        public static final int general__web_window_view__copy_notify = 2131886809;
        public static final int reading__copytext__success = 2131887347;
        public static final int reading__search_next_view__search_reach_first_match = 2131887451;
        public static final int reading__search_next_view__search_reach_last_match = 2131887452;
        public static final int reading__search_text_view__nosearch_result = 2131887454;
        public static final int reading__seek_page_view__paginating = 2131887456;
        public static final int reading__selection_bar_view__comment = 2131887458;
        public static final int reading__selection_bar_view__copy = 2131887459;
        public static final int reading__selection_bar_view__excerpt = 2131887461;
        public static final int reading__selection_bar_view__search = 2131887462;
        public static final int reading__serial_chapter_view__fetching = 2131887470;
        public static final int reading__shared__annotations = 2131887472;
        public static final int reading__shared__bookmarks = 2131887474;
        public static final int reading__shared__failed_to_open_book = 2131887479;
        public static final int reading__shared__loading_page = 2131887486;
        public static final int reading__shared__page_num_with_total_pages = 2131887492;
        public static final int reading__shared__pages_left = 2131887493;
        public static final int reading__shared__reach_first_chapter = 2131887494;
        public static final int reading__shared__reach_first_page = 2131887495;
        public static final int reading__shared__reach_last_chapter = 2131887496;
        public static final int reading__shared__reach_last_page = 2131887497;
        public static final int reading__shared__reach_max_size = 2131887498;
        public static final int reading__shared__reach_min_size = 2131887499;
        public static final int reading__shared__toc = 2131887507;
        public static final int reading__textinteract_view___share = 2131887508;
        public static final int reading__media_net_enable = 2131887396;
        public static final int reading__media_loading_failed = 2131887395;

        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 2131951638;
        public static final int AppTheme      = 2131951639;
        public static final int AnimBottom    = 2131951623;
        public static final int AnimFade      = 2131951624;
        public static final int AnimFade2     = 2131951625;
        public static final int AnimHead      = 2131951626;
        public static final int AnimTop       = 2131951627;
        public static final int AnimTop2      = 2131951628;
        public static final int Anim_style    = 2131951629;
        public static final int Anim_style2   = 2131951630;
        public static final int HeadScale     = 2131951888;
        public static final int PlainAuthorStyle = 2131951909;
        public static final int FullHeightDialog = 2131951887;
        public static final int NoteDialog       = 2131951908;
        public static final int MyAlertDialog    = 2131951902;
        public static final int MyDialogStyle    = 2131951904;
        public static final int MyDialogStyleBottom = 2131951905;
        public static final int MyDialogStyleTop    = 2131951906;
        public static final int DKTheme_TransparentActivity = 2131951853;
        public static final int Widget_SeekBar_Normal = 2131952363;

        public static final int AnimationPreview = 2131951637;
        public static final int bottom_line_edit_text_style = 2131952388;
        public static final int bookshelf__shared__text_style__a = 2131952385;
        public static final int bookshelf__shared__text_style__b = 2131952386;
        public static final int bookshelf__shared__text_style__c = 2131952387;
        public static final int chat_content_date_style = 2131952413;
        public static final int chat_text_date_style = 2131952414;
        public static final int chat_text_name_style = 2131952415;
        public static final int color_picker = 2131952416;
        public static final int core__shared__overlapped_dialog = 2131952433;
        public static final int devide_line_eee = 2131952434;
        public static final int general__account_dialog_anim = 2131952460;
        public static final int general__progress_dialog_progress_bar = 2131952461;
        public static final int general__shared__app_theme = 2131952462;
        public static final int general__shared__back_button_19dip_666666 = 2131952463;
        public static final int general__shared__back_button_19dip_ffffff = 2131952464;
        public static final int general__shared__button_29dip_00000066 = 2131952465;
        public static final int general__shared__button_29dip_257fd2 = 2131952466;
        public static final int general__shared__button_29dip_4ac24d = 2131952467;
        public static final int general__shared__button_29dip_8f9296 = 2131952468;
        public static final int general__shared__button_29dip_d63737 = 2131952469;
        public static final int general__shared__button_29dip_e9622d = 2131952470;
        public static final int general__shared__button_32dip_3ac029 = 2131952471;
        public static final int general__shared__button_32dip_c9c9c9 = 2131952472;
        public static final int general__shared__button_43dip_257fd2 = 2131952473;
        public static final int general__shared__button_43dip_d63737 = 2131952474;
        public static final int general__shared__button_43dip_ff6518 = 2131952475;
        public static final int general__shared__button_43dip_ffffff = 2131952476;
        public static final int general__shared__button_light_29dip_3ac029 = 2131952477;
        public static final int general__shared__button_light_29dip_c9c9c9 = 2131952478;
        public static final int general__shared__button_light_29dip_ffffff11 = 2131952479;
        public static final int general__shared__button_light_29dip_ffffff22 = 2131952480;
        public static final int general__shared__button_light_29dip_ffffff33 = 2131952481;
        public static final int general__shared__common_dialog = 2131952482;
        public static final int general__shared__cover_detail = 2131952483;
        public static final int general__shared__cover_grid = 2131952484;
        public static final int general__shared__cover_list = 2131952485;
        public static final int general__shared__cover_list_small = 2131952486;
        public static final int general__shared__cover_list_without_shadow_width = 2131952487;
        public static final int general__shared__cover_recently = 2131952488;
        public static final int general__shared__dialog_animation = 2131952489;
        public static final int general__shared__digits = 2131952490;
        public static final int general__shared__full_screen_dialog = 2131952491;
        public static final int general__shared__header_title = 2131952492;
        public static final int general__shared__list = 2131952493;
        public static final int general__shared__list_footer = 2131952494;
        public static final int general__shared__list_item_title_large = 2131952495;
        public static final int general__shared__list_item_title_normal = 2131952496;
        public static final int general__shared__list_item_title_small = 2131952497;
        public static final int general__shared__main_anim = 2131952498;
        public static final int general__shared__main_theme = 2131952499;
        public static final int general__shared__rect_checkbox = 2131952500;
        public static final int general__shared__right_dialog_animation = 2131952501;
        public static final int general__shared__search_text = 2131952502;
        public static final int general__shared__shadowed_text_ff333333 = 2131952503;
        public static final int general__shared__shadowed_text_ff666666 = 2131952504;
        public static final int general__shared__shadowed_text_ffcfcfcf = 2131952505;
        public static final int general__shared__shadowed_text_ffffffff = 2131952506;
        public static final int general__shared__spirt_dialog = 2131952507;
        public static final int general__shared__spirt_dialog_animation = 2131952508;
        public static final int general__shared__spirt_dialog_animation_at_hd = 2131952509;
        public static final int general__shared__store_cover_grid = 2131952510;
        public static final int general__shared__tab_text_style = 2131952511;
        public static final int general__shared__tab_text_style_2 = 2131952512;
        public static final int general__shared__text_input_gray_bg_black_text = 2131952513;
        public static final int general__shared__text_input_white_bg_gray_text = 2131952514;
        public static final int general__shared__title_text_with_dark_color_background = 2131952515;
        public static final int general__shared__welcome_anim = 2131952516;
        public static final int general__shared__welcome_theme = 2131952517;
        public static final int horizontal_slide = 2131952518;
        public static final int nornal_style = 2131952554;
        public static final int reading__menu__text = 2131952557;
        public static final int reading__note__notetextview_style = 2131952558;
        public static final int refresh_progressbar = 2131952559;
        public static final int search_dialog_style = 2131952560;
        public static final int setting_text_for_button = 2131952561;

        private style() {}
    }

    public static final class styleable {
        public static final int[] ViewPagerIndicator = {
                2130969658,
                2130969659,
                2130969660,
                2130969661,
                2130969662,
                2130969663,
        };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle1 = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle1 = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle1 = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle1 = 3;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle1 = 4;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle1 = 5;

        public static final int[] DkCommentScoreView = {
                2130968872,
                2130969062,
                2130969315,
                2130969408
        };
        public static final int DkCommentScoreView_custom_opration = 0;
        public static final int DkCommentScoreView_high_score = 1;
        public static final int DkCommentScoreView_normal_score = 2;
        public static final int DkCommentScoreView_score_space = 3;

        public static final int[] ColorfulRingProgressView = {
                2130968695,
                2130968986,
                2130968987,
                2130969303,
                2130969344,
                2130969509
        };
        public static final int ColorfulRingProgressView_bgColor = 0;
        public static final int ColorfulRingProgressView_fgColorEnd = 1;
        public static final int ColorfulRingProgressView_fgColorStart = 2;
        public static final int ColorfulRingProgressView_mstrokeWidth = 3;
        public static final int ColorfulRingProgressView_percent = 4;
        public static final int ColorfulRingProgressView_startAngle = 5;

        public static final int[] AdView = {2130968632};
        public static final int AdView_aspectRatio = 0;

        public static final int[] DKTextView = {
                2130969594,
                2130969600
        };
        public static final int DKTextView_textColor1 = 0;
        public static final int DKTextView_textSize1 = 1;

        public static final int[] Emojicon = {
                2130968922,
                2130968923,
                2130968924
        };
        public static final int Emojicon_emojiconSize = 0;
        public static final int Emojicon_emojiconTextLength = 1;
        public static final int Emojicon_emojiconTextStart = 2;

        public static final int[] BubbleTextView = {
                2130969023,
                2130969024,
                2130969316,
                2130969317
        };
        public static final int BubbleTextView_focusdrawable = 0;
        public static final int BubbleTextView_focustextColor = 1;
        public static final int BubbleTextView_normaldrawable = 2;
        public static final int BubbleTextView_normaltextColor = 3;

        public static final int[] UnderlinePageIndicator = {
                16842964,
                2130968977,
                2130968978,
                2130968979,
                2130969425,
        };
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_fadeDelay1 = 1;
        public static final int UnderlinePageIndicator_fadeLength1 = 2;
        public static final int UnderlinePageIndicator_fades1 = 3;
        public static final int UnderlinePageIndicator_selectedColor1 = 4;

        public static final int[] TitlePageIndicator1 = {
                16842901,
                16842904,
                16842964,
                2130968782,
                2130969038,
                2130969039,
                2130969040,
                2130969041,
                2130969042,
                2130969043,
                2130969229,
                2130969424,
                2130969425,
                2130969623,
                2130969633,
        };
        public static final int TitlePageIndicator1_android_textSize = 0;
        public static final int TitlePageIndicator1_android_textColor = 1;
        public static final int TitlePageIndicator1_android_background = 2;
        public static final int TitlePageIndicator1_clipPadding1 = 3;
        public static final int TitlePageIndicator1_footerColor1 = 4;
        public static final int TitlePageIndicator1_footerIndicatorHeight1 = 5;
        public static final int TitlePageIndicator1_footerIndicatorStyle1 = 6;
        public static final int TitlePageIndicator1_footerIndicatorUnderlinePadding1 = 7;
        public static final int TitlePageIndicator1_footerLineHeight1 = 8;
        public static final int TitlePageIndicator1_footerPadding1 = 9;
        public static final int TitlePageIndicator1_linePosition1 = 10;
        public static final int TitlePageIndicator1_selectedBold1 = 11;
        public static final int TitlePageIndicator1_selectedColor1 = 12;
        public static final int TitlePageIndicator1_titlePadding1 = 13;
        public static final int TitlePageIndicator1_topPadding1 = 14;

        public static final int[] LinePageIndicator1 = {
                16842964,
                2130968736,
                2130969048,
                2130969231,
                2130969425,
                2130969528,
                2130969650,
        };
        public static final int LinePageIndicator1_android_background = 0;
        public static final int LinePageIndicator1_centered1 = 1;
        public static final int LinePageIndicator1_gapWidth1 = 2;
        public static final int LinePageIndicator1_lineWidth1 = 3;
        public static final int LinePageIndicator1_selectedColor1 = 4;
        public static final int LinePageIndicator1_strokeWidth1 = 5;
        public static final int LinePageIndicator1_unselectedColor1 = 6;

        public static final int[] DotProgressBar = {
                2130968901,
                2130968902,
                2130969063,
                2130969314,
                2130969690
        };
        public static final int DotProgressBar_draw_continous = 0;
        public static final int DotProgressBar_draw_position = 1;
        public static final int DotProgressBar_highlight_resource = 2;
        public static final int DotProgressBar_normal_resource = 3;
        public static final int DotProgressBar_width_adaptive = 4;

        public static final int[] CirclePageIndicator = {
                16842948,
                16842964,
                2130968736,
                2130969001,
                2130969333,
                2130969369,
                2130969459,
                2130969526,
                2130969528,
        };
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_centered1 = 2;
        public static final int CirclePageIndicator_fillColor1 = 3;
        public static final int CirclePageIndicator_pageColor1 = 4;
        public static final int CirclePageIndicator_radius1 = 5;
        public static final int CirclePageIndicator_snap1 = 6;
        public static final int CirclePageIndicator_strokeColor1 = 7;
        public static final int CirclePageIndicator_strokeWidth1 = 8;

        private styleable() {}
    }
}
