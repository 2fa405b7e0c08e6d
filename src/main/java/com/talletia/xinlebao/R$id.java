package com.talletia.xinlebao;

/**
 * Holds the integer IDs of the view identifiers in this package's resources, one constant per
 * name. Each value is a key for the Android resource system, for example for findViewById. It has
 * to equal the entry in the packaged resource table. If a number is changed by hand, a lookup
 * finds a different view, finds nothing (findViewById returns null), or throws
 * Resources.NotFoundException.
 */
public final class R$id
{
    /**
     * Each value uses the Android 0xPPTTEEEE layout. For example, 2131296588 is 0x7F09014C:
     * package byte 0x7F for the app's own resources, type byte 0x09 for every ID in this class,
     * and entry index 0x14C = 332.
     */
    public static final int TextView01 = 2131296588;
    /**
     * Every field here is a static final int set to a constant, so Java copies the number into
     * every class that reads it. A class compiled against different numbers keeps its old copies
     * until it is recompiled.
     */
    public static final int actionbar1 = 2131296305;
    /**
     * Declaration order is alphabetical, not by value. The 362 values fill 2131296256 through
     * 2131296617 with no gaps and no repeats.
     */
    public static final int actionbar_actions = 2131296277;
    /**
     * Each name has its own number, so any two of these can appear as case labels in one switch.
     * If two names shared a value, that switch would no longer compile.
     */
    public static final int actionbar_home = 2131296272;
    public static final int actionbar_home_bg = 2131296274;
    public static final int actionbar_home_btn = 2131296275;
    public static final int actionbar_home_is_back = 2131296276;
    public static final int actionbar_home_logo = 2131296273;
    public static final int actionbar_item = 2131296280;
    public static final int actionbar_progress = 2131296278;
    public static final int actionbar_title = 2131296279;
    public static final int ad_image = 2131296423;
    public static final int adress_txt = 2131296583;
    public static final int auto_popup_radiogroup = 2131296443;
    public static final int auto_popup_text = 2131296442;
    public static final int back = 2131296389;
    public static final int bg_recorder_value = 2131296330;
    public static final int bless = 2131296365;
    /**
     * "both" has entry 3. It sits with disabled (0), pullFromStart (1), pullFromEnd (2),
     * manualOnly (4), pullDownFromTop (5), pullUpFromBottom (6), rotate (7) and flip (8) at the
     * very start of the ID range.
     */
    public static final int both = 2131296259;
    public static final int bottom_bar = 2131296295;
    public static final int bottombar_title_tv = 2131296396;
    public static final int btnCancel = 2131296404;
    public static final int btnConfirm = 2131296397;
    public static final int btnPhotoAlbum = 2131296402;
    public static final int btnPreview = 2131296395;
    public static final int btn_auto_popup_false = 2131296445;
    public static final int btn_auto_popup_true = 2131296444;
    public static final int btn_back = 2131296282;
    public static final int btn_canncel = 2131296542;
    public static final int btn_change_pwd = 2131296596;
    public static final int btn_clear_cache = 2131296598;
    public static final int btn_close = 2131296284;
    public static final int btn_custom = 2131296463;
    public static final int btn_default = 2131296462;
    public static final int btn_delta_false = 2131296487;
    public static final int btn_delta_true = 2131296486;
    public static final int btn_dlg_cancel = 2131296328;
    public static final int btn_dlg_ok = 2131296327;
    public static final int btn_dlg_ok_1 = 2131296335;
    public static final int btn_help = 2131296510;
    public static final int btn_info_adress = 2131296582;
    public static final int btn_info_email = 2131296584;
    public static final int btn_info_nickname = 2131296574;
    public static final int btn_info_part = 2131296580;
    public static final int btn_info_phone = 2131296578;
    public static final int btn_info_qrcode = 2131296586;
    public static final int btn_info_sign = 2131296572;
    public static final int btn_info_telephone = 2131296576;
    public static final int btn_login = 2131296559;
    /**
     * btn_longin (2131296348) and btn_login (2131296559) are two separate IDs. A view declared
     * under one name cannot be found through the other.
     */
    public static final int btn_longin = 2131296348;
    public static final int btn_menu = 2131296289;
    public static final int btn_msg_audio = 2131296568;
    public static final int btn_msg_on = 2131296567;
    public static final int btn_msg_shack = 2131296569;
    public static final int btn_msg_tip = 2131296515;
    public static final int btn_ok = 2131296400;
    public static final int btn_register = 2131296560;
    public static final int btn_reload = 2131296293;
    public static final int btn_rich_notification_false = 2131296491;
    public static final int btn_rich_notification_true = 2131296490;
    public static final int btn_setting_about_me = 2131296609;
    public static final int btn_setting_favor = 2131296610;
    public static final int btn_setting_msg = 2131296608;
    public static final int btn_setting_normal = 2131296606;
    public static final int btn_setting_selfinfo = 2131296607;
    public static final int btn_style_dialog = 2131296494;
    public static final int btn_style_notification = 2131296495;
    /**
     * btn_submit (2131296616) and btn_sumbit (2131296310) are separate IDs, so each must match its
     * layout name exactly.
     */
    public static final int btn_submit = 2131296616;
    public static final int btn_sumbit = 2131296310;
    public static final int btn_unlogin = 2131296612;
    public static final int btn_wb_back = 2131296296;
    public static final int btn_wb_forword = 2131296297;
    public static final int btn_wb_refresh = 2131296298;
    public static final int btn_wb_stop = 2131296299;
    public static final int btn_wifi_only_false = 2131296483;
    public static final int btn_wifi_only_true = 2131296482;
    public static final int cancel_button = 2131296315;
    /**
     * cancle, cancel_button and btn_canncel are three distinct IDs with unrelated values.
     */
    public static final int cancle = 2131296421;
    public static final int chat_view_gv = 2131296532;
    public static final int check_item_cb = 2131296405;
    public static final int check_org_cb = 2131296398;
    public static final int check_update_layout = 2131296449;
    public static final int chk_0 = 2131296517;
    public static final int chk_save_pwd = 2131296557;
    public static final int clear_content = 2131296592;
    public static final int code_space_text1 = 2131296453;
    public static final int code_space_text2 = 2131296455;
    public static final int content_frame = 2131296307;
    public static final int context_size = 2131296595;
    public static final int cordovaWebView = 2131296388;
    public static final int cv_msg_txt = 2131296374;
    public static final int delete_button = 2131296321;
    public static final int delta_radiogroup = 2131296485;
    public static final int delta_text = 2131296484;
    public static final int dialog_listener_check = 2131296496;
    public static final int dialog_listener_code = 2131296497;
    public static final int dialog_message_textview = 2131296313;
    /**
     * disabled is entry 0 of the ID type: 2131296256 = 0x7F090000, the lowest value in this class.
     */
    public static final int disabled = 2131296256;
    public static final int diy_update_layout = 2131296460;
    public static final int download_listener_check = 2131296498;
    public static final int download_listener_code = 2131296499;
    public static final int drawer_layout = 2131296306;
    public static final int edit_message = 2131296350;
    public static final int edit_pass = 2131296347;
    public static final int edit_user = 2131296346;
    public static final int elv_friend_list = 2131296537;
    public static final int emial_txt = 2131296585;
    public static final int envelope_cover = 2131296364;
    public static final int error_page = 2131296292;
    public static final int et_confirm_pwd = 2131296615;
    public static final int et_cur_pwd = 2131296613;
    public static final int et_input_id = 2131296555;
    public static final int et_input_pwd = 2131296556;
    public static final int et_new_pwd = 2131296614;
    public static final int et_search = 2131296536;
    public static final int et_send_input = 2131296523;
    public static final int et_signature = 2131296594;
    public static final int et_text = 2131296591;
    public static final int face_id = 2131296529;
    public static final int filedownload = 2131296369;
    public static final int fl_context = 2131296372;
    public static final int fl_inner = 2131296413;
    public static final int flip = 2131296264;
    public static final int gallery = 2131296354;
    public static final int go = 2131296343;
    public static final int gridview = 2131296265;
    public static final int gv_face_list = 2131296508;
    public static final int hand_password_checkbox = 2131296600;
    public static final int head_arrowImageView = 2131296337;
    public static final int head_contentLayout = 2131296336;
    public static final int head_lastUpdatedTextView = 2131296340;
    public static final int head_progressBar = 2131296338;
    public static final int head_tipsTextView = 2131296339;
    public static final int head_txt = 2131296571;
    public static final int heard_bar = 2131296570;
    public static final int ibtn_chat_options = 2131296525;
    public static final int ibtn_mic_action = 2131296522;
    public static final int ibtn_open_face = 2131296521;
    public static final int ibtn_send = 2131296524;
    /**
     * imageView1 (2131296587) is distinct from image_* names that look similar. Only the exact
     * name maps to this number.
     */
    public static final int imageView1 = 2131296587;
    public static final int image_bottom = 2131296358;
    public static final int image_btom = 2131296356;
    /**
     * Resource names are case-sensitive. image_homeLogo, head_arrowImageView and the other
     * mixed-case names match only their exact spelling in a layout.
     */
    public static final int image_homeLogo = 2131296283;
    public static final int image_login01 = 2131296552;
    public static final int image_login03 = 2131296553;
    public static final int image_message = 2131296287;
    public static final int image_top = 2131296357;
    public static final int image_top_relativelayout = 2131296541;
    public static final int imgs_pager = 2131296300;
    public static final int indicators = 2131296301;
    public static final int info_edit_title = 2131296589;
    public static final int info_relative = 2131296603;
    public static final int item_chat_options_ib = 2131296344;
    public static final int item_chat_options_tv = 2131296345;
    public static final int item_name = 2131296360;
    public static final int item_pic = 2131296359;
    public static final int item_text_view = 2131296387;
    public static final int iv_error = 2131296381;
    public static final int iv_header = 2131296373;
    public static final int iv_img = 2131296309;
    public static final int iv_index = 2131296355;
    public static final int iv_loading = 2131296380;
    public static final int iv_progress = 2131296383;
    public static final int iv_view_chatting_speak = 2131296528;
    public static final int iv_voice = 2131296319;
    public static final int lay_main = 2131296562;
    public static final int lay_message = 2131296286;
    public static final int left_drawer = 2131296308;
    public static final int link_share = 2131296362;
    public static final int ll_btn_1 = 2131296326;
    public static final int ll_btn_2 = 2131296334;
    public static final int ll_chat = 2131296509;
    public static final int ll_comm_bottombar = 2131296394;
    public static final int ll_comm_topbar = 2131296401;
    public static final int ll_fileinfo = 2131296366;
    public static final int ll_input = 2131296554;
    public static final int ll_main_body = 2131296561;
    public static final int ll_msg = 2131296378;
    public static final int ll_option_1 = 2131296519;
    public static final int ll_option_2 = 2131296520;
    public static final int ll_option_bottom = 2131296516;
    public static final int ll_rec = 2131296329;
    public static final int ll_search = 2131296535;
    public static final int ll_send_option = 2131296531;
    public static final int ll_t = 2131296318;
    public static final int ll_view_chatting_bottom = 2131296526;
    public static final int llv_quick_search = 2131296538;
    public static final int loading = 2131296427;
    public static final int lock_desc_textview = 2131296545;
    public static final int lock_input_tip_textview = 2131296546;
    public static final int lock_pattern = 2131296547;
    public static final int lock_reinput_tip_textview = 2131296548;
    public static final int lock_title_textview = 2131296544;
    public static final int lock_top_linearlayout = 2131296543;
    public static final int login_bg_relativelayout = 2131296549;
    public static final int login_linearlayout = 2131296551;
    public static final int login_scrollview = 2131296550;
    public static final int lv_choice_options = 2131296324;
    public static final int lv_file_imageview = 2131296367;
    public static final int lv_filename_textview = 2131296368;
    public static final int lv_menu = 2131296412;
    public static final int lv_msg_list = 2131296511;
    public static final int main_gridView = 2131296303;
    public static final int main_gridView_item_photo = 2131296384;
    public static final int main_layout = 2131296341;
    public static final int main_select_image = 2131296302;
    public static final int manualOnly = 2131296260;
    public static final int menu_layout = 2131296385;
    public static final int menu_layout_listview = 2131296386;
    public static final int message_received = 2131296353;
    public static final int message_send = 2131296351;
    public static final int message_send_fail = 2131296352;
    public static final int myprogressbar = 2131296361;
    public static final int nana_editText = 2131296342;
    public static final int new_message_count = 2131296288;
    public static final int nickname_txt = 2131296575;
    public static final int normal_hand_password_relativelayout = 2131296599;
    public static final int normal_update_hand_password_btn = 2131296601;
    public static final int ok_button = 2131296314;
    public static final int one_img = 2131296406;
    public static final int other_imgs = 2131296408;
    public static final int other_linear = 2131296590;
    public static final int partname_txt = 2131296581;
    public static final int pb = 2131296291;
    public static final int pb_layout = 2131296290;
    public static final int pb_loading = 2131296376;
    public static final int pb_voice = 2131296320;
    public static final int phone_txt = 2131296579;
    public static final int photo_wall_grid = 2131296409;
    public static final int photo_wall_item_cb = 2131296411;
    public static final int photo_wall_item_photo = 2131296410;
    public static final int progress = 2131296513;
    public static final int progress_frame = 2131296425;
    public static final int promoter_frame = 2131296424;
    public static final int pullDownFromTop = 2131296261;
    public static final int pullFromEnd = 2131296258;
    public static final int pullFromStart = 2131296257;
    public static final int pullUpFromBottom = 2131296262;
    public static final int pull_to_refresh_image = 2131296414;
    public static final int pull_to_refresh_progress = 2131296415;
    public static final int pull_to_refresh_sub_text = 2131296417;
    public static final int pull_to_refresh_text = 2131296416;
    public static final int puserdetail_webview = 2131296311;
    public static final int pwd_back = 2131296558;
    public static final int rbtn_account = 2131296565;
    public static final int rbtn_homePage = 2131296564;
    public static final int rbtn_option_setting = 2131296566;
    public static final int rdg_option_group = 2131296563;
    public static final int red_envelope = 2131296363;
    public static final int refresh = 2131296390;
    public static final int rich_notification_radiogroup = 2131296489;
    public static final int rich_notification_text = 2131296488;
    public static final int rl_chating_date = 2131296370;
    public static final int rl_content = 2131296382;
    public static final int rl_popup = 2131296418;
    public static final int rl_temp = 2131296602;
    public static final int rl_view_chatting_speak = 2131296527;
    public static final int root_container = 2131296304;
    public static final int rotate = 2131296263;
    public static final int screen = 2131296271;
    public static final int scrollview = 2131296267;
    public static final int select_img_gridView_img = 2131296392;
    public static final int select_img_gridView_path = 2131296393;
    public static final int select_img_listView = 2131296391;
    public static final int select_local_pic = 2131296420;
    public static final int sendMsg = 2131296617;
    public static final int share_cover = 2131296322;
    public static final int share_digest = 2131296323;
    public static final int sign_linear = 2131296593;
    public static final int sign_txt = 2131296573;
    public static final int splite_line = 2131296518;
    public static final int status_msg = 2131296426;
    public static final int str_msg_notify_setting = 2131296597;
    public static final int str_sys_setting_update = 2131296611;
    public static final int style_radiogroup = 2131296493;
    public static final int style_text = 2131296492;
    /**
     * tag_first, tag_second and tag_id are ordinary IDs with top byte 0x7F. As keys for
     * View.setTag(int, Object), they pass its check that a key is an application resource ID.
     */
    public static final int tag_first = 2131296268;
    public static final int tag_id = 2131296270;
    public static final int tag_second = 2131296269;
    public static final int take_photo = 2131296419;
    public static final int telephone_txt = 2131296577;
    /**
     * textView1 (2131296605) and TextView01 (2131296588) are different IDs, even though both names
     * suggest a text view.
     */
    public static final int textView1 = 2131296605;
    public static final int text_status = 2131296349;
    public static final int title_bar = 2131296281;
    public static final int tl_content = 2131296316;
    public static final int topbar_title_tv = 2131296403;
    public static final int tv_chating_date = 2131296371;
    public static final int tv_check_desc = 2131296399;
    public static final int tv_dlg_title = 2131296312;
    public static final int tv_dlg_txt = 2131296325;
    public static final int tv_downhint = 2131296333;
    public static final int tv_duration = 2131296331;
    public static final int tv_error = 2131296540;
    public static final int tv_file_progress = 2131296375;
    public static final int tv_load = 2131296514;
    public static final int tv_loading = 2131296534;
    public static final int tv_msg_time = 2131296377;
    public static final int tv_name = 2131296285;
    public static final int tv_txt = 2131296317;
    public static final int tv_uphint = 2131296332;
    public static final int tv_workno = 2131296604;
    public static final int two_four_imgs = 2131296407;
    public static final int txt_head = 2131296422;
    public static final int umeng_common_icon_view = 2131296428;
    public static final int umeng_common_notification = 2131296432;
    public static final int umeng_common_notification_controller = 2131296429;
    public static final int umeng_common_progress_bar = 2131296435;
    public static final int umeng_common_progress_text = 2131296434;
    public static final int umeng_common_rich_notification_cancel = 2131296431;
    public static final int umeng_common_rich_notification_continue = 2131296430;
    public static final int umeng_common_title = 2131296433;

