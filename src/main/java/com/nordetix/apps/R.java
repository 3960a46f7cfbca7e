package com.nordetix.apps;

public final class R {

    public static final class anim {
        public static final int com_nordetix_moreapp_sdk_rate_star_anim = 2131034119;
    }

    public static final class attr {
        public static final int appDesc = 2130771972;
        public static final int appName = 2130771971;
        public static final int finishAnim = 2130771975;
        public static final int itemBackground = 2130771973;
        public static final int pageBackground = 2130771974;
    }

    public static final class color {
        public static final int bg_color = 2131361792;
        public static final int com_nordetix_sdk_android_app_list_bg = 2131361800;
        public static final int com_nordetix_sdk_app_desc = 2131361801;
        public static final int com_nordetix_sdk_app_item_bg = 2131361802;
        public static final int com_nordetix_sdk_app_name_default = 2131361803;
        public static final int line_color = 2131361828;
        public static final int moretitle_color = 2131361833;
        public static final int text_color = 2131361840;
        public static final int textcolor_black = 2131361841;
        public static final int textcolor_white = 2131361844;
        public static final int textopen_color = 2131361845;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230727;
        public static final int activity_vertical_margin = 2131230728;
        public static final int app_icon_width = 2131230724;
        public static final int app_item_width = 2131230725;
        public static final int app_list_margin = 2131230729;
        public static final int app_list_vertical_spacing = 2131230730;
        public static final int app_name = 2131230726;
        public static final int com_nordetix_sdk_android_app_list_divier_height = 2131230739;
        public static final int com_nordetix_sdk_app_desc = 2131230740;
        public static final int com_nordetix_sdk_app_detail_margin_title = 2131230741;
        public static final int com_nordetix_sdk_app_icon_height = 2131230742;
        public static final int com_nordetix_sdk_app_icon_width = 2131230743;
        public static final int com_nordetix_sdk_app_item_desc_margin_name = 2131230744;
        public static final int com_nordetix_sdk_app_item_padding = 2131230745;
        public static final int com_nordetix_sdk_app_name = 2131230746;
        public static final int com_nordetix_sdk_app_text_margin_icon = 2131230747;
        public static final int com_nordetix_sdk_applist_padding = 2131230748;
    }

    public static final class drawable {
        public static final int com_nordetix_moreapp_ic_new = 2130837517;
        public static final int com_nordetix_moreapp_sdk_actionbar_bg = 2130837518;
        public static final int com_nordetix_moreapp_sdk_android_app_icon_loading = 2130837519;
        public static final int com_nordetix_moreapp_sdk_android_detail_loading = 2130837520;
        public static final int com_nordetix_moreapp_sdk_back = 2130837521;
        public static final int com_nordetix_moreapp_sdk_bg = 2130837522;
        public static final int com_nordetix_moreapp_sdk_btn_back_n = 2130837523;
        public static final int com_nordetix_moreapp_sdk_btn_back_p = 2130837524;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_bg = 2130837525;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_good = 2130837526;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_gray_bg = 2130837527;
        public static final int com_nordetix_moreapp_sdk_comment_dialog_star = 2130837528;
        public static final int com_nordetix_moreapp_sdk_common_listview_headview_red_arrow = 2130837529;
        public static final int com_nordetix_moreapp_sdk_common_progressbar = 2130837530;
        public static final int com_nordetix_moreapp_sdk_desc_bg = 2130837531;
        public static final int com_nordetix_moreapp_sdk_instasave_bg_card = 2130837532;
        public static final int com_nordetix_moreapp_sdk_item_android_app_bg = 2130837533;
        public static final int com_nordetix_moreapp_sdk_more_bg_item = 2130837534;
        public static final int com_nordetix_moreapp_sdk_more_btn_more = 2130837535;
        public static final int com_nordetix_moreapp_sdk_more_icon = 2130837536;
        public static final int com_nordetix_moreapp_sdk_more_icon_back = 2130837537;
        public static final int com_nordetix_moreapp_sdk_more_icon_open = 2130837538;
        public static final int com_nordetix_moreapp_sdk_more_icon_star = 2130837539;
        public static final int com_nordetix_moreapp_sdk_more_top_icon_googlestore = 2130837540;
        public static final int com_nordetix_moreapp_sdk_pat_logo = 2130837541;
        public static final int custom_dialog_bg = 2130837584;
        public static final int ic_launcher = 2130837588;
    }

