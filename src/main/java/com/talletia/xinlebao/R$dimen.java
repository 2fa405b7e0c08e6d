package com.talletia.xinlebao;

/**
 * Dimension IDs carry type 0x0B, and indicator_right_padding at 2131427328 is 0x7F0B0000, entry 0.
 * They name sizes but are not sizes themselves. Read them through the resources, which scale dp or
 * sp to pixels for the device.
 */
public final class R$dimen {
	/**
	 * The capitalized names hold entries 165 to 175, the highest here. Their place in this list
	 * has no effect on any ID, as with PreferenceItemHeight sitting after TitleTextSize.
	 */
	public static final int BasicTextSize = 2131427494;
	public static final int ChattingContentMinHeight = 2131427500;
	public static final int ChattingTextSize = 2131427499;
	public static final int ConversationItemHeight = 2131427502;
	public static final int LargeAvatarSize = 2131427503;
	public static final int LargeTextSize = 2131427493;
	public static final int LargestTextSize = 2131427498;
	public static final int SmallTextSize = 2131427496;
	public static final int SmallerTextSize = 2131427497;
	public static final int TitleTextSize = 2131427495;
	public static final int PreferenceItemHeight = 2131427501;
	/**
	 * The actionbar dimensions take entries 161 to 163 and text_size_small takes 164. These sit
	 * between sp_30 at 160 and the capitalized names.
	 */
	public static final int actionbar_height = 2131427491;
	public static final int actionbar_item_height = 2131427489;
	public static final int actionbar_item_width = 2131427490;
	public static final int activity_horizontal_margin = 2131427333;
	public static final int activity_vertical_margin = 2131427334;
	public static final int big_space = 2131427336;
	/**
	 * For dp_0 through dp_99 the ID is 2131427347 plus the suffix, so dp_45 is 2131427392. Names
	 * sort as text, which puts dp_10, dp_100 and dp_11 together here while their IDs follow
	 * numeric order.
	 */
	public static final int dp_0 = 2131427347;
	public static final int dp_1 = 2131427348;
	public static final int dp_10 = 2131427357;
	/**
	 * Above 99 only multiples of 10 up to 200 exist, each one ID after the last: dp_100 is
	 * 2131427447 and dp_200 is 2131427456. dp_300 takes the next ID, 2131427457, and there are no
	 * entries between 200 and 300.
	 */
	public static final int dp_100 = 2131427447;
	public static final int dp_11 = 2131427358;
	public static final int dp_110 = 2131427448;
	public static final int dp_12 = 2131427359;
	public static final int dp_120 = 2131427449;
	public static final int dp_13 = 2131427360;
	public static final int dp_130 = 2131427450;
	public static final int dp_14 = 2131427361;
	public static final int dp_140 = 2131427451;
	public static final int dp_15 = 2131427362;
	public static final int dp_150 = 2131427452;
	public static final int dp_16 = 2131427363;
	public static final int dp_160 = 2131427453;
	public static final int dp_17 = 2131427364;
	public static final int dp_170 = 2131427454;
	public static final int dp_18 = 2131427365;
	public static final int dp_180 = 2131427455;
	public static final int dp_19 = 2131427366;
	public static final int dp_2 = 2131427349;
	public static final int dp_20 = 2131427367;
	public static final int dp_200 = 2131427456;
	public static final int dp_21 = 2131427368;
	public static final int dp_22 = 2131427369;
	public static final int dp_23 = 2131427370;
	public static final int dp_24 = 2131427371;
	public static final int dp_25 = 2131427372;
	public static final int dp_26 = 2131427373;
	public static final int dp_27 = 2131427374;
	public static final int dp_28 = 2131427375;
	public static final int dp_29 = 2131427376;
	public static final int dp_3 = 2131427350;
	public static final int dp_30 = 2131427377;
	public static final int dp_300 = 2131427457;
	public static final int dp_31 = 2131427378;
	public static final int dp_32 = 2131427379;
	public static final int dp_33 = 2131427380;
	public static final int dp_34 = 2131427381;
	public static final int dp_35 = 2131427382;
	public static final int dp_36 = 2131427383;
	public static final int dp_37 = 2131427384;
	public static final int dp_38 = 2131427385;
	public static final int dp_39 = 2131427386;
	public static final int dp_4 = 2131427351;
	public static final int dp_40 = 2131427387;
	public static final int dp_41 = 2131427388;
	public static final int dp_42 = 2131427389;
	public static final int dp_43 = 2131427390;
	public static final int dp_44 = 2131427391;
	public static final int dp_45 = 2131427392;
	public static final int dp_46 = 2131427393;
	public static final int dp_47 = 2131427394;
	public static final int dp_48 = 2131427395;
	public static final int dp_49 = 2131427396;
	public static final int dp_5 = 2131427352;
	public static final int dp_50 = 2131427397;
	public static final int dp_51 = 2131427398;
	public static final int dp_52 = 2131427399;
	public static final int dp_53 = 2131427400;
	public static final int dp_54 = 2131427401;
	public static final int dp_55 = 2131427402;
	public static final int dp_56 = 2131427403;
	public static final int dp_57 = 2131427404;
	public static final int dp_58 = 2131427405;
	public static final int dp_59 = 2131427406;
	public static final int dp_6 = 2131427353;
	public static final int dp_60 = 2131427407;
	public static final int dp_61 = 2131427408;
	public static final int dp_62 = 2131427409;
	public static final int dp_63 = 2131427410;
	public static final int dp_64 = 2131427411;
	public static final int dp_65 = 2131427412;
	public static final int dp_66 = 2131427413;
	public static final int dp_67 = 2131427414;
	public static final int dp_68 = 2131427415;
	public static final int dp_69 = 2131427416;
	public static final int dp_7 = 2131427354;
	public static final int dp_70 = 2131427417;
	public static final int dp_71 = 2131427418;
	public static final int dp_72 = 2131427419;
	public static final int dp_73 = 2131427420;
	public static final int dp_74 = 2131427421;
	public static final int dp_75 = 2131427422;
	public static final int dp_76 = 2131427423;
	public static final int dp_77 = 2131427424;
	public static final int dp_78 = 2131427425;
	public static final int dp_79 = 2131427426;
	public static final int dp_8 = 2131427355;
	public static final int dp_80 = 2131427427;
	public static final int dp_81 = 2131427428;
	public static final int dp_82 = 2131427429;
	public static final int dp_83 = 2131427430;
	public static final int dp_84 = 2131427431;
	public static final int dp_85 = 2131427432;
	public static final int dp_86 = 2131427433;
	public static final int dp_87 = 2131427434;
	public static final int dp_88 = 2131427435;
	public static final int dp_89 = 2131427436;
	public static final int dp_9 = 2131427356;
	public static final int dp_90 = 2131427437;
	public static final int dp_91 = 2131427438;
	public static final int dp_92 = 2131427439;
	public static final int dp_93 = 2131427440;
	public static final int dp_94 = 2131427441;
	public static final int dp_95 = 2131427442;
	public static final int dp_96 = 2131427443;
	public static final int dp_97 = 2131427444;
	public static final int dp_98 = 2131427445;
	public static final int dp_99 = 2131427446;
	/**
	 * The named spacings and paddings take entries 0 to 18, ending here just below dp_0 at 19.
	 */
	public static final int gv_item_bg_size_4 = 2131427346;
	public static final int header_footer_left_right_padding = 2131427331;
	public static final int header_footer_top_bottom_padding = 2131427332;
	public static final int header_img_size = 2131427344;
	public static final int indicator_corner_radius = 2131427329;
	public static final int indicator_internal_padding = 2131427330;
	public static final int indicator_right_padding = 2131427328;
	public static final int middle_space = 2131427337;
	public static final int padding1 = 2131427342;
	public static final int padding2 = 2131427343;
	public static final int small_space = 2131427338;
	/**
	 * sp_0 through sp_30 come straight after dp_300, with IDs of 2131427458 plus the suffix, so
	 * sp_14 is 2131427472. No sp_ name goes past 30.
	 */
	public static final int sp_0 = 2131427458;
	public static final int sp_1 = 2131427459;
	public static final int sp_10 = 2131427468;
	public static final int sp_11 = 2131427469;
	public static final int sp_12 = 2131427470;
	public static final int sp_13 = 2131427471;
	public static final int sp_14 = 2131427472;
	public static final int sp_15 = 2131427473;
	public static final int sp_16 = 2131427474;
	public static final int sp_17 = 2131427475;
	public static final int sp_18 = 2131427476;
	public static final int sp_19 = 2131427477;
	public static final int sp_2 = 2131427460;
	public static final int sp_20 = 2131427478;
	public static final int sp_21 = 2131427479;
	public static final int sp_22 = 2131427480;
	public static final int sp_23 = 2131427481;
	public static final int sp_24 = 2131427482;
	public static final int sp_25 = 2131427483;
	public static final int sp_26 = 2131427484;
	public static final int sp_27 = 2131427485;
	public static final int sp_28 = 2131427486;
	public static final int sp_29 = 2131427487;
	public static final int sp_3 = 2131427461;
	public static final int sp_30 = 2131427488;
	public static final int sp_4 = 2131427462;
	public static final int sp_5 = 2131427463;
	public static final int sp_6 = 2131427464;
	public static final int sp_7 = 2131427465;
	public static final int sp_8 = 2131427466;
	public static final int sp_9 = 2131427467;
	public static final int text_size_small = 2131427492;
	public static final int time_size = 2131427345;
	public static final int tiny_space = 2131427339;
	public static final int topbar_height = 2131427335;
	public static final int topbar_textSize = 2131427340;
	public static final int topbar_right_textSize = 2131427341;
}
