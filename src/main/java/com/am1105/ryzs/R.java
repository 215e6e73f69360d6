package com.am1105.ryzs;

public final class R {
    private R() {}
    public static final class anim {
        public static final int popup_menu_dialog_in=0x7f010042;
        public static final int popup_menu_dialog_out=0x7f010043;
        private anim() {}
    }
    public static final class animator {
        public static final int indicator_ani=0x7f020003;
        private animator() {}
    }
    public static final class attr {

        private attr() {}

        public static final int blurRadius=0x7f040078;

        public static final int civ_border_color=0x7f0400c8;

        public static final int civ_border_overlay=0x7f0400c9;

        public static final int civ_border_width=0x7f0400ca;

        public static final int civ_fill_color=0x7f0400cb;

        public static final int downsampleFactor=0x7f040140;

        public static final int overlayColor=0x7f0402f0;
    }
    public static final class color {
        public static final int black=0x7f060028;

        public static final int code_input_line_color=0x7f060055;

        public static final int colorWifiConnected=0x7f060057;

        public static final int default_overlay_color=0x7f060062;

        public static final int line_color=0x7f06014c;

        public static final int moudle_bg_color=0x7f060165;

        public static final int purple_200=0x7f0601ac;
        public static final int purple_500=0x7f0601ad;
        public static final int purple_700=0x7f0601ae;

        public static final int shadow_color=0x7f0601ca;
        public static final int teal_200=0x7f0601d2;
        public static final int teal_700=0x7f0601d3;
        public static final int white=0x7f0601e0;
        private color() {}
    }
    public static final class dimen {
        public static final int book_cover_radius=0x7f070058;

        public static final int bottom_navigation_height=0x7f07005c;

        public static final int display_module_margin_left=0x7f0700ae;

        public static final int display_module_margin_top=0x7f0700af;

        public static final int my_list_item_height=0x7f0701ca;

        public static final int nav_text_margin_top=0x7f0701cb;
        private dimen() {}
    }
    public static final class drawable {

        private drawable() {}
        public static final int add_black=0x7f08005f;

        public static final int add_book=0x7f080060;

        public static final int add_bookshelf=0x7f080061;

        public static final int add_mem=0x7f080063;

        public static final int alipay=0x7f080067;

        public static final int ar_icon=0x7f08006f;

        public static final int arrow_bind=0x7f080070;

        public static final int arrow_down=0x7f080071;

        public static final int arrow_right_black=0x7f080072;

        public static final int arrow_right_white_bold=0x7f080073;

        public static final int audio_book_icon=0x7f080075;

        public static final int audio_circle=0x7f080076;

        public static final int audio_icon=0x7f080077;

        public static final int audio_last=0x7f080078;

        public static final int audio_next=0x7f080079;

        public static final int audio_pause=0x7f08007a;

        public static final int audio_play=0x7f08007b;

        public static final int author_page_top_bg=0x7f08007c;

        public static final int back_app=0x7f08008b;

        public static final int back_down_arrow=0x7f08008d;

        public static final int back_round=0x7f08008e;

        public static final int blue_radius=0x7f080091;

        public static final int book_moudle_sort_1=0x7f080093;

        public static final int book_moudle_sort_2=0x7f080094;

        public static final int book_moudle_sort_3=0x7f080095;

        public static final int book_price_icon=0x7f080096;

        public static final int book_type_bg=0x7f08009e;

        public static final int bookshelf_check=0x7f0800d9;

        public static final int bookshelf_check_bg=0x7f0800da;

        public static final int buy_res_btn_bg=0x7f08010f;

        public static final int buy_state_bg=0x7f080110;

        public static final int caigou=0x7f080111;

        public static final int camera=0x7f080114;

        public static final int category_icon=0x7f08011a;

        public static final int charge_btn_bg=0x7f08011c;

        public static final int check=0x7f08011e;

        public static final int check_bg=0x7f08011f;

        public static final int check_right=0x7f080120;

        public static final int circle_blue_solid=0x7f080125;

        public static final int circle_white_1=0x7f080129;

        public static final int close=0x7f08012b;

        public static final int close_black=0x7f08012c;

        public static final int close_round=0x7f08012e;

        public static final int coin_small=0x7f080134;

        public static final int coinbg=0x7f080135;

        public static final int coinbg2=0x7f080136;

        public static final int coupon_canuse_bg=0x7f080143;

        public static final int coupon_logo=0x7f080144;

        public static final int coupon_nouse_bg=0x7f080145;

        public static final int coupon_outdata=0x7f080146;

        public static final int coupon_use_btn=0x7f080147;

        public static final int coupon_used=0x7f080148;

        public static final int cube=0x7f08014a;

        public static final int default_bigpic_res_bg=0x7f08014c;

        public static final int default_book_cover=0x7f08014d;

        public static final int default_detail_top_img=0x7f08014e;

        public static final int default_head_img=0x7f080150;

        public static final int default_list_only_bg=0x7f080152;

        public static final int default_tuwen_bg=0x7f080153;

        public static final int default_zhuti_bg=0x7f080154;

        public static final int del_gray_round=0x7f080155;

        public static final int del_icon=0x7f080156;

        public static final int del_red_round=0x7f080157;

        public static final int djq_small=0x7f080167;

        public static final int download_bg=0x7f080168;

        public static final int download_progress=0x7f080169;

        public static final int edit_info_icon=0x7f080177;

        public static final int epub_bg_l=0x7f0801c2;

        public static final int epub_bg_r=0x7f0801c3;

        public static final int epub_book_top=0x7f0801c4;

        public static final int epub_buy_mem_bg=0x7f0801c5;

        public static final int epub_icon=0x7f0801c6;

        public static final int expand=0x7f080216;

        public static final int eye_close=0x7f080217;

        public static final int eye_open=0x7f080218;

        public static final int f0f2f5_4=0x7f080219;

        public static final int family_icon=0x7f08021a;

        public static final int fire=0x7f08021b;

        public static final int free_listen=0x7f08021f;

        public static final int gantanhao=0x7f080220;

        public static final int gongzhonghao=0x7f0802b9;

        public static final int gray_radius=0x7f0802ba;

        public static final int hot_bg=0x7f0802bf;

        public static final int ic_book_cover=0x7f0802c0;

        public static final int ic_launcher=0x7f0802cc;

        public static final int ic_wifi=0x7f0802d4;

        public static final int iknow=0x7f0802e2;

        public static final int into_booklist_bg=0x7f0802ec;

        public static final int kaitongvip_bg=0x7f080325;

        public static final int kuaijin=0x7f080326;

        public static final int kuaitui=0x7f080327;

        public static final int login_style_change=0x7f080331;

        public static final int logo=0x7f080332;

        public static final int main_scan_tip=0x7f080334;

        public static final int main_top_bg=0x7f080335;

        public static final int mem_pic1=0x7f080336;

        public static final int mem_pic2=0x7f080337;

        public static final int mem_pic3=0x7f080338;

        public static final int member_price_bg=0x7f080339;

        public static final int message=0x7f08033d;

        public static final int module_default_tag=0x7f08034e;

        public static final int module_icon=0x7f08034f;

        public static final int mofang_no_bind=0x7f080350;

        public static final int music_bottom_seek_progress=0x7f08035f;

        public static final int music_bottom_seek_thumb=0x7f080360;

        public static final int music_play_round_bg=0x7f080361;

        public static final int my_book_vip_bg=0x7f080363;

        public static final int my_book_vip_bg_long=0x7f080364;

        public static final int my_book_vvif_bg=0x7f080365;

        public static final int my_book_vvif_bg_long=0x7f080366;

        public static final int my_book_vvip_bg=0x7f080367;

        public static final int my_book_vvip_bg_long=0x7f080368;

        public static final int my_huiyuan_bg=0x7f080369;

        public static final int my_list_arrow=0x7f08036a;

        public static final int my_list_icon_biji=0x7f08036b;

        public static final int my_list_icon_daili=0x7f08036c;

        public static final int my_list_icon_dingdan=0x7f08036d;

        public static final int my_list_icon_fankui=0x7f08036e;

        public static final int my_list_icon_huancun=0x7f08036f;

        public static final int my_list_icon_huiyuan=0x7f080370;

        public static final int my_list_icon_kefu=0x7f080371;

        public static final int my_list_icon_qianbao=0x7f080372;

        public static final int my_list_icon_shezhi=0x7f080373;

        public static final int my_list_icon_us=0x7f080374;

        public static final int my_list_icon_xuexijilu=0x7f080375;

        public static final int my_list_icon_youhuiquan=0x7f080376;

