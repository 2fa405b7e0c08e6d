package com.talletia.xinlebao;

/**
 * Holds layout resource IDs, one per layout name, with type byte 0x03. 2130903040 is 0x7F030000,
 * entry 0. These values are passed to calls such as setContentView or LayoutInflater.inflate and
 * must equal the packaged table's entries.
 */
public final class R$layout
{
    /**
     * The 81 values run without gaps from 2130903040 (entry 0) to 2130903120 (entry 80, 0x50), in
     * the same alphabetical order as the names.
     */
    public static final int actionbar = 2130903040;
    public static final int actionbar_item = 2130903041;
    /**
     * These are compile-time constants, so users get a copy of the number. A class compiled
     * against an older table keeps inflating whatever layout sits at its old number.
     */
    public static final int activity_base_cordova = 2130903042;
    public static final int activity_image_preview = 2130903043;
    public static final int activity_main = 2130903044;
    public static final int activity_navigation_drawer_empty = 2130903045;
    public static final int activity_singlepane_empty = 2130903046;
    public static final int adapter_img_previce = 2130903047;
    public static final int btn_puser_menu = 2130903048;
    public static final int changecontact = 2130903049;
    public static final int dialog_common = 2130903050;
    public static final int dialog_inputpassword = 2130903051;
    public static final int dialog_left_snapchat = 2130903052;
    public static final int dialog_right_snapchat = 2130903053;
    public static final int dialog_share_link = 2130903054;
    public static final int dlg_plc_choice = 2130903055;
    public static final int dlg_plc_confirm = 2130903056;
    public static final int dlg_recorder = 2130903057;
    public static final int dlg_update_version = 2130903058;
    public static final int drawer_list_item = 2130903059;
    public static final int head = 2130903060;
    public static final int icon_select_selector = 2130903061;
    /**
     * Layout constant names stand exactly as spelled, including imcp_acitivyt_layout. A layout
     * lookup by name must use this spelling character for character.
     */
    public static final int imcp_acitivyt_layout = 2130903062;
    public static final int item_chat_options = 2130903063;
    public static final int layout_sendmessage_test = 2130903064;
    public static final int lead_activity = 2130903065;
    public static final int lead_activity_item = 2130903066;
    public static final int listview_item = 2130903067;
    public static final int ll_chat_left_view = 2130903068;
    public static final int ll_chat_right_view = 2130903069;
    public static final int lv_chatting_item = 2130903070;
    public static final int lv_chatting_left_item = 2130903071;
    public static final int lv_chatting_puser_item = 2130903072;
    public static final int lv_chatting_right_item = 2130903073;
    public static final int lv_choice_item = 2130903074;
    public static final int lv_pop_menu_item = 2130903075;
    public static final int main_gridview_item = 2130903076;
    public static final int menu_listview = 2130903077;
    public static final int nano_text_view = 2130903078;
    public static final int nested_activity_layout = 2130903079;
    public static final int photo_album = 2130903080;
    public static final int photo_album_lv_item = 2130903081;
    public static final int photo_bottombar = 2130903082;
    public static final int photo_checkboxbar = 2130903083;
    public static final int photo_topbar = 2130903084;
    public static final int photo_view_imgs = 2130903085;
    public static final int photo_wall = 2130903086;
    public static final int photo_wall_item = 2130903087;
    public static final int pop_public_menu = 2130903088;
    public static final int pull_to_refresh_header_horizontal = 2130903089;
    public static final int pull_to_refresh_header_vertical = 2130903090;
    public static final int select_head_pic_view = 2130903091;
    public static final int settingwebview = 2130903092;
    public static final int tb_munion_aditem = 2130903093;
    public static final int tb_munion_adview = 2130903094;
    public static final int umeng_common_download_notification = 2130903095;
    public static final int umeng_example_about_update = 2130903096;
    public static final int umeng_example_auto_update = 2130903097;
    public static final int umeng_example_home_dashboard_fragment = 2130903098;
    public static final int umeng_example_manual_update = 2130903099;
    public static final int umeng_example_silent_update = 2130903100;
    public static final int umeng_example_tab_indicator = 2130903101;
    public static final int umeng_example_update_main = 2130903102;
    public static final int umeng_example_update_process = 2130903103;
    public static final int umeng_example_update_setting = 2130903104;
    /**
     * umeng_update_dialog (entry 65) is a separate layout from the umeng_example_* layouts, even
     * though its name starts the same way.
     */
    public static final int umeng_update_dialog = 2130903105;
    public static final int view_chatface_grid = 2130903106;
    public static final int view_chatting_puser = 2130903107;
    public static final int view_forward = 2130903108;
    public static final int view_image = 2130903109;
    public static final int view_lock_setup = 2130903110;
    public static final int view_login = 2130903111;
    public static final int view_main = 2130903112;
    public static final int view_msg_notify_setting = 2130903113;
    public static final int view_personal_info = 2130903114;
    public static final int view_personal_info_edit = 2130903115;
    public static final int view_pmsg_detail = 2130903116;
    public static final int view_self_normal = 2130903117;
    public static final int view_sys_setting = 2130903118;
    public static final int view_update_pwd = 2130903119;
    public static final int wxentry_activity_blank_layout = 2130903120;

    /**
     * The class keeps no instance state, so creating an instance gives nothing beyond the static
     * fields.
     */
    public R$layout()
    {
    }
}
