package com.nd.hy.reader;

import com.nd.sdp.imapp.fix.Hack;

public final class R {
	public static final class color {
		public color() {if(Boolean.FALSE) System.out.println(Hack.class);}
		public static final int black_171718=2131624001;
		public static final int gray_98_30p=2131624453;
		public static final int gray_99=2131624454;
		public static final int orange=2131624825;
		public static final int orange_30=2131624826;
		public static final int reader_page_loading_text=2131624938;
		public static final int reader_seek_bar_background_centerColor=2131624939;
		public static final int reader_seek_bar_background_endColor=2131624940;
		public static final int reader_seek_bar_background_startColor=2131624941;
		public static final int reader_seek_bar_progress_centerColor=2131624942;
		public static final int reader_seek_bar_progress_endColor=2131624943;
		public static final int reader_seek_bar_progress_startColor=2131624944;
		public static final int reader_seek_bar_secondaryProgress_centerColor=2131624945;
		public static final int reader_seek_bar_secondaryProgress_endColor=2131624946;
		public static final int reader_seek_bar_secondaryProgress_startColor=2131624947;
		public static final int red=2131624948;
		public static final int transparent=2131625132;
		public static final int transparent_10=2131625133;
		public static final int transparent_30=2131625134;
		public static final int transparent_50=2131625135;
		public static final int transparent_60=2131625136;
		public static final int transparent_70=2131625137;
		public static final int transparent_80=2131625138;
		public static final int transparent_white_10=2131625139;
		public static final int transparent_white_30=2131625140;
		public static final int transparent_white_50=2131625141;
		public static final int transparent_white_70=2131625142;
		public static final int transparent_white_80=2131625143;
		public static final int white=2131625189;
		public static final int white_e9=2131625203;
	}
	public static final class dimen {
		public dimen() {if(Boolean.FALSE) System.out.println(Hack.class);}
		public static final int h0=2131362127;
		public static final int h1=2131362128;
		public static final int h2=2131362129;
		public static final int h3=2131362130;
		public static final int h4=2131362131;
		public static final int h5=2131362132;
		public static final int h6=2131362133;
		public static final int h7=2131362134;
		public static final int video_common_100dp=2131362515;
		public static final int video_common_10dp=2131362516;
		public static final int video_common_11dp=2131362517;
		public static final int video_common_12dp=2131362518;
		public static final int video_common_15dp=2131362519;
		public static final int video_common_1dp=2131362520;
		public static final int video_common_20dp=2131362521;
		public static final int video_common_25dp=2131362522;
		public static final int video_common_2dp=2131362523;
		public static final int video_common_300dp=2131362524;
		public static final int video_common_30dp=2131362525;
		public static final int video_common_3dp=2131362526;
		public static final int video_common_40dp=2131362527;
		public static final int video_common_42dp=2131362528;
		public static final int video_common_4dp=2131362529;
		public static final int video_common_50dp=2131362530;
		public static final int video_common_5dp=2131362531;
		public static final int video_common_60dp=2131362532;
		public static final int video_common_65dp=2131362533;
		public static final int video_common_6dp=2131362534;
		public static final int video_common_7dp=2131362535;
		public static final int video_common_80dp=2131362536;
		public static final int video_common_8dp=2131362537;
	}
	public static final class drawable {
		public drawable() {if(Boolean.FALSE) System.out.println(Hack.class);}
		public static final int online_loading_failed=2130840451;
		public static final int online_loading_frame__icon1=2130840452;
		public static final int online_loading_frame__icon10=2130840453;
		public static final int online_loading_frame__icon11=2130840454;
		public static final int online_loading_frame__icon12=2130840455;
		public static final int online_loading_frame__icon13=2130840456;
		public static final int online_loading_frame__icon14=2130840457;
		public static final int online_loading_frame__icon15=2130840458;
		public static final int online_loading_frame__icon16=2130840459;
		public static final int online_loading_frame__icon17=2130840460;
		public static final int online_loading_frame__icon18=2130840461;
		public static final int online_loading_frame__icon19=2130840462;
		public static final int online_loading_frame__icon2=2130840463;
		public static final int online_loading_frame__icon20=2130840464;
		public static final int online_loading_frame__icon21=2130840465;
		public static final int online_loading_frame__icon22=2130840466;
		public static final int online_loading_frame__icon23=2130840467;
		public static final int online_loading_frame__icon24=2130840468;
		public static final int online_loading_frame__icon3=2130840469;
		public static final int online_loading_frame__icon4=2130840470;
		public static final int online_loading_frame__icon5=2130840471;
		public static final int online_loading_frame__icon6=2130840472;
		public static final int online_loading_frame__icon7=2130840473;
		public static final int online_loading_frame__icon8=2130840474;
		public static final int online_loading_frame__icon9=2130840475;
		public static final int reader_back=2130840586;
		public static final int reader_common_background=2130840587;
		public static final int reader_common_close=2130840588;
		public static final int reader_fast_jump=2130840589;
		public static final int reader_font_selector=2130840590;
		public static final int reader_full_screen_normal=2130840591;
		public static final int reader_full_screen_pressed=2130840592;
		public static final int reader_full_screen_selector=2130840593;
		public static final int reader_gradient=2130840594;
		public static final int reader_loading=2130840595;
		public static final int reader_note_normal=2130840596;
		public static final int reader_note_pressed=2130840597;
		public static final int reader_note_selector=2130840598;
		public static final int reader_orientation_horizontal=2130840599;
		public static final int reader_orientation_vertical=2130840600;
		public static final int reader_quiz_normal=2130840602;
		public static final int reader_quiz_pressed=2130840603;
		public static final int reader_quiz_selector=2130840604;
		public static final int reader_rotate_screen=2130840605;
		public static final int reader_round_red_shape=2130840606;
		public static final int reader_seek_bar_selector=2130840607;
		public static final int reader_seek_bar_thumb_normal=2130840608;
		public static final int reader_seek_bar_thumb_pressed=2130840609;
		public static final int reader_setting=2130840610;
		public static final int reader_thumb_selector=2130840611;
	}
	public static final class id {
		public id() {if(Boolean.FALSE) System.out.println(Hack.class);}
		public static final int btn_back=2131689670;
		public static final int btn_fit_content=2131691859;
		public static final int btn_horizontal=2131691857;
		public static final int btn_rotate=2131691851;
		public static final int btn_vertical=2131691856;
		public static final int cb_ask=2131691858;
		public static final int cb_note=2131691855;
		public static final int fr_ctrl=2131691849;
		public static final int fr_entry=2131691798;
		public static final int fr_full_screen=2131691843;
		public static final int fr_orientation=2131691860;
		public static final int fr_reader_note=2131691862;
		public static final int fr_render=2131691847;
		public static final int fr_rotate=2131691861;
		public static final int fr_setting=2131691848;
		public static final int fr_title_bar=2131691850;
		public static final int iv_cover=2131691845;
		public static final int iv_loading=2131689758;
		public static final int iv_origin_cover=2131691844;
		public static final int ll_loading=2131690636;
		public static final int ll_right=2131690911;
		public static final int reader_view=2131691080;
		public static final int sb_document=2131691840;
		public static final int srl_size=2131691797;
		public static final int tv_page_number=2131691839;
		public static final int tv_progress=2131691846;
		public static final int tv_title=2131690055;
	}
	public static final class layout {
		public layout() {if(Boolean.FALSE) System.out.println(Hack.class);}
		public static final int plugin_context=2130969391;
		public static final int reader_ctrl=2130969411;
		public static final int reader_doc_loading=2130969412;
		public static final int reader_entry=2130969413;
		public static final int reader_full_screen=2130969414;
		public static final int reader_include_loading=2130969416;
		public static final int reader_note=2130969418;
		public static final int reader_orientation=2130969419;
		public static final int reader_player=2130969420;
		public static final int reader_quiz=2130969421;
		public static final int reader_scale=2130969422;
		public static final int reader_setting=2130969423;
		public static final int reader_title_bar=2130969424;
		public static final int reader_title_bar_mini=2130969425;
		public static final int reader_view=2130969426;
	}
	public static final class string {
		public string() {if(Boolean.FALSE) System.out.println(Hack.class);}
		public static final int app_name=2131230758;
		public static final int ask=2131233045;
		public static final int doc_loading=2131233354;
		public static final int doc_loading_failed=2131233355;
		public static final int doc_loading_progress=2131233356;
		public static final int note=2131233823;
		public static final int reader_page_loading=2131234016;
	}
	public static final class style {
		public style() {if(Boolean.FALSE) System.out.println(Hack.class);}
		public static final int FramePluginDefaultDialog=2131296593;
		public static final int dialog_plugin_style=2131296864;
		public static final int page_number_style=2131296966;
		public static final int reader_style_ctrl_bar=2131296985;
		public static final int reader_style_ctrl_bar_title=2131296986;
		public static final int reader_style_tool_bar=2131296987;
		public static final int reader_style_tool_bar_note=2131296988;
		public static final int reader_style_tool_bar_quiz=2131296989;
		public static final int seek_bar_style=2131296993;
	}
}