        public static final int my_top_bg=0x7f080377;

        public static final int nav_icon_my=0x7f080378;

        public static final int nav_icon_my_selected=0x7f080379;

        public static final int nav_icon_zlk=0x7f08037a;

        public static final int nav_icon_zlk_selected=0x7f08037b;

        public static final int new_book_bg=0x7f08037f;

        public static final int no_bg=0x7f080381;

        public static final int no_data_pic=0x7f080382;

        public static final int option1=0x7f080397;

        public static final int option2=0x7f080398;

        public static final int option3=0x7f080399;

        public static final int option4=0x7f08039a;

        public static final int option5=0x7f08039b;

        public static final int option6=0x7f08039c;

        public static final int phone=0x7f0803a6;

        public static final int play_speed=0x7f0803a8;

        public static final int point_more=0x7f0803a9;

        public static final int popup_menu_view_background=0x7f0803aa;

        public static final int pyq=0x7f0803ad;

        public static final int qq_login=0x7f0803ae;

        public static final int remove_bookshelf_bg=0x7f0804c6;

        public static final int renminyoudianlogo=0x7f0804c7;

        public static final int res_back=0x7f0804c8;

        public static final int res_collect=0x7f0804c9;

        public static final int res_collect_check=0x7f0804ca;

        public static final int res_share=0x7f0804cb;

        public static final int right_with_round=0x7f0804cd;

        public static final int roundview_ff3b21_7=0x7f0804d4;

        public static final int roundview_ffffff_7dp=0x7f0804d5;

        public static final int save_pic=0x7f0804d6;

        public static final int scan=0x7f0804d7;

        public static final int scan1=0x7f0804d8;

        public static final int search_gary=0x7f0804f1;

        public static final int search_yellow=0x7f0804f2;

        public static final int search_zlk=0x7f0804f3;

        public static final int selector_bg_nav_my=0x7f0804f8;

        public static final int selector_bg_nav_res_lib=0x7f0804f9;

        public static final int selector_checkbox=0x7f0804fa;

        public static final int selector_checkbox_bookshelf=0x7f0804fb;

        public static final int selector_message_state_text_color=0x7f0804fc;

        public static final int selector_my_list_click_bg=0x7f0804fd;

        public static final int selector_phone_disable_and_enable_bg=0x7f0804fe;

        public static final int selector_phone_text_disable_and_enable=0x7f0804ff;

        public static final int selector_text_color_buy_res_yue=0x7f080500;

        public static final int selector_text_color_nav=0x7f080501;

        public static final int selector_toggle_collection=0x7f080502;

        public static final int shape_2f344a_4=0x7f080508;

        public static final int shape_gray_with_border=0x7f08050c;

        public static final int shape_kaitong_vip_bg=0x7f08050d;

        public static final int shape_login_bg=0x7f08050e;

        public static final int shape_main_page_tologin_bg=0x7f08050f;

        public static final int shape_nav_bg=0x7f080510;

        public static final int shape_phone_login_btn_bg=0x7f080511;

        public static final int shape_protocol_window_bg=0x7f080512;

        public static final int shape_res_buy_state_bg=0x7f080514;

        public static final int shape_res_round_bg=0x7f080515;

        public static final int shape_search_bg=0x7f080516;

        public static final int shape_search_gary_bg=0x7f080517;

        public static final int shape_weixin_bg=0x7f080519;

        public static final int shape_xuxian=0x7f08051a;

        public static final int shape_yuan_white=0x7f08051b;

        public static final int share_link=0x7f08051c;

        public static final int shared_wifi_enable=0x7f08051d;

        public static final int shared_wifi_shut_down=0x7f08051e;

        public static final int shouqi=0x7f08051f;

        public static final int sort_add=0x7f080529;

        public static final int sort_del=0x7f08052a;

        public static final int sort_icon=0x7f08052b;

        public static final int splash_bg=0x7f08052d;

        public static final int splashbg=0x7f08052f;

        public static final int suo=0x7f08058d;

        public static final int super_vip_gift_tip=0x7f08058e;

        public static final int tab_indicator=0x7f080594;

        public static final int tab_open=0x7f080595;

        public static final int tabindicator=0x7f080597;

        public static final int theme_gap_line=0x7f080599;

        public static final int theme_icon=0x7f08059a;

        public static final int toggle_close=0x7f0805a2;

        public static final int toggle_open=0x7f0805a3;

        public static final int try_listener_blue=0x7f0805a9;

        public static final int try_play_blue=0x7f0805aa;

        public static final int try_play_gary=0x7f0805ab;

        public static final int try_read=0x7f0805ac;

        public static final int try_read_gary=0x7f0805ad;

        public static final int version_update=0x7f0805b4;

        public static final int video_book_top=0x7f0805b5;

        public static final int video_icon=0x7f0805b9;

        public static final int video_play=0x7f0805ba;

        public static final int vip=0x7f0805be;

        public static final int vip_free=0x7f0805bf;

        public static final int vip_icon=0x7f0805c0;

        public static final int vipicon=0x7f0805c1;

        public static final int vipicon_yellow=0x7f0805c2;

        public static final int vvif=0x7f0805c6;

        public static final int vvif_coin_round=0x7f0805c7;

        public static final int vvif_family_icon=0x7f0805c8;

        public static final int vvif_share=0x7f0805c9;

        public static final int vviftip=0x7f0805ca;

        public static final int vvip=0x7f0805cb;

        public static final int webview_error_pic=0x7f0805cd;

        public static final int white_login_bg=0x7f0805d1;

        public static final int wx_btn_left_icon=0x7f0805d5;

        public static final int wx_login=0x7f0805d6;

        public static final int wxpay=0x7f0805d7;

        public static final int yaoqing_tip=0x7f0805de;

        public static final int zhankai=0x7f0805df;

        public static final int zhishiku_kaitongbg=0x7f0805e0;

        public static final int zlk_shoucang=0x7f0805e1;

        public static final int zlk_tiyan=0x7f0805e2;

        public static final int zsk_own=0x7f0805e3;
    }
    public static final class id {
        private id() {}
        public static final int ARModule=0x7f0a0001;
        public static final int Edit=0x7f0a000a;
        public static final int ExpandTextView=0x7f0a000b;
        public static final int Layout=0x7f0a0012;
        public static final int Layout2=0x7f0a0013;
        public static final int Layout4=0x7f0a0014;
        public static final int PhoneLogin=0x7f0a0018;
        public static final int QQLogin=0x7f0a0019;
        public static final int SendBtn=0x7f0a0021;
        public static final int SmsLayout=0x7f0a0022;
        public static final int TakePhoto=0x7f0a0026;
        public static final int UnityView=0x7f0a0028;
        public static final int WXLayout=0x7f0a002b;
        public static final int WXLogin=0x7f0a002c;
        public static final int aboutus=0x7f0a0030;

        public static final int actionBtn=0x7f0a0086;

        public static final int actionsL=0x7f0a0099;

        public static final int addBook=0x7f0a009c;

        public static final int addBookBtn=0x7f0a009d;

        public static final int addBookShelfBtn=0x7f0a009e;

        public static final int addBookShelfText=0x7f0a009f;

        public static final int addImgbg=0x7f0a00a0;

        public static final int addImgbtn=0x7f0a00a1;

        public static final int addToBookList=0x7f0a00a2;

        public static final int add_mem=0x7f0a00a3;

        public static final int added_mem_count=0x7f0a00a4;

        public static final int adress=0x7f0a00a5;

        public static final int alipay=0x7f0a00a9;

        public static final int allChose=0x7f0a00ab;

        public static final int allChose_cancel=0x7f0a00ac;

        public static final int allRes=0x7f0a00ad;

        public static final int arBtn=0x7f0a00b2;

        public static final int arBuy=0x7f0a00b3;

        public static final int arStart=0x7f0a00b4;

        public static final int arText=0x7f0a00b5;

        public static final int area1=0x7f0a00b6;

        public static final int area2=0x7f0a00b7;

        public static final int audio=0x7f0a00ba;

        public static final int audioBtn=0x7f0a00bb;

        public static final int audioModule=0x7f0a00bc;

        public static final int audioName=0x7f0a00bd;

        public static final int audioText=0x7f0a00be;

        public static final int authorDetailBtn=0x7f0a00bf;

        public static final int authorDetailLayout=0x7f0a00c0;

        public static final int authorDetailText=0x7f0a00c1;

        public static final int authorDetailTextView=0x7f0a00c2;

        public static final int authorImg=0x7f0a00c3;

        public static final int authorText=0x7f0a00c4;

