/*
 * Holds fixed int identifiers in two nested groups, Ids for views found in layouts and Layout for
 * layout files; PermissionGuideActivity uses activity_perminssion_guide as its content view and
 * title, switchView, handIv and root to find its views. As compile-time constants, the values are
 * copied into calling classes when those compile, so changing one here needs the callers
 * recompiled too. Each value has to match the identifier the app's resources give the same name,
 * or setContentView and findViewById reach a different resource or none.
 */
package com.dalrerio.permission;

public final class AppResources {
    /**
     * View identifiers for findViewById; of these, the guide activity uses only title, switchView,
     * handIv and root.
     */
    public static final class Ids {


        public static final int action_bar = 2131361839;

        public static final int action_bar_activity_content = 2131361840;

        public static final int action_bar_container = 2131361841;

        public static final int action_bar_root = 2131361842;

        public static final int action_bar_spinner = 2131361843;

        public static final int action_bar_subtitle = 2131361844;

        public static final int action_bar_title = 2131361845;

        public static final int action_container = 2131361846;

        public static final int action_context_bar = 2131361847;

        public static final int action_divider = 2131361848;

        public static final int action_image = 2131361849;

        public static final int action_menu_divider = 2131361850;

        public static final int action_menu_presenter = 2131361851;

        public static final int action_mode_bar = 2131361852;

        public static final int action_mode_bar_stub = 2131361853;

        public static final int action_mode_close_button = 2131361854;

        public static final int action_text = 2131361855;

        public static final int actions = 2131361856;

        public static final int activity_chooser_view_content = 2131361857;

        public static final int add = 2131361860;

        public static final int alertTitle = 2131361863;

        public static final int appName = 2131361867;

        public static final int async = 2131361869;

        public static final int barrier = 2131361874;

        public static final int blocking = 2131361879;

        public static final int bottom = 2131361881;

        public static final int buttonPanel = 2131361893;

        public static final int chains = 2131361902;

        public static final int checkbox = 2131361903;

        public static final int chronometer = 2131361904;

        public static final int content = 2131361926;

        public static final int contentPanel = 2131361927;

        public static final int custom = 2131361929;

        public static final int customPanel = 2131361930;

        public static final int decor_content_parent = 2131361934;

        public static final int default_activity_button = 2131361935;

        public static final int dimensions = 2131361941;

        public static final int direct = 2131361942;

        public static final int edit_query = 2131361946;

        public static final int end = 2131361947;

        public static final int expand_activities_button = 2131361952;

        public static final int expanded_menu = 2131361953;

        public static final int forever = 2131361959;

        public static final int gone = 2131361963;

        /**
         * The view slid 20 dp sideways and back as the switch flips; any View type works here,
         * since only translationX is animated.
         */
        public static final int handIv = 2131361964;

        public static final int home = 2131361972;

        public static final int icon = 2131361974;

        public static final int icon_group = 2131361975;

        public static final int image = 2131361978;

        public static final int info = 2131362013;

        public static final int invisible = 2131362015;

        public static final int italic = 2131362016;

        public static final int left = 2131362040;

        public static final int line1 = 2131362042;

        public static final int line3 = 2131362043;

        public static final int listMode = 2131362050;

        public static final int list_item = 2131362051;

        public static final int message = 2131362070;

        public static final int multiply = 2131362076;

        public static final int none = 2131362080;

        public static final int normal = 2131362081;

        public static final int notification_background = 2131362082;

        public static final int notification_main_column = 2131362083;

        public static final int notification_main_column_container = 2131362084;

        public static final int packed = 2131362092;

        public static final int parent = 2131362095;

        public static final int parentPanel = 2131362096;

        public static final int percent = 2131362098;

        public static final int progress_circular = 2131362103;

        public static final int progress_horizontal = 2131362104;

        public static final int radio = 2131362105;

        public static final int right = 2131362122;

        public static final int right_icon = 2131362123;

        public static final int right_side = 2131362124;

        /**
         * Clicking this view closes the guide; it also fades in from transparent over 300 ms on
         * create, and everything inside it fades with it.
         */
        public static final int root = 2131362126;

        public static final int screen = 2131362136;

        public static final int scrollIndicatorDown = 2131362138;

        public static final int scrollIndicatorUp = 2131362139;

        public static final int scrollView = 2131362140;

        public static final int search_badge = 2131362142;

        public static final int search_bar = 2131362143;

        public static final int search_button = 2131362144;

        public static final int search_close_btn = 2131362145;

