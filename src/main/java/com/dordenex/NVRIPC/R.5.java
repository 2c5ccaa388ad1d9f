package com.dordenex.NVRIPC;

public final class R {
    public static final class xml {
        public static int file_provider_paths = 2131623936;

        private xml() {}
    }
    public static final class style {
        public static int AlertDialogCustom = 2131492864;
        public static int AnimationHomeAdd = 2131492865;
        public static int AnimationPopEvent = 2131492866;
        public static int AnimationPreview = 2131492867;
        public static int AppBaseTheme = 2131492868;
        public static int AppTheme = 2131492869;
        public static int ButtonShadowed = 2131492871;
        public static int Button_Light = 2131492870;
        public static int CameraProgress = 2131492872;
        public static int HoloAlertDialog = 2131492873;
        public static int HoloSpinnerItem = 2131492874;
        public static int HoloTextAppearanceSpinnerItem = 2131492875;
        public static int LeftPaneLabel = 2131492876;
        public static int MainActivity = 2131492877;
        public static int MainAppBaseTheme = 2131492878;
        public static int MyDialogStyle = 2131492879;
        public static int PhoneActivity = 2131492880;
        public static int ProgressBar_upload = 2131492881;
        public static int Settings_Title = 2131492882;
        public static int SplashTheme = 2131492883;
        public static int TextShadowed = 2131492890;
        public static int TextShadowedBold = 2131492891;
        public static int Text_Light = 2131492884;
        public static int Theme_Transparent = 2131492892;
        public static int Title = 2131492893;
        public static int Transparent = 2131492894;
        public static int addFailedDialog = 2131492898;
        public static int configure_camera_ProgressBar = 2131492899;
        public static int date_and_time_picker_dialog = 2131492900;
        public static int dialog = 2131492901;
        public static int dialog_fullscreen = 2131492902;
        public static int mySwitchStyle = 2131492903;
        public static int mySwitchTextAppearance = 2131492904;
        public static int noAnimation = 2131492905;
        public static int preset_dialog = 2131492906;
        public static int top_category_scroll_view_item_text = 2131492907;
        public static int trans_dialog_style = 2131492908;
        public static int transcutestyle = 2131492909;
        public static int upsdkDlDialog = 2131492910;