        public static final int authorText1=0x7f0a00c5;

        public static final int authorText2=0x7f0a00c6;

        public static final int authorText3=0x7f0a00c7;

        public static final int back=0x7f0a00dc;

        public static final int backImg=0x7f0a00dd;

        public static final int banner=0x7f0a00e3;

        public static final int banner1=0x7f0a00e4;

        public static final int banner2=0x7f0a00e5;

        public static final int baseLayout=0x7f0a00e9;

        public static final int bg=0x7f0a00ef;

        public static final int biji=0x7f0a00f0;

        public static final int bindLayout=0x7f0a00f1;

        public static final int bookCover=0x7f0a00f4;

        public static final int bookInfo=0x7f0a00f5;

        public static final int bookKaitongBtn=0x7f0a00f6;

        public static final int bookKaitongBtn_vip=0x7f0a00f7;

        public static final int bookKaitongBtn_vvif=0x7f0a00f8;

        public static final int bookKaitongBtn_vvip=0x7f0a00f9;

        public static final int bookKaitongText_vip=0x7f0a00fa;

        public static final int bookKaitongText_vvif=0x7f0a00fb;

        public static final int bookKaitongText_vvip=0x7f0a00fc;

        public static final int bookListLayout=0x7f0a00fd;

        public static final int bookShelfLayout=0x7f0a00fe;

        public static final int book_end_time=0x7f0a00ff;

        public static final int book_end_time_vip=0x7f0a0100;

        public static final int book_end_time_vvif=0x7f0a0101;

        public static final int book_end_time_vvip=0x7f0a0102;

        public static final int book_name=0x7f0a0103;

        public static final int book_type=0x7f0a0105;

        public static final int book_type1=0x7f0a0106;

        public static final int book_type2=0x7f0a0107;

        public static final int book_type3=0x7f0a0108;

        public static final int bookshelfText=0x7f0a0109;

        public static final int bookshelf_bookListChangeLayout=0x7f0a0160;

        public static final int bookshelf_choseLayout=0x7f0a0161;

        public static final int bookshelf_editLayout=0x7f0a0162;

        public static final int btn1=0x7f0a0168;

        public static final int btn2=0x7f0a0169;

        public static final int btn3=0x7f0a016a;

        public static final int bugMem=0x7f0a0177;

        public static final int bussinessBuy=0x7f0a0178;

        public static final int buyBtn=0x7f0a017b;

        public static final int buyName=0x7f0a017c;

        public static final int buyNow=0x7f0a017d;

        public static final int buyState=0x7f0a017e;

        public static final int buybtns=0x7f0a017f;

        public static final int cancel_button=0x7f0a0184;

        public static final int cardCount=0x7f0a0185;

        public static final int cateBtn=0x7f0a0186;

        public static final int changePlaySpeed=0x7f0a018c;

        public static final int chapter=0x7f0a018d;

        public static final int checkbox=0x7f0a018e;

        public static final int checkboxAll=0x7f0a018f;

        public static final int clicked=0x7f0a0197;

        public static final int closeBtn=0x7f0a019b;

        public static final int closeTip=0x7f0a019c;

        public static final int coin=0x7f0a019e;

        public static final int coinNum=0x7f0a019f;

        public static final int collectionBtn=0x7f0a01a1;

        public static final int collectionLayout=0x7f0a01a2;

        public static final int collectionTranslateBtn=0x7f0a01a3;

        public static final int company=0x7f0a01a4;

        public static final int companyAddress=0x7f0a01a5;

        public static final int companyCardName=0x7f0a01a6;

        public static final int companyPhone=0x7f0a01a7;

        public static final int completeBtn=0x7f0a01a8;

        public static final int confirm_button=0x7f0a01a9;

        public static final int container=0x7f0a01aa;

        public static final int content=0x7f0a01ab;

        public static final int copy=0x7f0a01ae;

        public static final int count=0x7f0a01b4;

        public static final int coupon_logo=0x7f0a01b5;

        public static final int delBtn=0x7f0a01c0;

        public static final int delCache=0x7f0a01c1;

        public static final int del_booklist=0x7f0a01c2;

        public static final int detailImage=0x7f0a01ca;

        public static final int detail_btn=0x7f0a01cb;

        public static final int dingdan=0x7f0a01d1;

        public static final int discoverModule=0x7f0a01d6;

        public static final int downloading=0x7f0a01d8;

        public static final int duihuan=0x7f0a01e0;

        public static final int duihuanEdit=0x7f0a01e1;

        public static final int duihuantext=0x7f0a01e2;

        public static final int edit=0x7f0a0214;

        public static final int editInfo=0x7f0a0215;

        public static final int edit_booklist=0x7f0a0216;

        public static final int edit_text_view=0x7f0a0218;

        public static final int epubBtn=0x7f0a021f;

        public static final int epubModule=0x7f0a0220;

        public static final int epubText=0x7f0a0221;

        public static final int errorLayout=0x7f0a0222;

        public static final int exit=0x7f0a0227;

        public static final int expand_text_view=0x7f0a025c;

        public static final int eyeBtn=0x7f0a0261;

        public static final int eyeBtn0=0x7f0a0262;

        public static final int eyeBtn1=0x7f0a0263;

        public static final int eyeBtn2=0x7f0a0264;

        public static final int fab=0x7f0a0265;

        public static final int familyLayout=0x7f0a0267;

        public static final int familyLogin=0x7f0a0268;

        public static final int family_btn=0x7f0a0269;

        public static final int family_text=0x7f0a026a;

        public static final int family_text1=0x7f0a026b;

        public static final int fankui=0x7f0a026c;

        public static final int find_local=0x7f0a0273;

        public static final int fire=0x7f0a0274;

        public static final int flagRecycle=0x7f0a027b;

        public static final int forever1=0x7f0a0282;

        public static final int forever2=0x7f0a0283;

        public static final int forever3=0x7f0a0284;

        public static final int forgetPsd=0x7f0a0285;

        public static final int frame=0x7f0a0286;

        public static final int freeTest=0x7f0a0287;

        public static final int getYzm=0x7f0a02ef;

        public static final int graybg=0x7f0a02f6;

        public static final int headImg=0x7f0a0301;

        public static final int header=0x7f0a0302;

        public static final int hisRecycleView=0x7f0a0304;

        public static final int historyBtn=0x7f0a0305;

        public static final int hotBtn=0x7f0a030d;

        public static final int hotCount=0x7f0a030e;

        public static final int hotImage=0x7f0a030f;

        public static final int hotLayout=0x7f0a0310;

        public static final int hotRecycleView=0x7f0a0311;

        public static final int hotText=0x7f0a0312;

        public static final int huiyuanxieyi=0x7f0a0313;

        public static final int image=0x7f0a0319;

        public static final int image1=0x7f0a031a;

        public static final int image2=0x7f0a031b;

        public static final int image3=0x7f0a031c;

        public static final int image4=0x7f0a031d;

        public static final int img=0x7f0a031f;

        public static final int in_bookshelf=0x7f0a0324;

        public static final int indicator=0x7f0a0325;

        public static final int initPoint=0x7f0a0327;

        public static final int initText=0x7f0a0328;

        public static final int introduce=0x7f0a0329;

        public static final int ivCheck=0x7f0a0332;

        public static final int jianjieLayout=0x7f0a0346;

        public static final int jihuoBtn=0x7f0a0347;

        public static final int jihuoWhere=0x7f0a0348;

        public static final int join_family_btn=0x7f0a0349;

        public static final int jumpToBind=0x7f0a034a;

        public static final int kaitongBtn=0x7f0a034d;

        public static final int kaitong_vvif_layout=0x7f0a034e;

        public static final int kuaijin=0x7f0a034f;

        public static final int kuaitui=0x7f0a0350;

        public static final int label=0x7f0a0351;

        public static final int labelNames=0x7f0a0352;

        public static final int lastBtn=0x7f0a0355;

        public static final int layout=0x7f0a0356;

        public static final int layout1=0x7f0a0357;

        public static final int layout2=0x7f0a0358;

        public static final int layout3=0x7f0a0359;

        public static final int layout4=0x7f0a035a;

        public static final int layout_new=0x7f0a035c;

        public static final int level1RecycleView=0x7f0a035f;

        public static final int level2RecycleView=0x7f0a0360;

        public static final int line=0x7f0a0361;

        public static final int line1=0x7f0a0362;

        public static final int loading=0x7f0a0378;

        public static final int loadingText=0x7f0a0379;

        public static final int local_book=0x7f0a0380;

        public static final int loginBtn=0x7f0a0381;

        public static final int loginType=0x7f0a0382;

