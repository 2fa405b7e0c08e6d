package com.talletia.xinlebao;

/**
 * Array IDs carry type 0x08, so 2131230720 is 0x7F080000, entry 0. Fields are sorted by name, not
 * by ID: ary_choice_member is entry 0 and umeng_update_demo_array is entry 36. These are static
 * final ints, so their values are copied at compile time into every class that reads them. A
 * change here takes effect only once those classes are rebuilt too.
 */
public final class R$array {
	public static final int ary_bee2c_message = 2131230737;
	public static final int ary_call_setting = 2131230739;
	public static final int ary_chat_opeartion = 2131230724;
	public static final int ary_chat_opeartion3 = 2131230728;
	public static final int ary_chat_opeartion3_group = 2131230729;
	public static final int ary_chat_opeartion_1 = 2131230732;
	public static final int ary_chat_opeartion_2 = 2131230730;
	public static final int ary_chat_opeartion_2_group = 2131230731;
	public static final int ary_chat_opeartion_group = 2131230725;
	public static final int ary_chat_opeartion_img = 2131230726;
	public static final int ary_chat_opeartion_img_failure = 2131230727;
	public static final int ary_chat_opeartion_top_1 = 2131230733;
	public static final int ary_chat_opeartion_top_2 = 2131230734;
	public static final int ary_chat_phot_from = 2131230754;
	public static final int ary_choice_member = 2131230720;
	public static final int ary_delete = 2131230723;
	public static final int ary_error = 2131230742;
	public static final int ary_font_size = 2131230741;
	public static final int ary_font_size_hint = 2131230738;
	public static final int ary_friend_jid_opeartion = 2131230748;
	public static final int ary_friend_jid_opeartion_2 = 2131230750;
	public static final int ary_friend_jid_opeartion_3 = 2131230749;
	public static final int ary_friend_number_opeartion = 2131230746;
	public static final int ary_friend_number_opeartion_2 = 2131230747;
	public static final int ary_friend_opeartion = 2131230743;
	public static final int ary_friend_opeartion_2 = 2131230744;
	public static final int ary_friend_opeartion_3 = 2131230745;
	public static final int ary_friends_state = 2131230721;
	public static final int ary_language_setting = 2131230740;
	public static final int ary_localfriend_opeartion = 2131230751;
	public static final int ary_localfriend_opeartion_2 = 2131230753;
	public static final int ary_localfriend_opeartion_3 = 2131230752;
	public static final int ary_meet_add = 2131230736;
	public static final int ary_message = 2131230722;
	public static final int ary_phone_opeartion = 2131230735;
	public static final int remove_block = 2131230755;
	public static final int umeng_update_demo_array = 2131230756;
}