        private style() {}
    }
    public static final class styleable {
        public static int[] CCalendar = {
            2130903105, 2130903106, 2130903107, 2130903108,
            2130903109, 2130903110, 2130903111, 2130903112,
            2130903113, 2130903114, 2130903115, 2130903116,
            2130903117, 2130903118, 2130903119, 2130903120,
            2130903121, 2130903122, 2130903123, 2130903124,
            2130903125, 2130903126, 2130903127, 2130903128,
            2130903129, 2130903130, 2130903131
        };
        public static int CCalendar_mBgDay = 0;
        public static int CCalendar_mBgMonth = 1;
        public static int CCalendar_mBgPre = 2;
        public static int CCalendar_mBgWeek = 3;
        public static int CCalendar_mCurrentBg = 4;
        public static int CCalendar_mCurrentBgDashPath = 5;
        public static int CCalendar_mCurrentBgStrokeWidth = 6;
        public static int CCalendar_mLineSpac = 7;
        public static int CCalendar_mMonthRowL = 8;
        public static int CCalendar_mMonthRowR = 9;
        public static int CCalendar_mMonthRowSpac = 10;
        public static int CCalendar_mMonthSpac = 11;
        public static int CCalendar_mSelectBg = 12;
        public static int CCalendar_mSelectRadius = 13;
        public static int CCalendar_mSelectTextColor = 14;
        public static int CCalendar_mSelectWeekTextColor = 15;
        public static int CCalendar_mTextColorDay = 16;
        public static int CCalendar_mTextColorMonth = 17;
        public static int CCalendar_mTextColorPreFinish = 18;
        public static int CCalendar_mTextColorPreNull = 19;
        public static int CCalendar_mTextColorPreUnFinish = 20;
        public static int CCalendar_mTextColorWeek = 21;
        public static int CCalendar_mTextSizeDay = 22;
        public static int CCalendar_mTextSizeMonth = 23;
        public static int CCalendar_mTextSizePre = 24;
        public static int CCalendar_mTextSizeWeek = 25;
        public static int CCalendar_mTextSpac = 26;
        public static int[] CountDownProgress = {
            2130903058, 2130903059, 2130903060, 2130903061,
            2130903138, 2130903139, 2130903194, 2130903195,
            2130903196, 2130903197, 2130903222, 2130903223
        };
        public static int CountDownProgress_default_circle_radius = 0;
        public static int CountDownProgress_default_circle_solide_color = 1;
        public static int CountDownProgress_default_circle_stroke_color = 2;
        public static int CountDownProgress_default_circle_stroke_width = 3;
        public static int CountDownProgress_progress_color = 4;
        public static int CountDownProgress_progress_width = 5;
        public static int CountDownProgress_small_circle_radius = 6;
        public static int CountDownProgress_small_circle_solide_color = 7;
        public static int CountDownProgress_small_circle_stroke_color = 8;
        public static int CountDownProgress_small_circle_stroke_width = 9;
        public static int CountDownProgress_text_color = 10;
        public static int CountDownProgress_text_size = 11;
        public static int[] DragSortListView = {
            2130903052, 2130903053, 2130903063, 2130903064,
            2130903065, 2130903066, 2130903069, 2130903077,
            2130903078, 2130903079, 2130903133, 2130903166,
            2130903167, 2130903168, 2130903192, 2130903198,
            2130903234, 2130903237
        };
        public static int DragSortListView_click_remove_id = 0;
        public static int DragSortListView_collapsed_height = 1;
        public static int DragSortListView_drag_enabled = 2;
        public static int DragSortListView_drag_handle_id = 3;
        public static int DragSortListView_drag_scroll_start = 4;
        public static int DragSortListView_drag_start_mode = 5;
        public static int DragSortListView_drop_animation_duration = 6;
        public static int DragSortListView_fling_handle_id = 7;
        public static int DragSortListView_float_alpha = 8;
        public static int DragSortListView_float_background_color = 9;
        public static int DragSortListView_max_drag_scroll_speed = 10;
        public static int DragSortListView_remove_animation_duration = 11;
        public static int DragSortListView_remove_enabled = 12;
        public static int DragSortListView_remove_mode = 13;
        public static int DragSortListView_slide_shuffle_speed = 14;
        public static int DragSortListView_sort_enabled = 15;
        public static int DragSortListView_track_drag_sort = 16;
        public static int DragSortListView_use_default_controller = 17;
        public static int[] GameView = {
            2130903042, 2130903161, 2130903162, 2130903231
        };
        public static int GameView_backgroundcolor = 0;
        public static int GameView_radius_bg = 1;
        public static int GameView_radius_circle = 2;
        public static int GameView_touchcolor = 3;

