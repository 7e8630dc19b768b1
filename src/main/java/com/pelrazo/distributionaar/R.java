package com.pelrazo.distributionaar;

public final class R {
    private R() {}
    public static final class anim {
        public static final int downtoup = 0x7f01001f;
        public static final int downtoup2 = 0x7f010020;
        public static final int fab_close = 0x7f010023;
        public static final int fab_open = 0x7f010024;
        public static final int uptodown = 0x7f01002e;
        private anim() {}
    }

    public static final class color {
        public static final int blue_2 = 0x7f06002c;
        public static final int colorAccent = 0x7f060042;
        public static final int colorPrimary = 0x7f060043;
        public static final int colorPrimaryDark = 0x7f060044;
        public static final int gray_2 = 0x7f06009b;
        public static final int gray_3 = 0x7f06009c;
        public static final int nonselect = 0x7f060298;
        public static final int scanLaser = 0x7f0602ce;
        public static final int select = 0x7f0602d7;
        public static final int white = 0x7f0602f1;
        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070052;
        public static final int activity_vertical_margin = 0x7f070053;
        public static final int scan_bottom_btn_height = 0x7f0702e3;
        public static final int scan_bottom_ic_margin = 0x7f0702e4;
        public static final int scan_bottom_normal_ic_size = 0x7f0702e5;
        public static final int scan_bottom_text_size = 0x7f0702e6;
        public static final int scan_bottom_wide_ic_height = 0x7f0702e7;
        public static final int scan_bottom_wide_ic_width = 0x7f0702e8;
        public static final int scan_text_anmi_height = 0x7f0702f2;
        public static final int scan_tip_text1 = 0x7f0702f4;
        public static final int setting_bar_hight = 0x7f070302;
        public static final int setting_bar_right_margin = 0x7f070303;
        public static final int setting_bar_right_margin_f1 = 0x7f070304;
        public static final int setting_bar_right_margin_f2 = 0x7f070305;
        public static final int setting_bar_right_margin_f3 = 0x7f070306;
        public static final int setting_icon_hight = 0x7f070308;
        public static final int setting_icon_width = 0x7f070309;
        public static final int setting_text = 0x7f07030b;
        private dimen() {}
    }