        public static final int search_edit_frame = 2131362146;

        public static final int search_go_btn = 2131362147;

        public static final int search_mag_icon = 2131362148;

        public static final int search_plate = 2131362149;

        public static final int search_src_text = 2131362150;

        public static final int search_voice_btn = 2131362151;

        public static final int select_dialog_listview = 2131362152;

        public static final int shortcut = 2131362154;

        public static final int spacer = 2131362166;

        public static final int split_action_bar = 2131362167;

        public static final int spread = 2131362168;

        public static final int spread_inside = 2131362169;

        public static final int src_atop = 2131362170;

        public static final int src_in = 2131362171;

        public static final int src_over = 2131362172;

        public static final int standard = 2131362174;

        public static final int start = 2131362175;

        public static final int submenuarrow = 2131362178;

        public static final int submit_area = 2131362179;

        /**
         * The guide activity assigns this view to a SwitchCompat field, so the view with this id
         * must be a SwitchCompat, or the assignment fails with a ClassCastException.
         */
        public static final int switchView = 2131362180;

        public static final int tabMode = 2131362181;

        public static final int tag_transition_group = 2131362182;

        public static final int text = 2131362183;

        public static final int text2 = 2131362184;

        public static final int textSpacerNoButtons = 2131362185;

        public static final int textSpacerNoTitle = 2131362186;

        public static final int time = 2131362192;

        /**
         * The guide activity casts this view to TextView and sets the describe extra on it, so the
         * view with this id must be a TextView or a subclass.
         */
        public static final int title = 2131362194;

        public static final int titleDividerNoCustom = 2131362195;

        public static final int title_template = 2131362196;

        public static final int top = 2131362198;

        public static final int topPanel = 2131362199;

        public static final int uniform = 2131362232;

        public static final int up = 2131362234;

        public static final int wrap = 2131362255;

        public static final int wrap_content = 2131362256;
    }

    /**
     * Layout identifiers; of these, the guide activity uses only activity_perminssion_guide.
     */
    public static final class Layout {

        public static final int abc_action_bar_title_item = 2131492864;

        public static final int abc_action_bar_up_container = 2131492865;

        public static final int abc_action_menu_item_layout = 2131492866;

        public static final int abc_action_menu_layout = 2131492867;

        public static final int abc_action_mode_bar = 2131492868;

        public static final int abc_action_mode_close_item_material = 2131492869;

        public static final int abc_activity_chooser_view = 2131492870;

        public static final int abc_activity_chooser_view_list_item = 2131492871;

        public static final int abc_alert_dialog_button_bar_material = 2131492872;

        public static final int abc_alert_dialog_material = 2131492873;

        public static final int abc_alert_dialog_title_material = 2131492874;

        public static final int abc_dialog_title_material = 2131492875;

        public static final int abc_expanded_menu_layout = 2131492876;

        public static final int abc_list_menu_item_checkbox = 2131492877;

        public static final int abc_list_menu_item_icon = 2131492878;

        public static final int abc_list_menu_item_layout = 2131492879;

        public static final int abc_list_menu_item_radio = 2131492880;

        public static final int abc_popup_menu_header_item_layout = 2131492881;

        public static final int abc_popup_menu_item_layout = 2131492882;

        public static final int abc_screen_content_include = 2131492883;

        public static final int abc_screen_simple = 2131492884;

        public static final int abc_screen_simple_overlay_action_mode = 2131492885;

        public static final int abc_screen_toolbar = 2131492886;

        public static final int abc_search_dropdown_item_icons_2line = 2131492887;

        public static final int abc_search_view = 2131492888;

        public static final int abc_select_dialog_material = 2131492889;

        public static final int abc_tooltip = 2131492890;

        /**
         * Content view of the guide; it must contain views with the title, switchView, handIv and
         * root ids, since onCreate uses each findViewById result without a null check.
         */
        public static final int activity_perminssion_guide = 2131492895;

        public static final int notification_action = 2131492965;

        public static final int notification_action_tombstone = 2131492966;

        public static final int notification_template_custom_big = 2131492974;

        public static final int notification_template_icon_group = 2131492975;

        public static final int notification_template_part_chronometer = 2131492979;

        public static final int notification_template_part_time = 2131492980;

        public static final int select_dialog_item_material = 2131492985;

        public static final int select_dialog_multichoice_material = 2131492986;

        public static final int select_dialog_singlechoice_material = 2131492987;

        public static final int support_simple_spinner_dropdown_item = 2131492988;

    }
}