        public static int[] GifTextureView = {
            2130903091, 2130903092
        };
        public static int GifTextureView_gifSource = 0;
        public static int GifTextureView_isOpaque = 1;
        public static int[] GifView = {
            2130903090
        };
        public static int GifView_freezesAnimation = 0;
        public static int[] MySwitch = {
            2130903041, 2130903067, 2130903068, 2130903101,
            2130903137, 2130903159, 2130903170, 2130903203,
            2130903204, 2130903205, 2130903208, 2130903217,
            2130903218, 2130903219, 2130903224, 2130903225,
            2130903226, 2130903232, 2130903233
        };
        public static int MySwitch_backgroundMask = 0;
        public static int MySwitch_drawableOff = 1;
        public static int MySwitch_drawableOn = 2;
        public static int MySwitch_leftBackground = 3;
        public static int MySwitch_orientation = 4;
        public static int MySwitch_pushStyle = 5;
        public static int MySwitch_rightBackground = 6;
        public static int MySwitch_switchMinHeight = 7;
        public static int MySwitch_switchMinWidth = 8;
        public static int MySwitch_switchPadding = 9;
        public static int MySwitch_switchTextAppearanceAttrib = 10;
        public static int MySwitch_textOff = 11;
        public static int MySwitch_textOn = 12;
        public static int MySwitch_textOnThumb = 13;
        public static int MySwitch_thumb = 14;
        public static int MySwitch_thumbExtraMovement = 15;
        public static int MySwitch_thumbTextPadding = 16;
        public static int MySwitch_track = 17;
        public static int MySwitch_trackTextPadding = 18;
        public static int[] ProgressWheel = {
            2130903043, 2130903044, 2130903045, 2130903051,
            2130903055, 2130903056, 2130903062, 2130903160,
            2130903172, 2130903173, 2130903200, 2130903209,
            2130903210, 2130903211
        };
        public static int ProgressWheel_barColor = 0;
        public static int ProgressWheel_barLength = 1;
        public static int ProgressWheel_barWidth = 2;
        public static int ProgressWheel_circleColor = 3;
        public static int ProgressWheel_contourColor = 4;
        public static int ProgressWheel_contourSize = 5;
        public static int ProgressWheel_delayMillis = 6;
        public static int ProgressWheel_radius = 7;
        public static int ProgressWheel_rimColor = 8;
        public static int ProgressWheel_rimWidth = 9;
        public static int ProgressWheel_spinSpeed = 10;
        public static int ProgressWheel_swtextColor = 11;
        public static int ProgressWheel_swtextSize = 12;
        public static int ProgressWheel_text = 13;
        public static int[] RoundProgressBar = {
            2130903049, 2130903050, 2130903103, 2130903104,
            2130903132, 2130903174, 2130903175, 2130903176,
            2130903177, 2130903178, 2130903179, 2130903180,
            2130903181, 2130903182, 2130903193, 2130903216,
            2130903227, 2130903228
        };
        public static int RoundProgressBar_bottomTextColor = 0;
        public static int RoundProgressBar_bottomTextSize = 1;
        public static int RoundProgressBar_lineColor = 2;
        public static int RoundProgressBar_lineWidth = 3;
        public static int RoundProgressBar_max = 4;
        public static int RoundProgressBar_roundColor = 5;
        public static int RoundProgressBar_roundProgressOneColor = 6;
        public static int RoundProgressBar_roundProgressOneWidth = 7;
        public static int RoundProgressBar_roundProgressThreeColor = 8;
        public static int RoundProgressBar_roundProgressThreeWidth = 9;
        public static int RoundProgressBar_roundProgressTwoColor = 10;
        public static int RoundProgressBar_roundProgressTwoWidth = 11;
        public static int RoundProgressBar_roundRadius = 12;
        public static int RoundProgressBar_roundWidth = 13;
        public static int RoundProgressBar_smallRoundWidth = 14;
        public static int RoundProgressBar_textIsDisplayable = 15;
        public static int RoundProgressBar_topTextColor = 16;
        public static int RoundProgressBar_topTextSize = 17;
        public static int[] ShadowLayout = {
            2130903187, 2130903188, 2130903189, 2130903190,
            2130903191
        };
        public static int ShadowLayout_sl_shadow_angle = 0;
        public static int ShadowLayout_sl_shadow_color = 1;
        public static int ShadowLayout_sl_shadow_distance = 2;
        public static int ShadowLayout_sl_shadow_radius = 3;
        public static int ShadowLayout_sl_shadowed = 4;
        public static int[] SlidingMenu = {
            2130903046, 2130903047, 2130903048, 2130903070,
            2130903071, 2130903134, 2130903183, 2130903184,
            2130903185, 2130903186, 2130903229, 2130903230,
            2130903238, 2130903239
        };
        public static int SlidingMenu_behindOffset = 0;
        public static int SlidingMenu_behindScrollScale = 1;
        public static int SlidingMenu_behindWidth = 2;
        public static int SlidingMenu_fadeDegree = 3;
        public static int SlidingMenu_fadeEnabled = 4;
        public static int SlidingMenu_mode = 5;
        public static int SlidingMenu_selectorDrawable = 6;
        public static int SlidingMenu_selectorEnabled = 7;
        public static int SlidingMenu_shadowDrawable = 8;
        public static int SlidingMenu_shadowWidth = 9;
        public static int SlidingMenu_touchModeAbove = 10;
        public static int SlidingMenu_touchModeBehind = 11;
        public static int SlidingMenu_viewAbove = 12;
        public static int SlidingMenu_viewBehind = 13;
        public static int[] SwipeMenuLayout = {
            2130903054, 2130903102, 2130903171
        };
        public static int SwipeMenuLayout_contentViewId = 0;
        public static int SwipeMenuLayout_leftViewId = 1;
        public static int SwipeMenuLayout_rightViewId = 2;
        public static int[] mySwitchTextAppearanceAttrib = {
            2130903136, 2130903212, 2130903213, 2130903214,
            2130903215, 2130903220, 2130903221, 2130903236
        };
        public static int mySwitchTextAppearanceAttrib_mytextAllCaps = 0;
        public static int mySwitchTextAppearanceAttrib_textColor = 1;
        public static int mySwitchTextAppearanceAttrib_textColorHighlight = 2;
        public static int mySwitchTextAppearanceAttrib_textColorHint = 3;
        public static int mySwitchTextAppearanceAttrib_textColorLink = 4;
        public static int mySwitchTextAppearanceAttrib_textSize = 5;
        public static int mySwitchTextAppearanceAttrib_textStyle = 6;
        public static int mySwitchTextAppearanceAttrib_typeface = 7;
        public static int[] refresh_PullRefreshLayout = {
            2130903163, 2130903164, 2130903165
        };
        public static int refresh_PullRefreshLayout_refreshColor = 0;
        public static int refresh_PullRefreshLayout_refreshColors = 1;
        public static int refresh_PullRefreshLayout_refreshType = 2;

