/*
 * Holds named int constants in one final class, so callers can write a name instead of a raw
 * number. There are no methods, no changing state and no call order to follow. Each member is a
 * public static final int set from a literal, which Java treats as a compile-time constant and
 * copies into every class that reads it. Every value lies between 0x7f110000 and 0x7f1101e2, and
 * no two constants share a value. The values rise in the ASCII order of the names, and some
 * numbers in that span belong to no name here.
 */
package app.res;

/**
 * Only constants are declared here, and final stops subclassing, so reads such as
 * StringIds.app_name need no instance. Each member is a constant variable, so a class compiled
 * against this one holds the literal itself. A value changed here takes effect in those classes
 * only after they are recompiled too.
 */
public final class StringIds {
	/**
	 * The abc_ names run from 0x7f110000 to 0x7f11001a with no number skipped. That gives 27 names
	 * for 27 consecutive values, so each of these lines holds the previous value plus one.
	 */
	public final static int abc_action_bar_home_description = 0x7f110000;
	public final static int abc_action_bar_up_description = 0x7f110001;
	public final static int abc_action_menu_overflow_description = 0x7f110002;
	public final static int abc_action_mode_done = 0x7f110003;
	public final static int abc_activity_chooser_view_see_all = 0x7f110004;
	public final static int abc_activitychooserview_choose_application = 0x7f110005;
	public final static int abc_capital_off = 0x7f110006;
	public final static int abc_capital_on = 0x7f110007;
	public final static int abc_menu_alt_shortcut_label = 0x7f110008;
	public final static int abc_menu_ctrl_shortcut_label = 0x7f110009;
	public final static int abc_menu_delete_shortcut_label = 0x7f11000a;
	public final static int abc_menu_enter_shortcut_label = 0x7f11000b;
	public final static int abc_menu_function_shortcut_label = 0x7f11000c;
	public final static int abc_menu_meta_shortcut_label = 0x7f11000d;
	public final static int abc_menu_shift_shortcut_label = 0x7f11000e;
	public final static int abc_menu_space_shortcut_label = 0x7f11000f;
	/**
	 * abc_menu_sym_shortcut_label (0x7f110010) comes just before abc_prepend_shortcut_label
	 * (0x7f110011) because the values follow name order and "m" sorts before "p".
	 */
	public final static int abc_menu_sym_shortcut_label = 0x7f110010;
	public final static int abc_prepend_shortcut_label = 0x7f110011;
	public final static int abc_search_hint = 0x7f110012;
	public final static int abc_searchview_description_clear = 0x7f110013;
	public final static int abc_searchview_description_query = 0x7f110014;
	public final static int abc_searchview_description_search = 0x7f110015;
	public final static int abc_searchview_description_submit = 0x7f110016;
	public final static int abc_searchview_description_voice = 0x7f110017;
	public final static int abc_shareactionprovider_share_with = 0x7f110018;
	public final static int abc_shareactionprovider_share_with_application = 0x7f110019;
	public final static int abc_toolbar_collapse_description = 0x7f11001a;
	/**
	 * After abc_toolbar_collapse_description at 0x7f11001a the next value is 0x7f11001c. No name
	 * in this class holds 0x7f11001b, so the ids here are ordered but not always consecutive.
	 */
	public final static int app_name = 0x7f11001c;
	public final static int appbar_scrolling_view_behavior = 0x7f11001d;
	/**
	 * avoid_obstruction takes 0x7f11001f while appbar_scrolling_view_behavior holds 0x7f11001d, so
	 * 0x7f11001e is not assigned. A lookup by number therefore can't assume that value plus one
	 * lands on the next name.
	 */
	public final static int avoid_obstruction = 0x7f11001f;
	public final static int bottom_sheet_behavior = 0x7f110020;
	/**
	 * The same pattern recurs here: business_ip at 0x7f110022 follows bottom_sheet_behavior at
	 * 0x7f110020, and 0x7f110021 is skipped.
	 */
	public final static int business_ip = 0x7f110022;
	public final static int camera_permission_required = 0x7f110023;
	public final static int character_counter_content_description = 0x7f110024;
	/**
	 * character_counter_pattern (0x7f110026) sits two above character_counter_content_description
	 * (0x7f110024) although the names are adjacent. Similar skips follow at 0x7f110027 and
	 * 0x7f110029.
	 */
	public final static int character_counter_pattern = 0x7f110026;
	public final static int clear_camera = 0x7f110028;
	public final static int click_to_restart = 0x7f11002a;
	/**
	 * The nine collect_ names, from collect_bottom_txt at 0x7f11002b to collect_tips_3 at
	 * 0x7f110033, take nine consecutive values. "bottom" sorts before "button" because "o"
	 * precedes "u".
	 */
	public final static int collect_bottom_txt = 0x7f11002b;
	public final static int collect_button_home = 0x7f11002c;
	public final static int collect_button_recollect = 0x7f11002d;
	public final static int collect_failure = 0x7f11002e;
	public final static int collect_home = 0x7f11002f;
	public final static int collect_success = 0x7f110030;
	public final static int collect_tips_1 = 0x7f110031;
	public final static int collect_tips_2 = 0x7f110032;
	public final static int collect_tips_3 = 0x7f110033;
	/**
	 * The jump from 0x7f110033 to 0x7f11003c leaves eight values, 0x7f110034 through 0x7f11003b,
	 * with no name in this class.
	 */
	public final static int default_filedownloader_notification_content = 0x7f11003c;
	public final static int default_filedownloader_notification_title = 0x7f11003d;
	public final static int detect_no_face = 0x7f11003e;
	/**
	 * The dtf_ block spans 0x7f11003f to 0x7f1100f2 with no value skipped. 0xf2 minus 0x3f is 179,
	 * and adding one gives the 180 names that run through dtf_wish_voice_record_tips.
	 */
	public final static int dtf_action_id_info_sure = 0x7f11003f;
	public final static int dtf_action_next_step = 0x7f110040;
	public final static int dtf_audio_permission_open_hint = 0x7f110041;
	public final static int dtf_bad_brightness = 0x7f110042;
	public final static int dtf_bad_eye_openness = 0x7f110043;
	public final static int dtf_bad_pitch = 0x7f110044;
	public final static int dtf_bad_quality = 0x7f110045;
	public final static int dtf_bad_yaw = 0x7f110046;
	public final static int dtf_blink_openness = 0x7f110047;
	public final static int dtf_calibrate_too_close = 0x7f110048;
	public final static int dtf_calibrate_too_far = 0x7f110049;
	public final static int dtf_camera_permission_open_hint = 0x7f11004a;
	public final static int dtf_distance_too_close = 0x7f11004b;
	public final static int dtf_distance_too_far = 0x7f11004c;
	public final static int dtf_face_comm_tips_text = 0x7f11004d;
	public final static int dtf_face_init_text = 0x7f11004e;
	public final static int dtf_face_message_box_title_failed = 0x7f11004f;
	public final static int dtf_face_name = 0x7f110050;
	public final static int dtf_face_not_in_center = 0x7f110051;
	public final static int dtf_face_not_in_position = 0x7f110052;
	public final static int dtf_face_photinus_comm_tips_text = 0x7f110053;
	public final static int dtf_face_processing = 0x7f110054;
	public final static int dtf_face_too_more = 0x7f110055;
	public final static int dtf_has_hat = 0x7f110056;
	public final static int dtf_has_occlusion = 0x7f110057;
	public final static int dtf_is_blur = 0x7f110058;
	public final static int dtf_is_moving = 0x7f110059;
	public final static int dtf_left_yaw_guide = 0x7f11005a;
	public final static int dtf_message_box_btn_cancel_tip = 0x7f11005b;
	public final static int dtf_message_box_btn_confirm = 0x7f11005c;
	public final static int dtf_message_box_btn_exit = 0x7f11005d;
	public final static int dtf_message_box_btn_i_know = 0x7f11005e;
	public final static int dtf_message_box_btn_ok_tip = 0x7f11005f;
	public final static int dtf_message_box_btn_retry = 0x7f110060;
	public final static int dtf_message_box_btn_retry_exit = 0x7f110061;
	public final static int dtf_message_box_btn_retry_ok = 0x7f110062;
	/**
	 * This name comes after every dtf_message_box_btn_ name because "box_b" sorts before "box_m".
	 * That is why it follows dtf_message_box_btn_retry_ok (0x7f110062) with 0x7f110063.
	 */
	public final static int dtf_message_box_message_btn_retry_ok_time_out = 0x7f110063;
	public final static int dtf_message_box_message_exit_tip = 0x7f110064;
	public final static int dtf_message_box_message_network = 0x7f110065;
	public final static int dtf_message_box_message_not_support = 0x7f110066;
	public final static int dtf_message_box_message_operation_fail = 0x7f110067;
	public final static int dtf_message_box_message_operation_time_out = 0x7f110068;
	public final static int dtf_message_box_message_reopen = 0x7f110069;
	public final static int dtf_message_box_message_retry_face_scan = 0x7f11006a;
	public final static int dtf_message_box_message_retry_face_scan_time_out = 0x7f11006b;
	public final static int dtf_message_box_message_sys_error = 0x7f11006c;
	public final static int dtf_message_box_message_verify = 0x7f11006d;
	public final static int dtf_message_box_title_camera_open_fail = 0x7f11006e;
	public final static int dtf_message_box_title_exit_tip = 0x7f11006f;
	public final static int dtf_message_box_title_network = 0x7f110070;
	public final static int dtf_message_box_title_not_support = 0x7f110071;
	public final static int dtf_message_box_title_operation_fail = 0x7f110072;
	public final static int dtf_message_box_title_operation_time_out = 0x7f110073;
	public final static int dtf_message_box_title_retry_face_scan = 0x7f110074;
	public final static int dtf_message_box_title_retry_face_scan_time_out = 0x7f110075;
	public final static int dtf_message_box_title_sys_error = 0x7f110076;
	public final static int dtf_message_box_title_verify = 0x7f110077;
	public final static int dtf_multi_lan_download_url = 0x7f110078;
	public final static int dtf_nearfar_collect = 0x7f110079;
	public final static int dtf_nfc_begin_read = 0x7f11007a;
	public final static int dtf_nfc_birthday = 0x7f11007b;
	public final static int dtf_nfc_cancel = 0x7f11007c;
	public final static int dtf_nfc_card_no = 0x7f11007d;
	public final static int dtf_nfc_card_no_hint = 0x7f11007e;
	public final static int dtf_nfc_card_stay_time = 0x7f11007f;
	public final static int dtf_nfc_check_network_and_retry = 0x7f110080;
	public final static int dtf_nfc_choose_hint = 0x7f110081;
	public final static int dtf_nfc_do_not_move_and_retry = 0x7f110082;
	public final static int dtf_nfc_doc_not_supported = 0x7f110083;
	public final static int dtf_nfc_doc_type_is_wrong = 0x7f110084;
	public final static int dtf_nfc_error_info = 0x7f110085;
	public final static int dtf_nfc_input_invalidity_err = 0x7f110086;
	public final static int dtf_nfc_is_close = 0x7f110087;
	public final static int dtf_nfc_next_step = 0x7f110088;
	public final static int dtf_nfc_not_open = 0x7f110089;
	public final static int dtf_nfc_notice = 0x7f11008a;
	public final static int dtf_nfc_open_nfc_and_retry = 0x7f11008b;
	public final static int dtf_nfc_put_card_right_here = 0x7f11008c;
	public final static int dtf_nfc_read_countdown = 0x7f11008d;
	public final static int dtf_nfc_read_error = 0x7f11008e;
	public final static int dtf_nfc_read_error_and_retry = 0x7f11008f;
	public final static int dtf_nfc_read_hint = 0x7f110090;
	public final static int dtf_nfc_read_success = 0x7f110091;
	public final static int dtf_nfc_read_time_out = 0x7f110092;
	public final static int dtf_nfc_read_time_out_exit = 0x7f110093;
	public final static int dtf_nfc_read_title = 0x7f110094;
	/**
	 * dtf_nfc_reading_do_not_move (0x7f110095) follows dtf_nfc_read_title (0x7f110094) because "_"
	 * (0x5F) sorts before "i" (0x69) in ASCII. As a result, every read_ name precedes reading_.
	 */
	public final static int dtf_nfc_reading_do_not_move = 0x7f110095;
	public final static int dtf_nfc_ready_to_scan = 0x7f110096;
	public final static int dtf_nfc_reset_and_retry = 0x7f110097;
	public final static int dtf_nfc_sure = 0x7f110098;
	public final static int dtf_nfc_unsurpported = 0x7f110099;
	public final static int dtf_nfc_validity = 0x7f11009a;
	public final static int dtf_nfc_vivo_read_card_not_open = 0x7f11009b;
	public final static int dtf_no_face = 0x7f11009c;
	public final static int dtf_ocr_bottom_tips_back = 0x7f11009d;
	public final static int dtf_ocr_bottom_tips_back_simple = 0x7f11009e;
	public final static int dtf_ocr_bottom_tips_front = 0x7f11009f;
	public final static int dtf_ocr_bottom_tips_front_simple = 0x7f1100a0;
	public final static int dtf_ocr_camera_permission_not_granted = 0x7f1100a1;
	public final static int dtf_ocr_camera_permission_warm_tip = 0x7f1100a2;
	public final static int dtf_ocr_exit_and_retry = 0x7f1100a3;
	public final static int dtf_ocr_exit_cancel = 0x7f1100a4;
	public final static int dtf_ocr_exit_sure = 0x7f1100a5;
	public final static int dtf_ocr_exit_tip_message = 0x7f1100a6;
	public final static int dtf_ocr_exit_title = 0x7f1100a7;
	public final static int dtf_ocr_face_guid_loading = 0x7f1100a8;
	public final static int dtf_ocr_idcard_identity_error = 0x7f1100a9;
	public final static int dtf_ocr_idcard_identity_loading = 0x7f1100aa;
	public final static int dtf_ocr_idcard_identity_timeout = 0x7f1100ab;
	public final static int dtf_ocr_idcard_identity_timeout_tips = 0x7f1100ac;
	public final static int dtf_ocr_idcard_info_certname = 0x7f1100ad;
	public final static int dtf_ocr_idcard_info_certno = 0x7f1100ae;
	public final static int dtf_ocr_idcard_info_confirm = 0x7f1100af;
	public final static int dtf_ocr_idcard_photo_tips = 0x7f1100b0;
	public final static int dtf_ocr_idcard_photo_unsatisfied = 0x7f1100b1;
	public final static int dtf_ocr_idcard_photo_unsatisfied_tips = 0x7f1100b2;
	public final static int dtf_ocr_idcard_re_identity = 0x7f1100b3;
	public final static int dtf_ocr_idcard_re_take_photo = 0x7f1100b4;
	/**
	 * dtf_ocr_identity_too_many_try (0x7f1100b5) lands after all the dtf_ocr_idcard_ names because
	 * "idc" sorts before "ide".
	 */
	public final static int dtf_ocr_identity_too_many_try = 0x7f1100b5;
	public final static int dtf_ocr_info_name_hint = 0x7f1100b6;
	public final static int dtf_ocr_info_no_hint = 0x7f1100b7;
	public final static int dtf_ocr_invalid_cert_name = 0x7f1100b8;
	public final static int dtf_ocr_invalid_cert_no = 0x7f1100b9;
	public final static int dtf_ocr_next_step = 0x7f1100ba;
	public final static int dtf_ocr_take_photo_back_tips = 0x7f1100bb;
	public final static int dtf_ocr_take_photo_front_tips = 0x7f1100bc;
	public final static int dtf_ocr_take_photo_tips = 0x7f1100bd;
	public final static int dtf_ocr_take_requirements = 0x7f1100be;
	public final static int dtf_ocr_top_tips_back = 0x7f1100bf;
	public final static int dtf_ocr_top_tips_front = 0x7f1100c0;
	public final static int dtf_permission_audio = 0x7f1100c1;
	public final static int dtf_permission_camera = 0x7f1100c2;
	public final static int dtf_permission_content = 0x7f1100c3;
	public final static int dtf_permission_screen_record = 0x7f1100c4;
	public final static int dtf_permission_sdk_name = 0x7f1100c5;
	public final static int dtf_permission_setting = 0x7f1100c6;
	public final static int dtf_permission_setting_refuse = 0x7f1100c7;
	public final static int dtf_permission_title = 0x7f1100c8;
	public final static int dtf_permission_warm_tip = 0x7f1100c9;
	public final static int dtf_right_yaw_guide = 0x7f1100ca;
	public final static int dtf_stack_time = 0x7f1100cb;
	public final static int dtf_static_message_left_yaw_liveness = 0x7f1100cc;
	public final static int dtf_static_message_quality_tips = 0x7f1100cd;
	public final static int dtf_static_message_right_yaw_liveness = 0x7f1100ce;
	public final static int dtf_tantan_top_tip_text = 0x7f1100cf;
	public final static int dtf_target_too_close = 0x7f1100d0;
	public final static int dtf_target_too_far = 0x7f1100d1;
	public final static int dtf_topText_do_photinus = 0x7f1100d2;
	public final static int dtf_wish_code_mode_tips = 0x7f1100d3;
	public final static int dtf_wish_dlg_cancel = 0x7f1100d4;
	public final static int dtf_wish_dlg_default_error = 0x7f1100d5;
	public final static int dtf_wish_dlg_exit = 0x7f1100d6;
	public final static int dtf_wish_dlg_exit_cancel = 0x7f1100d7;
	public final static int dtf_wish_dlg_exit_msg = 0x7f1100d8;
	public final static int dtf_wish_dlg_exit_title = 0x7f1100d9;
	public final static int dtf_wish_dlg_long_time = 0x7f1100da;
	public final static int dtf_wish_dlg_low_volume = 0x7f1100db;
	public final static int dtf_wish_dlg_no_face = 0x7f1100dc;
	public final static int dtf_wish_dlg_no_lip_movement = 0x7f1100dd;
	public final static int dtf_wish_dlg_resource_occupy = 0x7f1100de;
	public final static int dtf_wish_dlg_retry = 0x7f1100df;
	public final static int dtf_wish_dlg_short_time = 0x7f1100e0;
	public final static int dtf_wish_dlg_timeout = 0x7f1100e1;
	public final static int dtf_wish_follow_mode_tips = 0x7f1100e2;
	public final static int dtf_wish_hold_record = 0x7f1100e3;
	public final static int dtf_wish_message_box_message_permission_not_granted = 0x7f1100e4;
	public final static int dtf_wish_message_box_message_screen_not_support = 0x7f1100e5;
	public final static int dtf_wish_message_box_message_space_not_enough = 0x7f1100e6;
	public final static int dtf_wish_message_box_message_system_not_support = 0x7f1100e7;
	public final static int dtf_wish_message_box_title_failed = 0x7f1100e8;
	public final static int dtf_wish_message_box_title_sys_not_support = 0x7f1100e9;
	public final static int dtf_wish_message_box_title_time_out = 0x7f1100ea;
	public final static int dtf_wish_qa_mode_tips = 0x7f1100eb;
	public final static int dtf_wish_record_tips = 0x7f1100ec;
	public final static int dtf_wish_recording = 0x7f1100ed;
	/**
	 * The step names are ordered one, three, two (0x7f1100ee, 0x7f1100ef, 0x7f1100f0) because the
	 * values follow the letters of the names, not the number each word counts. Code that picks a
	 * step by adding to these ids would get three right after one.
	 */
	public final static int dtf_wish_step_num_one_text = 0x7f1100ee;
	public final static int dtf_wish_step_num_three_text = 0x7f1100ef;
	public final static int dtf_wish_step_num_two_text = 0x7f1100f0;
	public final static int dtf_wish_voice_quiet_tips = 0x7f1100f1;
	public final static int dtf_wish_voice_record_tips = 0x7f1100f2;
	/**
	 * The error_ names start at 0x7f1100f3, directly after the dtf_ block, and reach 0x7f110108
	 * across 21 names. That is one fewer than the 22 values in the span, because 0x7f1100fb is
	 * skipped.
	 */
	public final static int error_camera_open_failed = 0x7f1100f3;
	public final static int error_cancel_collect_process = 0x7f1100f4;
	public final static int error_cloud_verify_failed = 0x7f1100f5;
	public final static int error_collect_after_process_exception = 0x7f1100f6;
	public final static int error_collect_before_process_exception = 0x7f1100f7;
	public final static int error_collect_timeout = 0x7f1100f8;
	public final static int error_color_exception = 0x7f1100f9;
	public final static int error_have_had_collect_process = 0x7f1100fa;
	/**
	 * error_live_verify_exception takes 0x7f1100fc, one above the skipped 0x7f1100fb. It sorts
	 * before error_liveness_score_exception because "_" precedes "n".
	 */
	public final static int error_live_verify_exception = 0x7f1100fc;
	public final static int error_liveness_score_exception = 0x7f1100fd;
	public final static int error_network_exception = 0x7f1100fe;
	public final static int error_no = 0x7f1100ff;
	public final static int error_no_agreement = 0x7f110100;
	public final static int error_permission_exception = 0x7f110101;
	public final static int error_preview_exception = 0x7f110102;
	public final static int error_record_failed = 0x7f110103;
	public final static int error_risk_verify_failed = 0x7f110104;
	public final static int error_safety_init_failed = 0x7f110105;
	public final static int error_safety_no_init = 0x7f110106;
	public final static int error_select_image_exception = 0x7f110107;
	public final static int error_thread_exception = 0x7f110108;
	/**
	 * The fab_ names come before the faceLiveness names because "b" sorts before "c", and
	 * 0x7f110109 is not assigned.
	 */
	public final static int fab_transformation_scrim_behavior = 0x7f11010a;
	public final static int fab_transformation_sheet_behavior = 0x7f11010b;
	/**
	 * The 41 faceLiveness names fill 0x7f11010c to 0x7f110134 consecutively. Upper-case letters
	 * sort before lower-case ones in ASCII, so the capitalized suffixes come before the lower-case
	 * one.
	 */
	public final static int faceLivenessActionEyeText = 0x7f11010c;
	public final static int faceLivenessActionHeadDownText = 0x7f11010d;
	public final static int faceLivenessActionHeadLeftText = 0x7f11010e;
	public final static int faceLivenessActionHeadRightText = 0x7f11010f;
	public final static int faceLivenessActionHeadUpText = 0x7f110110;
	public final static int faceLivenessActionMouthText = 0x7f110111;
	public final static int faceLivenessActionPitchText = 0x7f110112;
	public final static int faceLivenessActionYawText = 0x7f110113;
	public final static int faceLivenessChinOccludedText = 0x7f110114;
	public final static int faceLivenessColorError = 0x7f110115;
	public final static int faceLivenessCompletionText = 0x7f110116;
	public final static int faceLivenessDetectTimeoutText = 0x7f110117;
	public final static int faceLivenessDistanceZoomInText = 0x7f110118;
	public final static int faceLivenessDistanceZoomOutText = 0x7f110119;
	public final static int faceLivenessFacialFaceCorrectionText = 0x7f11011a;
	public final static int faceLivenessFar = 0x7f11011b;
	public final static int faceLivenessHeadDownText = 0x7f11011c;
	public final static int faceLivenessHeadLeftText = 0x7f11011d;
	public final static int faceLivenessHeadRightText = 0x7f11011e;
	public final static int faceLivenessHeadUpText = 0x7f11011f;
	public final static int faceLivenessIlliumMuchText = 0x7f110120;
	public final static int faceLivenessIlliumPoorText = 0x7f110121;
	public final static int faceLivenessKeepFacePositiveText = 0x7f110122;
	public final static int faceLivenessLeftCheekOccludedText = 0x7f110123;
	public final static int faceLivenessLeftEyeNotOpenText = 0x7f110124;
	public final static int faceLivenessLeftEyeOccludedText = 0x7f110125;
	public final static int faceLivenessMoreThanOneText = 0x7f110126;
	public final static int faceLivenessMouthOccludedText = 0x7f110127;
	public final static int faceLivenessMovetoFrameText = 0x7f110128;
	public final static int faceLivenessNear = 0x7f110129;
	public final static int faceLivenessNoseOccludedText = 0x7f11012a;
	public final static int faceLivenessRightCheekOccludedText = 0x7f11012b;
	public final static int faceLivenessRightEyeNotOpenText = 0x7f11012c;
	public final static int faceLivenessRightEyeOccludedText = 0x7f11012d;
	public final static int faceLivenessScreenColorChanging = 0x7f11012e;
	public final static int faceLivenessScreenWillFlash = 0x7f11012f;
	public final static int faceLivenessStay = 0x7f110130;
	public final static int faceLivenessVerifyFailedText = 0x7f110131;
	public final static int faceLivenessZoomInText = 0x7f110132;
	public final static int faceLivenessZoomOutText = 0x7f110133;
	/**
	 * faceLivenessblurredText ends the block at 0x7f110134, one above faceLivenessZoomOutText,
	 * because "b" (0x62) sorts after "Z" (0x5A).
	 */
	public final static int faceLivenessblurredText = 0x7f110134;
	/**
	 * face_guide_url follows every faceLiveness name although both start with "face", because "_"
	 * (0x5F) sorts after "L" (0x4C).
	 */
	public final static int face_guide_url = 0x7f110135;
	public final static int face_to_screen = 0x7f110136;
	public final static int hide_bottom_view_on_scroll_behavior = 0x7f110137;
	/**
	 * input_title (0x7f110139) precedes inputtype_digits (0x7f11013a) because "_" sorts before
	 * "t". The value 0x7f110138 is not assigned.
	 */
	public final static int input_title = 0x7f110139;
	public final static int inputtype_digits = 0x7f11013a;
	public final static int known_staff = 0x7f11013c;
	/**
	 * The 43 lib_ names occupy 0x7f11013d to 0x7f110167 with no value skipped.
	 */
	public final static int lib_config_app_name = 0x7f11013d;
	public final static int lib_contacts_app_name = 0x7f11013e;
	public final static int lib_doc_stamp_app_name = 0x7f11013f;
	public final static int lib_imageloader_app_name = 0x7f110140;
	public final static int lib_list_pp_name = 0x7f110141;
	public final static int lib_mvp_app_name = 0x7f110142;
	public final static int lib_network_app_name = 0x7f110143;
	/**
	 * Digits compare one character at a time, so lib_network_net_msg10 (0x7f110144) comes before
	 * lib_network_net_msg4 (0x7f110145), since "1" sorts before "4". Adding a number to one msg id
	 * therefore does not track the numeric suffixes.
	 */
	public final static int lib_network_net_msg10 = 0x7f110144;
	public final static int lib_network_net_msg4 = 0x7f110145;
	public final static int lib_network_net_msg5 = 0x7f110146;
	public final static int lib_network_net_msg6 = 0x7f110147;
	public final static int lib_network_net_msg7 = 0x7f110148;
	public final static int lib_node_container_app_name = 0x7f110149;
	public final static int lib_ocr_app_name = 0x7f11014a;
	public final static int lib_pay_app_name = 0x7f11014b;
	public final static int lib_pdf_app_name = 0x7f11014c;
	public final static int lib_permission_app_name = 0x7f11014d;
	public final static int lib_photo_app_name = 0x7f11014e;
	public final static int lib_push_app_name = 0x7f11014f;
	public final static int lib_qrcode_app_name = 0x7f110150;
	public final static int lib_resource_app_name = 0x7f110151;
	public final static int lib_router_app_name = 0x7f110152;
	public final static int lib_security_activity_create_pin_prompt_confirm = 0x7f110153;
	public final static int lib_security_activity_create_pin_prompt_setting = 0x7f110154;
	public final static int lib_security_app_name = 0x7f110155;
	/**
	 * lib_util_app_name (0x7f110156) precedes lib_utils_msg_camera_check (0x7f110157) because "_"
	 * sorts before "s".
	 */
	public final static int lib_util_app_name = 0x7f110156;
	public final static int lib_utils_msg_camera_check = 0x7f110157;
	public final static int lib_verify_personal_app_name = 0x7f110158;
	public final static int lib_version_app_name = 0x7f110159;
	/**
	 * The lib_version_download_ names take nine consecutive values from 0x7f11015a to 0x7f110162
	 * in letter order. That is why progress sits directly before progressing.
	 */
	public final static int lib_version_download_completed = 0x7f11015a;
	public final static int lib_version_download_error = 0x7f11015b;
	public final static int lib_version_download_install = 0x7f11015c;
	public final static int lib_version_download_paused = 0x7f11015d;
	public final static int lib_version_download_pending = 0x7f11015e;
	public final static int lib_version_download_progress = 0x7f11015f;
	public final static int lib_version_download_progressing = 0x7f110160;
	public final static int lib_version_download_retry = 0x7f110161;
	public final static int lib_version_download_started = 0x7f110162;
	public final static int lib_webview_component_app_name = 0x7f110163;
	public final static int lib_webview_core_app_name = 0x7f110164;
	public final static int lib_webview_tbs_app_name = 0x7f110165;
	public final static int lib_wechat_app_name = 0x7f110166;
	public final static int lib_widget_app_name = 0x7f110167;
	/**
	 * moderate_lighting at 0x7f11017c follows lib_widget_app_name at 0x7f110167, and the twenty
	 * values between them belong to no name in this class.
	 */
	public final static int moderate_lighting = 0x7f11017c;
	public final static int mtrl_chip_close_icon_content_description = 0x7f11017e;
	/**
	 * no_url jumps to 0x7f1101a0 from 0x7f11017e, leaving 0x7f11017f through 0x7f11019f (33
	 * values) without a name here. The value 0x7f11017d, between moderate_lighting and the mtrl_
	 * name, is also skipped.
	 */
	public final static int no_url = 0x7f1101a0;
	public final static int ocr_ui_app_name = 0x7f1101a1;
	public final static int password_toggle_content_description = 0x7f1101a2;
	/**
	 * The four path_ names take 0x7f1101a3 to 0x7f1101a6. path_password_eye precedes its longer
	 * _mask_ variants because a name that is a prefix of another sorts first.
	 */
	public final static int path_password_eye = 0x7f1101a3;
	public final static int path_password_eye_mask_strike_through = 0x7f1101a4;
	public final static int path_password_eye_mask_visible = 0x7f1101a5;
	public final static int path_password_strike_through = 0x7f1101a6;
	/**
	 * post_url at 0x7f1101b2 follows path_password_strike_through at 0x7f1101a6, so the values
	 * 0x7f1101a7 to 0x7f1101b1 have no name here.
	 */
	public final static int post_url = 0x7f1101b2;
	public final static int recognition_failed = 0x7f1101b3;
	public final static int recognition_failed_title = 0x7f1101b4;
	public final static int replay = 0x7f1101b5;
	/**
	 * The scankit_ names run consecutively from 0x7f1101b6 to 0x7f1101c1. Each _level_two name
	 * follows its shorter prefix: scankit_title_all holds 0x7f1101be and its _level_two form holds
	 * 0x7f1101bf.
	 */
	public final static int scankit_confirm = 0x7f1101b6;
	public final static int scankit_light = 0x7f1101b7;
	public final static int scankit_light_off = 0x7f1101b8;
	public final static int scankit_no_code_tip = 0x7f1101b9;
	public final static int scankit_scan_tip = 0x7f1101ba;
	public final static int scankit_talkback_back = 0x7f1101bb;
	public final static int scankit_talkback_photo = 0x7f1101bc;
	public final static int scankit_title = 0x7f1101bd;
	public final static int scankit_title_all = 0x7f1101be;
	public final static int scankit_title_all_level_two = 0x7f1101bf;
	public final static int scankit_title_qr = 0x7f1101c0;
	public final static int scankit_title_qr_level_two = 0x7f1101c1;
	/**
	 * search_menu_title appears above sdk_trust_cert_filename yet holds the larger value,
	 * 0x7f1101c3 against 0x7f1101c2. The values keep ASCII name order, where "sd" sorts before
	 * "se". This is the only pair whose order of appearance differs from its value order.
	 */
	public final static int search_menu_title = 0x7f1101c3;
	public final static int sdk_trust_cert_filename = 0x7f1101c2;
	/**
	 * From security_failed at 0x7f1101c4 onward, every value is the previous one plus one, up to
	 * 0x7f1101e2 at the end of the class.
	 */
	public final static int security_failed = 0x7f1101c4;
	public final static int status_bar_notification_info_overflow = 0x7f1101c5;
	public final static int tips_not_wifi = 0x7f1101c6;
	public final static int tips_not_wifi_cancel = 0x7f1101c7;
	public final static int tips_not_wifi_confirm = 0x7f1101c8;
	public final static int to_return = 0x7f1101c9;
	/**
	 * The 24 verify_ names fill 0x7f1101ca to 0x7f1101e1. Many verify_error_ names repeat an
	 * error_ name with a prefix, but each pair holds two different values, such as 0x7f1100f3 and
	 * 0x7f1101cd for the camera_open_failed pair. Using one name in place of its twin changes the
	 * id passed on.
	 */
	public final static int verify_bottom_txt = 0x7f1101ca;
	public final static int verify_check_net_txt = 0x7f1101cb;
	public final static int verify_error_build_data_failed = 0x7f1101cc;
	public final static int verify_error_camera_open_failed = 0x7f1101cd;
	public final static int verify_error_cancel_collect_process = 0x7f1101ce;
	public final static int verify_error_collect_after_process_exception = 0x7f1101cf;
	public final static int verify_error_collect_before_process_exception = 0x7f1101d0;
	public final static int verify_error_color_exception = 0x7f1101d1;
	public final static int verify_error_get_data_failed = 0x7f1101d2;
	public final static int verify_error_have_had_collect_process = 0x7f1101d3;
	public final static int verify_error_live_verify_exception = 0x7f1101d4;
	public final static int verify_error_liveness_score_exception = 0x7f1101d5;
	/**
	 * verify_error_no (0x7f1101d6) sits directly before verify_error_no_agreement (0x7f1101d7)
	 * because a name that is a prefix of another sorts first.
	 */
	public final static int verify_error_no = 0x7f1101d6;
	public final static int verify_error_no_agreement = 0x7f1101d7;
	public final static int verify_error_permission_exception = 0x7f1101d8;
	public final static int verify_error_preview_exception = 0x7f1101d9;
	public final static int verify_error_record_failed = 0x7f1101da;
	public final static int verify_error_safety_no_init = 0x7f1101db;
	public final static int verify_error_select_image_exception = 0x7f1101dc;
	public final static int verify_error_thread_exception = 0x7f1101dd;
	public final static int verify_error_timeout_exit = 0x7f1101de;
	public final static int verify_ing_txt = 0x7f1101df;
	public final static int verify_net_error_txt = 0x7f1101e0;
	public final static int verify_title_txt = 0x7f1101e1;
	/**
	 * video_loading_failed holds 0x7f1101e2, the largest value in the class, because "vi" sorts
	 * after every "ve" name.
	 */
	public final static int video_loading_failed = 0x7f1101e2;
}