        public static final int logo=0x7f0a0383;

        public static final int logout=0x7f0a0384;

        public static final int mCoinNum=0x7f0a038c;

        public static final int mOrderNum=0x7f0a038d;

        public static final int mShadowLayout=0x7f0a038e;

        public static final int mWebView=0x7f0a0390;

        public static final int main=0x7f0a0391;

        public static final int mainPageBaseLayout=0x7f0a0392;

        public static final int mainPic=0x7f0a0393;

        public static final int mainTitle=0x7f0a0394;

        public static final int mainpicP=0x7f0a0395;

        public static final int manjianText=0x7f0a0396;

        public static final int marginBottom=0x7f0a0397;

        public static final int memName=0x7f0a039b;

        public static final int members=0x7f0a039c;

        public static final int memoText=0x7f0a039d;

        public static final int messageBtn=0x7f0a039f;

        public static final int moduleIcon=0x7f0a03a6;

        public static final int moduleIcon1=0x7f0a03a7;

        public static final int moduleIcon2=0x7f0a03a8;

        public static final int moduleName=0x7f0a03a9;

        public static final int more=0x7f0a03b0;

        public static final int muluRecycleView=0x7f0a03c8;

        public static final int music_current_time=0x7f0a03ca;

        public static final int music_seek_bar=0x7f0a03cb;

        public static final int music_seek_time=0x7f0a03cc;

        public static final int music_total_time=0x7f0a03cf;

        public static final int myBookListBtn=0x7f0a03d2;

        public static final int myBookListText=0x7f0a03d3;

        public static final int name=0x7f0a03d4;

        public static final int nameInput=0x7f0a03d5;

        public static final int nameLayout=0x7f0a03d6;

        public static final int nashui=0x7f0a03d7;

        public static final int nav=0x7f0a03d8;

        public static final int navItem=0x7f0a03d9;

        public static final int navView=0x7f0a03da;

        public static final int nav_host_fragment=0x7f0a03db;

        public static final int nav_icon=0x7f0a03dc;

        public static final int nav_item_name=0x7f0a03dd;

        public static final int nav_par=0x7f0a03de;

        public static final int newBookListBtn=0x7f0a03e1;

        public static final int newBtn=0x7f0a03e2;

        public static final int newText=0x7f0a03e3;

        public static final int newVersionTip=0x7f0a03e4;

        public static final int nextBtn=0x7f0a03e6;

        public static final int nextStepBtn=0x7f0a03e7;

        public static final int nickName=0x7f0a03e8;

        public static final int nodataLayout=0x7f0a03ea;

        public static final int normalPriceBtn=0x7f0a03ee;

        public static final int normalprice=0x7f0a03ef;

        public static final int nowPrice=0x7f0a03f3;

        public static final int number=0x7f0a03f5;

        public static final int number_pic=0x7f0a03f6;

        public static final int ok=0x7f0a03f8;

        public static final int onekeyLoginBtn=0x7f0a03fb;

        public static final int openBtn=0x7f0a03fc;

        public static final int openTab=0x7f0a03fd;

        public static final int openall_own=0x7f0a03fe;

        public static final int openall_shoucang=0x7f0a03ff;

        public static final int openall_tiyan=0x7f0a0400;

        public static final int other=0x7f0a0401;

        public static final int otherLogin=0x7f0a0402;

        public static final int own_empty_view=0x7f0a0405;

        public static final int phone=0x7f0a0419;

        public static final int phoneEdit=0x7f0a041a;

        public static final int phoneInput=0x7f0a041b;

        public static final int phoneLayout=0x7f0a041c;

        public static final int phoneLogin=0x7f0a041d;

        public static final int phoneNum=0x7f0a041e;

        public static final int phoneShowText=0x7f0a041f;

        public static final int pic=0x7f0a0421;

        public static final int pic1=0x7f0a0422;

        public static final int pic2=0x7f0a0423;

        public static final int pic3=0x7f0a0424;

        public static final int picCube=0x7f0a0425;

        public static final int picParent=0x7f0a0426;

        public static final int picRect=0x7f0a0427;

        public static final int picsmall1=0x7f0a0428;

        public static final int picsmall2=0x7f0a0429;

        public static final int picsmall3=0x7f0a042a;

        public static final int playBlackBg=0x7f0a042c;

        public static final int playPauseBtn=0x7f0a042d;

        public static final int playSpeedText=0x7f0a042e;

        public static final int playVideo=0x7f0a042f;

        public static final int popup_menu_subtitle=0x7f0a0435;

        public static final int popup_menu_title=0x7f0a0436;

        public static final int poster=0x7f0a0439;

        public static final int price=0x7f0a043c;

        public static final int price1=0x7f0a043d;

        public static final int priceLayout=0x7f0a043e;

        public static final int progressNum=0x7f0a0441;

        public static final int progress_circular=0x7f0a0442;

        public static final int protacal=0x7f0a0444;

        public static final int protacal1=0x7f0a0445;

        public static final int protacal2=0x7f0a0446;

        public static final int protacalBtn=0x7f0a0447;

        public static final int protocol=0x7f0a0448;

        public static final int psdInput=0x7f0a0449;

        public static final int psdInput2=0x7f0a044a;

        public static final int psdInputold=0x7f0a044b;

        public static final int psdLayout=0x7f0a044c;

        public static final int psdLayout0=0x7f0a044d;

        public static final int psdLayout1=0x7f0a044e;

        public static final int psdLayout2=0x7f0a044f;

        public static final int psdLogin=0x7f0a0450;

        public static final int pyq=0x7f0a0451;

        public static final int qianbao=0x7f0a0452;

        public static final int qq=0x7f0a0453;

        public static final int qqwx=0x7f0a0454;

        public static final int qr=0x7f0a0455;

        public static final int qrimg=0x7f0a0456;

        public static final int quhao=0x7f0a0458;

        public static final int quhaoSelect=0x7f0a0459;

        public static final int reSend=0x7f0a045d;

        public static final int readCount=0x7f0a045e;

        public static final int recommendLayout=0x7f0a050d;

        public static final int recommendWord=0x7f0a050e;

        public static final int recommendWordText=0x7f0a050f;

        public static final int recycleView=0x7f0a0514;

        public static final int recycleView1=0x7f0a0515;

        public static final int recycleView_del=0x7f0a0516;

        public static final int recycleView_my=0x7f0a0517;

        public static final int recycleView_shoucang=0x7f0a0518;

        public static final int refreshLayout=0x7f0a051a;

        public static final int removeBookShelf=0x7f0a051b;

        public static final int retry_btn=0x7f0a051d;

        public static final int retry_layout=0x7f0a051e;

        public static final int salePrice=0x7f0a052e;

        public static final int salePriceunit=0x7f0a052f;

        public static final int save=0x7f0a0530;

        public static final int scanBtn=0x7f0a0535;

        public static final int scan_qr_rim=0x7f0a0538;

        public static final int scrollView=0x7f0a054f;

        public static final int search=0x7f0a0551;

        public static final int searchLayout=0x7f0a0552;

        public static final int searchResult=0x7f0a0553;

        public static final int searchResultRecycle=0x7f0a0554;

        public static final int search_bar=0x7f0a0556;

        public static final int search_button=0x7f0a0557;

        public static final int secondInputLayout=0x7f0a0560;

        public static final int sex=0x7f0a0563;

        public static final int sexLayout=0x7f0a0564;

        public static final int share=0x7f0a0565;

        public static final int shareBtn=0x7f0a0566;

        public static final int shared_wifi_address=0x7f0a0567;

        public static final int shared_wifi_button_split_line=0x7f0a0568;

        public static final int shared_wifi_cancel=0x7f0a0569;

        public static final int shared_wifi_settings=0x7f0a056a;

        public static final int shared_wifi_state=0x7f0a056b;

        public static final int shared_wifi_state_hint=0x7f0a056c;

        public static final int shidu=0x7f0a056f;

        public static final int shiduLayout=0x7f0a0570;

        public static final int shitingText=0x7f0a0571;

        public static final int shouhuoEdit=0x7f0a0573;

        public static final int shouqi=0x7f0a0574;

        public static final int showImg=0x7f0a0577;

        public static final int sortBtn=0x7f0a0584;

        public static final int sortView1=0x7f0a0585;

        public static final int sortView2=0x7f0a0586;

        public static final int sortView3=0x7f0a0587;

        public static final int start=0x7f0a059e;

        public static final int start_layout=0x7f0a05a1;

        public static final int state=0x7f0a05a2;

        public static final int stateImg=0x7f0a05a3;