    /**
     * IDs in the umeng_example_* group are not consecutive in name order. check_update is
     * 2131296440 while auto_update is 2131296476, so no ID may be worked out from another by
     * adding an offset.
     */
    public static final int umeng_example_home_btn_analytics = 2131296436;
    public static final int umeng_example_home_btn_fb = 2131296438;
    public static final int umeng_example_home_btn_plus = 2131296439;
    public static final int umeng_example_home_btn_update = 2131296437;
    public static final int umeng_example_tab_text = 2131296441;
    public static final int umeng_example_update_btn_auto_update = 2131296476;
    public static final int umeng_example_update_btn_check_update = 2131296440;
    public static final int umeng_example_update_btn_default = 2131296479;
    public static final int umeng_example_update_btn_download_file = 2131296469;
    public static final int umeng_example_update_btn_force_update = 2131296477;
    public static final int umeng_example_update_btn_ignore_update = 2131296474;
    public static final int umeng_example_update_btn_is_ignore = 2131296468;
    public static final int umeng_example_update_btn_show_dialog = 2131296465;
    public static final int umeng_example_update_btn_show_notification = 2131296466;
    public static final int umeng_example_update_btn_show_ui = 2131296470;
    public static final int umeng_example_update_btn_silent_update = 2131296478;
    public static final int umeng_example_update_btn_start_download = 2131296472;
    public static final int umeng_example_update_btn_start_install = 2131296473;
    public static final int umeng_example_update_check_update = 2131296475;

