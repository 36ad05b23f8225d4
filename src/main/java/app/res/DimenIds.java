/*
 * Gives each dimension resource name a fixed int id, as public static final int fields, with no
 * methods and no instance state. Most fields are set inline, which makes them compile-time
 * constants that Java copies into every class that reads them. Fourteen are blank finals that the
 * static initializer at the end fills in, so reads of those fetch the field at run time and first
 * run that initializer. Every value has 0x7f05 as its high half, and no two fields hold the same
 * value.
 */
package app.res;

/**
 * Dimension resource ids.
 */
public final class DimenIds {

	/**
	 * DtfWheelMargins is declared first, yet its value 0x7f050003 is above the three blank finals
	 * that follow it (0x7f050000 to 0x7f050002). Declaration order therefore does not match value
	 * order for the fields the static block fills; only the inline values ascend as listed.
	 */
	public static final int DtfWheelMargins = 0x7f050003;
	/**
	 * Blank final: it is declared without a value and given 0x7f050000 in the static initializer.
	 * Java rejects the class unless that block assigns it exactly once, so removing or duplicating
	 * that assignment breaks the build. It also cannot be a switch case label, because it is not a
	 * constant expression.
	 */
	public static final int DtfWheelIndicatorSize;
	public static final int DtfWheelItemSpace;
	public static final int DtfWheelItemTextSize;
	public static final int DtfWheelSelectedItemTextSize;
	/**
	 * It takes 0x7f050005, one above the 0x7f050004 that the static block gives
	 * DtfWheelSelectedItemTextSize. The values set in that block fit into the same sequence as the
	 * inline ones.
	 */
	public static final int abc_action_bar_content_inset_material = 0x7f050005;
	public static final int abc_action_bar_content_inset_with_nav = 0x7f050006;
	public static final int abc_action_bar_default_height_material = 0x7f050007;
	public static final int abc_action_bar_default_padding_end_material = 0x7f050008;
	public static final int abc_action_bar_default_padding_start_material = 0x7f050009;
	public static final int abc_action_bar_elevation_material = 0x7f05000a;
	public static final int abc_action_bar_icon_vertical_padding_material = 0x7f05000b;
	public static final int abc_action_bar_overflow_padding_end_material = 0x7f05000c;
	public static final int abc_action_bar_overflow_padding_start_material = 0x7f05000d;
	public static final int abc_action_bar_stacked_max_height = 0x7f05000e;
	public static final int abc_action_bar_stacked_tab_max_width = 0x7f05000f;
	public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f050010;
	public static final int abc_action_bar_subtitle_top_margin_material = 0x7f050011;
	public static final int abc_action_button_min_height_material = 0x7f050012;
	public static final int abc_action_button_min_width_material = 0x7f050013;
	public static final int abc_action_button_min_width_overflow_material = 0x7f050014;
	public static final int abc_alert_dialog_button_bar_height = 0x7f050015;
	public static final int abc_alert_dialog_button_dimen = 0x7f050016;
	public static final int abc_button_inset_horizontal_material = 0x7f050017;
	public static final int abc_button_inset_vertical_material = 0x7f050018;
	public static final int abc_button_padding_horizontal_material = 0x7f050019;
	public static final int abc_button_padding_vertical_material = 0x7f05001a;
	public static final int abc_cascading_menus_min_smallest_width = 0x7f05001b;
	public static final int abc_config_prefDialogWidth = 0x7f05001c;
	public static final int abc_control_corner_material = 0x7f05001d;
	public static final int abc_control_inset_material = 0x7f05001e;
	public static final int abc_control_padding_material = 0x7f05001f;
	public static final int abc_dialog_corner_radius_material = 0x7f050020;
	public static final int abc_dialog_fixed_height_major = 0x7f050021;
	public static final int abc_dialog_fixed_height_minor = 0x7f050022;
	public static final int abc_dialog_fixed_width_major = 0x7f050023;
	public static final int abc_dialog_fixed_width_minor = 0x7f050024;
	public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f050025;
	public static final int abc_dialog_list_padding_top_no_title = 0x7f050026;
	public static final int abc_dialog_min_width_major = 0x7f050027;
	public static final int abc_dialog_min_width_minor = 0x7f050028;
	public static final int abc_dialog_padding_material = 0x7f050029;
	public static final int abc_dialog_padding_top_material = 0x7f05002a;
	public static final int abc_dialog_title_divider_material = 0x7f05002b;
	public static final int abc_disabled_alpha_material_dark = 0x7f05002c;
	public static final int abc_disabled_alpha_material_light = 0x7f05002d;
	public static final int abc_dropdownitem_icon_width = 0x7f05002e;
	public static final int abc_dropdownitem_text_padding_left = 0x7f05002f;
	public static final int abc_dropdownitem_text_padding_right = 0x7f050030;
	public static final int abc_edit_text_inset_bottom_material = 0x7f050031;
	public static final int abc_edit_text_inset_horizontal_material = 0x7f050032;
	public static final int abc_edit_text_inset_top_material = 0x7f050033;
	public static final int abc_floating_window_z = 0x7f050034;
	public static final int abc_list_item_height_large_material = 0x7f050035;
	public static final int abc_list_item_height_material = 0x7f050036;
	public static final int abc_list_item_height_small_material = 0x7f050037;
	public static final int abc_list_item_padding_horizontal_material = 0x7f050038;
	public static final int abc_panel_menu_list_width = 0x7f050039;
	public static final int abc_progress_bar_height_material = 0x7f05003a;
	public static final int abc_search_view_preferred_height = 0x7f05003b;
	public static final int abc_search_view_preferred_width = 0x7f05003c;
	public static final int abc_seekbar_track_background_height_material = 0x7f05003d;
	public static final int abc_seekbar_track_progress_height_material = 0x7f05003e;
	public static final int abc_select_dialog_padding_start_material = 0x7f05003f;
	/**
	 * The inline values rise by one per field up to 0x7f05003f, then jump to 0x7f050043 here. A
	 * value therefore cannot be worked out from its neighbour by adding one; each must be read
	 * from its own field.
	 */
	public static final int abc_switch_padding = 0x7f050043;
	public static final int abc_text_size_body_1_material = 0x7f050044;
	public static final int abc_text_size_body_2_material = 0x7f050045;
	public static final int abc_text_size_button_material = 0x7f050046;
	public static final int abc_text_size_caption_material = 0x7f050047;
	public static final int abc_text_size_display_1_material = 0x7f050048;
	public static final int abc_text_size_display_2_material = 0x7f050049;
	public static final int abc_text_size_display_3_material = 0x7f05004a;
	public static final int abc_text_size_display_4_material = 0x7f05004b;
	public static final int abc_text_size_headline_material = 0x7f05004c;
	public static final int abc_text_size_large_material = 0x7f05004d;
	public static final int abc_text_size_medium_material = 0x7f05004e;
	public static final int abc_text_size_menu_header_material = 0x7f05004f;
	public static final int abc_text_size_menu_material = 0x7f050050;
	public static final int abc_text_size_small_material = 0x7f050051;
	public static final int abc_text_size_subhead_material = 0x7f050052;
	public static final int abc_text_size_subtitle_material_toolbar = 0x7f050053;
	public static final int abc_text_size_title_material = 0x7f050054;
	public static final int abc_text_size_title_material_toolbar = 0x7f050055;
	public static final int agreement_content_font = 0x7f050057;
	public static final int agreement_title_font = 0x7f050058;
	public static final int biz_order_ordercomment_succ_number_big_size = 0x7f05005a;
	public static final int bottom_text_margin = 0x7f05005b;
	public static final int camera_bottom_margin = 0x7f05005c;
	public static final int camera_left_margin = 0x7f05005d;
	public static final int camera_right_margin = 0x7f05005e;
	public static final int camera_top_margin = 0x7f05005f;
	/**
	 * Inline constants like this one are copied by the compiler into each class that reads them.
	 * Changing the number here reaches those readers only when they are recompiled as well.
	 */
	public static final int cardview_compat_inset_shadow = 0x7f050060;
	public static final int cardview_default_elevation = 0x7f050061;
	public static final int cardview_default_radius = 0x7f050062;
	public static final int collect_bottom_font = 0x7f050064;
	/**
	 * Declared between fields holding 0x7f050064 and 0x7f050065, but the static block assigns it
	 * 0x7f0500a3. That value places it between dtf_comm_margin_size_20 (0x7f0500a2) and
	 * dtf_comm_margin_size_40 (0x7f0500a4) further down.
	 */
	public static final int dtf_comm_margin_size_30;
	/**
	 * Shares its name stem with abc_button_inset_horizontal_material but holds a different value
	 * (0x7f050065 versus 0x7f050017). The two fields are separate ids, and changing one does not
	 * affect the other.
	 */
	public static final int compat_button_inset_horizontal_material = 0x7f050065;
	public static final int compat_button_inset_vertical_material = 0x7f050066;
	public static final int compat_button_padding_horizontal_material = 0x7f050067;
	public static final int compat_button_padding_vertical_material = 0x7f050068;
	public static final int compat_control_corner_material = 0x7f050069;
	public static final int compat_notification_large_icon_max_height = 0x7f05006a;
	public static final int compat_notification_large_icon_max_width = 0x7f05006b;
	public static final int design_appbar_elevation = 0x7f05006d;
	public static final int design_bottom_navigation_active_item_max_width = 0x7f05006e;
	public static final int design_bottom_navigation_active_item_min_width = 0x7f05006f;
	public static final int design_bottom_navigation_active_text_size = 0x7f050070;
	public static final int design_bottom_navigation_elevation = 0x7f050071;
	public static final int design_bottom_navigation_height = 0x7f050072;
	public static final int design_bottom_navigation_icon_size = 0x7f050073;
	public static final int design_bottom_navigation_item_max_width = 0x7f050074;
	public static final int design_bottom_navigation_item_min_width = 0x7f050075;
	public static final int design_bottom_navigation_margin = 0x7f050077;
	public static final int design_bottom_navigation_shadow_height = 0x7f050078;
	public static final int design_bottom_navigation_text_size = 0x7f050079;
	public static final int design_bottom_sheet_modal_elevation = 0x7f05007b;
	public static final int design_bottom_sheet_peek_height_min = 0x7f05007c;
	public static final int design_fab_border_width = 0x7f05007d;
	public static final int design_fab_elevation = 0x7f05007e;
	public static final int design_fab_image_size = 0x7f05007f;
	public static final int design_fab_size_mini = 0x7f050080;
	public static final int design_fab_size_normal = 0x7f050081;
	public static final int design_fab_translation_z_hovered_focused = 0x7f050082;
	public static final int design_fab_translation_z_pressed = 0x7f050083;
	public static final int design_navigation_elevation = 0x7f050084;
	public static final int design_navigation_icon_padding = 0x7f050085;
	public static final int design_navigation_icon_size = 0x7f050086;
	public static final int design_navigation_item_horizontal_padding = 0x7f050087;
	public static final int design_navigation_item_icon_padding = 0x7f050088;
	public static final int design_navigation_max_width = 0x7f050089;
	public static final int design_navigation_padding_bottom = 0x7f05008a;
	public static final int design_navigation_separator_vertical_padding = 0x7f05008b;
	public static final int design_snackbar_action_inline_max_width = 0x7f05008c;
	public static final int design_snackbar_background_corner_radius = 0x7f05008e;
	public static final int design_snackbar_elevation = 0x7f05008f;
	public static final int design_snackbar_extra_spacing_horizontal = 0x7f050090;
	public static final int design_snackbar_max_width = 0x7f050091;
	public static final int design_snackbar_min_width = 0x7f050092;
	public static final int design_snackbar_padding_horizontal = 0x7f050093;
	public static final int design_snackbar_padding_vertical = 0x7f050094;
	public static final int design_snackbar_padding_vertical_2lines = 0x7f050095;
	public static final int design_snackbar_text_size = 0x7f050096;
	public static final int design_tab_max_width = 0x7f050097;
	public static final int design_tab_scrollable_min_width = 0x7f050098;
	public static final int design_tab_text_size = 0x7f050099;
	public static final int design_tab_text_size_2line = 0x7f05009a;
	public static final int design_textinput_caption_translate_y = 0x7f05009b;
	/**
	 * Another name echoed from the abc_ group: this holds 0x7f05009c, while
	 * abc_disabled_alpha_material_dark holds 0x7f05002c. Code that compares ids treats them as
	 * unrelated.
	 */
	public static final int disabled_alpha_material_dark = 0x7f05009c;
	public static final int disabled_alpha_material_light = 0x7f05009d;
	public static final int dtf_back_progress_height = 0x7f05009e;
	public static final int dtf_back_progress_width = 0x7f05009f;
	public static final int dtf_comm_action_bar_height = 0x7f0500a0;
	public static final int dtf_comm_margin_size_10 = 0x7f0500a1;
	public static final int dtf_comm_margin_size_20 = 0x7f0500a2;
	public static final int dtf_comm_margin_size_40 = 0x7f0500a4;
	public static final int dtf_comm_margin_size_60 = 0x7f0500a5;
	public static final int dtf_comm_margin_size_80 = 0x7f0500a6;
	public static final int dtf_comm_normal_font_size = 0x7f0500a7;
	public static final int dtf_comm_normal_mid_font_size = 0x7f0500a8;
	/**
	 * Blank final filled with 0x7f0500a9, between dtf_comm_normal_mid_font_size (0x7f0500a8) and
	 * dtf_comm_normal_small_font_size (0x7f0500aa). Reading it from another class loads the value
	 * at run time, which first triggers initialization of this class and runs the static block.
	 */
	public static final int dtf_comm_normal_small2_font_size;
	public static final int dtf_comm_normal_small_font_size = 0x7f0500aa;
	public static final int dtf_comm_ocr_button_large_size = 0x7f0500ab;
	public static final int dtf_comm_ocr_button_size = 0x7f0500ac;
	public static final int dtf_comm_ocr_button_small_size = 0x7f0500ad;
	public static final int dtf_comm_title_font_size = 0x7f0500ae;
	public static final int dtf_container_height = 0x7f0500af;
	public static final int dtf_container_margin_top = 0x7f0500b0;
	public static final int dtf_container_width = 0x7f0500b1;
	public static final int dtf_fab_height = 0x7f0500b2;
	public static final int dtf_fab_margin = 0x7f0500b3;
	public static final int dtf_fab_width = 0x7f0500b4;
	/**
	 * The static block gives it 0x7f0500b5, between dtf_fab_width (0x7f0500b4) and dtf_round_width
	 * (0x7f0500b6), so the dtf_ run stays one value per step here.
	 */
	public static final int dtf_face_message_code_alpha;
	public static final int dtf_round_width = 0x7f0500b6;
	public static final int dtf_toyger_circle_surfaceview_height = 0x7f0500b7;
	public static final int dtf_toyger_circle_surfaceview_width = 0x7f0500b8;
	/**
	 * The static block assigns it 0x7f0500b9. As a blank final it cannot be used where Java needs
	 * a constant expression, such as a case label or an annotation element value; only the inline
	 * fields can go there.
	 */
	public static final int dtf_toyger_circle_tips_margin_top;
	public static final int dtf_toyger_loading_padding_top = 0x7f0500ba;
	public static final int dtf_toyger_near_far_main_scan_margin_top = 0x7f0500bb;
	public static final int dtf_toyger_near_far_tip_margin_top = 0x7f0500bc;
	public static final int dtf_toyger_toger_main_scan_frame_margin_top = 0x7f0500bd;
	public static final int fastscroll_default_thickness = 0x7f0500be;
	public static final int fastscroll_margin = 0x7f0500bf;
	public static final int fastscroll_minimum_range = 0x7f0500c0;
	public static final int highlight_alpha_material_colored = 0x7f0500c1;
	public static final int highlight_alpha_material_dark = 0x7f0500c2;
	public static final int highlight_alpha_material_light = 0x7f0500c3;
	public static final int hint_alpha_material_dark = 0x7f0500c4;
	public static final int hint_alpha_material_light = 0x7f0500c5;
	public static final int hint_pressed_alpha_material_dark = 0x7f0500c6;
	public static final int hint_pressed_alpha_material_light = 0x7f0500c7;
	public static final int home_button_font = 0x7f0500c8;
	public static final int home_sort_describe_font = 0x7f0500c9;
	public static final int home_sort_font = 0x7f0500ca;
	public static final int home_title_font1 = 0x7f0500cb;
	public static final int home_title_font2 = 0x7f0500cc;
	public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0500cd;
	public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0500ce;
	public static final int item_touch_helper_swipe_escape_velocity = 0x7f0500cf;
	public static final int jz_start_button_w_h_fullscreen = 0x7f0500d0;
	public static final int jz_start_button_w_h_normal = 0x7f0500d1;
	/**
	 * The four lib_ fields declared without values receive the consecutive ids 0x7f0500d2 to
	 * 0x7f0500d5 in the static block. These fill the range between jz_start_button_w_h_normal
	 * (0x7f0500d1) and lib_version_update_margin (0x7f0500d6).
	 */
	public static final int lib_security_dialog_input_pin_code_margin_left;
	public static final int lib_security_dialog_input_pin_code_margin_right;
	public static final int lib_security_dialog_input_pin_code_padding;
	public static final int lib_version_icon_width;
	public static final int lib_version_update_margin = 0x7f0500d6;
	public static final int lib_widget_dialog_round_circle_width = 0x7f0500d7;
	/**
	 * The static block gives it 0x7f0500d8, one above lib_widget_dialog_round_circle_width. The
	 * next inline value, 0x7f050109, jumps by 0x31, so adjacent fields can be far apart in value.
	 */
	public static final int margin_size_60;
	public static final int mtrl_bottomappbar_fabOffsetEndMode = 0x7f050109;
	public static final int mtrl_bottomappbar_fab_cradle_margin = 0x7f05010b;
	public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0x7f05010c;
	public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0x7f05010d;
	public static final int mtrl_bottomappbar_height = 0x7f05010e;
	public static final int mtrl_btn_corner_radius = 0x7f05010f;
	public static final int mtrl_btn_dialog_btn_min_width = 0x7f050110;
	public static final int mtrl_btn_disabled_elevation = 0x7f050111;
	public static final int mtrl_btn_disabled_z = 0x7f050112;
	public static final int mtrl_btn_elevation = 0x7f050113;
	public static final int mtrl_btn_focused_z = 0x7f050114;
	public static final int mtrl_btn_hovered_z = 0x7f050115;
	public static final int mtrl_btn_icon_btn_padding_left = 0x7f050116;
	public static final int mtrl_btn_icon_padding = 0x7f050117;
	public static final int mtrl_btn_inset = 0x7f050118;
	public static final int mtrl_btn_letter_spacing = 0x7f050119;
	public static final int mtrl_btn_padding_bottom = 0x7f05011b;
	public static final int mtrl_btn_padding_left = 0x7f05011c;
	public static final int mtrl_btn_padding_right = 0x7f05011d;
	public static final int mtrl_btn_padding_top = 0x7f05011e;
	public static final int mtrl_btn_pressed_z = 0x7f05011f;
	public static final int mtrl_btn_stroke_size = 0x7f050121;
	public static final int mtrl_btn_text_btn_icon_padding = 0x7f050122;
	public static final int mtrl_btn_text_btn_padding_left = 0x7f050123;
	public static final int mtrl_btn_text_btn_padding_right = 0x7f050124;
	public static final int mtrl_btn_text_size = 0x7f050125;
	public static final int mtrl_btn_z = 0x7f050126;
	/**
	 * Set at 0x7f050155, directly after mtrl_btn_z at 0x7f050126. The inline values still ascend
	 * across this jump, which keeps every inline value distinct.
	 */
	public static final int mtrl_card_elevation = 0x7f050155;
	public static final int mtrl_card_spacing = 0x7f050156;
	public static final int mtrl_chip_pressed_translation_z = 0x7f050157;
	public static final int mtrl_chip_text_size = 0x7f050158;
	/**
	 * mtrl_fab_elevation (0x7f05016e) and design_fab_elevation (0x7f05007e) differ only in prefix.
	 * They are independent ids, and picking the wrong one resolves to a different entry.
	 */
	public static final int mtrl_fab_elevation = 0x7f05016e;
	public static final int mtrl_fab_translation_z_hovered_focused = 0x7f050170;
	public static final int mtrl_fab_translation_z_pressed = 0x7f050171;
	public static final int mtrl_navigation_elevation = 0x7f05017e;
	public static final int mtrl_navigation_item_horizontal_padding = 0x7f05017f;
	public static final int mtrl_navigation_item_icon_padding = 0x7f050180;
	public static final int mtrl_snackbar_background_corner_radius = 0x7f0501a9;
	public static final int mtrl_snackbar_margin = 0x7f0501ab;
	public static final int mtrl_textinput_box_corner_radius_medium = 0x7f0501af;
	public static final int mtrl_textinput_box_corner_radius_small = 0x7f0501b0;
	public static final int mtrl_textinput_box_label_cutout_padding = 0x7f0501b1;
	public static final int mtrl_textinput_box_stroke_width_default = 0x7f0501b2;
	public static final int mtrl_textinput_box_stroke_width_focused = 0x7f0501b3;
	public static final int mtrl_textinput_outline_box_expanded_padding = 0x7f0501b6;
	public static final int mtrl_toolbar_default_height = 0x7f0501b8;
	public static final int notification_action_icon_size = 0x7f0501bf;
	public static final int notification_action_text_size = 0x7f0501c0;
	public static final int notification_big_circle_margin = 0x7f0501c1;
	public static final int notification_content_margin_start = 0x7f0501c2;
	public static final int notification_large_icon_height = 0x7f0501c3;
	public static final int notification_large_icon_width = 0x7f0501c4;
	public static final int notification_main_column_padding_top = 0x7f0501c5;
	public static final int notification_media_narrow_margin = 0x7f0501c6;
	public static final int notification_right_icon_size = 0x7f0501c7;
	public static final int notification_right_side_padding_top = 0x7f0501c8;
	public static final int notification_small_icon_background_padding = 0x7f0501c9;
	public static final int notification_small_icon_size_as_large = 0x7f0501ca;
	public static final int notification_subtext_size = 0x7f0501cb;
	public static final int notification_top_pad = 0x7f0501cc;
	public static final int notification_top_pad_large_text = 0x7f0501cd;
	public static final int qua_param_active_font = 0x7f0501cf;
	public static final int qua_param_line = 0x7f0501d0;
	public static final int qua_param_sort_font = 0x7f0501d1;
	public static final int quality_describe_font = 0x7f0501d2;
	public static final int quality_sort_enter_font = 0x7f0501d3;
	public static final int quality_sort_font = 0x7f0501d4;
	public static final int setting_sort_font = 0x7f0501d5;
	public static final int setting_tips_font = 0x7f0501d6;
	public static final int subtitle_corner_radius = 0x7f0501d7;
	public static final int subtitle_outline_width = 0x7f0501d8;
	public static final int subtitle_shadow_offset = 0x7f0501d9;
	public static final int subtitle_shadow_radius = 0x7f0501da;
	public static final int success_button_font = 0x7f0501db;
	public static final int success_score_font = 0x7f0501dc;
	public static final int success_title_font = 0x7f0501dd;
	/**
	 * This holds 0x7f0501ea and the next inline field, title_font, holds 0x7f0501ec. The blank
	 * final declared between them takes 0x7f0501eb from the static block.
	 */
	public static final int text_size_medium = 0x7f0501ea;
	/**
	 * This is the last of the fourteen blank finals. Each one is paired with exactly one
	 * assignment in the static block, so adding another field of this kind needs a matching
	 * assignment there, or compilation fails.
	 */
	public static final int text_size_second;
	public static final int title_font = 0x7f0501ec;
	public static final int title_height = 0x7f0501ed;
	public static final int tooltip_corner_radius = 0x7f0501ee;
	public static final int tooltip_horizontal_padding = 0x7f0501ef;
	public static final int tooltip_margin = 0x7f0501f0;
	public static final int tooltip_precise_anchor_extra_offset = 0x7f0501f1;
	public static final int tooltip_precise_anchor_threshold = 0x7f0501f2;
	public static final int tooltip_vertical_padding = 0x7f0501f3;
	public static final int tooltip_y_offset_non_touch = 0x7f0501f4;
	public static final int tooltip_y_offset_touch = 0x7f0501f5;
	public static final int verify_bottom_font = 0x7f0501f6;
	public static final int verify_error_font = 0x7f0501f7;
	public static final int verify_font = 0x7f0501f8;
	public static final int verify_title_font = 0x7f0501f9;
	/**
	 * The highest value in the class, 0x7f0501fa. No other field, whether set inline or in the
	 * static block, exceeds it.
	 */
	public static final int verify_title_height = 0x7f0501fa;

