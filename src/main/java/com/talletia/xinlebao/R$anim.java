package com.talletia.xinlebao;

/**
 * Each ID packs package 0x7F, type 0x04 and an entry index. For example, 2130968576 is 0x7F040000,
 * which is entry 0, and slide_out_to_top is entry 12.
 */
public final class R$anim {
	public static final int anim_pb_left_voice = 2130968576;
	public static final int anim_pb_right_voice = 2130968577;
	public static final int anim_progressbar = 2130968578;
	public static final int in_from_left = 2130968579;
	public static final int in_from_right = 2130968580;
	public static final int out_from_left = 2130968581;
	public static final int out_from_right = 2130968582;
	public static final int push_left_in = 2130968583;
	public static final int push_left_out = 2130968584;
	public static final int slide_in_from_bottom = 2130968585;
	public static final int slide_in_from_top = 2130968586;
	public static final int slide_out_to_bottom = 2130968587;
	public static final int slide_out_to_top = 2130968588;
}