    public static final class drawable {
        public static final int aim = 0x7f08005d;
        public static final int aim_back = 0x7f08005e;
        public static final int aim_back2 = 0x7f08005f;
        public static final int back = 0x7f08006e;
        public static final int bg_red_border = 0x7f080070;
        public static final int btn_back = 0x7f080077;
        public static final int btn_flash = 0x7f08007e;
        public static final int btn_regist = 0x7f080086;
        public static final int btn_ring = 0x7f080089;
        public static final int btn_stroke_1_solid_blue2_radius_10 = 0x7f080091;
        public static final int btn_vib = 0x7f080094;
        public static final int buttoncancel = 0x7f080095;
        public static final int buttonshape = 0x7f080096;
        public static final int camera_1 = 0x7f080097;
        public static final int camera_1_w = 0x7f080098;
        public static final int camera_2 = 0x7f080099;
        public static final int camera_3 = 0x7f08009b;
        public static final int camera_4 = 0x7f08009d;
        public static final int camera_5 = 0x7f08009f;
        public static final int close_ring = 0x7f0800b0;
        public static final int common_close = 0x7f0800b1;
        public static final int custom_textview = 0x7f0800c5;
        public static final int d_exit = 0x7f0800c7;
        public static final int d_gomenu = 0x7f0800c8;
        public static final int d_gomenu1 = 0x7f0800c9;
        public static final int event_btn_ring = 0x7f0800d7;
        public static final int event_btn_vib = 0x7f0800d8;
        public static final int glod_bg_02 = 0x7f0800e0;
        public static final int header_1 = 0x7f0800e3;
        public static final int header_2 = 0x7f0800e4;
        public static final int header_3 = 0x7f0800e5;
        public static final int his_01 = 0x7f0800e8;
        public static final int home_button = 0x7f0800ed;
        public static final int ic_flash_off_white_36dp = 0x7f0800f2;
        public static final int ic_flash_on_white_36dp = 0x7f0800f3;
        public static final int ic_launcher = 0x7f0800f7;
        public static final int ic_launcher_background = 0x7f0800f8;
        public static final int ic_launcher_foreground = 0x7f0800fa;
        public static final int ic_normal_mode = 0x7f080106;
        public static final int ic_settings_white_36dp = 0x7f080109;
        public static final int ic_wide_mode = 0x7f08010a;
        public static final int info_img = 0x7f080110;
        public static final int inputtxt = 0x7f080111;
        public static final int list_back = 0x7f080135;
        public static final int list_back_opacity100 = 0x7f080136;
        public static final int list_background = 0x7f080137;
        public static final int logout_cancel = 0x7f080142;
        public static final int logout_ok = 0x7f080143;
        public static final int main_01 = 0x7f08014f;
        public static final int main_01_p = 0x7f080150;
        public static final int main_focus_s_1 = 0x7f080154;
        public static final int main_focus_s_13 = 0x7f080155;
        public static final int main_focus_s_14 = 0x7f080156;
        public static final int main_focus_s_15 = 0x7f080157;
        public static final int main_focus_s_2 = 0x7f080158;
        public static final int main_focus_s_22 = 0x7f080159;
        public static final int main_focus_s_3 = 0x7f08015a;
        public static final int off_11 = 0x7f080197;
        public static final int on_11 = 0x7f080199;
        public static final int outputtxt = 0x7f08019a;
        public static final int rejecttxt = 0x7f0801b1;
        public static final int remove_ring = 0x7f0801b2;
        public static final int scan_animation = 0x7f0801bb;
        public static final int scan_normal_ani = 0x7f0801be;
        public static final int select_border = 0x7f0801c3;
        public static final int seticon_flashoff = 0x7f0801cc;
        public static final int seticon_flashon = 0x7f0801cd;
        public static final int seticon_sound_off = 0x7f0801ce;
        public static final int seticon_sound_on = 0x7f0801cf;
        public static final int seticon_vibration_off = 0x7f0801d0;
        public static final int seticon_vibration_on = 0x7f0801d1;
        public static final int setting_icon = 0x7f0801d2;
        public static final int speaker_off = 0x7f0801d4;
        public static final int speaker_on = 0x7f0801d5;
        public static final int spinner = 0x7f0801d6;
        public static final int splash_1 = 0x7f0801d7;
        public static final int splash_2 = 0x7f0801d8;
        public static final int splash_3 = 0x7f0801d9;
        public static final int splash_4 = 0x7f0801da;
        public static final int trans_black = 0x7f0801f5;
        public static final int xhdpi_1 = 0x7f0801f9;
        public static final int xhdpi_2 = 0x7f0801fa;
        public static final int xhdpi_3 = 0x7f0801fb;
        private drawable() {}
    }