    public static final class id {
        public static final int action_settings = 2131427494;
        public static final int activity_root = 2131427434;
        public static final int adapter_iv_icon = 2131427393;
        public static final int adapter_rt = 2131427395;
        public static final int adapter_tv_free = 2131427396;
        public static final int adapter_tv_name = 2131427394;
        public static final int btn_comment_later = 2131427431;
        public static final int btn_comment_rate = 2131427432;
        public static final int button_rc_comment_cancel = 2131427332;
        public static final int button_rc_comment_later = 2131427333;
        public static final int button_rc_comment_rightnow = 2131427334;
        public static final int button_rc_update_nexttime = 2131427335;
        public static final int button_rc_update_rightnow = 2131427336;
        public static final int comment_dialog_start1 = 2131427426;
        public static final int comment_dialog_start2 = 2131427427;
        public static final int comment_dialog_start3 = 2131427428;
        public static final int comment_dialog_start4 = 2131427429;
        public static final int comment_dialog_start5 = 2131427430;
        public static final int divider = 2131427436;
        public static final int iv_app_icon = 2131427438;
        public static final int iv_detail = 2131427416;
        public static final int iv_icon = 2131427413;
        public static final int iv_main_back = 2131427435;
        public static final int lv_apps = 2131427433;
        public static final int pull_refresh_list = 2131427437;
        public static final int root = 2131427411;
        public static final int textview_rc_update_desc = 2131427347;
        public static final int textview_rc_update_title = 2131427348;
        public static final int title = 2131427412;
        public static final int tv_app_desc = 2131427415;
        public static final int tv_app_name = 2131427414;
        public static final int tv_dialog_rate_desc = 2131427425;
        public static final int tv_dialog_rate_title = 2131427424;
        public static final int view_click = 2131427417;
        public static final int wb_moreapp = 2131427439;
    }

    public static final class layout {
        public static final int com_nordetix_moreapp_sdk_comment_dialog = 2130968585;
        public static final int com_nordetix_sdk_activity_android_apps = 2130968586;
        public static final int com_nordetix_sdk_activity_ptr_list = 2130968587;
        public static final int com_nordetix_sdk_adapter_applist = 2130968588;
        public static final int com_nordetix_sdk_app_item = 2130968589;
        public static final int com_nordetix_sdk_listitem_android_app = 2130968590;
        public static final int com_nordetix_sdk_loading_dialog = 2130968591;
        public static final int com_nordetix_sdk_more_apps_html = 2130968592;
    }

    public static final class menu {
        public static final int main = 2131558400;
    }

    public static final class string {
        public static final int action_settings = 2131165298;
        public static final int app_name = 2131165302;
        public static final int applist_loaded = 2131165303;
        public static final int applist_loaded_failed = 2131165217;
        public static final int attention_later = 2131165218;
        public static final int cancel = 2131165220;
        public static final int check_internet = 2131165222;
        public static final int com_nordetix_android_apps_title = 2131165304;
        public static final int com_nordetix_moreapp_app_item_free = 2131165305;
        public static final int com_nordetix_moreapp_app_item_open = 2131165306;
        public static final int comment_later = 2131165226;
        public static final int comment_message = 2131165307;
        public static final int comment_message_default = 2131165227;
        public static final int comment_title = 2131165228;
        public static final int desc = 2131165234;
        public static final int hello_world = 2131165326;
        public static final int moer_apps = 2131165255;
        public static final int more_apps = 2131165256;
        public static final int ok = 2131165334;
        public static final int rate_now = 2131165269;
        public static final int rc_app_dialog_cancel = 2131165335;
        public static final int rc_app_dialog_confirm = 2131165336;
        public static final int rc_apps_dialog_create_shortcut_cancel = 2131165289;
        public static final int rc_apps_dialog_create_shortcut_confirm = 2131165290;
        public static final int rc_apps_dialog_create_shortcut_msg = 2131165291;
        public static final int rc_apps_more_app_load_fail = 2131165292;
        public static final int rc_apps_no_email_client = 2131165337;
        public static final int update_dialog_title = 2131165284;
        public static final int update_now = 2131165285;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296258;
        public static final int Theme_AndroidAppList_Default = 2131296259;
        public static final int Theme_Dialog_Custom = 2131296261;
        public static final int Theme_Dialog_Update = 2131296257;
        public static final int com_nordetix_sdk_app_desc = 2131296265;
        public static final int com_nordetix_sdk_app_name = 2131296266;
    }

    public static final class styleable {
        public static final int[] AndroidAppList = {R.attr.appName, R.attr.appDesc, R.attr.itemBackground, R.attr.pageBackground, R.attr.finishAnim};
        public static final int AndroidAppList_appDesc = 1;
        public static final int AndroidAppList_appName = 0;
        public static final int AndroidAppList_finishAnim = 4;
        public static final int AndroidAppList_itemBackground = 2;
        public static final int AndroidAppList_pageBackground = 3;
    }
}
