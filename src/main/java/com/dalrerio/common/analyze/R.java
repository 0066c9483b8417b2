package com.dalrerio.common.analyze;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int circleCrop = 2130968672;
        public static final int imageAspectRatio = 2130968806;
        public static final int imageAspectRatioAdjust = 2130968807;
        public static final int buttonSize = 2130968657;
        public static final int colorScheme = 2130968689;
        public static final int fontProviderAuthority = 2130968780;
        public static final int fontProviderCerts = 2130968781;
        public static final int fontProviderFetchStrategy = 2130968782;
        public static final int fontProviderFetchTimeout = 2130968783;
        public static final int fontProviderPackage = 2130968784;
        public static final int fontProviderQuery = 2130968785;
        public static final int font = 2130968778;
        public static final int fontStyle = 2130968786;
        public static final int fontWeight = 2130968787;
        public static final int scopeUris = 2130968993;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165281;
        public static final int compat_button_inset_vertical_material = 2131165282;
        public static final int compat_button_padding_horizontal_material = 2131165283;
        public static final int compat_button_padding_vertical_material = 2131165284;
        public static final int compat_control_corner_material = 2131165285;
        public static final int notification_action_icon_size = 2131165355;
        public static final int notification_action_text_size = 2131165356;
        public static final int notification_big_circle_margin = 2131165357;
        public static final int notification_content_margin_start = 2131165358;
        public static final int notification_large_icon_height = 2131165359;
        public static final int notification_large_icon_width = 2131165360;
        public static final int notification_main_column_padding_top = 2131165361;
        public static final int notification_media_narrow_margin = 2131165362;
        public static final int notification_right_icon_size = 2131165363;
        public static final int notification_right_side_padding_top = 2131165364;
        public static final int notification_small_icon_background_padding = 2131165365;
        public static final int notification_small_icon_size_as_large = 2131165366;
        public static final int notification_subtext_size = 2131165367;
        public static final int notification_top_pad_large_text = 2131165369;

        public static final int notification_top_pad = 2131165368;

        private dimen() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131099724;
        public static final int common_google_signin_btn_text_dark_default = 2131099725;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099726;
        public static final int common_google_signin_btn_text_dark_focused = 2131099727;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099728;
        public static final int common_google_signin_btn_text_light = 2131099729;
        public static final int common_google_signin_btn_text_light_default = 2131099730;
        public static final int common_google_signin_btn_text_light_disabled = 2131099731;
        public static final int common_google_signin_btn_text_light_focused = 2131099732;
        public static final int common_google_signin_btn_text_light_pressed = 2131099733;
        public static final int common_google_signin_btn_tint = 2131099734;
        public static final int notification_action_color_filter = 2131099775;
        public static final int notification_icon_bg_color = 2131099776;
        public static final int notification_material_background_media_default_color = 2131099777;
        public static final int primary_text_default_material_dark = 2131099782;
        public static final int ripple_material_light = 2131099787;
        public static final int secondary_text_default_material_dark = 2131099788;
        public static final int secondary_text_default_material_light = 2131099789;

        private color() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230870;
        public static final int common_google_signin_btn_icon_dark = 2131230871;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230872;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230873;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230874;
        public static final int common_google_signin_btn_icon_disabled = 2131230875;
        public static final int common_google_signin_btn_icon_light = 2131230876;
        public static final int common_google_signin_btn_icon_light_focused = 2131230877;
        public static final int common_google_signin_btn_icon_light_normal = 2131230878;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230879;
        public static final int common_google_signin_btn_text_dark = 2131230880;
        public static final int common_google_signin_btn_text_dark_focused = 2131230881;
        public static final int common_google_signin_btn_text_dark_normal = 2131230882;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230883;
        public static final int common_google_signin_btn_text_disabled = 2131230884;
        public static final int common_google_signin_btn_text_light = 2131230885;
        public static final int common_google_signin_btn_text_light_focused = 2131230886;
        public static final int common_google_signin_btn_text_light_normal = 2131230887;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230888;
        public static final int googleg_disabled_color_18 = 2131230901;
        public static final int googleg_standard_color_18 = 2131230902;
        public static final int notification_action_background = 2131231049;
        public static final int notification_bg = 2131231050;
        public static final int notification_bg_low = 2131231051;
        public static final int notification_bg_low_normal = 2131231052;
        public static final int notification_bg_low_pressed = 2131231053;
        public static final int notification_bg_normal = 2131231054;
        public static final int notification_bg_normal_pressed = 2131231055;
        public static final int notification_icon_background = 2131231056;
        public static final int notification_template_icon_bg = 2131231058;
        public static final int notification_template_icon_low_bg = 2131231059;
        public static final int notification_tile_bg = 2131231060;
        public static final int notify_panel_notification_icon_bg = 2131231061;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131361838;
        public static final int action_container = 2131361846;
        public static final int action_divider = 2131361848;
        public static final int action_image = 2131361849;
        public static final int action_text = 2131361855;
        public static final int actions = 2131361856;
        public static final int adjust_height = 2131361861;
        public static final int adjust_width = 2131361862;
        public static final int async = 2131361869;
        public static final int auto = 2131361870;
        public static final int blocking = 2131361879;
        public static final int cancel_action = 2131361894;
        public static final int chronometer = 2131361904;
        public static final int dark = 2131361932;
        public static final int end_padder = 2131361948;
        public static final int forever = 2131361959;
        public static final int icon = 2131361974;
        public static final int icon_group = 2131361975;
        public static final int icon_only = 2131361976;
        public static final int info = 2131362013;
        public static final int italic = 2131362016;
        public static final int light = 2131362041;
        public static final int line1 = 2131362042;
        public static final int line3 = 2131362043;
        public static final int media_actions = 2131362069;
        public static final int none = 2131362080;
        public static final int normal = 2131362081;
        public static final int notification_background = 2131362082;
        public static final int notification_main_column = 2131362083;
        public static final int notification_main_column_container = 2131362084;
        public static final int right_icon = 2131362123;
        public static final int right_side = 2131362124;
        public static final int standard = 2131362174;
        public static final int status_bar_latest_event_content = 2131362176;
        public static final int tag_transition_group = 2131362182;
        public static final int text = 2131362183;
        public static final int text2 = 2131362184;
        public static final int time = 2131362192;
        public static final int title = 2131362194;
        public static final int wide = 2131362252;

        private id() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131492965;
        public static final int notification_action_tombstone = 2131492966;
        public static final int notification_media_action = 2131492968;
        public static final int notification_media_cancel_action = 2131492969;
        public static final int notification_template_big_media = 2131492970;
        public static final int notification_template_big_media_custom = 2131492971;
        public static final int notification_template_big_media_narrow = 2131492972;
        public static final int notification_template_big_media_narrow_custom = 2131492973;
        public static final int notification_template_custom_big = 2131492974;
        public static final int notification_template_icon_group = 2131492975;
        public static final int notification_template_lines_media = 2131492976;
        public static final int notification_template_media = 2131492977;
        public static final int notification_template_media_custom = 2131492978;
        public static final int notification_template_part_chronometer = 2131492979;
        public static final int notification_template_part_time = 2131492980;
        private layout() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427332;
        public static final int google_play_services_version = 2131427335;
        public static final int status_bar_notification_info_maxnum = 2131427338;

        private integer() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820578;
        public static final int common_google_play_services_enable_button = 2131820827;
        public static final int common_google_play_services_enable_text = 2131820828;
        public static final int common_google_play_services_enable_title = 2131820829;
        public static final int common_google_play_services_install_button = 2131820830;
        public static final int common_google_play_services_install_text = 2131820831;
        public static final int common_google_play_services_install_title = 2131820832;
        public static final int common_google_play_services_notification_channel_name = 2131820833;
        public static final int common_google_play_services_notification_ticker = 2131820834;
        public static final int common_google_play_services_unknown_issue = 2131820835;
        public static final int common_google_play_services_unsupported_text = 2131820836;
        public static final int common_google_play_services_update_button = 2131820837;
        public static final int common_google_play_services_update_text = 2131820838;
        public static final int common_google_play_services_update_title = 2131820839;
        public static final int common_google_play_services_updating_text = 2131820840;
        public static final int common_google_play_services_wear_update_text = 2131820841;
        public static final int common_open_on_phone = 2131820842;
        public static final int common_signin_button_text = 2131820843;
        public static final int common_signin_button_text_long = 2131820844;
        public static final int status_bar_notification_info_overflow = 2131820891;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886345;
        public static final int TextAppearance_Compat_Notification_Info = 2131886346;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886347;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886348;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886349;
        public static final int TextAppearance_Compat_Notification_Media = 2131886350;
        public static final int TextAppearance_Compat_Notification_Time = 2131886351;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886352;
        public static final int TextAppearance_Compat_Notification_Title = 2131886353;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886354;
        public static final int Widget_Compat_NotificationActionContainer = 2131886476;
        public static final int Widget_Compat_NotificationActionText = 2131886477;
        private style() { }
    }
    public static final class styleable {
        public static final int[] FontFamily = {
                2130968780, 2130968781, 2130968782, 2130968783,
                2130968784, 2130968785
        };

        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 2130968778,
                2130968786, 2130968787
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] LoadingImageView = {
                2130968672, 2130968806, 2130968807
        };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {
                2130968657, 2130968689, 2130968993
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        private styleable() {
        }
    }
}
