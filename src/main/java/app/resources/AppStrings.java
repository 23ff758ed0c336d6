package app.resources;

/**
 * 字符串资源 ID
 */
public final class AppStrings {
    /**
     * IDs in this block run consecutively from 0x7f0b0000 to 0x7f0b0026 with no gaps, so each one
     * is the previous plus one.
     */
    public static final int abc_action_bar_home_description = 0x7f0b0000;
    public static final int abc_action_bar_up_description = 0x7f0b0001;
    public static final int abc_action_menu_overflow_description = 0x7f0b0002;
    public static final int abc_action_mode_done = 0x7f0b0003;
    public static final int abc_activity_chooser_view_see_all = 0x7f0b0004;
    public static final int abc_activitychooserview_choose_application = 0x7f0b0005;
    public static final int abc_capital_off = 0x7f0b0006;
    public static final int abc_capital_on = 0x7f0b0007;
    public static final int abc_font_family_body_1_material = 0x7f0b0008;
    public static final int abc_font_family_body_2_material = 0x7f0b0009;
    public static final int abc_font_family_button_material = 0x7f0b000a;
    public static final int abc_font_family_caption_material = 0x7f0b000b;
    public static final int abc_font_family_display_1_material = 0x7f0b000c;
    public static final int abc_font_family_display_2_material = 0x7f0b000d;
    public static final int abc_font_family_display_3_material = 0x7f0b000e;
    public static final int abc_font_family_display_4_material = 0x7f0b000f;
    public static final int abc_font_family_headline_material = 0x7f0b0010;
    public static final int abc_font_family_menu_material = 0x7f0b0011;
    public static final int abc_font_family_subhead_material = 0x7f0b0012;
    public static final int abc_font_family_title_material = 0x7f0b0013;
    public static final int abc_menu_alt_shortcut_label = 0x7f0b0014;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f0b0015;
    public static final int abc_menu_delete_shortcut_label = 0x7f0b0016;
    public static final int abc_menu_enter_shortcut_label = 0x7f0b0017;
    public static final int abc_menu_function_shortcut_label = 0x7f0b0018;
    public static final int abc_menu_meta_shortcut_label = 0x7f0b0019;
    public static final int abc_menu_shift_shortcut_label = 0x7f0b001a;
    public static final int abc_menu_space_shortcut_label = 0x7f0b001b;
    public static final int abc_menu_sym_shortcut_label = 0x7f0b001c;
    public static final int abc_prepend_shortcut_label = 0x7f0b001d;
    public static final int abc_search_hint = 0x7f0b001e;
    public static final int abc_searchview_description_clear = 0x7f0b001f;
    public static final int abc_searchview_description_query = 0x7f0b0020;
    public static final int abc_searchview_description_search = 0x7f0b0021;
    public static final int abc_searchview_description_submit = 0x7f0b0022;
    public static final int abc_searchview_description_voice = 0x7f0b0023;
    public static final int abc_shareactionprovider_share_with = 0x7f0b0024;
    public static final int abc_shareactionprovider_share_with_application = 0x7f0b0025;
    public static final int abc_toolbar_collapse_description = 0x7f0b0026;
    /**
     * Declared blank final and assigned in the static block below; Java requires exactly one
     * assignment before class initialization ends.
     */
    public static final int app_name;
    /**
     * The IDs jump from 0x7f0b0026 to 0x7f0b0054, so the values in between are not declared in
     * this class; app_name at 0x7f0b0045 falls inside that range.
     */
    public static final int common_google_play_services_enable_button = 0x7f0b0054;
    public static final int common_google_play_services_enable_text = 0x7f0b0055;
    public static final int common_google_play_services_enable_title = 0x7f0b0056;
    public static final int common_google_play_services_install_button = 0x7f0b0057;
    public static final int common_google_play_services_install_text = 0x7f0b0058;
    public static final int common_google_play_services_install_title = 0x7f0b0059;
    public static final int common_google_play_services_notification_channel_name = 0x7f0b005a;
    public static final int common_google_play_services_notification_ticker = 0x7f0b005b;
    public static final int common_google_play_services_unknown_issue = 0x7f0b005c;
    public static final int common_google_play_services_unsupported_text = 0x7f0b005d;
    public static final int common_google_play_services_update_button = 0x7f0b005e;
    public static final int common_google_play_services_update_text = 0x7f0b005f;
    public static final int common_google_play_services_update_title = 0x7f0b0060;
    public static final int common_google_play_services_updating_text = 0x7f0b0061;
    public static final int common_google_play_services_wear_update_text = 0x7f0b0062;
    public static final int common_open_on_phone = 0x7f0b0063;
    public static final int common_signin_button_text = 0x7f0b0064;
    public static final int common_signin_button_text_long = 0x7f0b0065;
    /**
     * s1 through s7 are consecutive, 0x7f0b00a4 to 0x7f0b00aa, and search_menu_title follows at
     * 0x7f0b00ab.
     */
    public static final int s1 = 0x7f0b00a4;
    public static final int s2 = 0x7f0b00a5;
    public static final int s3 = 0x7f0b00a6;
    public static final int s4 = 0x7f0b00a7;
    public static final int s5 = 0x7f0b00a8;
    public static final int s6 = 0x7f0b00a9;
    public static final int s7 = 0x7f0b00aa;
    public static final int search_menu_title = 0x7f0b00ab;
    /**
     * This ID is 0x7f0b00b4, nine past search_menu_title, so the gap values 0x7f0b00ac to
     * 0x7f0b00b3 are not defined here.
     */
    public static final int status_bar_notification_info_overflow = 0x7f0b00b4;

    static {
        // Because this is assigned in a static block rather than an initializer, app_name is not a
        // compile-time constant and its value is not inlined into callers.
        app_name = 0x7f0b0045;
    }
}
