package com.fenverio.arthurempire.resources;

public final class R {
	
    public static final class layout{
        public static final int permission_guide_layout=0x7f030035;
    }

    public static final class id{
        public static final int next=0x7f0a009c;
    }

    public static final class string{
        public static final int appname=0x7f05003f;
        public static final int permission_desc=0x7f050041;
        public static final int permission_title=0x7f05004e;
        public static final int permission_fail_tips=0x7f050042;
        public static final int permission_setting=0x7f05004d;
        public static final int permission_next=0x7f050046;
        public static final int permission_rejest_tips=0x7f05004c;
        public static final int permission_confire=0x7f050040;
        public static final int permission_rejest=0x7f05004b;
        public static final int permission_microphone_desc=0x7f050044;
        public static final int permission_microphone_title=0x7f050045;
        public static final int permission_readfile_desc=0x7f050047;
        public static final int permission_readfile_title=0x7f050048;
        public static final int permission_readphone_desc=0x7f050049;
        public static final int permission_readphone_title=0x7f05004a;
        public static final int permission_login_tips_accredit=0x7f050043;
    }

    public static final class drawable{
        public static final int bg_all=0x7f020055;
        public static final int huabian=0x7f020087;
        public static final int ic_launcher=0x7f020088;
        public static final int icon_app_small=0x7f020089;
        public static final int icon_quanxianshuoming_1=0x7f02008a;
        public static final int icon_quanxianshuoming_2=0x7f02008b;
        public static final int icon_quanxianshuoming_3=0x7f02008c;
        public static final int icon_quanxianshuoming_jiantou=0x7f02008d;
        public static final int skip_button=0x7f0200a1;
    }
    
	public static final class anim {
		public static final int alpha_in = 0x7f04000a;
	}
    
    public static final class color{
        public static final int permission_main_desc=0x7f090049;
        public static final int permission_shadow_bg=0x7f09004a;
        public static final int permission_title=0x7f09004b;
        public static final int permission_title2=0x7f09004c;
    }
    
    public static final class style {
        public static final int Dialog_Fullscreen = 0x7f0700df;
    }
    
}