        public static final int statePic=0x7f0a05a4;

        public static final int storeBookListBtn=0x7f0a05aa;

        public static final int storeBookListText=0x7f0a05ab;

        public static final int subName=0x7f0a05ad;

        public static final int subTitle=0x7f0a05ae;

        public static final int subname=0x7f0a05b1;

        public static final int subtext=0x7f0a05b2;

        public static final int subtext1=0x7f0a05b3;

        public static final int suo=0x7f0a05b4;

        public static final int surface_container=0x7f0a05b6;

        public static final int tablayout=0x7f0a05c3;

        public static final int tablayoutP=0x7f0a05c4;

        public static final int taocan=0x7f0a05d2;

        public static final int text=0x7f0a05d5;

        public static final int text0=0x7f0a05d6;

        public static final int text1=0x7f0a05d7;

        public static final int text2=0x7f0a05d8;

        public static final int text3=0x7f0a05d9;

        public static final int text4=0x7f0a05da;

        public static final int textBtn=0x7f0a05db;

        public static final int textNum=0x7f0a05dd;

        public static final int textSub=0x7f0a05e1;

        public static final int textSub1=0x7f0a05e2;

        public static final int textSub2=0x7f0a05e3;

        public static final int textSub3=0x7f0a05e4;

        public static final int thirdLoginLayout=0x7f0a05ed;

        public static final int time=0x7f0a05ee;

        public static final int time1=0x7f0a05ef;

        public static final int time2=0x7f0a05f0;

        public static final int time3=0x7f0a05f1;

        public static final int timeStartEnd=0x7f0a05f2;

        public static final int timelong=0x7f0a05f4;

        public static final int timeout=0x7f0a05f5;

        public static final int title=0x7f0a05f7;

        public static final int title1=0x7f0a05f8;

        public static final int tiyan_empty_view=0x7f0a05fd;

        public static final int toAllStoreBooklist=0x7f0a05fe;

        public static final int toChargeLayout=0x7f0a05ff;

        public static final int toLogin=0x7f0a0600;

        public static final int toMemberPage1=0x7f0a0602;

        public static final int toMemberPage2=0x7f0a0603;

        public static final int toMemberPage3=0x7f0a0604;

        public static final int toScanBtn=0x7f0a0605;

        public static final int top=0x7f0a0607;

        public static final int topImg=0x7f0a0608;

        public static final int topLayout=0x7f0a0609;

        public static final int top_kaitong_vvif_btn=0x7f0a060b;

        public static final int totalChapter=0x7f0a060d;

        public static final int totalPriceText=0x7f0a060e;

        public static final int translateTitle=0x7f0a0617;

        public static final int translatorDetailLayout=0x7f0a0618;

        public static final int translatorDetailText=0x7f0a0619;

        public static final int tryUse=0x7f0a061b;

        public static final int tuijian=0x7f0a061c;

        public static final int tuisong=0x7f0a061d;

        public static final int tuisongToggle=0x7f0a061e;

        public static final int tushujianjieLayout=0x7f0a061f;

        public static final int tvEditTextInfoRemind=0x7f0a062c;

        public static final int tvListItem=0x7f0a0633;

        public static final int tv_0=0x7f0a0640;

        public static final int tv_1=0x7f0a0641;

        public static final int tv_2=0x7f0a0642;

        public static final int tv_3=0x7f0a0643;

        public static final int tv_4=0x7f0a0644;

        public static final int tv_5=0x7f0a0645;

        public static final int unit=0x7f0a065d;

        public static final int useBtn=0x7f0a0662;

        public static final int userNote=0x7f0a0664;

        public static final int vBaseBottomWindowRoot=0x7f0a0665;

        public static final int verify_code_view=0x7f0a0666;

        public static final int version=0x7f0a0667;

        public static final int versionUpdateText=0x7f0a0668;

        public static final int videoBtn=0x7f0a066a;

        public static final int videoModule=0x7f0a066b;

        public static final int videoPlayer=0x7f0a066c;

        public static final int videoText=0x7f0a066d;

        public static final int viewpager=0x7f0a0675;

        public static final int viewpager_own=0x7f0a0676;

        public static final int viewpager_tiyan=0x7f0a0677;

        public static final int vipFree=0x7f0a0678;

        public static final int vipFree1=0x7f0a0679;

        public static final int vipFree2=0x7f0a067a;

        public static final int vipFree3=0x7f0a067b;

        public static final int vipImg=0x7f0a067c;

        public static final int vipPermission=0x7f0a067d;

        public static final int vipPrice=0x7f0a067e;

        public static final int vipPriceBtn=0x7f0a067f;

        public static final int vipType=0x7f0a0680;

        public static final int vipUnit=0x7f0a0681;

        public static final int vipprice=0x7f0a0682;

        public static final int vvifPermission=0x7f0a0686;

        public static final int vvifTip=0x7f0a0687;

        public static final int vviftipimg=0x7f0a0688;

        public static final int vvipPermission=0x7f0a0689;

        public static final int wheelPick=0x7f0a068e;

        public static final int wifiTransfer=0x7f0a0696;

        public static final int wx=0x7f0a069b;

        public static final int wxCheck=0x7f0a069c;

        public static final int wxLogin=0x7f0a069d;

        public static final int wxPay=0x7f0a069e;

        public static final int xianshiLayout1=0x7f0a069f;

        public static final int xianshiLayout2=0x7f0a06a0;

        public static final int xianshiLayout3=0x7f0a06a1;

        public static final int xieyi=0x7f0a06a2;

        public static final int xieyiLayout=0x7f0a06a3;

        public static final int xieyicontent=0x7f0a06a4;

        public static final int xuexijilu=0x7f0a06a5;

        public static final int yinsi=0x7f0a06a6;

        public static final int youhuiquan=0x7f0a06a7;

        public static final int youpiao=0x7f0a06a8;

        public static final int yzmInput=0x7f0a06a9;

        public static final int yzmLayout=0x7f0a06aa;

        public static final int zfbCheck=0x7f0a06ac;

        public static final int zhanghao=0x7f0a06ad;

        public static final int zhankai=0x7f0a06ae;

        public static final int zhishikuBaseLayout=0x7f0a06af;

        public static final int zhizuoBtn=0x7f0a06b0;

        public static final int zhuxiaoLayout=0x7f0a06b2;
    }
    public static final class integer {
        public static final int default_blur_radius=0x7f0b0006;

        public static final int default_downsample_factor=0x7f0b0008;
        private integer() {}
    }
    public static final class layout {
        public static final int activity_about_us=0x7f0d0028;

        public static final int activity_add_to_book_list_from_book_shelf=0x7f0d0029;

        public static final int activity_addto_book_list_from_search=0x7f0d002a;

        public static final int activity_all_class=0x7f0d002b;

        public static final int activity_all_store_booklist=0x7f0d002c;

        public static final int activity_arbook=0x7f0d002d;

        public static final int activity_arcatelog=0x7f0d002e;

        public static final int activity_area_picker_window=0x7f0d002f;

        public static final int activity_audio_book=0x7f0d0030;

        public static final int activity_audio_play=0x7f0d0031;

        public static final int activity_audio_play_speed_change_window=0x7f0d0032;

        public static final int activity_author_detail=0x7f0d0033;

        public static final int activity_banner_or_activity=0x7f0d0035;

        public static final int activity_bind_cube=0x7f0d0036;

        public static final int activity_book_add_to_book_list_window=0x7f0d0037;

        public static final int activity_book_list=0x7f0d0038;

        public static final int activity_book_list_detail=0x7f0d0039;

        public static final int activity_book_mall_acitvity=0x7f0d003a;

        public static final int activity_book_member=0x7f0d003b;

        public static final int activity_book_note=0x7f0d003c;

        public static final int activity_book_note_item=0x7f0d003d;

        public static final int activity_bussiness_buy=0x7f0d003e;

        public static final int activity_buy_book_info=0x7f0d003f;

        public static final int activity_buy_book_info_window=0x7f0d0040;

        public static final int activity_buy_res=0x7f0d0041;

        public static final int activity_cancel_account=0x7f0d0042;

        public static final int activity_catalog=0x7f0d0043;

        public static final int activity_change_phone=0x7f0d0044;

        public static final int activity_charge=0x7f0d0045;

        public static final int activity_classify=0x7f0d0046;

        public static final int activity_connection_app_market=0x7f0d0047;

        public static final int activity_coupon=0x7f0d0048;

        public static final int activity_coupon_his=0x7f0d0049;

        public static final int activity_cube_buy=0x7f0d004a;

        public static final int activity_download_book=0x7f0d004b;