    public static final class id {
        public static final int back_btn = 0x7f090076;
        public static final int bottom_blank = 0x7f090084;
        public static final int bottom_btn = 0x7f090085;
        public static final int btnOk = 0x7f090099;
        public static final int btn_cencel = 0x7f0900a0;
        public static final int btn_del = 0x7f0900a3;
        public static final int btn_dialog_barcode_htqr = 0x7f0900a4;
        public static final int btn_flash = 0x7f0900a5;
        public static final int btn_normal = 0x7f0900a9;
        public static final int btn_ok = 0x7f0900aa;
        public static final int btn_ring = 0x7f0900ae;
        public static final int btn_vib = 0x7f0900b3;
        public static final int btn_wide = 0x7f0900b4;
        public static final int cameraAttribute = 0x7f0900bb;
        public static final int cameraAttribute2 = 0x7f0900bc;
        public static final int ch_dialog_common = 0x7f0900c6;
        public static final int const_distribution_progress_inner_root = 0x7f0900eb;
        public static final int countText = 0x7f09012f;
        public static final int cv_distribution_progress_root = 0x7f090146;
        public static final int errorText = 0x7f09018a;
        public static final int guideline = 0x7f0901be;
        public static final int guideline2 = 0x7f0901bf;
        public static final int guideline2_2 = 0x7f0901c0;
        public static final int guideline2_3 = 0x7f0901c1;
        public static final int guideline3 = 0x7f0901c2;
        public static final int guideline3_2 = 0x7f0901c3;
        public static final int guideline3_3 = 0x7f0901c4;
        public static final int guideline4 = 0x7f0901c5;
        public static final int guideline4_2 = 0x7f0901c6;
        public static final int guideline4_3 = 0x7f0901c7;
        public static final int guideline_2 = 0x7f0901cb;
        public static final int guideline_3 = 0x7f0901cc;
        public static final int ht_scan_contain = 0x7f0901e0;
        public static final int i_exit = 0x7f0901e1;
        public static final int i_gomenu = 0x7f0901e2;
        public static final int i_gomenu2 = 0x7f0901e3;
        public static final int img_amin = 0x7f090203;
        public static final int item_event_img = 0x7f090214;
        public static final int items = 0x7f090216;
        public static final int iv_dialog_common = 0x7f090217;
        public static final int lable_text = 0x7f09021f;
        public static final int leader_scan_layout = 0x7f090230;
        public static final int listView = 0x7f09023e;
        public static final int list_item = 0x7f09023f;
        public static final int list_reset = 0x7f090240;
        public static final int list_result_count = 0x7f090241;
        public static final int ll_dialog_common_cancel = 0x7f090243;
        public static final int ll_dialog_common_check_box = 0x7f090244;
        public static final int ll_dialog_common_ok = 0x7f090245;
        public static final int ll_qr_scan_setting_tab = 0x7f090246;
        public static final int menuBar = 0x7f090281;
        public static final int navigationBar = 0x7f0902bd;
        public static final int new_back_btn = 0x7f0902c8;
        public static final int new_btnOk = 0x7f0902c9;
        public static final int new_cameraAttribute = 0x7f0902ca;
        public static final int new_cameraAttribute2 = 0x7f0902cb;
        public static final int new_countText = 0x7f0902cc;
        public static final int new_ht_scan_contain = 0x7f0902cd;
        public static final int new_img_amin = 0x7f0902ce;
        public static final int new_navigationBar = 0x7f0902d0;
        public static final int new_speaker_btn = 0x7f0902d1;
        public static final int new_spiCompany = 0x7f0902d2;
        public static final int new_switch_flashlight = 0x7f0902d3;
        public static final int new_vib_btn = 0x7f0902d4;
        public static final int new_zxing_barcode_scanner = 0x7f0902d5;
        public static final int number = 0x7f0902eb;
        public static final int onescan_layout = 0x7f0902f2;
        public static final int onescan_layout_parent = 0x7f0902f3;
        public static final int qr_countText = 0x7f09034b;
        public static final int qr_scan_home_btn = 0x7f09034f;
        public static final int qr_scan_navigationBar = 0x7f090350;
        public static final int qr_surfaceview = 0x7f090351;
        public static final int radio_group = 0x7f090354;
        public static final int radio_one = 0x7f090355;
        public static final int radio_reader = 0x7f090356;
        public static final int rb_dialog_barcode_htqr = 0x7f090359;
        public static final int rb_dialog_barcode_htqr_barcode = 0x7f09035a;
        public static final int rb_dialog_barcode_htqr_input = 0x7f09035b;
        public static final int rb_dialog_barcode_htqr_output = 0x7f09035c;
        public static final int rb_dialog_barcode_htqr_reject = 0x7f09035d;
        public static final int rg_dialog_barcode_htqr_barcode = 0x7f090372;
        public static final int root_trans = 0x7f090378;
        public static final int scan_nomal = 0x7f090385;
        public static final int scan_viewpager = 0x7f090388;
        public static final int scanner_list_recyclerview = 0x7f090389;
        public static final int set_btn1 = 0x7f0903a8;
        public static final int speaker_btn = 0x7f0903c2;
        public static final int spiCompany = 0x7f0903c4;
        public static final int switch_flashlight = 0x7f0903ed;
        public static final int tv_barcode_scan_desc = 0x7f090445;
        public static final int tv_barcode_scan_title = 0x7f090446;
        public static final int tv_barcode_scanner_result = 0x7f090447;
        public static final int tv_barcode_scanner_result_delete = 0x7f090448;
        public static final int tv_dialog_common_cancel = 0x7f090449;
        public static final int tv_dialog_common_check_box = 0x7f09044a;
        public static final int tv_dialog_common_desc = 0x7f09044b;
        public static final int tv_dialog_common_ok = 0x7f09044c;
        public static final int tv_dialog_common_title = 0x7f09044d;
        public static final int tv_dist_dialog_select1 = 0x7f09044e;
        public static final int tv_dist_dialog_select2 = 0x7f09044f;
        public static final int tv_distribution_progress_end = 0x7f090450;
        public static final int tv_distribution_progress_start = 0x7f090451;
        public static final int tv_qr_scan_desc = 0x7f090456;
        public static final int tv_qr_scan_desc2 = 0x7f090457;
        public static final int tv_qr_scan_title = 0x7f090458;
        public static final int tv_scanner_info = 0x7f090459;
        public static final int tv_scanner_result = 0x7f09045a;
        public static final int tv_scanner_result_delete = 0x7f09045b;
        public static final int vib_btn = 0x7f090472;
        public static final int view_distribution_progress = 0x7f090475;
        public static final int view_distribution_progress_horizontal = 0x7f090476;
        public static final int view_distribution_progress_one = 0x7f090477;
        public static final int webview = 0x7f090482;
        public static final int zxing_barcode_scanner = 0x7f090497;
        public static final int zxing_barcode_surface = 0x7f090498;
        public static final int zxing_viewfinder_view = 0x7f0904a2;
        private id() {}
    }

