package com.talletia.xinlebao;

/**
 * Each constant is an Android drawable resource ID in the 0xPPTTEEEE layout: package byte, type
 * byte, then a 16-bit entry index. Every value here shares the prefix 0x7f02, so only the low 16
 * bits tell the entries apart. Because the fields are static final ints, they are compile-time
 * constants and are inlined into any class that reads them. A value changed here does not reach a
 * caller until that caller is compiled again.
 */
public final class R$drawable
{
  /**
   * 2130837504 is 0x7f020000, the first entry (index 0). Each following line is one higher, so an
   * entry's index is its value minus 2130837504.
   */
  public static final int actionbar_back_indicator = 2130837504;
  public static final int actionbar_background = 2130837505;
  public static final int actionbar_btn = 2130837506;
  public static final int actionbar_btn_normal = 2130837507;
  public static final int actionbar_btn_pressed = 2130837508;
  public static final int actionbar_compat_button = 2130837509;
  public static final int activated_background_holo_light = 2130837510;
  public static final int arrow_right = 2130837511;
  public static final int back = 2130837512;
  public static final int back_arrow = 2130837513;
  public static final int back_arrow_press = 2130837514;
  public static final int back_button_selector = 2130837515;
  public static final int bg_addchat_selector = 2130837516;
  public static final int bg_back_selector = 2130837517;
  public static final int bg_btn_green_normal = 2130837518;
  public static final int bg_btn_green_pressed = 2130837519;
  public static final int bg_btn_green_selector = 2130837520;
  public static final int bg_btn_msg_tip = 2130837521;
  public static final int bg_btn_point_normal = 2130837522;
  public static final int bg_btn_point_pressed = 2130837523;
  public static final int bg_btn_point_selector = 2130837524;
  public static final int bg_btn_red_normal = 2130837525;
  public static final int bg_btn_red_pressed = 2130837526;
  public static final int bg_btn_red_selector = 2130837527;
  public static final int bg_btn_selector = 2130837528;
  public static final int bg_btn_wgray_normal = 2130837529;
  public static final int bg_btn_wgray_press = 2130837530;
  public static final int bg_btn_wgray_selector = 2130837531;
  public static final int bg_chat_options_normal = 2130837532;
  public static final int bg_chat_options_press = 2130837533;
  public static final int bg_chatface_delete_n = 2130837534;
  public static final int bg_chatface_delete_p = 2130837535;
  public static final int bg_chating_line = 2130837536;
  public static final int bg_chatting_bottom = 2130837537;
  public static final int bg_chatting_msg_left5_n = 2130837538;
  public static final int bg_chatting_msg_left_n = 2130837539;
  public static final int bg_chatting_msg_left_selector = 2130837540;
  public static final int bg_chatting_msg_right1_n = 2130837541;
  public static final int bg_chatting_msg_right1_p = 2130837542;
  public static final int bg_chatting_msg_right1_selector = 2130837543;
  public static final int bg_chatting_msg_right2_n = 2130837544;
  public static final int bg_chatting_msg_right3_n = 2130837545;
  public static final int bg_chatting_msg_right3_p = 2130837546;
  public static final int bg_chatting_msg_right3_selector = 2130837547;
  public static final int bg_chatting_msg_right4_n = 2130837548;
  public static final int bg_chatting_msg_right4_p = 2130837549;
  public static final int bg_chatting_msg_right4_selector = 2130837550;
  public static final int bg_chatting_msg_right5_n = 2130837551;
  public static final int bg_chatting_msg_right_n = 2130837552;
  public static final int bg_chatting_msg_right_selector = 2130837553;
  public static final int bg_edittext = 2130837554;
  public static final int bg_edittext_normal = 2130837555;
  public static final int bg_edittext_pressed = 2130837556;
  public static final int bg_facechat_selector = 2130837557;
  /**
   * bg_lead_11, bg_lead_21, bg_lead_31 and bg_lead_41 are consecutive, 2130837558 to 2130837561.
   * bg_lead_nei1 to bg_lead_nei4 follow at 2130837562 to 2130837565.
   */
  public static final int bg_lead_11 = 2130837558;
  public static final int bg_lead_21 = 2130837559;
  public static final int bg_lead_31 = 2130837560;
  public static final int bg_lead_41 = 2130837561;
  public static final int bg_lead_nei1 = 2130837562;
  public static final int bg_lead_nei2 = 2130837563;
  public static final int bg_lead_nei3 = 2130837564;
  public static final int bg_lead_nei4 = 2130837565;
  public static final int bg_lock = 2130837566;
  public static final int bg_login = 2130837567;
  public static final int bg_meet_btn_add_normal = 2130837568;
  public static final int bg_meet_btn_add_pressed = 2130837569;
  public static final int bg_meet_btn_add_selector = 2130837570;
  /**
   * bg_msg1 to bg_msg4 are consecutive, 2130837571 to 2130837574.
   */
  public static final int bg_msg1 = 2130837571;
  public static final int bg_msg2 = 2130837572;
  public static final int bg_msg3 = 2130837573;
  public static final int bg_msg4 = 2130837574;
  public static final int bg_msg_tip_left = 2130837575;
  public static final int bg_msg_tip_normal = 2130837576;
  public static final int bg_msg_tip_pressed = 2130837577;
  public static final int bg_pusendchat_selector = 2130837578;
  public static final int bg_puser_pop = 2130837579;
  public static final int bg_recorder = 2130837580;
  public static final int bg_recorder_cancle = 2130837581;
  public static final int bg_recorder_red = 2130837582;
  /**
   * bg_recorder_value_0 to bg_recorder_value_8 are nine consecutive IDs, 2130837583 to 2130837591.
   * So bg_recorder_value_0 + level reaches the right frame only for a level from 0 to 8. Adding a
   * tenth step, or a name that sorts between these, shifts or breaks that mapping.
   */
  public static final int bg_recorder_value_0 = 2130837583;
  public static final int bg_recorder_value_1 = 2130837584;
  public static final int bg_recorder_value_2 = 2130837585;
  public static final int bg_recorder_value_3 = 2130837586;
  public static final int bg_recorder_value_4 = 2130837587;
  public static final int bg_recorder_value_5 = 2130837588;
  public static final int bg_recorder_value_6 = 2130837589;
  public static final int bg_recorder_value_7 = 2130837590;
  public static final int bg_recorder_value_8 = 2130837591;
  public static final int bg_share_deep = 2130837592;
  public static final int bg_snapchat_progressbar = 2130837593;
  public static final int bg_snapchat_title = 2130837594;
  public static final int bg_soundchat_selector = 2130837595;
  public static final int bg_sys_back_normal = 2130837596;
  public static final int bg_sys_back_pressed = 2130837597;
  public static final int bg_sys_option_b_normal = 2130837598;
  public static final int bg_sys_option_b_pressed = 2130837599;
  public static final int bg_sys_option_b_selector = 2130837600;
  public static final int bg_sys_option_m_normal = 2130837601;
  public static final int bg_sys_option_m_pressed = 2130837602;
  public static final int bg_sys_option_m_selector = 2130837603;
  public static final int bg_sys_option_normal = 2130837604;
  public static final int bg_sys_option_pressed = 2130837605;
  public static final int bg_sys_option_selector = 2130837606;
  public static final int bg_sys_option_t_normal = 2130837607;
  public static final int bg_sys_option_t_pressed = 2130837608;
  public static final int bg_sys_option_t_selector = 2130837609;
  public static final int bg_txt_off = 2130837610;
  public static final int bottom_btn_plus_normal = 2130837611;
  public static final int bottom_btn_plus_pressed = 2130837612;
  public static final int bottom_btn_sound_normal = 2130837613;
  public static final int bottom_btn_sound_pressed = 2130837614;
  public static final int btn_bg_pressed = 2130837615;
  public static final int btn_bg_selected = 2130837616;
  public static final int btn_n = 2130837617;
  public static final int btn_p = 2130837618;
  public static final int default_ptr_flip = 2130837619;
  public static final int default_ptr_rotate = 2130837620;
  /**
   * The e-series is in string order, not numeric order: e0=2130837621, e1=2130837622,
   * e10=2130837623, and e2 only at 2130837633. So "e0 + n" reaches eN only for n of 0 or 1. Other
   * indices need a name lookup or an explicit table.
   */
  public static final int e0 = 2130837621;
  public static final int e1 = 2130837622;
  /**
   * e10 directly follows e1 here. Any arithmetic on the suffix would land on e10 where e2 was
   * meant.
   */
  public static final int e10 = 2130837623;
  public static final int e11 = 2130837624;
  public static final int e12 = 2130837625;
  public static final int e13 = 2130837626;
  public static final int e14 = 2130837627;
  public static final int e15 = 2130837628;
  public static final int e16 = 2130837629;
  public static final int e17 = 2130837630;
  public static final int e18 = 2130837631;
  public static final int e19 = 2130837632;
  /**
   * e2 is the twelfth entry of the series (offset 12 from e0), not the third.
   */
  public static final int e2 = 2130837633;
  public static final int e20 = 2130837634;
  public static final int e21 = 2130837635;
  public static final int e22 = 2130837636;
  public static final int e23 = 2130837637;
  public static final int e24 = 2130837638;
  public static final int e25 = 2130837639;
  public static final int e26 = 2130837640;
  public static final int e27 = 2130837641;
  public static final int e28 = 2130837642;
  public static final int e29 = 2130837643;
  public static final int e3 = 2130837644;
  public static final int e30 = 2130837645;
  public static final int e31 = 2130837646;
  public static final int e32 = 2130837647;
  public static final int e33 = 2130837648;
  public static final int e34 = 2130837649;
  public static final int e35 = 2130837650;
  public static final int e36 = 2130837651;
  public static final int e37 = 2130837652;
  public static final int e38 = 2130837653;
  public static final int e39 = 2130837654;
  public static final int e4 = 2130837655;
  public static final int e40 = 2130837656;
  public static final int e41 = 2130837657;
  public static final int e42 = 2130837658;
  public static final int e43 = 2130837659;
  public static final int e44 = 2130837660;
  public static final int e45 = 2130837661;
  public static final int e46 = 2130837662;
  public static final int e47 = 2130837663;
  public static final int e48 = 2130837664;
  public static final int e49 = 2130837665;
  public static final int e5 = 2130837666;
  public static final int e50 = 2130837667;
  public static final int e51 = 2130837668;
  public static final int e52 = 2130837669;
  public static final int e53 = 2130837670;
  public static final int e54 = 2130837671;
  public static final int e55 = 2130837672;
  public static final int e56 = 2130837673;
  public static final int e57 = 2130837674;
  public static final int e58 = 2130837675;
  public static final int e59 = 2130837676;
  public static final int e6 = 2130837677;
  public static final int e60 = 2130837678;
  public static final int e61 = 2130837679;
  public static final int e62 = 2130837680;
  public static final int e63 = 2130837681;
  public static final int e64 = 2130837682;
  /**
   * e7, e8 and e9 close the series because digits after "6" sort last. e9 = 2130837685 is the
   * highest ID of the group.
   */
  public static final int e7 = 2130837683;
  public static final int e8 = 2130837684;
  public static final int e9 = 2130837685;
  public static final int empty_photo = 2130837686;
  /**
   * face1, face2 and face3 are consecutive, 2130837687 to 2130837689.
   */
  public static final int face1 = 2130837687;
  public static final int face2 = 2130837688;
  public static final int face3 = 2130837689;
  public static final int fresh_arrow = 2130837690;
  public static final int gray2white = 2130837691;
  public static final int home_logo = 2130837692;
  public static final int home_menu = 2130837693;
  public static final int ic_launcher = 2130837694;
  public static final int icon_camera = 2130837695;
  public static final int icon_checkbox_disable = 2130837696;
  public static final int icon_checkbox_enable = 2130837697;
  public static final int icon_chk_normal = 2130837698;
  public static final int icon_chk_pressed = 2130837699;
  public static final int icon_chk_selector = 2130837700;
  public static final int icon_default_header = 2130837701;
  public static final int icon_default_money = 2130837702;
  public static final int icon_delete = 2130837703;
  public static final int icon_disable = 2130837704;
  public static final int icon_enable = 2130837705;
  public static final int icon_enable_selector = 2130837706;
  public static final int icon_input_d = 2130837707;
  public static final int icon_input_s = 2130837708;
  public static final int icon_input_u = 2130837709;
  public static final int icon_lock_circle = 2130837710;
  public static final int icon_lock_circle_on = 2130837711;
  public static final int icon_login_id = 2130837712;
  public static final int icon_login_pwd = 2130837713;
  public static final int icon_main_chat_normal = 2130837714;
  public static final int icon_main_home_normal = 2130837715;
  public static final int icon_main_home_pressed = 2130837716;
  public static final int icon_main_home_selector = 2130837717;
  public static final int icon_main_myaccount_normal = 2130837718;
  public static final int icon_main_myaccount_pressed = 2130837719;
  public static final int icon_main_myaccount_selector = 2130837720;
  public static final int icon_main_setting_normal = 2130837721;
  public static final int icon_main_setting_pressed = 2130837722;
  public static final int icon_main_setting_selector = 2130837723;
  public static final int icon_photo = 2130837724;
  public static final int icon_search = 2130837725;
  public static final int icon_select_selector = 2130837726;
  public static final int icon_sys_setting_about = 2130837727;
  public static final int icon_sys_setting_display = 2130837728;
  public static final int icon_sys_setting_favorites = 2130837729;
  public static final int icon_sys_setting_msg = 2130837730;
  public static final int icon_sys_setting_pwd = 2130837731;
  public static final int icon_upgrate = 2130837732;
  /**
   * The left set runs 0 to 3 (2130837733 to 2130837736), and the right set follows directly at
   * 2130837737. An offset of 4 or more from icon_voice_value_left_0 therefore lands in the right
   * set, not past the end.
   */
  public static final int icon_voice_value_left_0 = 2130837733;
  public static final int icon_voice_value_left_1 = 2130837734;
  public static final int icon_voice_value_left_2 = 2130837735;
  public static final int icon_voice_value_left_3 = 2130837736;
  /**
   * icon_voice_value_right_0 is 2130837737, four above icon_voice_value_left_0. Offsets 0 to 3
   * from it reach right_0 to right_3.
   */
  public static final int icon_voice_value_right_0 = 2130837737;
  public static final int icon_voice_value_right_1 = 2130837738;
  public static final int icon_voice_value_right_2 = 2130837739;
  public static final int icon_voice_value_right_3 = 2130837740;
  public static final int icon_wb_back = 2130837741;
  public static final int icon_wb_back_d = 2130837742;
  public static final int icon_wb_back_n = 2130837743;
  public static final int icon_wb_back_p = 2130837744;
  public static final int icon_wb_del = 2130837745;
  public static final int icon_wb_f = 2130837746;
  public static final int icon_wb_f_n = 2130837747;
  public static final int icon_wb_f_p = 2130837748;
  public static final int icon_wb_forword = 2130837749;
  public static final int icon_wb_forword_d = 2130837750;
  public static final int icon_wb_forword_n = 2130837751;
  public static final int icon_wb_forword_p = 2130837752;
  public static final int image_default = 2130837753;
  public static final int indicator_arrow = 2130837754;
  public static final int indicator_bg_bottom = 2130837755;
  public static final int indicator_bg_top = 2130837756;
  public static final int indicator_code_lock_drag_direction_red_up = 2130837757;
  public static final int item_chat_options = 2130837758;
  /**
   * lead1_03 to lead4_03 are consecutive, 2130837759 to 2130837762.
   */
  public static final int lead1_03 = 2130837759;
  public static final int lead2_03 = 2130837760;
  public static final int lead3_03 = 2130837761;
  public static final int lead4_03 = 2130837762;
  public static final int lead_button = 2130837763;
  public static final int line_login = 2130837764;
  public static final int list_activated_holo = 2130837765;
  public static final int login_frame = 2130837766;
  public static final int logo_01 = 2130837767;
  public static final int logo_03 = 2130837768;
  public static final int menu2 = 2130837769;
  public static final int menu_homepage = 2130837770;
  public static final int menu_refresh = 2130837771;
  public static final int newmessagetip = 2130837772;
  public static final int option_text_color = 2130837773;
  public static final int photo_checkbox_checked = 2130837774;
  public static final int photo_checkbox_normal = 2130837775;
  public static final int plc_bg_list_item_normal = 2130837776;
  public static final int plc_bg_title = 2130837777;
  public static final int plc_list_item_selector = 2130837778;
  public static final int pop_line = 2130837779;
  public static final int popwin_icon_bg = 2130837780;
  public static final int progressbar = 2130837781;
  public static final int progressbar_filedown = 2130837782;
  public static final int refresh = 2130837783;
  public static final int roundcorner_button_bg = 2130837784;
  public static final int search_clear_pressed = 2130837785;
  public static final int selector_back_arrow = 2130837786;
  public static final int selector_checkbox = 2130837787;
  public static final int shape_bg = 2130837788;
  public static final int snapchatdialog_body = 2130837789;
  public static final int snapchatdialog_bottom = 2130837790;
  public static final int speak_normal = 2130837791;
  public static final int speak_pressed = 2130837792;
  public static final int speak_selector = 2130837793;
  public static final int tab_down_frame_gray = 2130837794;
  /**
   * talk_icon_loanding_1 to talk_icon_loanding_6 are consecutive, 2130837795 to 2130837800, and
   * start at suffix 1, not 0. talk_icon_loanding_1 + (n - 1) gives frame n for n from 1 to 6.
   */
  public static final int talk_icon_loanding_1 = 2130837795;
  public static final int talk_icon_loanding_2 = 2130837796;
  public static final int talk_icon_loanding_3 = 2130837797;
  public static final int talk_icon_loanding_4 = 2130837798;
  public static final int talk_icon_loanding_5 = 2130837799;
  public static final int talk_icon_loanding_6 = 2130837800;
  public static final int talk_icon_wrong = 2130837801;
  public static final int tb_icon_erronetwork_h = 2130837802;
  public static final int tb_munion_icon = 2130837803;
  public static final int tb_munion_item_selector = 2130837804;
  public static final int text_color_selector = 2130837805;
  public static final int ttlist_bg2 = 2130837806;
  public static final int umeng_common_gradient_green = 2130837807;
  public static final int umeng_common_gradient_orange = 2130837808;
  public static final int umeng_common_gradient_red = 2130837809;
  public static final int umeng_example_banner_bg = 2130837810;
  public static final int umeng_example_common_banner_promotion = 2130837811;
  public static final int umeng_example_handler = 2130837812;
  public static final int umeng_update_btn_check_off_focused_holo_light = 2130837813;
  public static final int umeng_update_btn_check_off_holo_light = 2130837814;
  public static final int umeng_update_btn_check_off_pressed_holo_light = 2130837815;
  public static final int umeng_update_btn_check_on_focused_holo_light = 2130837816;
  public static final int umeng_update_btn_check_on_holo_light = 2130837817;
  public static final int umeng_update_btn_check_on_pressed_holo_light = 2130837818;
  public static final int umeng_update_button_cancel_bg_focused = 2130837819;
  public static final int umeng_update_button_cancel_bg_normal = 2130837820;
  public static final int umeng_update_button_cancel_bg_selector = 2130837821;
  public static final int umeng_update_button_cancel_bg_tap = 2130837822;
  public static final int umeng_update_button_check_selector = 2130837823;
  public static final int umeng_update_button_close_bg_selector = 2130837824;
  public static final int umeng_update_button_ok_bg_focused = 2130837825;
  public static final int umeng_update_button_ok_bg_normal = 2130837826;
  public static final int umeng_update_button_ok_bg_selector = 2130837827;
  public static final int umeng_update_button_ok_bg_tap = 2130837828;
  public static final int umeng_update_close_bg_normal = 2130837829;
  public static final int umeng_update_close_bg_tap = 2130837830;
  public static final int umeng_update_dialog_bg = 2130837831;
  public static final int umeng_update_title_bg = 2130837832;
  public static final int umeng_update_wifi_disable = 2130837833;
  public static final int xlb_main_160 = 2130837834;
  public static final int xml_back_textcolor = 2130837835;
  /**
   * From here on the alphabetical order ends. fileprogressback is 2130837836 (index 332, 0x14c)
   * and plc_bg_all is 2130837837 (index 333, 0x14d), both after xml_back_textcolor. A lookup that
   * assumes the whole list is sorted by name will miss these two.
   */
  public static final int fileprogressback = 2130837836;
  /**
   * plc_bg_all is the highest ID in the class, 0x7f02014d. Indices 0 to 333 are all used, with no
   * gaps, for 334 drawables in total.
   */
  public static final int plc_bg_all = 2130837837;
}