        public static final int activity_download_res=0x7f0d004c;

        public static final int activity_dui_huan_member=0x7f0d004d;

        public static final int activity_edit_name=0x7f0d004f;

        public static final int activity_edit_user_info=0x7f0d0050;

        public static final int activity_epub_book=0x7f0d0051;

        public static final int activity_family_member=0x7f0d0052;

        public static final int activity_family_share_window=0x7f0d0053;

        public static final int activity_feed_back=0x7f0d0054;

        public static final int activity_get_book_detail_by_idactivity=0x7f0d0055;

        public static final int activity_kefu=0x7f0d0058;

        public static final int activity_lean_history=0x7f0d0059;

        public static final int activity_local_book_open=0x7f0d005a;

        public static final int activity_login=0x7f0d005b;

        public static final int activity_main=0x7f0d005c;

        public static final int activity_member_web=0x7f0d005d;

        public static final int activity_message=0x7f0d005e;

        public static final int activity_one_key_login=0x7f0d005f;

        public static final int activity_order=0x7f0d0060;

        public static final int activity_other_login_type_window=0x7f0d0061;

        public static final int activity_pay_type_select_window=0x7f0d0062;

        public static final int activity_phone_login=0x7f0d0063;

        public static final int activity_phone_sms=0x7f0d0064;

        public static final int activity_protocol_check_window=0x7f0d0066;

        public static final int activity_re_login=0x7f0d0067;

        public static final int activity_res_detail=0x7f0d0068;

        public static final int activity_res_lib_open_all=0x7f0d0069;

        public static final int activity_reset_psd=0x7f0d006a;

        public static final int activity_reset_psd_by_psd=0x7f0d006b;

        public static final int activity_reset_psd_selet_type=0x7f0d006c;

        public static final int activity_scan=0x7f0d006d;

        public static final int activity_scan_tip_show=0x7f0d006e;

        public static final int activity_search=0x7f0d006f;

        public static final int activity_select_sex_window=0x7f0d0070;

        public static final int activity_setting=0x7f0d0071;

        public static final int activity_share_awake=0x7f0d0072;

        public static final int activity_share_window=0x7f0d0073;

        public static final int activity_store_book_list=0x7f0d0075;

        public static final int activity_tab_sort=0x7f0d0076;

        public static final int activity_theme=0x7f0d0077;

        public static final int activity_unity=0x7f0d0078;

        public static final int activity_video_book=0x7f0d0079;

        public static final int activity_video_play=0x7f0d007a;

        public static final int activity_wifitransfer=0x7f0d007b;

        public static final int activity_yao_qing_tip2_show=0x7f0d007c;

        public static final int activity_yaoqing_tip_show=0x7f0d007d;

        public static final int common_layout_back_and_title=0x7f0d00b1;

        public static final int first_user_permission_window=0x7f0d00e6;

        public static final int fragment_bookshelf=0x7f0d00e7;

        public static final int fragment_child_bookshelf=0x7f0d00e8;

        public static final int fragment_child_column=0x7f0d00e9;

        public static final int fragment_main_base=0x7f0d00ea;

        public static final int fragment_my=0x7f0d00eb;

        public static final int fragment_res_lib=0x7f0d00ec;

        public static final int item_nav=0x7f0d0120;

        public static final int item_tab_text=0x7f0d0121;

        public static final int item_view_add_book_to_booklist_form_bookshelf=0x7f0d0123;

        public static final int item_view_all_store_booklist=0x7f0d0124;

        public static final int item_view_all_video_book_list=0x7f0d0125;

        public static final int item_view_bigpic_res=0x7f0d0126;

        public static final int item_view_bigpic_theme=0x7f0d0127;

        public static final int item_view_book_detail_flag=0x7f0d0128;

        public static final int item_view_book_member_buy=0x7f0d0129;

        public static final int item_view_book_module_multi=0x7f0d012a;

        public static final int item_view_book_multi_row=0x7f0d012b;

        public static final int item_view_book_multi_row_horizontal=0x7f0d012c;

        public static final int item_view_book_multi_row_video=0x7f0d012d;

        public static final int item_view_book_one_scroll=0x7f0d012e;

        public static final int item_view_book_one_scroll_3=0x7f0d012f;

        public static final int item_view_booklist=0x7f0d0130;

        public static final int item_view_booklist_detail=0x7f0d0131;

        public static final int item_view_bookmall=0x7f0d0132;

        public static final int item_view_booknote_book=0x7f0d0133;

        public static final int item_view_booknote_book_search=0x7f0d0134;

        public static final int item_view_booknote_item=0x7f0d0135;

        public static final int item_view_bookshelf_add_to_booklist=0x7f0d0136;

        public static final int item_view_bookshelf_item=0x7f0d0137;

        public static final int item_view_catalog=0x7f0d0138;

        public static final int item_view_catalog_epub=0x7f0d0139;

        public static final int item_view_classify_level1=0x7f0d013a;

        public static final int item_view_collection=0x7f0d013b;

        public static final int item_view_coupon=0x7f0d013c;

        public static final int item_view_coupon_his=0x7f0d013d;

        public static final int item_view_cube_buy=0x7f0d013e;

        public static final int item_view_family_item=0x7f0d013f;

        public static final int item_view_list_coin_item=0x7f0d0140;

        public static final int item_view_list_only=0x7f0d0141;

        public static final int item_view_list_own=0x7f0d0142;

        public static final int item_view_list_theme_item=0x7f0d0143;

        public static final int item_view_message=0x7f0d0144;

        public static final int item_view_order=0x7f0d0145;

        public static final int item_view_recommend=0x7f0d0146;

        public static final int item_view_search_his=0x7f0d0147;

        public static final int item_view_search_hot=0x7f0d0148;

        public static final int item_view_store_booklist_detail=0x7f0d0149;

        public static final int item_view_tab_sort_del=0x7f0d014a;

        public static final int item_view_tab_sort_item=0x7f0d014b;

        public static final int item_view_zlk_check_all_own=0x7f0d014c;

        public static final int itemview_search_result=0x7f0d014f;

        public static final int layout_all_book_common_item=0x7f0d0159;

        public static final int layout_book_module=0x7f0d015a;

        public static final int layout_nodata_warp_warp=0x7f0d015e;

        public static final int layout_popup_menu_dialog=0x7f0d015f;

        public static final int layout_third_login=0x7f0d0162;

        public static final int layout_xieyi=0x7f0d0163;

        public static final int splash=0x7f0d01da;

        public static final int view_all_store_booklist=0x7f0d01f4;

        public static final int view_display_type_banner_16_9=0x7f0d01f5;

        public static final int view_display_type_banner_one=0x7f0d01f6;

        public static final int view_display_type_banner_two=0x7f0d01f7;

        public static final int view_display_type_book_module_multi=0x7f0d01f8;

        public static final int view_display_type_book_multi_row=0x7f0d01f9;

        public static final int view_display_type_book_one_row=0x7f0d01fa;

        public static final int view_display_type_book_one_scroll=0x7f0d01fb;

        public static final int view_display_type_list_only=0x7f0d01fc;

        public static final int view_empty_video=0x7f0d01fd;

        public static final int view_foot_view=0x7f0d01fe;

        public static final int view_my_list_item_line=0x7f0d01ff;

        public static final int view_no_book_add=0x7f0d0200;

        public static final int view_no_booklist=0x7f0d0201;

        public static final int view_no_booknote=0x7f0d0202;

        public static final int view_no_coupon=0x7f0d0203;

        public static final int view_no_data=0x7f0d0204;

        public static final int view_no_search_data=0x7f0d0205;

        public static final int view_no_storebooklist=0x7f0d0206;

        public static final int view_simple_text=0x7f0d0207;

        public static final int view_unitylib_init_pre=0x7f0d0208;

        public static final int view_verify_code=0x7f0d0209;

        public static final int view_vvif_share=0x7f0d020a;

        public static final int view_wifi_book_item=0x7f0d020c;
        private layout() {}
    }
    public static final class string {
        private string() {}
        public static final int aboutus=0x7f1200b5;

        public static final int add_failed=0x7f1200c0;

        public static final int add_succeed=0x7f1200c3;

        public static final int adding=0x7f1200c4;

        public static final int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034=0x7f1200c6;

        public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F=0x7f1200c7;

        public static final int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8=0x7f1200c8;

        public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA=0x7f1200c9;

        public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E=0x7f1200ca;

        public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3=0x7f1200cb;

        public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536=0x7f1200cc;

        public static final int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3=0x7f1200cd;

        public static final int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38=0x7f1200ce;