    public static final class layout {
        public static final int activity_any_orientation_capture = 0x7f0c001c;
        public static final int activity_close_popup = 0x7f0c001d;
        public static final int activity_custom_scanner = 0x7f0c001e;
        public static final int activity_distribution = 0x7f0c001f;
        public static final int activity_intro = 0x7f0c0022;
        public static final int activity_new_barcode_scanner = 0x7f0c0024;
        public static final int activity_qrcustom_scanner = 0x7f0c0028;
        public static final int custom_barcode_scanner = 0x7f0c0034;
        public static final int distribution_dialog_common = 0x7f0c0046;
        public static final int distribution_dialog_select = 0x7f0c0047;
        public static final int distribution_dialog_trans_loading = 0x7f0c0048;
        public static final int go_barcode_htqr_dialog = 0x7f0c004e;
        public static final int item_list = 0x7f0c0058;
        public static final int new_custom_barcode_scanner = 0x7f0c00a4;
        public static final int qr_camera = 0x7f0c00d2;
        public static final int scan_item_list = 0x7f0c00da;
        public static final int scan_nomal = 0x7f0c00db;
        public static final int scan_wide = 0x7f0c00dc;
        public static final int spinner_item = 0x7f0c00e2;
        private layout() {}
    }

    public static final class raw {
        public static final int dingdong = 0x7f0f0000;
        private raw() {}
    }

