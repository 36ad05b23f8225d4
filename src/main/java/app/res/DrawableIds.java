/*
 * Maps drawable names to fixed int identifiers, so other code can name a drawable through a
 * constant instead of a bare number. All but three fields are int literals. That makes each a
 * compile-time constant, which the Java compiler copies into every class that reads it, so a value
 * edited here reaches those readers only after they are recompiled. The other three read from
 * cn.valvofen.android.R.drawable, so their numbers are whatever that class holds when this one is
 * built or initialised. There are no methods, and every field is final, so nothing changes after
 * class initialisation and all threads see the same values.
 */
package app.res;

/**
 * Declared final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but every member is static and an instance would hold no state. Nothing
 * here maps an int back to a name, so a number seen at run time has to be matched against this
 * list by hand.
 */
public final class DrawableIds {
    /**
     * The literals rise down the list in the same order as the names sort character by character,
     * and within a run they climb by exactly one. abc_ab_share_pack_mtrl_alpha is 2131230727 and
     * the next name, abc_action_bar_item_background_material, is 2131230728. A literal inserted
     * into the middle of a run would collide with a neighbour unless the run were renumbered, and
     * two fields with the same int could not be told apart by whatever receives them.
     */
    public final static  int abc_ab_share_pack_mtrl_alpha=2131230727;
    public final static  int abc_action_bar_item_background_material=2131230728;
    public final static  int abc_btn_borderless_material=2131230729;
    public final static  int abc_btn_check_material=2131230730;
    public final static  int abc_btn_check_material_anim=2131230731;
    public final static  int abc_btn_check_to_on_mtrl_000=2131230732;
    public final static  int abc_btn_check_to_on_mtrl_015=2131230733;
    public final static  int abc_btn_colored_material=2131230734;
    public final static  int abc_btn_default_mtrl_shape=2131230735;
    public final static  int abc_btn_radio_material=2131230736;
    public final static  int abc_btn_radio_material_anim=2131230737;
    public final static  int abc_btn_radio_to_on_mtrl_000=2131230738;
    public final static  int abc_btn_radio_to_on_mtrl_015=2131230739;
    public final static  int abc_btn_switch_to_on_mtrl_00001=2131230740;
    public final static  int abc_btn_switch_to_on_mtrl_00012=2131230741;
    public final static  int abc_cab_background_internal_bg=2131230742;
    public final static  int abc_cab_background_top_material=2131230743;
    public final static  int abc_cab_background_top_mtrl_alpha=2131230744;
    public final static  int abc_control_background_material=2131230745;
    public final static  int abc_dialog_material_background=2131230746;
    public final static  int abc_edit_text_material=2131230747;
    public final static  int abc_ic_ab_back_material=2131230748;
    public final static  int abc_ic_arrow_drop_right_black_24dp=2131230749;
    public final static  int abc_ic_clear_material=2131230750;
    public final static  int abc_ic_commit_search_api_mtrl_alpha=2131230751;
    public final static  int abc_ic_go_search_api_material=2131230752;
    public final static  int abc_ic_menu_copy_mtrl_am_alpha=2131230753;
    public final static  int abc_ic_menu_cut_mtrl_alpha=2131230754;
    public final static  int abc_ic_menu_overflow_material=2131230755;
    public final static  int abc_ic_menu_paste_mtrl_am_alpha=2131230756;
    public final static  int abc_ic_menu_selectall_mtrl_alpha=2131230757;
    public final static  int abc_ic_menu_share_mtrl_alpha=2131230758;
    public final static  int abc_ic_search_api_material=2131230759;
    public final static  int abc_ic_voice_search_api_material=2131230760;
    public final static  int abc_item_background_holo_dark=2131230761;
    public final static  int abc_item_background_holo_light=2131230762;
    public final static  int abc_list_divider_material=2131230763;
    public final static  int abc_list_divider_mtrl_alpha=2131230764;
    public final static  int abc_list_focused_holo=2131230765;
    public final static  int abc_list_longpressed_holo=2131230766;
    public final static  int abc_list_pressed_holo_dark=2131230767;
    public final static  int abc_list_pressed_holo_light=2131230768;
    public final static  int abc_list_selector_background_transition_holo_dark=2131230769;
    public final static  int abc_list_selector_background_transition_holo_light=2131230770;
    public final static  int abc_list_selector_disabled_holo_dark=2131230771;
    public final static  int abc_list_selector_disabled_holo_light=2131230772;
    public final static  int abc_list_selector_holo_dark=2131230773;
    public final static  int abc_list_selector_holo_light=2131230774;
    public final static  int abc_menu_hardkey_panel_mtrl_mult=2131230775;
    public final static  int abc_popup_background_mtrl_mult=2131230776;
    public final static  int abc_ratingbar_indicator_material=2131230777;
    public final static  int abc_ratingbar_material=2131230778;
    public final static  int abc_ratingbar_small_material=2131230779;
    public final static  int abc_scrubber_control_off_mtrl_alpha=2131230780;
    public final static  int abc_scrubber_control_to_pressed_mtrl_000=2131230781;
    public final static  int abc_scrubber_control_to_pressed_mtrl_005=2131230782;
    public final static  int abc_scrubber_primary_mtrl_alpha=2131230783;
    public final static  int abc_scrubber_track_mtrl_alpha=2131230784;
    public final static  int abc_seekbar_thumb_material=2131230785;
    public final static  int abc_seekbar_tick_mark_material=2131230786;
    public final static  int abc_seekbar_track_material=2131230787;
    public final static  int abc_spinner_mtrl_am_alpha=2131230788;
    public final static  int abc_spinner_textfield_background_material=2131230789;
    /**
     * The step from abc_spinner_textfield_background_material at 2131230789 to 2131230792 here
     * skips 2131230790 and 2131230791, and no literal in this class holds either value.
     */
    public final static  int abc_switch_thumb_material=2131230792;
    public final static  int abc_switch_track_mtrl_alpha=2131230793;
    public final static  int abc_tab_indicator_material=2131230794;
    public final static  int abc_tab_indicator_mtrl_alpha=2131230795;
    public final static  int abc_text_cursor_material=2131230796;
    /**
     * A wider step here: abc_text_cursor_material is 2131230796 and this is 2131230800, so the
     * three values 2131230797 to 2131230799 have no literal in this class.
     */
    public final static  int abc_textfield_activated_mtrl_alpha=2131230800;
    public final static  int abc_textfield_default_mtrl_alpha=2131230801;
    public final static  int abc_textfield_search_activated_mtrl_alpha=2131230802;
    public final static  int abc_textfield_search_default_mtrl_alpha=2131230803;
    public final static  int abc_textfield_search_material=2131230804;
    public final static  int abc_vector_test=2131230805;
    /**
     * The anim_ entries follow straight on from abc_vector_test, going from 2131230805 to
     * 2131230806, and run unbroken to anim_up_down at 2131230813. The space before the equals sign
     * on these lines is ignored by the compiler and changes neither the name nor the value.
     */
    public final static  int anim_down =2131230806;
    public final static  int anim_eye =2131230807;
    public final static  int anim_left =2131230808;
    public final static  int anim_mouth =2131230809;
    public final static  int anim_right =2131230810;
    public final static  int anim_shake =2131230811;
    public final static  int anim_up =2131230812;
    public final static  int anim_up_down =2131230813;
    /**
     * From anim_up_down at 2131230813 to 2131230851 here is the largest gap so far. The
     * thirty-seven values 2131230814 to 2131230850 have no literal in this class.
     */
    public final static  int avd_hide_password=2131230851;
    public final static  int avd_show_password=2131230852;
    /**
     * The bd_ocr_ run is unbroken: eighteen fields for eighteen consecutive numbers, 2131230853 to
     * 2131230870. Each value is therefore 2131230853 plus the entry's zero-based position in the
     * run. bd_ocr_reset is at position twelve, giving 2131230853 + 12 = 2131230865, which matches
     * its literal, and the same check can confirm any edit to this block.
     */
    public final static  int bd_ocr_cancel=2131230853;
    public final static  int bd_ocr_close=2131230854;
    public final static  int bd_ocr_confirm=2131230855;
    public final static  int bd_ocr_gallery=2131230856;
    public final static  int bd_ocr_hint_align_bank_card =2131230857;
    public final static  int bd_ocr_hint_align_id_card =2131230858;
    public final static  int bd_ocr_hint_align_id_card_back=2131230859;
    public final static  int bd_ocr_id_card_locator_back =2131230860;
    public final static  int bd_ocr_id_card_locator_front =2131230861;
    public final static  int bd_ocr_light_off =2131230862;
    public final static  int bd_ocr_light_on =2131230863;
    public final static  int bd_ocr_passport_locator =2131230864;
    public final static  int bd_ocr_reset=2131230865;
    public final static  int bd_ocr_rotate=2131230866;
    public final static  int bd_ocr_round_corner =2131230867;
    public final static  int bd_ocr_take_photo_highlight=2131230868;
    public final static  int bd_ocr_take_photo_normal=2131230869;
    public final static  int bd_ocr_take_photo_selector=2131230870;
    /**
     * bd_ocr_take_photo_selector ends at 2131230870 and this entry is 2131230880, so the nine
     * values from 2131230871 to 2131230879 have no literal here.
     */
    public final static  int bg_round_time_out =2131230880;
    public final static  int bg_round_time_out_black =2131230881;
    public final static  int bg_round_time_out_custom=2131230882;
    public final static  int bg_round_time_out_pic_bck=2131230883;
    public final static  int bg_round_time_out_recollect_btn=2131230884;
    public final static  int bg_round_time_out_return_btn=2131230885;
    /**
     * One value, 2131230886, is skipped between bg_round_time_out_return_btn at 2131230885 and
     * this entry.
     */
    public final static  int bottom_line =2131230887;
    public final static  int btn_checkbox_checked_mtrl=2131230888;
    public final static  int btn_checkbox_checked_to_unchecked_mtrl_animation=2131230889;
    public final static  int btn_checkbox_unchecked_mtrl=2131230890;
    public final static  int btn_checkbox_unchecked_to_checked_mtrl_animation=2131230891;
    public final static  int btn_radio_off_mtrl=2131230892;
    public final static  int btn_radio_off_to_on_mtrl_animation=2131230893;
    public final static  int btn_radio_on_mtrl=2131230894;
    public final static  int btn_radio_on_to_off_mtrl_animation=2131230895;
    public final static  int collect_image_close_selector=2131230896;
    public final static  int collect_image_voice_selector =2131230897;
    public final static  int collect_suc_fai_button_recollect_selector=2131230898;
    public final static  int collect_suc_fai_button_return_selector=2131230899;
    public final static  int collect_suc_fai_shape_circle_button_grey_normal=2131230900;
    public final static  int collect_suc_fai_shape_circle_button_grey_p=2131230901;
    public final static  int collect_suc_fai_shape_circle_button_normal=2131230902;
    public final static  int collect_suc_fai_shape_circle_button_p=2131230903;
    /**
     * Unlike its neighbours, this field takes its value from cn.valvofen.android.R.drawable, so it
     * always equals the number that class assigns under the same name. If that field is itself a
     * constant expression, the compiler inlines it like a literal. Otherwise this field is only
     * filled in when this class initialises, is not a constant variable, and cannot be used as a
     * switch case label.
     */
    public final static  int comm_stage_finish_icon=cn.valvofen.android.R.drawable.comm_stage_finish_icon;
    /**
     * Read from the same generated class as the entry above, so both follow any renumbering there
     * without edits in this file.
     */
    public final static  int comm_stage_icon=cn.valvofen.android.R.drawable.comm_stage_icon;
    /**
     * Literals resume at 2131230907. The last literal above,
     * collect_suc_fai_shape_circle_button_p, is 2131230903, so 2131230904 to 2131230906 have no
     * literal here. The two generated-class entries between them sit there only by name order;
     * their numbers are whatever that class holds.
     */
    public final static  int default_scroll_handle_bottom=2131230907;
    public final static  int default_scroll_handle_left=2131230908;
    public final static  int default_scroll_handle_right=2131230909;
    public final static  int default_scroll_handle_top=2131230910;
    public final static  int design_fab_background=2131230911;
    public final static  int design_ic_visibility=2131230912;
    public final static  int design_ic_visibility_off=2131230913;
    public final static  int design_password_eye=2131230914;
    public final static  int design_snackbar_background=2131230915;
    /**
     * 2131230916 is skipped between design_snackbar_background at 2131230915 and this entry. The
     * plain, _black and _custom variants that follow take consecutive values in that suffix order.
     */
    public final static  int dialog_timeout_button_recollect_selector =2131230917;
    public final static  int dialog_timeout_button_recollect_selector_black =2131230918;
    public final static  int dialog_timeout_button_recollect_selector_custom =2131230919;
    public final static  int dialog_timeout_button_return_selector =2131230920;
    public final static  int dialog_timeout_button_return_selector_black =2131230921;
    public final static  int dialog_timeout_button_return_selector_custom =2131230922;
    public final static  int dialog_timeout_shape_circle_button_grey_normal=2131230923;
    public final static  int dialog_timeout_shape_circle_button_grey_normal_black=2131230924;
    public final static  int dialog_timeout_shape_circle_button_grey_normal_custom=2131230925;
    public final static  int dialog_timeout_shape_circle_button_grey_p =2131230926;
    public final static  int dialog_timeout_shape_circle_button_grey_p_black =2131230927;
    public final static  int dialog_timeout_shape_circle_button_grey_p_custom=2131230928;
    public final static  int dialog_timeout_shape_circle_button_normal=2131230929;
    public final static  int dialog_timeout_shape_circle_button_normal_black=2131230930;
    public final static  int dialog_timeout_shape_circle_button_normal_custom=2131230931;
    public final static  int dialog_timeout_shape_circle_button_p =2131230932;
    public final static  int dialog_timeout_shape_circle_button_p_black =2131230933;
    public final static  int dialog_timeout_shape_circle_button_p_custom=2131230934;
    public final static  int dtf_alert_round_shape=2131230935;
    public final static  int dtf_but_radius=2131230936;
    /**
     * Also read from the generated class. Its neighbours, dtf_but_radius at 2131230936 and
     * dtf_custom_toast_shape at 2131230937, are consecutive integers with no int between them. So
     * this name cannot take a slot in that literal run, and its number comes only from the
     * referenced field.
     */
    public final static  int dtf_comm_stage_gray_icon=cn.valvofen.android.R.drawable.dtf_comm_stage_gray_icon;
    public final static  int dtf_custom_toast_shape=2131230937;
    public final static  int dtf_nfc_anim_bg=2131230938;
    public final static  int dtf_nfc_anim_dialog_bg=2131230939;
    public final static  int dtf_nfc_anim_gray_bg=2131230940;
    public final static  int dtf_nfc_btn_bg=2131230941;
    public final static  int dtf_nfc_dialog_bg=2131230942;
    /**
     * The spaces around the equals sign here are ignored by the compiler, and the value,
     * 2131230943, still follows dtf_nfc_dialog_bg by one.
     */
    public final static  int dtf_nfc_dialog_trans_bg = 2131230943;
    public final static  int dtf_nfc_etext_bg=2131230944;
    public final static  int dtf_nfc_input_bg=2131230945;
    public final static  int dtf_nfc_read_anim_btn_bg=2131230946;
    public final static  int dtf_nfc_read_btn_disable=2131230947;
    public final static  int dtf_nfc_read_btn_enable=2131230948;
    public final static  int dtf_nfc_read_btn_selector=2131230949;
    public final static  int dtf_ocr_info_notice=2131230950;
    public final static  int dtf_text_cursor_shape=2131230951;
    public final static  int dtf_toyger_exit_btn_bg=2131230952;
    /**
     * dtf_toyger_exit_btn_bg ends at 2131230952, so the eight values 2131230953 to 2131230960 have
     * no literal here before this entry.
     */
    public final static  int ic_mtrl_chip_checked_black=2131230961;
    public final static  int ic_mtrl_chip_checked_circle=2131230962;
    public final static  int ic_mtrl_chip_close_circle=2131230963;
    public final static  int icon_close =2131230964;
    public final static  int icon_more=2131230965;
    /**
     * The jz_ entries form one run of forty-five consecutive values, 2131230966 to 2131231010, so
     * each literal is 2131230966 plus its zero-based position in the run.
     */
    public final static  int jz_add_volume=2131230966;
    public final static  int jz_back_normal=2131230967;
    public final static  int jz_back_pressed=2131230968;
    public final static  int jz_back_tiny_normal=2131230969;
    public final static  int jz_back_tiny_pressed=2131230970;
    public final static  int jz_backward_icon=2131230971;
    /**
     * The battery entries follow character order, not numeric order, because names are compared
     * one character at a time and '0' sorts before '3'. jz_battery_level_10 is 2131230972,
     * jz_battery_level_100 is 2131230973 and jz_battery_level_30 is 2131230974. A suffix's size
     * says nothing about its value.
     */
    public final static  int jz_battery_level_10=2131230972;
    public final static  int jz_battery_level_100=2131230973;
    public final static  int jz_battery_level_30=2131230974;
    public final static  int jz_battery_level_50=2131230975;
    public final static  int jz_battery_level_70=2131230976;
    public final static  int jz_battery_level_90=2131230977;
    public final static  int jz_bottom_bg =2131230978;
    public final static  int jz_bottom_progress=2131230979;
    public final static  int jz_bottom_seek_progress=2131230980;
    public final static  int jz_bottom_seek_thumb=2131230981;
    public final static  int jz_brightness_video=2131230982;
    public final static  int jz_clarity_popwindow_bg=2131230983;
    public final static  int jz_click_back_selector=2131230984;
    public final static  int jz_click_back_tiny_selector=2131230985;
    public final static  int jz_click_pause_selector=2131230986;
    public final static  int jz_click_play_selector=2131230987;
    public final static  int jz_click_replay_selector=2131230988;
    public final static  int jz_click_share_selector=2131230989;
    public final static  int jz_close_volume=2131230990;
    public final static  int jz_dialog_progress=2131230991;
    public final static  int jz_dialog_progress_bg=2131230992;
    public final static  int jz_enlarge=2131230993;
    public final static  int jz_forward_icon=2131230994;
    public final static  int jz_loading =2131230995;
    public final static  int jz_loading_bg=2131230996;
    public final static  int jz_pause_normal=2131230997;
    public final static  int jz_pause_pressed=2131230998;
    public final static  int jz_play_normal=2131230999;
    public final static  int jz_play_pressed=2131231000;
    public final static  int jz_restart_normal=2131231001;
    public final static  int jz_restart_pressed=2131231002;
    public final static  int jz_seek_thumb_normal=2131231003;
    public final static  int jz_seek_thumb_pressed=2131231004;
    public final static  int jz_share_normal=2131231005;
    public final static  int jz_share_pressed=2131231006;
    public final static  int jz_shrink=2131231007;
    public final static  int jz_title_bg=2131231008;
    public final static  int jz_volume_icon=2131231009;
    public final static  int jz_volume_progress_bg=2131231010;
    /**
     * The lib_ entries run without a gap from 2131231011 to 2131231064. That is fifty-four fields
     * for fifty-four consecutive numbers, continuing straight on from jz_volume_progress_bg at
     * 2131231010.
     */
    public final static  int lib_pdf_sign_bkg = 2131231011;
    /**
     * A name that extends another sorts right after it, so lib_pdf_sign_bkg2 is 2131231012, one
     * above lib_pdf_sign_bkg at 2131231011.
     */
    public final static  int lib_pdf_sign_bkg2 = 2131231012;
    public final static  int lib_pdf_sign_btn=2131231013;
    public final static  int lib_pdf_sign_word=2131231014;
    public final static  int lib_pdf_signspan_bkg=2131231015;
    public final static  int lib_photo_qrcode_corner=2131231016;
    public final static  int lib_qrcode_back = 2131231017;
    public final static  int lib_qrcode_cloors=2131231018;
    public final static  int lib_qrcode_player=2131231019;
    public final static  int lib_qrcode_scan_line=2131231020;
    public final static  int lib_security_input_pin_close=2131231021;
    public final static  int lib_security_shape_input_pin_centerpoint=2131231022;
    public final static  int lib_security_shape_input_pin_corners=2131231023;
    public final static  int lib_security_shape_input_pin_divider=2131231024;
    public final static  int lib_security_shape_input_pin_focus=2131231025;
    public final static  int lib_security_shape_input_pin_normal=2131231026;
    public final static  int lib_utils_bg_blank_toast=2131231027;
    public final static  int lib_utils_bg_toast=2131231028;
    public final static  int lib_utils_msg_error = 2131231029;
    public final static  int lib_utils_msg_ok = 2131231030;
    public final static  int lib_utils_msg_tips = 2131231031;
    public final static  int lib_verify_personal_idcard_icon_id=2131231032;
    public final static  int lib_verify_personal_idcard_icon_name=2131231033;
    public final static  int lib_verify_personal_shape_input_idcard_confirm_default=2131231034;
    public final static  int lib_verify_personal_shape_input_idcard_confirm_normal=2131231035;
    public final static  int lib_verify_personal_shape_input_idcard_edit=2131231036;
    public final static  int lib_verify_personal_shape_upload_id_card=2131231037;
    public final static  int lib_verify_upload_id_camera=2131231038;
    public final static  int lib_verify_upload_id_negative=2131231039;
    public final static  int lib_verify_upload_id_positive=2131231040;
    public final static  int lib_version_bg_def=2131231041;
    public final static  int lib_version_bg_drawable_round=2131231042;
    public final static  int lib_version_black_circle_shape_bottom=2131231043;
    public final static  int lib_version_black_light_circle_shape_bottom=2131231044;
    public final static  int lib_version_left_item_icon=2131231045;
    public final static  int lib_version_pb=2131231046;
    public final static  int lib_version_selector=2131231047;
    public final static  int lib_webview_core_btn_back = 2131231048;
    public final static  int lib_webview_core_btn_back_white = 2131231049;
    /**
     * lib_widge_rounded_button_background sorts ahead of the lib_widget_ names because '_' has a
     * lower character code than 't'. That matches its value, 2131231050, sitting just below
     * lib_widget_alert_dialog_right_close_icon at 2131231051.
     */
    public final static  int lib_widge_rounded_button_background = 2131231050;
    public final static  int lib_widget_alert_dialog_right_close_icon =2131231051;
    public final static  int lib_widget_default_error =2131231052;
    public final static  int lib_widget_dialog_cancel_bg_drawable_round=2131231053;
    public final static  int lib_widget_dialog_white_bottom_right_bg_drawable_round =2131231054;
    public final static  int lib_widget_dialog_white_circle_shape=2131231055;
    public final static  int lib_widget_dialog_white_circle_shape_bottom_left=2131231056;
    public final static  int lib_widget_dialog_white_circle_shape_bottom_right=2131231057;
    public final static  int lib_widget_dialog_white_light_circle_shape_bottom_left=2131231058;
    public final static  int lib_widget_dialog_white_light_circle_shape_bottom_right=2131231059;
    public final static  int lib_widget_resubmit_tip_dialog=2131231060;
    public final static  int lib_widget_resubmitelg_dialog=2131231061;
    public final static  int lib_widget_resubmitelg_shape_button=2131231062;
    public final static  int lib_widget_shape_loading_bkg=2131231063;
    public final static  int lib_widget_shape_progressbar_cycle=2131231064;
    /**
     * lib_widget_shape_progressbar_cycle ends at 2131231064, so the nineteen values 2131231065 to
     * 2131231083 have no literal here before this entry.
     */
    public final static  int mtrl_tabs_default_indicator=2131231084;
    public final static  int navigation_empty_icon=2131231085;
    public final static  int notification_action_background=2131231086;
    public final static  int notification_bg=2131231087;
    public final static  int notification_bg_low=2131231088;
    public final static  int notification_bg_low_normal=2131231089;
    public final static  int notification_bg_low_pressed=2131231090;
    public final static  int notification_bg_normal=2131231091;
    public final static  int notification_bg_normal_pressed=2131231092;
    public final static  int notification_icon_background=2131231093;
    public final static  int notification_template_icon_bg=2131231094;
    public final static  int notification_template_icon_low_bg=2131231095;
    public final static  int notification_tile_bg=2131231096;
    public final static  int notify_panel_notification_icon_bg=2131231097;
    public final static  int original_bk_logo=2131231098;
    public final static  int privacy_button_cancel_rounded=2131231099;
    public final static  int privacy_button_confirm_rounded=2131231100;
    public final static  int privacy_dialog_rounded=2131231101;
    public final static  int qrcodebg=2131231102;
    /**
     * qrcodebg is 2131231102 and this is 2131231116, so the thirteen values 2131231103 to
     * 2131231115 have no literal in this class.
     */
    public final static  int retry_bg=2131231116;
    /**
     * 2131231117 is skipped between retry_bg and this entry. The scankit_ run then continues one
     * by one to scankit_scan_tail at 2131231136.
     */
    public final static  int scankit_appbar_pressed_selected=2131231118;
    public final static  int scankit_appbar_pressed_shape=2131231119;
    public final static  int scankit_back=2131231120;
    public final static  int scankit_dialog_bg=2131231121;
    /**
     * scankit_flash_selected_selector2 sorts before scankit_flash_selector because 'e' comes
     * before 'o' at the first character where they differ. Their values, 2131231122 and
     * 2131231123, follow that order.
     */
    public final static  int scankit_flash_selected_selector2=2131231122;
    public final static  int scankit_flash_selector=2131231123;
    /**
     * The flashlight names sort after scankit_flash_selector because '_' comes before 'l', so this
     * run starts at 2131231124, continuing from 2131231123.
     */
    public final static  int scankit_flashlight_layer_off=2131231124;
    public final static  int scankit_flashlight_layer_on=2131231125;
    public final static  int scankit_flashlight_off=2131231126;
    public final static  int scankit_flashlight_on=2131231127;
    public final static  int scankit_hivision_light=2131231128;
    public final static  int scankit_ic_back=2131231129;
    public final static  int scankit_ic_back_mirroring=2131231130;
    public final static  int scankit_ic_light_off=2131231131;
    public final static  int scankit_ic_light_on=2131231132;
    public final static  int scankit_ic_photo=2131231133;
    public final static  int scankit_photo=2131231134;
    public final static  int scankit_scan_light=2131231135;
    public final static  int scankit_scan_tail=2131231136;
    /**
     * scankit_scan_tail ends at 2131231136 and this is 2131231140, so 2131231137 to 2131231139
     * have no literal here.
     */
    public final static  int setting_btn_bg=2131231140;
    public final static  int setting_btn_bg_light_blue=2131231141;
    public final static  int shape_divider_identifying = 2131231142;
    public final static  int shape_icv_et_bg_focus = 2131231143;
    public final static  int shape_icv_et_bg_normal = 2131231144;
    public final static  int slt_as_action_bottom=2131231145;
    public final static  int slt_as_action_cancel=2131231146;
    public final static  int slt_as_action_middle=2131231147;
    public final static  int slt_as_action_single=2131231148;
    public final static  int slt_as_action_top=2131231149;
    public final static  int slt_as_sub_title=2131231150;
    public final static  int slt_as_title=2131231151;
    public final static  int slt_as_title_single=2131231152;
    /**
     * slt_as_title_single ends at 2131231152, so the five values 2131231153 to 2131231157 have no
     * literal here. tooltip_frame_light, at 2131231159, is the largest literal in the class.
     */
    public final static  int tooltip_frame_dark=2131231158;
    public final static  int tooltip_frame_light=2131231159;

}