        public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5=0x7f1200cf;

        public static final int agc_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B=0x7f1200d0;

        public static final int agc_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F=0x7f1200d1;

        public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E=0x7f1200d2;

        public static final int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544=0x7f1200d3;

        public static final int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4=0x7f1200d4;

        public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890=0x7f1200d5;

        public static final int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6=0x7f1200d6;

        public static final int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98=0x7f1200d7;

        public static final int agc_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952=0x7f1200d8;

        public static final int agc_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD=0x7f1200d9;

        public static final int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB=0x7f1200da;

        public static final int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F=0x7f1200db;

        public static final int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68=0x7f1200dc;

        public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B=0x7f1200dd;

        public static final int agc_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19=0x7f1200de;

        public static final int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0=0x7f1200df;

        public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B=0x7f1200e0;

        public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC=0x7f1200e1;

        public static final int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666=0x7f1200e2;

        public static final int agc_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E=0x7f1200e3;

        public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F=0x7f1200e4;

        public static final int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633=0x7f1200e5;

        public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767=0x7f1200e6;

        public static final int agc_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862=0x7f1200e7;

        public static final int ali_pay=0x7f1200eb;

        public static final int all=0x7f1200ec;

        public static final int all_product=0x7f1200ed;

        public static final int app_name=0x7f1200ef;

        public static final int ar=0x7f1200f2;

        public static final int ar_quan=0x7f1200f3;

        public static final int ar_vip_kaitong=0x7f1200f4;

        public static final int area_detail=0x7f1200f6;

        public static final int area_hint=0x7f1200f7;

        public static final int area_in=0x7f1200f8;

        public static final int area_select=0x7f1200f9;

        public static final int arengine_cancel=0x7f1200fa;

        public static final int arengine_install=0x7f1200fb;

        public static final int arengine_install_app=0x7f1200fc;

        public static final int audio_book=0x7f120105;

        public static final int audio_class=0x7f120106;

        public static final int auth_faile=0x7f120107;

        public static final int bind_cube=0x7f12010d;

        public static final int bind_info=0x7f12010e;

        public static final int book_vip_kaitong=0x7f120112;

        public static final int booklist=0x7f120116;

        public static final int bookshelf_add=0x7f1201c5;

        public static final int buy_now=0x7f1201d3;

        public static final int buy_success=0x7f1201d4;

        public static final int camera_permission=0x7f1201d6;

        public static final int cancel=0x7f1201d8;

        public static final int cancel_account=0x7f1201d9;

        public static final int cancel_account_dig_content=0x7f1201da;

        public static final int cancel_loading=0x7f1201db;

        public static final int cancel_please_account=0x7f1201dc;

        public static final int change_bind_phone=0x7f1201de;

        public static final int change_failed=0x7f1201df;

        public static final int change_psd=0x7f1201e0;

        public static final int change_succeed=0x7f1201e1;

        public static final int changing=0x7f1201e3;

        public static final int charge_coin=0x7f1201e7;

        public static final int charge_duihuan=0x7f1201e8;

        public static final int charge_now=0x7f1201e9;

        public static final int charge_price=0x7f1201ea;

        public static final int charge_tip=0x7f1201eb;

        public static final int charge_tip_v=0x7f1201ec;

        public static final int class_top_text=0x7f1201f2;

        public static final int close_failed=0x7f1201f7;

        public static final int close_succeed=0x7f1201f8;

        public static final int closing=0x7f1201f9;

        public static final int coin=0x7f1201fa;

        public static final int complete=0x7f1201fb;

        public static final int confirm=0x7f1201fc;

        public static final int confirm_next=0x7f1201fe;

        public static final int confirm_psd_hint=0x7f1201ff;

        public static final int copy_share=0x7f120208;

        public static final int copyright_text=0x7f120209;

        public static final int create_order=0x7f12020a;

        public static final int cube_buyed=0x7f12020b;

        public static final int cube_list_empty=0x7f12020c;

        public static final int cube_no_buy=0x7f12020d;

        public static final int danti=0x7f12020e;

        public static final int del_his=0x7f12020f;

        public static final int delete_failed=0x7f120213;

        public static final int delete_succeed=0x7f120215;

        public static final int deleting=0x7f120218;

        public static final int dis_bind_success=0x7f12021c;

        public static final int discover=0x7f12021d;

        public static final int djq=0x7f120220;

        public static final int djq_rule=0x7f120221;

        public static final int download_pdf_zhizuo=0x7f12022b;

        public static final int edit=0x7f12022d;

        public static final int edit_info=0x7f12022e;

        public static final int edit_info_1=0x7f12022f;

        public static final int edit_nick=0x7f120230;

        public static final int enough_money=0x7f120233;

        public static final int epub=0x7f120234;

        public static final int exitting=0x7f12023b;

        public static final int fail_to_start_http_service=0x7f120275;

        public static final int feedback=0x7f120278;

        public static final int feedback_empty=0x7f120279;

        public static final int feedback_question=0x7f12027a;

        public static final int feedback_success=0x7f12027b;

        public static final int feedback_type=0x7f12027c;

        public static final int feedback_type1=0x7f12027d;

        public static final int feedback_type2=0x7f12027e;

        public static final int feedback_type3=0x7f12027f;

        public static final int forever=0x7f120280;

        public static final int forget_psd=0x7f120281;

        public static final int function_will_coming_soon=0x7f120287;

        public static final int fuwutiaokuan=0x7f120288;

        public static final int get_data_error=0x7f1202dc;

        public static final int get_failed=0x7f1202dd;

        public static final int get_succeed=0x7f1202df;

        public static final int has_bind=0x7f1202eb;

        public static final int has_bind_account=0x7f1202ec;

        public static final int headImg=0x7f1202ef;

        public static final int his_search=0x7f1202f1;

        public static final int hot_search=0x7f1202f2;

        public static final int http_address=0x7f1202f3;

        public static final int huiyuan_quanyi=0x7f1202f4;

        public static final int initializing=0x7f1202fa;

        public static final int introduce=0x7f1202fc;

        public static final int jiesuo=0x7f120300;

        public static final int jiesuo_1=0x7f120301;

        public static final int jiesuo_2=0x7f120302;

        public static final int jiesuo_3=0x7f120303;

        public static final int jihuoma_where=0x7f120304;

        public static final int kefu_shuoming=0x7f120306;

        public static final int kefu_tip=0x7f120307;

        public static final int label=0x7f120308;

        public static final int lead_to_login=0x7f120309;

        public static final int loading=0x7f12030c;

        public static final int loadover=0x7f12030d;

        public static final int logging=0x7f120311;

        public static final int login=0x7f120312;

        public static final int login_auto_regist_tip=0x7f120313;

        public static final int login_faild=0x7f120314;

        public static final int login_now=0x7f120316;

        public static final int login_psd=0x7f120317;

        public static final int login_succeed=0x7f120318;

        public static final int login_this_account=0x7f120319;

        public static final int login_type_select=0x7f12031a;

        public static final int login_yzm=0x7f12031b;

        public static final int logout=0x7f12031c;

        public static final int low_charge=0x7f12031e;

        public static final int low_money=0x7f12031f;

        public static final int member_kaitong=0x7f120320;

        public static final int mofang_no_bind=0x7f120338;

        public static final int more_tabs=0x7f120339;

        public static final int more_tabs_sort=0x7f12033a;

        public static final int my=0x7f120360;

        public static final int my_biji=0x7f120361;

        public static final int my_daili=0x7f120362;

        public static final int my_dingdan=0x7f120363;

        public static final int my_fankui=0x7f120364;

        public static final int my_huancun=0x7f120365;

        public static final int my_huiyuan=0x7f120366;

        public static final int my_kefu=0x7f120367;

        public static final int my_message=0x7f120368;

        public static final int my_own=0x7f120369;

        public static final int my_qianbao=0x7f12036a;

        public static final int my_tabs=0x7f12036b;

        public static final int my_tabs_sort=0x7f12036c;

        public static final int my_xuexijilu=0x7f12036d;

        public static final int my_youhuiquan=0x7f12036e;

        public static final int my_zhanghao=0x7f12036f;

        public static final int name=0x7f120370;

        public static final int nav=0x7f12046b;

        public static final int net_error=0x7f12046c;

        public static final int new_bind_phone=0x7f120470;

        public static final int new_phone_verify=0x7f120471;

        public static final int new_psd_set=0x7f120472;

        public static final int new_version=0x7f120473;

        public static final int next=0x7f120476;

        public static final int nick_hint=0x7f120477;

        public static final int nick_rule=0x7f120478;