        private styleable() {}
    }
    public static final class string {
        public static int MyCameraFcammaxmaxproStringMix_ZiDong = 2131429171;
        public static int MyCameraFcammaxmaxproStringMix_ZiDongGuanBiWiFi = 2131429173;
        public static int MyCameraFcammaxmaxproStringMix_ZiDongHuoQuIP = 2131429174;
        public static int MyCameraFcammaxmaxproStringMix_ZiDongHuoQuZhuangTaiBKXG = 2131429175;
        public static int MyCameraFcammaxmaxproStringMix_ZiDongJianChaGengXin = 2131429176;
        public static int MyCameraFcammaxmaxproStringMix_ZiDuanDeWiFi = 2131429177;
        public static int MyCameraFcammaxmaxproStringMix_ZiQiDongGuanLi = 2131429178;
        public static int MyCameraFcammaxmaxproStringMix_ZiSheBeiBiaoYiJingMBNZTJZSB = 2131429179;
        public static int MyCameraFcammaxmaxproStringMix_ZiSheBeiBuKeYongYQSYHWSN = 2131429180;
        public static int MyCameraFcammaxmaxproStringMix_ZiSheBeiSuoYinHaoCCFW = 2131429181;
        public static int MyCameraFcammaxmaxproStringMix_ZiWangYanMa = 2131429182;
        public static int MyCameraFcammaxmaxproStringMix_ZuHeFangAn = 2131429183;
        public static int MyCameraFcammaxmaxproStringMix_ZuHeMingCheng = 2131429184;
        public static int MyCameraFcammaxmaxproStringMix_ZuHeSheBei = 2131429185;
        public static int MyCameraFcammaxmaxproStringMix_ZuKeMingCheng = 2131429186;
        public static int MyCameraFcammaxmaxproStringMix_ZuKeShouJi = 2131429187;
        public static int MyCameraFcammaxmaxproStringMix_ZuiDi = 2131429188;
        public static int MyCameraFcammaxmaxproStringMix_ZuiGao = 2131429189;
        public static int MyCameraFcammaxmaxproStringMix_ZuiXinBanBenHao = 2131429190;
        public static int MyCameraFcammaxmaxproStringMix_ZuiXinGeQu = 2131429191;
        public static int MyCameraFcammaxmaxproStringMix_ZuoRi = 2131429192;
        public static int MyCameraFcammaxmaxproStringMix_ZuoTian = 2131429193;
        public static int MyCameraFcammaxmaxproStringMix_Русскийязык = 2131429271;
        public static int MyCameraFcammaxmaxproStringMix_bell_tip = 2131429195;
        public static int MyCameraFcammaxmaxproStringMix_connect_server_fail_prompt_toast = 2131429198;
        public static int MyCameraFcammaxmaxproStringMix_g4gXinXi = 2131429199;
        public static int MyCameraFcammaxmaxproStringMix_get_cloud_video_tip2 = 2131429200;
        public static int MyCameraFcammaxmaxproStringMix_get_cloud_video_tip3 = 2131429201;
        public static int MyCameraFcammaxmaxproStringMix_get_cloud_video_tip4 = 2131429202;
        public static int MyCameraFcammaxmaxproStringMix_getting_message_fail_prompt_toast = 2131429203;
        public static int MyCameraFcammaxmaxproStringMix_hms_abort = 2131429204;
        public static int MyCameraFcammaxmaxproStringMix_hms_abort_message = 2131429205;
        public static int MyCameraFcammaxmaxproStringMix_hms_bindfaildlg_title = 2131429206;
        public static int MyCameraFcammaxmaxproStringMix_hms_cancel = 2131429207;
        public static int MyCameraFcammaxmaxproStringMix_hms_check_failure = 2131429208;
        public static int MyCameraFcammaxmaxproStringMix_hms_check_no_update = 2131429209;
        public static int MyCameraFcammaxmaxproStringMix_hms_checking = 2131429210;
        public static int MyCameraFcammaxmaxproStringMix_hms_confirm = 2131429211;
        public static int MyCameraFcammaxmaxproStringMix_hms_download_failure = 2131429212;
        public static int MyCameraFcammaxmaxproStringMix_hms_download_no_space = 2131429213;
        public static int MyCameraFcammaxmaxproStringMix_hms_download_retry = 2131429214;
        public static int MyCameraFcammaxmaxproStringMix_hms_downloading = 2131429215;
        public static int MyCameraFcammaxmaxproStringMix_hms_downloading_loading = 2131429216;
        public static int MyCameraFcammaxmaxproStringMix_hms_downloading_new = 2131429217;
        public static int MyCameraFcammaxmaxproStringMix_hms_game_auto_hide_notice = 2131429218;
        public static int MyCameraFcammaxmaxproStringMix_hms_game_floatwindow_click_fail_toast = 2131429219;
        public static int MyCameraFcammaxmaxproStringMix_hms_game_hide_guide_btn_cancel = 2131429220;
        public static int MyCameraFcammaxmaxproStringMix_hms_game_hide_guide_btn_confirm = 2131429221;
        public static int MyCameraFcammaxmaxproStringMix_hms_game_hide_guide_content_nosensor = 2131429222;
        public static int MyCameraFcammaxmaxproStringMix_hms_game_hide_guide_content_sensor = 2131429223;
        public static int MyCameraFcammaxmaxproStringMix_hms_game_hide_guide_noremind = 2131429224;
        public static int MyCameraFcammaxmaxproStringMix_hms_game_hide_guide_title = 2131429225;
        public static int MyCameraFcammaxmaxproStringMix_hms_game_login_notice = 2131429226;
        public static int MyCameraFcammaxmaxproStringMix_hms_gamebox_name = 2131429227;
        public static int MyCameraFcammaxmaxproStringMix_hms_install = 2131429228;
        public static int MyCameraFcammaxmaxproStringMix_hms_install_message = 2131429229;
        public static int MyCameraFcammaxmaxproStringMix_hms_push_channel = 2131429230;
        public static int MyCameraFcammaxmaxproStringMix_hms_retry = 2131429231;
        public static int MyCameraFcammaxmaxproStringMix_hms_update = 2131429232;
        public static int MyCameraFcammaxmaxproStringMix_hms_update_message = 2131429233;
        public static int MyCameraFcammaxmaxproStringMix_hms_update_message_new = 2131429234;
        public static int MyCameraFcammaxmaxproStringMix_hms_update_title = 2131429235;
        public static int MyCameraFcammaxmaxproStringMix_leaveamessage = 2131429236;
        public static int MyCameraFcammaxmaxproStringMix_min1 = 2131429237;
        public static int MyCameraFcammaxmaxproStringMix_min10 = 2131429238;
        public static int MyCameraFcammaxmaxproStringMix_min15 = 2131429239;
        public static int MyCameraFcammaxmaxproStringMix_min5 = 2131429240;
        public static int MyCameraFcammaxmaxproStringMix_nMoRenMingCheng = 2131429241;
        public static int MyCameraFcammaxmaxproStringMix_no_available_network_prompt_toast = 2131429242;
        public static int MyCameraFcammaxmaxproStringMix_onlyEnglishText = 2131429243;
        public static int MyCameraFcammaxmaxproStringMix_pri_tip = 2131429244;
        public static int MyCameraFcammaxmaxproStringMix_put_all_tip = 2131429245;
        public static int MyCameraFcammaxmaxproStringMix_s30 = 2131429246;
        public static int MyCameraFcammaxmaxproStringMix_sZhengZaiZhiXingZhong = 2131429247;
        public static int MyCameraFcammaxmaxproStringMix_seconds_tip = 2131429248;
        public static int MyCameraFcammaxmaxproStringMix_ssidBuCunZ = 2131429249;
        public static int MyCameraFcammaxmaxproStringMix_third_app_dl_cancel_download_prompt_ex = 2131429250;
        public static int MyCameraFcammaxmaxproStringMix_third_app_dl_install_failed = 2131429251;
        public static int MyCameraFcammaxmaxproStringMix_third_app_dl_sure_cancel_download = 2131429252;
        public static int MyCameraFcammaxmaxproStringMix_updateuid = 2131429253;
        public static int MyCameraFcammaxmaxproStringMix_upsdk_app_dl_installing = 2131429254;
        public static int MyCameraFcammaxmaxproStringMix_upsdk_app_download_info_new = 2131429255;
        public static int MyCameraFcammaxmaxproStringMix_upsdk_app_size = 2131429256;
        public static int MyCameraFcammaxmaxproStringMix_upsdk_app_version = 2131429257;
        public static int MyCameraFcammaxmaxproStringMix_upsdk_cancel = 2131429258;
        public static int MyCameraFcammaxmaxproStringMix_upsdk_checking_update_prompt = 2131429259;
        public static int MyCameraFcammaxmaxproStringMix_upsdk_choice_update = 2131429260;
        public static int MyCameraFcammaxmaxproStringMix_upsdk_detail = 2131429261;
        public static int MyCameraFcammaxmaxproStringMix_upsdk_install = 2131429262;
        public static int MyCameraFcammaxmaxproStringMix_upsdk_ota_app_name = 2131429263;
        public static int MyCameraFcammaxmaxproStringMix_upsdk_ota_cancel = 2131429264;
        public static int MyCameraFcammaxmaxproStringMix_upsdk_ota_force_cancel_new = 2131429265;
        public static int MyCameraFcammaxmaxproStringMix_upsdk_ota_notify_updatebtn = 2131429266;
        public static int MyCameraFcammaxmaxproStringMix_upsdk_ota_title = 2131429267;
        public static int MyCameraFcammaxmaxproStringMix_upsdk_update_check_no_new_version = 2131429268;
        public static int MyCameraFcammaxmaxproStringMix_upsdk_updating = 2131429269;
        public static int MyCameraFcammaxmaxproStringMix_wifiMingChengHMMZZDBXXY120GZF = 2131429270;

        private string() {}
    }
}