    /**
     * umeng_update_* entries happen to occupy 2131296500 through 2131296507 consecutively. Code
     * that relies on this range rather than on the names breaks if the table changes.
     */
    public static final int umeng_update_content = 2131296503;
    public static final int umeng_update_frame = 2131296500;
    public static final int umeng_update_id_cancel = 2131296506;
    public static final int umeng_update_id_check = 2131296504;
    public static final int umeng_update_id_close = 2131296502;
    public static final int umeng_update_id_ignore = 2131296507;
    public static final int umeng_update_id_ok = 2131296505;
    public static final int umeng_update_wifi_indicator = 2131296501;
    public static final int update_custom_layout = 2131296467;
    public static final int update_default_layout = 2131296464;
    public static final int update_listener_check = 2131296448;
    public static final int update_listener_code = 2131296447;
    public static final int update_listener_layout = 2131296446;
    public static final int update_plan_radiogroup = 2131296461;
    public static final int update_process_code_layout = 2131296456;
    public static final int update_process_text5 = 2131296451;
    public static final int update_result_code = 2131296454;
    public static final int update_result_end_text = 2131296459;
    public static final int update_return_code1 = 2131296452;
    public static final int update_return_layout = 2131296450;
    public static final int update_show_ui_code = 2131296458;
    public static final int update_tip_text = 2131296471;
    public static final int update_toast_code = 2131296457;
    public static final int v_forward_title_relativelayout = 2131296533;
    public static final int view_load = 2131296512;
    public static final int view_reload = 2131296539;
    public static final int vp_contains = 2131296530;
    public static final int wb_context = 2131296379;
    public static final int webview = 2131296266;
    public static final int wifi_only_radiogroup = 2131296481;
    public static final int wifi_only_text = 2131296480;
    /**
     * wv_detail (2131296294, entry 38) is the last name alphabetically but not the highest value.
     * The highest is sendMsg at 2131296617, entry 361.
     */
    public static final int wv_detail = 2131296294;

    /**
     * The class keeps no instance state, so an instance carries nothing. Every use goes through
     * the static fields.
     */
    public R$id()
    {
    }
}