        public static final int no_bind=0x7f12047b;

        public static final int no_login_tip=0x7f12047c;

        public static final int no_more=0x7f12047d;

        public static final int no_pic=0x7f12047f;

        public static final int no_quan=0x7f120480;

        public static final int no_sdcard=0x7f120481;

        public static final int nodata=0x7f120483;

        public static final int not_install_qq=0x7f120488;

        public static final int not_install_wechat=0x7f120489;

        public static final int now_pay=0x7f12048b;

        public static final int now_phone_verify=0x7f12048c;

        public static final int one_key_login=0x7f12048f;

        public static final int one_key_login_cancel=0x7f120490;

        public static final int one_key_login_loading=0x7f120491;

        public static final int open_error_no_res=0x7f120492;

        public static final int open_failed=0x7f120493;

        public static final int open_succeed=0x7f120494;

        public static final int openning=0x7f120495;

        public static final int order_creating=0x7f120496;

        public static final int order_info=0x7f120497;

        public static final int page_return=0x7f12049a;

        public static final int pay_type=0x7f1204a1;

        public static final int pay_type_select=0x7f1204a2;

        public static final int phone=0x7f1204a4;

        public static final int phone_bind_third=0x7f1204a5;

        public static final int phone_check=0x7f1204a6;

        public static final int phone_hint=0x7f1204a7;

        public static final int phone_login=0x7f1204a8;

        public static final int phone_no_registed=0x7f1204a9;

        public static final int phone_yz=0x7f1204aa;

        public static final int photo_permission=0x7f1204ab;

        public static final int photo_permission1=0x7f1204ac;

        public static final int photo_select=0x7f1204ad;

        public static final int photo_take=0x7f1204ae;

        public static final int please_cancel_account=0x7f1204b0;

        public static final int pls_check_network_state=0x7f1204b3;

        public static final int pls_input_the_following_address_in_pc_browser=0x7f1204b4;

        public static final int protocol_tip=0x7f1204c5;

        public static final int protocol_window_title=0x7f1204c6;

        public static final int psd_hint=0x7f1204c7;

        public static final int psd_new_hint=0x7f1204c8;

        public static final int psd_not_equals=0x7f1204c9;

        public static final int psd_old_hint=0x7f1204ca;

        public static final int psd_rule=0x7f1204cb;

        public static final int psd_yz=0x7f1204cc;

        public static final int pull_to_refresh_pull_label=0x7f1204cd;

        public static final int pull_to_refresh_refreshing_label=0x7f1204ce;

        public static final int pull_to_refresh_release_label=0x7f1204cf;

        public static final int pyq_share=0x7f1204d1;

        public static final int qq_account=0x7f1204d2;

        public static final int qq_share=0x7f1204d3;

        public static final int read_all=0x7f1204d4;

        public static final int read_detail=0x7f1204d5;

        public static final int refreshing=0x7f1205a0;

        public static final int regist_succeed=0x7f1205a2;

        public static final int remind=0x7f1205a7;

        public static final int renzheng=0x7f1205aa;

        public static final int renzheng_shenfen=0x7f1205ab;

        public static final int renzheng_type=0x7f1205ac;

        public static final int reset_psd=0x7f1205b0;

        public static final int retrofit_wlan_address=0x7f1205b1;

        public static final int rmb=0x7f1205b2;

        public static final int save=0x7f1205b4;

        public static final int save_failed=0x7f1205b5;

        public static final int save_succeed=0x7f1205b7;

        public static final int save_to_gallery=0x7f1205b8;

        public static final int save_to_gallery_success=0x7f1205b9;

        public static final int saving=0x7f1205ba;

        public static final int scan=0x7f1205bb;

        public static final int scan_jihuo=0x7f1205bc;

        public static final int scan_permission=0x7f1205bd;

        public static final int search_hint=0x7f1205d1;

        public static final int searching=0x7f1205d5;

        public static final int send_failed=0x7f1205d8;

        public static final int send_sms=0x7f1205da;

        public static final int send_succeed=0x7f1205db;

        public static final int sended_6_sms_code=0x7f1205de;

        public static final int sending=0x7f1205df;

        public static final int set_network=0x7f1205e2;

        public static final int sex=0x7f1205e5;

        public static final int share_to=0x7f1205fe;

        public static final int shoucang=0x7f120605;

        public static final int shouhuo_hint=0x7f120606;

        public static final int shouhuo_info=0x7f120607;

        public static final int shouhuoren=0x7f120608;

        public static final int sms_send=0x7f12060b;

        public static final int submit=0x7f1206c4;

        public static final int theme=0x7f1206ce;

        public static final int time_limit=0x7f1206cf;

        public static final int tip_cancel_account1=0x7f1206d0;

        public static final int tip_cancel_account2=0x7f1206d1;

        public static final int tip_cancel_account3=0x7f1206d2;

        public static final int tiyan=0x7f1206d7;

        public static final int to_bind=0x7f1206d8;

        public static final int tuijian=0x7f1206df;

        public static final int unconnnect=0x7f1206e2;

        public static final int update=0x7f1206e3;

        public static final int user_num=0x7f1206e7;

        public static final int version=0x7f1206e8;

        public static final int version_is_new=0x7f1206e9;

        public static final int version_update=0x7f1206ea;

        public static final int video_class=0x7f1206ec;

        public static final int vip=0x7f1206ee;

        public static final int vip1=0x7f1206ef;

        public static final int vip_duihuan=0x7f1206f0;

        public static final int vip_hasd=0x7f1206f1;

        public static final int vip_hasnot=0x7f1206f2;

        public static final int vip_kaitong_btn=0x7f1206f3;

        public static final int vip_xufei_btn=0x7f1206f4;

        public static final int wlan_disabled=0x7f1206fc;

        public static final int wlan_enabled=0x7f1206fd;

        public static final int wx_account=0x7f1206fe;

        public static final int wx_login=0x7f1206ff;

        public static final int wx_pay=0x7f120700;

        public static final int wx_share=0x7f120701;

        public static final int yinsizhengce=0x7f12071d;

        public static final int yzm_error=0x7f12071f;

        public static final int yzm_get=0x7f120720;

        public static final int yzm_hint=0x7f120721;

        public static final int yzm_not_send=0x7f120722;

        public static final int yzm_reget=0x7f120723;

        public static final int yzm_reset_get=0x7f120724;

        public static final int zhishiku=0x7f120725;

        public static final int zhizuo_cube_tip=0x7f120726;
    }
    public static final class style {
        public static final int ActionSheetDialogAnimation=0x7f130000;

        public static final int Animation=0x7f13000f;

        public static final int Module_Text_Name=0x7f13011b;

        public static final int MusicSeekBarStyle=0x7f13011c;

        public static final int MusicTimeStyle=0x7f13011d;

        public static final int MyEditText=0x7f130123;

        public static final int PopupMenuDialogStyle=0x7f130134;

        public static final int SplashTheme=0x7f13015b;

        public static final int TabLayoutTextSize=0x7f13015c;

        public static final int TabLayoutTextSize_two=0x7f13015d;

        public static final int Theme_ToyBox=0x7f130209;

        public static final int UnityTheme=0x7f130237;

        public static final int WindowNew=0x7f1302ef;

        public static final int fullscren=0x7f13034b;

        public static final int input_all=0x7f13038c;

        public static final int my_list_icon=0x7f1303a6;

        public static final int my_list_right_arrow=0x7f1303a7;

        public static final int my_list_right_text=0x7f1303a8;

        public static final int my_list_title=0x7f1303a9;

        public static final int textview_style=0x7f1303d3;

        public static final int unityNoTranslucent=0x7f1303e9;

        public static final int unityTranslucent=0x7f1303ea;
        private style() {}
    }
    public static final class styleable {
        public static final int CircleImageView_civ_border_color=0;

        public static final int CircleImageView_civ_border_overlay=1;

        public static final int CircleImageView_civ_border_width=2;

        public static final int CircleImageView_civ_fill_color=3;

        public static final int PxBlurringView_blurRadius=0;

        public static final int PxBlurringView_downsampleFactor=1;

        public static final int PxBlurringView_overlayColor=2;
        private styleable() {}

        public static final int[] CircleImageView = { R.attr.civ_border_color, R.attr.civ_border_overlay, R.attr.civ_border_width, R.attr.civ_fill_color};

        public static final int[] PxBlurringView = { R.attr.blurRadius, R.attr.downsampleFactor, R.attr.overlayColor};
    }
    public static final class xml {
        public static final int file_paths=0x7f150000;

        public static final int network_security_config=0x7f150002;
        private xml() {}
    }
}