	// Assigned here rather than inline, so these are not compile-time constants
	static {
		// This block runs once, during class initialization. That happens on the first read of any
		// of these blank finals, or on any other first active use of the class. Reads of the
		// inline constants are resolved at compile time and do not trigger it.
		DtfWheelIndicatorSize = 0x7f050000;
		DtfWheelItemSpace = 0x7f050001;
		DtfWheelItemTextSize = 0x7f050002;
		DtfWheelSelectedItemTextSize = 0x7f050004;
		// The values assigned in this block ascend from 0x7f050000 to 0x7f0501eb, and none equals
		// an inline value. Every id in the class is therefore distinct, so lookups or comparisons
		// by value never confuse two fields.
		dtf_comm_margin_size_30 = 0x7f0500a3;
		dtf_comm_normal_small2_font_size = 0x7f0500a9;
		dtf_face_message_code_alpha = 0x7f0500b5;
		dtf_toyger_circle_tips_margin_top = 0x7f0500b9;
		// These three assignments and the one after them give consecutive values, 0x7f0500d2
		// through 0x7f0500d5, to the lib_ fields in their declared order.
		lib_security_dialog_input_pin_code_margin_left = 0x7f0500d2;
		lib_security_dialog_input_pin_code_margin_right = 0x7f0500d3;
		lib_security_dialog_input_pin_code_padding = 0x7f0500d4;
		lib_version_icon_width = 0x7f0500d5;
		margin_size_60 = 0x7f0500d8;
		// The final assignment. Once the block completes, every static final field of the class
		// holds its value, and Java allows no further assignment to any of them.
		text_size_second = 0x7f0501eb;
	}
}
