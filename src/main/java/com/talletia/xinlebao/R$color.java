package com.talletia.xinlebao;

/**
 * These are resource IDs, not colors, so resolve them through the app resources to get an ARGB
 * value. Passing an ID straight to a color setter paints its raw bits: white's 0x7F0A0000 would
 * draw as a half-transparent near-black. Colors use type 0x0A, and the 72 fields fill entries 0 to
 * 71 without gaps.
 */
public final class R$color {
	public static final int accent_1 = 2131361828;
	public static final int actionbar_background_end = 2131361845;
	public static final int actionbar_background_item_pressed_end = 2131361848;
	public static final int actionbar_background_item_pressed_start = 2131361847;
	public static final int actionbar_background_start = 2131361844;
	public static final int actionbar_separator = 2131361843;
	public static final int actionbar_title = 2131361846;
	public static final int all_track_color = 2131361832;
	public static final int alltransparent_background = 2131361820;
	public static final int back_color_click = 2131361801;
	public static final int back_color_noclick = 2131361800;
	public static final int background_1 = 2131361830;
	public static final int black = 2131361804;
	public static final int block_column_1 = 2131361833;
	public static final int block_column_2 = 2131361834;
	public static final int block_column_3 = 2131361835;
	public static final int blue = 2131361808;
	public static final int blue_95 = 2131361805;
	public static final int blue_ca = 2131361806;
	public static final int body_text_1 = 2131361823;
	public static final int body_text_1_inverse = 2131361826;
	public static final int body_text_2 = 2131361824;
	public static final int body_text_2_inverse = 2131361827;
	public static final int body_text_disabled = 2131361825;
	public static final int btn_normal = 2131361803;
	public static final int chat_listview_bg = 2131361817;
	public static final int darkgrey = 2131361837;
	public static final int gold = 2131361816;
	public static final int gray = 2131361811;
	public static final int gray_3a = 2131361818;
	public static final int gray_80 = 2131361815;
	public static final int gray_bg = 2131361795;
	public static final int gray_cc = 2131361822;
	public static final int gray_dark_bg = 2131361796;
	public static final int gray_e2 = 2131361812;
	public static final int gray_ec = 2131361794;
	public static final int gray_ee = 2131361821;
	public static final int gray_f3 = 2131361819;
	public static final int gray_frame_color = 2131361810;
	public static final int gray_white = 2131361850;
	public static final int grey = 2131361836;
	public static final int half_black = 2131361814;
	public static final int hyperlink = 2131361829;
	public static final int image_checked_bg = 2131361798;
	public static final int lightgrey = 2131361839;
	public static final int lightransparent = 2131361841;
	public static final int login_blue = 2131361802;
	public static final int menu_gray = 2131361807;
	/**
	 * The mm_ colors hold entries 59 to 70 in name order, and option_text_color holds 71, the last
	 * one. gray_white at 58 comes just before them.
	 */
	public static final int mm_actbtn_text = 2131361851;
	public static final int mm_btn_text = 2131361852;
	public static final int mm_choice_text_color = 2131361853;
	public static final int mm_hyper_text = 2131361854;
	public static final int mm_list_textcolor_one = 2131361855;
	public static final int mm_list_textcolor_time = 2131361856;
	public static final int mm_list_textcolor_two = 2131361857;
	public static final int mm_pref_summary = 2131361858;
	public static final int mm_pref_title = 2131361859;
	public static final int mm_style_one_btn_text = 2131361860;
	public static final int mm_style_two_btn_text = 2131361861;
	public static final int mm_title_btn_text = 2131361862;
	public static final int option_text_color = 2131361863;
	public static final int pro_color = 2131361793;
	public static final int pro_filedown = 2131361813;
	public static final int red = 2131361809;
	public static final int semitransparent = 2131361840;
	public static final int tb_munion_item_force = 2131361849;
	public static final int toasterro = 2131361838;
	public static final int top_color = 2131361797;
	public static final int topbar_btn_text_color = 2131361799;
	public static final int transparent = 2131361842;
	public static final int whats_on_separator = 2131361831;
	public static final int white = 2131361792;
}
