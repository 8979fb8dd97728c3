package com.jaldazo.clip4v.activity;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int main_background=0x7f040000;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int empty=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int icon_about=0x7f020003;
        public static final int icon_clip4v=0x7f020004;
        public static final int loading=0x7f020005;
        public static final int loading_screen=0x7f020006;
        public static final int tab_background=0x7f020007;
        public static final int tab_background_res=0x7f020008;
        public static final int tab_background_selected=0x7f020009;
        public static final int tab_divider=0x7f02000a;
        public static final int tab_hot_in_day=0x7f02000b;
        public static final int tab_hot_in_day_icon=0x7f02000c;
        public static final int tab_hot_in_day_selected=0x7f02000d;
        public static final int tab_hot_in_month=0x7f02000e;
        public static final int tab_hot_in_month_icon=0x7f02000f;
        public static final int tab_hot_in_month_selected=0x7f020010;
        public static final int tab_hot_in_week=0x7f020011;
        public static final int tab_hot_in_week_icon=0x7f020012;
        public static final int tab_hot_in_week_selected=0x7f020013;
    }
    public static final class id {
        public static final int adView=0x7f080014;
        public static final int btnRetryDay=0x7f080009;
        public static final int btnRetryMonth=0x7f08000d;
        public static final int btnRetryWeek=0x7f080011;
        public static final int frmClipInfo=0x7f080004;
        public static final int frmImage=0x7f080001;
        public static final int itemCount=0x7f080006;
        public static final int itemDate=0x7f080007;
        public static final int itemImage=0x7f080002;
        public static final int itemTime=0x7f080003;
        public static final int itemTitle=0x7f080005;
        public static final int lbConnectStatusDay=0x7f08000b;
        public static final int lbConnectStatusMonth=0x7f08000f;
        public static final int lbConnectStatusWeek=0x7f080013;
        public static final int lvHotInDay=0x7f080008;
        public static final int lvHotInMonth=0x7f08000c;
        public static final int lvHotInWeek=0x7f080010;
        public static final int menu_about=0x7f080015;
        public static final int pbLoadingDay=0x7f08000a;
        public static final int pbLoadingMonth=0x7f08000e;
        public static final int pbLoadingWeek=0x7f080012;
        public static final int textx=0x7f080000;
    }
    public static final class layout {
        public static final int dialog_about=0x7f030000;
        public static final int item_list=0x7f030001;
        public static final int layout_hot_in_day_activity=0x7f030002;
        public static final int layout_hot_in_month_activity=0x7f030003;
        public static final int layout_hot_in_week_activity=0x7f030004;
        public static final int layout_loading_activity=0x7f030005;
        public static final int layout_main_activity=0x7f030006;
    }
    public static final class menu {
        public static final int layout_main_activity=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060001;
        public static final int menu_about=0x7f060002;
        public static final int toast_quit_app=0x7f060003;
        public static final int connection_error=0x7f060004;
        public static final int connect_server=0x7f060005;
        public static final int opening_clip=0x7f060006;
        public static final int btn_retry=0x7f060007;
        public static final int install_youtube=0x7f060008;
        public static final int tab_indicator_hot_in_day=0x7f060009;
        public static final int tab_indicator_hot_in_week=0x7f06000a;
        public static final int tab_indicator_hot_in_month=0x7f06000b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050001;
        public static final int AppTheme=0x7f050002;
        public static final int Theme_splash_screen=0x7f050000;
    }
}