    public static final class string {
        public static final int aes256key2 = 0x7f100023;
        public static final int app_name = 0x7f10002b;
        public static final int barcode_htqr = 0x7f100030;
        public static final int barcode_one = 0x7f100031;
        public static final int barcode_reader = 0x7f100032;
        public static final int btn_insert = 0x7f10003a;
        public static final int cancel = 0x7f10003e;
        public static final int company_dialog_desc = 0x7f10005e;
        public static final int company_dialog_title = 0x7f10005f;
        public static final int content_description = 0x7f100064;
        public static final int dist_process = 0x7f100070;
        public static final int dist_return_to_app_msg = 0x7f100071;
        public static final int dist_return_to_page = 0x7f100072;
        public static final int dist_scan_company_popup_count = 0x7f100073;
        public static final int dist_scan_delete = 0x7f100074;
        public static final int dist_scan_normal_error_already_scanned = 0x7f100075;
        public static final int dist_scan_normal_error_max_count = 0x7f100076;
        public static final int dist_scan_normal_error_same_as_previous = 0x7f100077;
        public static final int dist_scan_normal_fail_result_msg = 0x7f100078;
        public static final int dist_scan_normal_result_alert_msg = 0x7f100079;
        public static final int dist_scan_normal_result_alert_msg_input = 0x7f10007a;
        public static final int dist_scan_normal_result_alert_msg_reject = 0x7f10007b;
        public static final int dist_scan_normal_warning_msg = 0x7f10007c;
        public static final int dist_scan_normal_warning_msg_input = 0x7f10007d;
        public static final int dist_scan_normal_warning_msg_reject = 0x7f10007e;
        public static final int dist_scan_normal_warning_result_msg = 0x7f10007f;
        public static final int dist_scan_normal_warning_result_msg_input = 0x7f100080;
        public static final int dist_scan_normal_warning_result_msg_reject = 0x7f100081;
        public static final int htqr_one = 0x7f1000bc;
        public static final int htqr_reader = 0x7f1000bd;
        public static final int in_out_reject = 0x7f1000c5;
        public static final int input = 0x7f1000c6;
        public static final int input_title = 0x7f1000c7;
        public static final int insert_scan_code_result1 = 0x7f1000c8;
        public static final int insert_scan_code_result10 = 0x7f1000c9;
        public static final int insert_scan_code_result11 = 0x7f1000ca;
        public static final int insert_scan_code_result2 = 0x7f1000cb;
        public static final int insert_scan_code_result3 = 0x7f1000cc;
        public static final int insert_scan_code_result4 = 0x7f1000cd;
        public static final int insert_scan_code_result5 = 0x7f1000ce;
        public static final int insert_scan_code_result6 = 0x7f1000cf;
        public static final int insert_scan_code_result7 = 0x7f1000d0;
        public static final int insert_scan_code_result8 = 0x7f1000d1;
        public static final int insert_scan_code_result9 = 0x7f1000d2;
        public static final int insert_scan_retry = 0x7f1000d3;
        public static final int network_error_1 = 0x7f100137;
        public static final int network_error_2 = 0x7f100138;
        public static final int network_error_3 = 0x7f100139;
        public static final int ok = 0x7f100142;
        public static final int output = 0x7f100143;
        public static final int output_title = 0x7f100144;
        public static final int permission_allow = 0x7f10014b;
        public static final int permission_allow2 = 0x7f10014c;
        public static final int radio_one = 0x7f10016b;
        public static final int radio_one_info = 0x7f10016c;
        public static final int radio_one_info2 = 0x7f10016d;
        public static final int radio_one_info2_input = 0x7f10016e;
        public static final int radio_one_info2_reject = 0x7f10016f;
        public static final int radio_one_info_input = 0x7f100170;
        public static final int radio_one_info_reject = 0x7f100171;
        public static final int radio_reader = 0x7f100172;
        public static final int reject = 0x7f100178;
        public static final int reject_title = 0x7f10017a;
        public static final int reset = 0x7f10017d;
        public static final int reset_text = 0x7f10017e;
        public static final int retry_1 = 0x7f100180;
        public static final int retry_scan_2 = 0x7f100182;
        public static final int scan_appbar_user_desc = 0x7f100188;
        public static final int scan_dialog_1 = 0x7f100189;
        public static final int scan_label_text = 0x7f10018a;
        public static final int scan_toast_msg = 0x7f10018c;
        public static final int select_text0 = 0x7f100194;
        public static final int select_text1 = 0x7f100195;
        public static final int txt_scan_hdt = 0x7f100247;
        public static final int txt_scan_hdt_wide = 0x7f100248;
        private string() {}
    }

    public static final class style {
        public static final int AppCompatCaptureTheme = 0x7f11000b;
        public static final int AppTheme = 0x7f11000c;
        public static final int navi_menu_font = 0x7f110458;
        public static final int textStyle_Body2 = 0x7f11045a;
        public static final int textStyle_Caption = 0x7f11045b;
        public static final int textStyle_Title2 = 0x7f11045c;
        private style() {}
    }

}
