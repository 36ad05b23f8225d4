/*
 * Maps names to fixed int values and does nothing else: a final class declares only public static
 * final int fields, and callers read the values by name. The fields come in two kinds that
 * interleave in one numbering, as the values of neighbouring declarations show. Fields with a
 * literal initializer are compile-time constants. Blank finals get their value in the static block
 * at the end. The difference matters to callers: a constant is inlined into the calling class when
 * that class is compiled and can appear in a switch case label, while a blank final is read at run
 * time, and that read first causes ViewIds to initialize. No field changes once class
 * initialization is done.
 */
package app.res;

/**
 * Declared final, so no subclass can add or shadow fields under these names. The class declares no
 * methods and no constructor, so it serves only as a namespace of int values. The only logic that
 * runs here is the static initializer at the bottom. The JVM runs it once, when it initializes
 * ViewIds. Callers refer to a value as ViewIds plus the field name and never need an instance.
 */
public final class ViewIds {
    /**
     * A literal initializer makes this a constant variable. A class that reads ViewIds.ALT gets
     * 2131296256 inlined into its own bytecode at compile time, so changing the literal here has
     * no effect on such a caller until that caller is recompiled as well. Reading a constant
     * variable also does not trigger initialization of ViewIds. It is legal as a switch case label
     * and as an annotation element value.
     */
    public static final int ALT = 2131296256;
    /**
     * A blank final: its value, 2131296259, is assigned in the static block, so it is not a
     * constant expression. Callers read it through the field at run time, and the first such read
     * from outside initializes ViewIds. It cannot appear as a switch case label or an annotation
     * value. A switch over these numbers therefore has to handle this name with an equality test
     * outside the case labels.
     */
    public static final int CACHE_UR_LTAG;
    /**
     * CTRL holds 2131296260, one above CACHE_UR_LTAG's 2131296259, and ALT before both holds
     * 2131296256. Values set in the static block and values given inline share one numbering, laid
     * out in the order of declaration rather than grouped by how they are initialized. Moving a
     * name from one style to the other leaves its number alone. It changes only whether callers
     * inline the value and whether they can use it in a case label.
     */
    public static final int CTRL = 2131296260;
    public static final int FUNCTION = 2131296263;
    public static final int META = 2131296265;
    public static final int SHIFT = 2131296267;
    public static final int SYM = 2131296271;
    /**
     * ZFACE_FILL and ZFACE_STROKE hold 2131296274 and 2131296275, the last of the names that begin
     * with a capital letter. All such names come before the lower-case ones, as raw character-code
     * ordering would place them. The next value after these, on
     * accessibility_action_clickable_span, is 2131296277.
     */
    public static final int ZFACE_FILL = 2131296274;
    public static final int ZFACE_STROKE = 2131296275;
    /**
     * The value 2131296276, between ZFACE_STROKE and this field, is held by no field declared in
     * this class, so the numbering has holes. Code cannot assume that every int between the
     * smallest and largest value here names a field. A reverse lookup from a number to a name has
     * to allow for values that match nothing and return a not-found result for them.
     */
    public static final int accessibility_action_clickable_span = 2131296277;
    /**
     * The thirty-two accessibility_custom_action fields run from 2131296278 to 2131296309 without
     * a gap, but in the string order of their names rather than their numeric suffix: _0 is
     * 2131296278, _1 is 2131296279 and _10 is 2131296280. Computing entry N as the _0 value plus N
     * gives the wrong field for every N from 2 to 31. For N = 2 the sum is 2131296280, which is
     * _10, not _2.
     */
    public static final int accessibility_custom_action_0 = 2131296278;
    public static final int accessibility_custom_action_1 = 2131296279;
    public static final int accessibility_custom_action_10 = 2131296280;
    public static final int accessibility_custom_action_11 = 2131296281;
    public static final int accessibility_custom_action_12 = 2131296282;
    public static final int accessibility_custom_action_13 = 2131296283;
    public static final int accessibility_custom_action_14 = 2131296284;
    public static final int accessibility_custom_action_15 = 2131296285;
    public static final int accessibility_custom_action_16 = 2131296286;
    public static final int accessibility_custom_action_17 = 2131296287;
    public static final int accessibility_custom_action_18 = 2131296288;
    public static final int accessibility_custom_action_19 = 2131296289;
    /**
     * _2 sits at 2131296290, twelve above _0, after the eleven fields _1 and _10 through _19. _3
     * likewise lands at 2131296301, after _2 and _20 through _29. A table indexed by suffix has to
     * name each field explicitly, for example as an int array literal listing _0, _1, _2 and so on
     * in that order, so that every slot holds the value its index suggests.
     */
    public static final int accessibility_custom_action_2 = 2131296290;
    public static final int accessibility_custom_action_20 = 2131296291;
    public static final int accessibility_custom_action_21 = 2131296292;
    public static final int accessibility_custom_action_22 = 2131296293;
    public static final int accessibility_custom_action_23 = 2131296294;
    public static final int accessibility_custom_action_24 = 2131296295;
    public static final int accessibility_custom_action_25 = 2131296296;
    public static final int accessibility_custom_action_26 = 2131296297;
    public static final int accessibility_custom_action_27 = 2131296298;
    public static final int accessibility_custom_action_28 = 2131296299;
    public static final int accessibility_custom_action_29 = 2131296300;
    public static final int accessibility_custom_action_3 = 2131296301;
    public static final int accessibility_custom_action_30 = 2131296302;
    public static final int accessibility_custom_action_31 = 2131296303;
    public static final int accessibility_custom_action_4 = 2131296304;
    public static final int accessibility_custom_action_5 = 2131296305;
    public static final int accessibility_custom_action_6 = 2131296306;
    public static final int accessibility_custom_action_7 = 2131296307;
    public static final int accessibility_custom_action_8 = 2131296308;
    /**
     * _9 closes the run at 2131296309, and action0 follows at 2131296310. All thirty-two values
     * are consecutive, so a range test from 2131296278 to 2131296309 inclusive accepts exactly
     * these fields. Finding which suffix a given value carries still takes a comparison with each
     * field or an explicit table, not subtraction from _0.
     */
    public static final int accessibility_custom_action_9 = 2131296309;
    public static final int action0 = 2131296310;
    public static final int action_bar = 2131296311;
    public static final int action_bar_activity_content = 2131296312;
    public static final int action_bar_container = 2131296313;
    public static final int action_bar_root = 2131296314;
    public static final int action_bar_spinner = 2131296315;
    public static final int action_bar_subtitle = 2131296316;
    public static final int action_bar_title = 2131296317;
    public static final int action_container = 2131296318;
    public static final int action_context_bar = 2131296319;
    public static final int action_divider = 2131296320;
    public static final int action_image = 2131296321;
    public static final int action_menu_divider = 2131296322;
    public static final int action_menu_presenter = 2131296323;
    public static final int action_mode_bar = 2131296324;
    public static final int action_mode_bar_stub = 2131296325;
    public static final int action_mode_close_button = 2131296326;
    public static final int action_text = 2131296327;
    public static final int actions = 2131296328;
    public static final int activity_chooser_view_content = 2131296329;
    /**
     * add at 2131296330 and alertTitle at 2131296333 bracket album_button. album_button is a blank
     * final whose 2131296332 comes from the static block, and no field here holds 2131296331.
     * Inline constants and blank finals sit side by side in any pattern among the declarations. A
     * name's numeric position says nothing about which style it uses, so the declaration itself
     * has to be checked.
     */
    public static final int add = 2131296330;
    public static final int album_button;
    public static final int alertTitle = 2131296333;
    public static final int all = 2131296335;
    public static final int always = 2131296336;
    /**
     * async jumps to 2131296366 from always at 2131296336, leaving thirty values that no field
     * uses, and auto then jumps again to 2131296386. Gaps like these recur through the list. The
     * span from ALT to wrap_content covers 969 values, more than the number of fields declared, so
     * an array indexed by value minus 2131296256 would leave many slots empty.
     */
    public static final int async = 2131296366;
    public static final int attention_pic = 2131296367;
    public static final int auto = 2131296386;
    public static final int auto_focus = 2131296390;
    public static final int back = 2131296391;
    public static final int back_img_in = 2131296392;
    public static final int back_layout = 2131296393;
    public static final int back_layout_landscape = 2131296394;
    public static final int back_tiny = 2131296395;
    public static final int bar_chart = 2131296396;
    public static final int bar_title;
    public static final int battery_level = 2131296400;
    public static final int battery_time_layout = 2131296401;
    public static final int beginning = 2131296403;
    public static final int blocking = 2131296421;
    public static final int bottom = 2131296422;
    public static final int bottom_progress = 2131296423;
    public static final int bottom_seek_progress = 2131296424;
    /**
     * bottom_toast_parent_layout and bottom_toast_text are blank finals. The static block gives
     * them 2131296425 and 2131296426, right after the inline bottom_seek_progress at 2131296424. A
     * caller that wants to handle both in a switch cannot use them as labels. It can compare them
     * in an if chain, which reads the fields at run time and so sees the values the static block
     * assigned once ViewIds has finished initializing.
     */
    public static final int bottom_toast_parent_layout;
    public static final int bottom_toast_text;
    public static final int brightness_progressbar = 2131296428;
    /**
     * btnCancel (2131296429) and btn_cancel (2131296431) are different fields with different
     * values. Java names are case-sensitive, and underscores count as characters. Two names that
     * differ only in naming style therefore refer to separate numbers, and substituting one for
     * the other still compiles but selects the other value.
     */
    public static final int btnCancel;
    public static final int btn_again;
    public static final int btn_cancel;
    public static final int btn_dialog_recollect;
    public static final int btn_dialog_return;
    public static final int btn_exit;
    public static final int btn_recollect = 2131296436;
    public static final int btn_recollect_failure = 2131296437;
    public static final int btn_return_home = 2131296438;
    public static final int btn_return_home_failure = 2131296439;
    public static final int btn_start_read;
    public static final int btn_toyger_audio;
    public static final int but_language;
    public static final int buttonPanel = 2131296444;
    public static final int camera_view;
    public static final int cancel_action = 2131296446;
    public static final int cancel_button;
    public static final int center = 2131296448;
    public static final int center_horizontal = 2131296451;
    public static final int center_vertical = 2131296452;
    public static final int checkbox = 2131296455;
    public static final int checked = 2131296456;
    public static final int chronometer = 2131296462;
    public static final int clarity = 2131296464;
    public static final int clip_horizontal = 2131296466;
    public static final int clip_vertical = 2131296467;
    public static final int close_nfc_btn;
    public static final int close_toyger_btn;
    public static final int close_toyger_icon;
    public static final int collapseActionView = 2131296472;
    public static final int comm_alert_button_1;
    public static final int comm_alert_button_2;
    public static final int comm_alert_cancel;
    public static final int comm_alert_confirm;
    public static final int comm_alert_confirm1;
    public static final int comm_alert_message_text;
    public static final int comm_alert_title_text;
    public static final int comm_background_shadow;
    public static final int common_overlay;
    public static final int confirm_button;
    public static final int confirm_result_container;
    /**
     * container (2131296484), container_et (2131296485) and content (2131296486) are consecutive,
     * yet only the middle one is a blank final. Anything that needs all three as compile-time
     * constants, such as case labels in one switch, can use container and content but has to test
     * container_et separately.
     */
    public static final int container = 2131296484;
    public static final int container_et;
    public static final int content = 2131296486;
    public static final int contentPanel = 2131296487;
    public static final int coordinator = 2131296489;
    public static final int crop_container;
    public static final int crop_mask_view;
    public static final int crop_view;
    public static final int crop_view_container = 2131296502;
    public static final int current = 2131296503;
    public static final int custom = 2131296504;
    public static final int customPanel = 2131296505;
    public static final int date_picker;
    public static final int decor_content_parent = 2131296511;
    public static final int default_activity_button = 2131296512;
    public static final int desc_tv;
    public static final int design_bottom_sheet = 2131296515;
    public static final int design_menu_item_action_area = 2131296516;
    public static final int design_menu_item_action_area_stub = 2131296517;
    public static final int design_menu_item_text = 2131296518;
    public static final int design_navigation_view = 2131296519;
    /**
     * The ten detect_ fields are all blank finals. The static block gives them consecutive values,
     * 2131296520 through 2131296529, in the same order as declared here. Because they are not
     * constant expressions, editing one of those assignments reaches callers without recompiling
     * them. That differs from dialog_button just after, whose literal is inlined into every caller
     * at compile time.
     */
    public static final int detect_aura;
    public static final int detect_close;
    public static final int detect_face_round;
    public static final int detect_result_image_layout;
    public static final int detect_result_image_layout2;
    public static final int detect_root_layout;
    public static final int detect_sound;
    public static final int detect_success_image;
    public static final int detect_surface_layout;
    public static final int detect_top_tips;
    public static final int dialog_button = 2131296530;
    public static final int dialog_read_status;
    public static final int dialog_sure_btn = 2131296532;
    public static final int dialog_tilte = 2131296533;
    public static final int disableHome = 2131296536;
    public static final int display_image_view;
    public static final int dtf_nfc_container = 2131296548;
    public static final int dtf_nfc_immersive;
    public static final int dtf_ocr_goto_liveness_message;
    public static final int dtf_ocr_goto_liveness_title;
    public static final int dtf_ocr_idcard_name_title;
    public static final int dtf_ocr_idcard_number_title;
    public static final int dtf_ocr_identity_error_request_tips;
    public static final int dtf_ocr_identity_error_request_title;
    public static final int dtf_ocr_identity_error_title;
    public static final int dtf_ocr_identity_recheck_tip;
    public static final int dtf_ocr_take_request = 2131296558;
    public static final int duration_image_tip = 2131296559;
    public static final int duration_progressbar = 2131296560;
    public static final int edit_query = 2131296564;
    public static final int end = 2131296566;
    public static final int end_padder = 2131296568;
    public static final int enterAlways = 2131296569;
    public static final int enterAlwaysCollapsed = 2131296570;
    public static final int error_fl;
    public static final int et;
    public static final int exitUntilCollapsed = 2131296574;
    public static final int expand_activities_button = 2131296575;
    public static final int expanded_menu = 2131296576;
    public static final int faceAvatar = 2131296577;
    public static final int face_common_tips;
    public static final int face_notice_view = 2131296579;
    public static final int failure_layout = 2131296581;
    public static final int fill = 2131296582;
    public static final int fill_horizontal = 2131296583;
    public static final int fill_vertical = 2131296584;
    public static final int filled = 2131296585;
    public static final int fixed = 2131296588;
    public static final int fl_animation;
    public static final int fl_cancel;
    public static final int fl_loading;
    public static final int fl_ocr_content_container;
    public static final int fl_ocr_guide = 2131296593;
    public static final int fl_ocr_take_photo_container;
    public static final int fl_sure;
    public static final int fl_webview_container;
    public static final int flash_light_layout = 2131296597;
    public static final int flash_light_ll = 2131296598;
    public static final int flash_light_text = 2131296599;
    public static final int forever = 2131296603;
    public static final int fullscreen = 2131296605;
    public static final int gallery_Layout = 2131296606;
    public static final int gallery_Layout_landscape = 2131296607;
    public static final int ghost_view = 2131296608;
    public static final int gone = 2131296610;
    public static final int grid = 2131296613;
    public static final int group_divider = 2131296614;
    public static final int home = 2131296619;
    public static final int homeAsUp = 2131296620;
    public static final int horizon1 = 2131296622;
    public static final int horizon2 = 2131296623;
    /**
     * iOSLoadingView (2131296624, set in the static block) comes before icon (2131296625),
     * although both begin with i. Their second characters are a capital O and a lower-case c, and
     * the capital has the lower character code. The order therefore follows raw character codes,
     * not a case-insensitive comparison.
     */
    public static final int iOSLoadingView;
    public static final int icon = 2131296625;
    public static final int icon_group = 2131296626;
    public static final int id_item_position;
    public static final int id_item_type;
    public static final int ifRoom = 2131296629;
    public static final int image = 2131296632;
    public static final int image_anim;
    public static final int image_back = 2131296635;
    public static final int image_bottom_bg = 2131296636;
    public static final int image_circle = 2131296637;
    public static final int image_failure_icon = 2131296638;
    public static final int image_icon = 2131296639;
    public static final int img_btn = 2131296640;
    public static final int img_ocr_identity_take_photo_require;
    public static final int img_ocr_loading;
    public static final int img_ocr_take_photo_require = 2131296643;
    public static final int img_stage_idcard_back;
    public static final int img_stage_idcard_front;
    public static final int img_stage_liveness;
    public static final int info = 2131296647;
    public static final int invisible = 2131296648;
    public static final int italic = 2131296650;
    public static final int item_touch_helper_previous_elevation = 2131296651;
    public static final int ivFlash = 2131296652;
    public static final int ivScan = 2131296653;
    public static final int iv_back;
    public static final int iv_card;
    public static final int iv_clean_name;
    public static final int iv_clean_no;
    public static final int iv_clear_id;
    public static final int iv_clear_name;
    public static final int iv_custom_icon;
    public static final int iv_finger;
    public static final int iv_liveness_guide;
    public static final int iv_more = 2131296663;
    public static final int iv_notice_icon;
    public static final int iv_read_dialog;
    public static final int iv_read_status;
    public static final int iv_sign_1;
    public static final int iv_sign_2;
    public static final int iv_sign_3;
    public static final int iv_sign_gray;
    public static final int iv_toyger_audio_icon;
    public static final int labeled = 2131296675;
    public static final int layout = 2131296676;
    public static final int layout_bottom = 2131296677;
    public static final int layout_top = 2131296679;
    public static final int left = 2131296680;
    public static final int left_right = 2131296682;
    public static final int lib_imageloader_glide_tag_id;
    public static final int lib_pdf_reader_bottom_fl;
    public static final int lib_pdf_reader_clean_tv;
    public static final int lib_pdf_reader_confirm_tv;
    public static final int lib_pdf_reader_container_fl;
    public static final int lib_pdf_reader_loading_fl;
    public static final int lib_pdf_reader_navbar_fl;
    public static final int lib_pdf_reader_other_fl;
    public static final int lib_pdf_reader_prompt_bottom_fl;
    public static final int lib_pdf_reader_prompt_bottom_fl_tv;
    public static final int lib_pdf_reader_prompt_tv;
    public static final int lib_pdf_reader_sign_container_fl;
    public static final int lib_pdf_reader_sign_root;
    public static final int lib_pdf_sign_back_tv;
    public static final int lib_pdf_sign_container_fl;
    public static final int lib_pdf_sign_loading_fl;
    public static final int lib_pdf_sign_rewrite_tv;
    public static final int lib_pdf_sign_save_tv;
    public static final int lib_pdf_sign_select_tv;
    public static final int lib_pdf_viewer_navbar_fl;
    public static final int lib_photo_big_image_viewer_activity_pv;
    public static final int lib_photo_big_image_viewer_activity_title_tv;
    public static final int lib_photo_big_image_viewer_activity_vp;
    public static final int lib_photo_qrcode_iv_qrcode;
    /**
     * The only inline constant among the lib_photo fields. Its neighbours
     * lib_photo_qrcode_iv_qrcode (2131296706) and lib_photo_qrcode_tv_subtitle (2131296708) are
     * blank finals. So the number held here, 2131296707, is the one value the static block leaves
     * out of its long lib_ run.
     */
    public static final int lib_photo_qrcode_root_bkg = 2131296707;
    public static final int lib_photo_qrcode_tv_subtitle;
    public static final int lib_photo_qrcode_tv_title;
    public static final int lib_qrcode_scan_decrypt_ll_hms;
    public static final int lib_qrcode_scan_encrypt_ll_hms;
    public static final int lib_qrcode_scan_login_ll_hms;
    public static final int lib_qrcode_scan_navbar_fl;
    public static final int lib_qrcode_scan_sign_ll_hms;
    public static final int lib_qrcode_scan_view_hms;
    public static final int lib_security_activity_create_pin_code;
    public static final int lib_security_activity_create_pin_loading;
    public static final int lib_security_activity_create_pin_navbar_fl;
    public static final int lib_security_activity_create_pin_prompt_tv;
    public static final int lib_security_activity_create_pin_title_tv;
    public static final int lib_security_dialog_input_code_close_fl;
    public static final int lib_security_dialog_input_code_code;
    public static final int lib_security_dialog_input_code_desc;
    public static final int lib_security_dialog_input_pin_close_fl;
    public static final int lib_security_dialog_input_pin_code;
    public static final int lib_security_dialog_input_pin_name_tv;
    public static final int lib_verify_personal_activity_input_desc_tv;
    public static final int lib_verify_personal_activity_input_idcard_confirm_btn;
    public static final int lib_verify_personal_activity_input_idcard_id_et;
    public static final int lib_verify_personal_activity_input_idcard_name_et;
    public static final int lib_verify_personal_activity_input_idcard_navbar_fl;
    public static final int lib_verify_personal_activity_input_idcard_pb_fl;
    /**
     * The eleven lib_verify_personal_activity_upload_id fields, 2131296733 through 2131296743, are
     * all inline constants. The six input fields just above, 2131296727 through 2131296732, are
     * blank finals. Code can switch on the upload_id group directly, but the input group has to be
     * tested with equality comparisons.
     */
    public static final int lib_verify_personal_activity_upload_id_confirm_btn = 2131296733;
    public static final int lib_verify_personal_activity_upload_id_navbar_fl = 2131296734;
    public static final int lib_verify_personal_activity_upload_id_negative_camera_iv = 2131296735;
    public static final int lib_verify_personal_activity_upload_id_negative_change_tv = 2131296736;
    public static final int lib_verify_personal_activity_upload_id_negative_fl = 2131296737;
    public static final int lib_verify_personal_activity_upload_id_negative_iv = 2131296738;
    public static final int lib_verify_personal_activity_upload_id_pb_fl = 2131296739;
    public static final int lib_verify_personal_activity_upload_id_positive_camera_iv = 2131296740;
    public static final int lib_verify_personal_activity_upload_id_positive_change_tv = 2131296741;
    public static final int lib_verify_personal_activity_upload_id_positive_fl = 2131296742;
    public static final int lib_verify_personal_activity_upload_id_positive_iv = 2131296743;
    public static final int lib_version_banner_action_pb;
    public static final int lib_version_banner_left_btn;
    public static final int lib_version_banner_right_btn;
    public static final int lib_version_bg_img;
    public static final int lib_version_bottom_layout = 2131296748;
    public static final int lib_version_icon_img;
    public static final int lib_version_item_desc_tv;
    public static final int lib_version_rv;
    public static final int lib_version_title_iv;
    public static final int lib_version_update_dialog_container_fl;
    public static final int lib_webview_component_activity_fragment_container;
    public static final int lib_webview_component_fragment_errorview;
    public static final int lib_webview_component_fragment_header;
    public static final int lib_webview_component_fragment_loading;
    public static final int lib_webview_component_fragment_webview_parent;
    public static final int lib_widget_agree_button;
    public static final int lib_widget_alertdialog_iv_icon;
    public static final int lib_widget_alertdialog_right_close_img;
    public static final int lib_widget_alertdialog_tv_cancel_btn;
    public static final int lib_widget_alertdialog_tv_cancel_ll;
    public static final int lib_widget_alertdialog_tv_confirm_btn;
    public static final int lib_widget_alertdialog_tv_confirm_ll;
    public static final int lib_widget_alertdialog_tv_content;
    public static final int lib_widget_alertdialog_tv_content2;
    public static final int lib_widget_alertdialog_tv_title;
    public static final int lib_widget_alertdialog_tv_uploadlog;
    public static final int lib_widget_alertdialog_view_btnline;
    public static final int lib_widget_cancel_button;
    public static final int lib_widget_errorview_desc_tv;
    public static final int lib_widget_errorview_image_iv;
    /**
     * Reading lib_widget_errorview_root_fl from another class does not initialize ViewIds. Reading
     * its neighbours does, because lib_widget_errorview_image_iv (2131296773) and
     * lib_widget_errorview_text_tv (2131296775) get their values only in the static block. The
     * block only assigns fields, so the difference shows only in when that initialization happens.
     */
    public static final int lib_widget_errorview_root_fl = 2131296774;
    public static final int lib_widget_errorview_text_tv;
    public static final int lib_widget_loading_view;
    public static final int lib_widget_resubmit_button;
    public static final int light_button;
    public static final int line = 2131296779;
    public static final int line1 = 2131296780;
    public static final int line3 = 2131296781;
    public static final int line_graph = 2131296782;
    public static final int linear_layout1 = 2131296784;
    public static final int linear_layout2 = 2131296785;
    public static final int linear_layout3 = 2131296786;
    public static final int linear_layout4 = 2131296787;
    public static final int listMode = 2131296788;
    public static final int list_item = 2131296789;
    public static final int liveness_close;
    public static final int liveness_face_round;
    public static final int liveness_result_image_layout;
    public static final int liveness_result_image_layout2;
    public static final int liveness_root_layout;
    public static final int liveness_sound;
    public static final int liveness_success_image;
    public static final int liveness_surface_layout;
    public static final int liveness_top_tips;
    public static final int llSelectType;
    public static final int ll_birthday;
    public static final int ll_container;
    public static final int ll_face_guide = 2131296802;
    public static final int ll_identify_err;
    public static final int ll_notice;
    public static final int ll_notice_container;
    public static final int ll_ocr_guide;
    public static final int ll_top = 2131296807;
    public static final int ll_validity;
    public static final int loading = 2131296809;
    public static final int loading_container;
    public static final int loading_title_bar;
    public static final int loading_view;
    public static final int masked = 2131296813;
    public static final int media_actions = 2131296833;
    public static final int message = 2131296834;
    public static final int messageCode;
    public static final int message_box_overlay;
    public static final int middle = 2131296837;
    public static final int mini = 2131296838;
    public static final int mtrl_child_content_container = 2131296856;
    public static final int mtrl_internal_children_alpha_tag = 2131296857;
    public static final int multiply = 2131296869;
    public static final int navigation_header_container = 2131296874;
    public static final int never = 2131296875;
    public static final int nfc_next_button;
    public static final int none = 2131296878;
    public static final int normal = 2131296879;
    public static final int notification_background = 2131296880;
    public static final int notification_main_column = 2131296881;
    public static final int notification_main_column_container = 2131296882;
    public static final int ocr_alert_exit_identity = 2131296883;
    public static final int ocr_alert_retry_identitiy = 2131296884;
    public static final int ocr_close_icon;
    public static final int ocr_close_shark_img;
    public static final int ocr_comm_back_button;
    public static final int ocr_comm_back_icon;
    public static final int ocr_comm_next_button;
    public static final int ocr_container;
    public static final int ocr_do_take_picture;
    public static final int ocr_exit_alert_overlay = 2131296892;
    public static final int ocr_idcard_infos_page = 2131296893;
    public static final int ocr_identity_error_message = 2131296894;
    public static final int ocr_identity_error_page = 2131296895;
    public static final int ocr_identity_error_page_close;
    public static final int ocr_identity_error_retry;
    public static final int ocr_identity_error_title = 2131296898;
    public static final int ocr_identity_info_idcard;
    public static final int ocr_identity_info_name;
    public static final int ocr_loading_tips;
    public static final int ocr_photo_rect;
    public static final int ocr_stage_line_left;
    public static final int ocr_stage_line_right;
    public static final int ocr_take_photo_bottom_tips;
    public static final int ocr_take_photo_button_retry_confirm;
    public static final int ocr_take_photo_close;
    public static final int ocr_take_photo_confirm;
    public static final int ocr_take_photo_img_content;
    public static final int ocr_take_photo_rect_frame_tips;
    public static final int ocr_take_photo_rect_mask;
    public static final int ocr_take_photo_require_button;
    public static final int ocr_take_photo_require_close = 2131296913;
    public static final int ocr_take_photo_require_page = 2131296914;
    public static final int ocr_take_photo_retry;
    public static final int ocr_take_photo_shark;
    public static final int ocr_take_photo_take_button;
    public static final int ocr_take_photo_top_tips;
    public static final int ocr_taken_picture_img;
    /**
     * off (2131296920) and on (2131296921) are adjacent, and option1 through option3 follow from
     * the static block at 2131296923 through 2131296925. Nothing in this class ties one value to
     * another. Code that derives on as off plus one depends on both literals here and gives a
     * wrong result if either literal is edited.
     */
    public static final int off = 2131296920;
    public static final int on = 2131296921;
    public static final int option1;
    public static final int option2;
    public static final int option3;
    public static final int outline = 2131296926;
    public static final int overlay_view;
    public static final int packed = 2131296930;
    public static final int parallax = 2131296931;
    public static final int parent = 2131296932;
    public static final int parentPanel = 2131296933;
    public static final int parent_matrix = 2131296935;
    public static final int pdfView;
    public static final int percent = 2131296941;
    public static final int permission_toast_view = 2131296942;
    public static final int pin = 2131296943;
    public static final int preview_container;
    public static final int process_loading_text;
    public static final int progress_circular = 2131296953;
    public static final int progress_horizontal = 2131296954;
    public static final int radio = 2131296955;
    public static final int read_code;
    public static final int read_text;
    public static final int recording_btn;
    public static final int recording_progress;
    public static final int relative_add_image_view;
    public static final int relative_add_image_view2;
    public static final int relative_dialog_bg;
    public static final int relative_idcard = 2131296966;
    public static final int replay_text = 2131296967;
    public static final int retry_btn = 2131296968;
    public static final int retry_layout = 2131296969;
    public static final int right = 2131296971;
    public static final int right_icon = 2131296973;
    public static final int right_side = 2131296974;
    public static final int rl_eldly = 2131296975;
    public static final int rl_permission_toast;
    public static final int rl_title = 2131296977;
    public static final int rootLayout = 2131296978;
    public static final int rotate_button;
    public static final int save_non_transition_alpha = 2131296982;
    public static final int scanLayout = 2131296986;
    public static final int scan_area = 2131296987;
    public static final int scan_parent_view = 2131296988;
    public static final int scan_progress;
    public static final int scan_title = 2131296990;
    public static final int scan_title_landscape = 2131296991;
    public static final int scan_title_layout = 2131296992;
    /**
     * From scankit_back_img_in_land (2131296993) to scroll (2131297007), each of the fifteen
     * values goes to the next declaration in turn. screen_main_frame (2131297006) is the only
     * blank final in that stretch. Its number therefore sits between two inline literals while
     * being set in the static block.
     */
    public static final int scankit_back_img_in_land = 2131296993;
    public static final int scankit_decode = 2131296994;
    public static final int scankit_decode_failed = 2131296995;
    public static final int scankit_decode_succeeded = 2131296996;
    public static final int scankit_img_btn_in_land = 2131296997;
    public static final int scankit_launch_product_query = 2131296998;
    public static final int scankit_quit = 2131296999;
    public static final int scankit_restart_preview = 2131297000;
    public static final int scankit_return_scan_result = 2131297001;
    public static final int scankit_title_frame = 2131297002;
    public static final int scankit_title_scan_land = 2131297003;
    public static final int scankit_title_scan_land_level_two = 2131297004;
    public static final int screen = 2131297005;
    public static final int screen_main_frame;
    public static final int scroll = 2131297007;
    public static final int scrollIndicatorDown = 2131297008;
    public static final int scrollIndicatorUp = 2131297009;
    public static final int scrollView = 2131297010;
    public static final int scrollable = 2131297011;
    public static final int search_badge = 2131297014;
    public static final int search_bar = 2131297015;
    public static final int search_button = 2131297016;
    public static final int search_close_btn = 2131297017;
    public static final int search_edit_frame = 2131297018;
    public static final int search_go_btn = 2131297019;
    public static final int search_mag_icon = 2131297020;
    public static final int search_plate = 2131297021;
    public static final int search_src_text = 2131297022;
    public static final int search_voice_btn = 2131297023;
    public static final int select_dialog_listview = 2131297026;
    public static final int selected = 2131297027;
    public static final int shortcut = 2131297029;
    public static final int showCustom = 2131297030;
    public static final int showHome = 2131297031;
    public static final int showTitle = 2131297032;
    public static final int signal_gray = 2131297033;
    public static final int snackbar_action = 2131297037;
    public static final int snackbar_text = 2131297038;
    public static final int snap = 2131297039;
    public static final int spacer = 2131297041;
    public static final int split_action_bar = 2131297044;
    public static final int spread = 2131297045;
    public static final int spread_inside = 2131297046;
    public static final int src_atop = 2131297048;
    public static final int src_in = 2131297049;
    public static final int src_over = 2131297050;
    public static final int start = 2131297052;
    public static final int start_layout = 2131297056;
    public static final int status_bar_latest_event_content = 2131297059;
    public static final int step_view;
    public static final int stretch = 2131297062;
    public static final int stub_notice;
    public static final int submenuarrow = 2131297064;
    public static final int submit_area = 2131297065;
    public static final int success_layout = 2131297066;
    public static final int surfaceView = 2131297067;
    public static final int surface_container = 2131297068;
    public static final int tabMode = 2131297069;
    /**
     * tag_accessibility_pane_title (2131297073) is followed by tag_screen_reader_focusable at
     * 2131297077, and tag_transition_group at 2131297079 skips 2131297078. No field here holds the
     * skipped values. A range check over the tag_ fields would also accept 2131297074 to
     * 2131297076 and 2131297078.
     */
    public static final int tag_accessibility_actions = 2131297070;
    public static final int tag_accessibility_clickable_spans = 2131297071;
    public static final int tag_accessibility_heading = 2131297072;
    public static final int tag_accessibility_pane_title = 2131297073;
    public static final int tag_screen_reader_focusable = 2131297077;
    public static final int tag_transition_group = 2131297079;
    public static final int tag_unhandled_key_event_manager = 2131297080;
    public static final int tag_unhandled_key_listeners = 2131297081;
    public static final int take_photo_button;
    public static final int take_photo_screen_frame;
    public static final int take_picture_container;
    public static final int text = 2131297090;
    public static final int text2 = 2131297091;
    public static final int textSpacerNoButtons = 2131297094;
    public static final int textSpacerNoTitle = 2131297095;
    public static final int text_bottom = 2131297098;
    public static final int text_check_net = 2131297099;
    public static final int text_err_message;
    public static final int text_err_tips;
    public static final int text_idcardnum;
    public static final int text_name;
    public static final int text_net_error = 2131297107;
    public static final int text_score;
    public static final int text_success = 2131297109;
    public static final int text_title;
    public static final int text_title2 = 2131297111;
    public static final int text_verify_bottom = 2131297112;
    public static final int text_verify_ing = 2131297113;
    public static final int textinput_counter = 2131297114;
    public static final int textinput_error = 2131297115;
    public static final int textinput_helper_text = 2131297116;
    public static final int thumb = 2131297120;
    public static final int time = 2131297121;
    public static final int tips_code = 2131297122;
    public static final int title = 2131297123;
    public static final int titleDividerNoCustom = 2131297124;
    public static final int title_back;
    public static final int title_close;
    public static final int title_scan = 2131297127;
    public static final int title_scan_level_two = 2131297128;
    public static final int title_template = 2131297129;
    public static final int title_tv;
    public static final int toast_img;
    public static final int toast_parent_layout;
    public static final int toast_text;
    public static final int toger_main_scan_frame;
    public static final int top = 2131297136;
    public static final int topPanel = 2131297137;
    public static final int top_bar_title;
    public static final int total = 2131297139;
    public static final int touch_outside = 2131297140;
    public static final int toyger_camera_container;
    public static final int toyger_container;
    public static final int toyger_face_circle_hole_view;
    public static final int toyger_face_eye_loading_page;
    public static final int toyger_main_page;
    public static final int toyger_photinus_container;
    public static final int transition_current_scene = 2131297149;
    public static final int transition_layout_save = 2131297150;
    public static final int transition_position = 2131297151;
    public static final int transition_scene_layoutid_cache = 2131297152;
    public static final int transition_transform = 2131297153;
    /**
     * tvSelectedType (2131297155, a blank final) precedes tv_brightness (2131297156) because a
     * capital S has a lower character code than an underscore. Names mixing camel case and
     * underscores therefore do not group by their visible prefix, and a search by prefix has to
     * consider both spellings.
     */
    public static final int tvSelectedType;
    public static final int tv_brightness = 2131297156;
    public static final int tv_current = 2131297157;
    public static final int tv_duration = 2131297158;
    public static final int tv_tip_ocr = 2131297160;
    public static final int tv_volume = 2131297161;
    public static final int txt_birthday;
    public static final int txt_cancel = 2131297163;
    public static final int txt_content;
    public static final int txt_exit = 2131297165;
    public static final int txt_hint = 2131297166;
    public static final int txt_hint_time;
    public static final int txt_notice;
    public static final int txt_passport_num;
    public static final int txt_read_result;
    public static final int txt_stage_idcard_back;
    public static final int txt_stage_idcard_front;
    public static final int txt_stage_liveness;
    public static final int txt_sure = 2131297174;
    public static final int txt_time_count;
    public static final int txt_title;
    public static final int txt_valid_date;
    public static final int unchecked = 2131297178;
    public static final int uniform = 2131297179;
    public static final int unlabeled = 2131297180;
    public static final int up = 2131297181;
    public static final int up_down = 2131297182;
    public static final int useLogo = 2131297183;
    public static final int video_current_time = 2131297184;
    public static final int video_item = 2131297185;
    public static final int video_quality_wrapper_area = 2131297186;
    public static final int view_anim;
    public static final int view_bg;
    public static final int view_divider;
    public static final int view_gray_bg;
    public static final int view_live_bg;
    public static final int view_liveness_guide;
    public static final int view_loading;
    public static final int view_ocr_bottom;
    public static final int view_ocr_info;
    public static final int view_offset_helper = 2131297197;
    public static final int view_photo;
    public static final int view_require_overlay;
    public static final int view_stage;
    public static final int view_title;
    public static final int viewfinderView = 2131297205;
    public static final int visible = 2131297206;
    public static final int voice_layout = 2131297208;
    public static final int voice_register_layout;
    public static final int voice_tips_view;
    public static final int voice_view;
    public static final int volume_image_tip = 2131297212;
    public static final int volume_progressbar = 2131297213;
    public static final int web_progress_bar;
    /**
     * The three wheel_date_picker fields hold 2131297216 for day, 2131297217 for month and
     * 2131297218 for year, ordered by the spelling of the suffix. The numbers carry no calendar
     * meaning. Code that maps a value to a calendar unit has to compare it against each of the
     * three names rather than read an order from the values.
     */
    public static final int wheel_date_picker_day;
    public static final int wheel_date_picker_month;
    public static final int wheel_date_picker_year;
    public static final int wish_tip_container;
    public static final int wish_tip_text_view;
    public static final int wish_tip_title;
    public static final int withText = 2131297222;
    /**
     * withText (2131297222) and wrap (2131297224) skip 2131297223. wrap_content then holds
     * 2131297225, the largest value in the class. That leaves 16186422 of headroom below
     * Integer.MAX_VALUE (2147483647). Adding a larger int offset to any value here wraps the
     * result to a negative number without an exception.
     */
    public static final int wrap = 2131297224;
    public static final int wrap_content = 2131297225;

    static {
        // Every blank final declared above receives its value here. The compiler rejects the class
        // if any blank final is left unassigned or assigned twice. Adding a declaration without an
        // initializer therefore needs a matching assignment in this block, and giving a
        // declaration an initializer needs its assignment here removed. The block runs once, when
        // the JVM initializes ViewIds, for example on the first outside read of one of these
        // fields.
        CACHE_UR_LTAG = 2131296259;
        // The assignments follow the declaration order above, but no assignment reads another
        // field, so their order within the block does not affect any result. Reordering them
        // changes nothing as long as each blank final still appears exactly once.
        album_button = 2131296332;
        bar_title = 2131296397;
        bottom_toast_parent_layout = 2131296425;
        bottom_toast_text = 2131296426;
        btnCancel = 2131296429;
        btn_again = 2131296430;
        btn_cancel = 2131296431;
        btn_dialog_recollect = 2131296433;
        btn_dialog_return = 2131296434;
        btn_exit = 2131296435;
        btn_start_read = 2131296440;
        btn_toyger_audio = 2131296441;
        but_language = 2131296442;
        camera_view = 2131296445;
        cancel_button = 2131296447;
        close_nfc_btn = 2131296469;
        close_toyger_btn = 2131296470;
        close_toyger_icon = 2131296471;
        comm_alert_button_1 = 2131296473;
        comm_alert_button_2 = 2131296474;
        comm_alert_cancel = 2131296475;
        comm_alert_confirm = 2131296476;
        comm_alert_confirm1 = 2131296477;
        comm_alert_message_text = 2131296478;
        comm_alert_title_text = 2131296479;
        comm_background_shadow = 2131296480;
        common_overlay = 2131296481;
        confirm_button = 2131296482;
        confirm_result_container = 2131296483;
        container_et = 2131296485;
        crop_container = 2131296493;
        crop_mask_view = 2131296500;
        crop_view = 2131296501;
        date_picker = 2131296507;
        desc_tv = 2131296514;
        detect_aura = 2131296520;
        detect_close = 2131296521;
        detect_face_round = 2131296522;
        detect_result_image_layout = 2131296523;
        detect_result_image_layout2 = 2131296524;
        detect_root_layout = 2131296525;
        detect_sound = 2131296526;
        detect_success_image = 2131296527;
        detect_surface_layout = 2131296528;
        detect_top_tips = 2131296529;
        dialog_read_status = 2131296531;
        display_image_view = 2131296540;
        dtf_nfc_immersive = 2131296549;
        dtf_ocr_goto_liveness_message = 2131296550;
        dtf_ocr_goto_liveness_title = 2131296551;
        dtf_ocr_idcard_name_title = 2131296552;
        dtf_ocr_idcard_number_title = 2131296553;
        dtf_ocr_identity_error_request_tips = 2131296554;
        dtf_ocr_identity_error_request_title = 2131296555;
        dtf_ocr_identity_error_title = 2131296556;
        dtf_ocr_identity_recheck_tip = 2131296557;
        error_fl = 2131296571;
        et = 2131296572;
        face_common_tips = 2131296578;
        fl_animation = 2131296589;
        fl_cancel = 2131296590;
        fl_loading = 2131296591;
        fl_ocr_content_container = 2131296592;
        fl_ocr_take_photo_container = 2131296594;
        fl_sure = 2131296595;
        fl_webview_container = 2131296596;
        // The block also sets single names scattered among inline neighbours, such as
        // iOSLoadingView, whose 2131296624 lies between horizon2 (2131296623) and icon
        // (2131296625). Searching only the declarations for a number misses these values. A lookup
        // by number has to check both the literals above and this block.
        iOSLoadingView = 2131296624;
        id_item_position = 2131296627;
        id_item_type = 2131296628;
        image_anim = 2131296634;
        img_ocr_identity_take_photo_require = 2131296641;
        img_ocr_loading = 2131296642;
        img_stage_idcard_back = 2131296644;
        img_stage_idcard_front = 2131296645;
        img_stage_liveness = 2131296646;
        iv_back = 2131296654;
        iv_card = 2131296655;
        iv_clean_name = 2131296656;
        iv_clean_no = 2131296657;
        iv_clear_id = 2131296658;
        iv_clear_name = 2131296659;
        iv_custom_icon = 2131296660;
        iv_finger = 2131296661;
        iv_liveness_guide = 2131296662;
        iv_notice_icon = 2131296664;
        iv_read_dialog = 2131296665;
        iv_read_status = 2131296666;
        iv_sign_1 = 2131296668;
        iv_sign_2 = 2131296669;
        iv_sign_3 = 2131296670;
        iv_sign_gray = 2131296671;
        iv_toyger_audio_icon = 2131296672;
        // The assignments from here to lib_verify_personal_activity_input_idcard_pb_fl give
        // forty-nine values, 2131296683 through 2131296732. The one value left out, 2131296707,
        // belongs to the inline lib_photo_qrcode_root_bkg.
        lib_imageloader_glide_tag_id = 2131296683;
        lib_pdf_reader_bottom_fl = 2131296684;
        lib_pdf_reader_clean_tv = 2131296685;
        lib_pdf_reader_confirm_tv = 2131296686;
        lib_pdf_reader_container_fl = 2131296687;
        lib_pdf_reader_loading_fl = 2131296688;
        lib_pdf_reader_navbar_fl = 2131296689;
        lib_pdf_reader_other_fl = 2131296690;
        lib_pdf_reader_prompt_bottom_fl = 2131296691;
        lib_pdf_reader_prompt_bottom_fl_tv = 2131296692;
        lib_pdf_reader_prompt_tv = 2131296693;
        lib_pdf_reader_sign_container_fl = 2131296694;
        lib_pdf_reader_sign_root = 2131296695;
        lib_pdf_sign_back_tv = 2131296696;
        lib_pdf_sign_container_fl = 2131296697;
        lib_pdf_sign_loading_fl = 2131296698;
        lib_pdf_sign_rewrite_tv = 2131296699;
        lib_pdf_sign_save_tv = 2131296700;
        lib_pdf_sign_select_tv = 2131296701;
        lib_pdf_viewer_navbar_fl = 2131296702;
        lib_photo_big_image_viewer_activity_pv = 2131296703;
        lib_photo_big_image_viewer_activity_title_tv = 2131296704;
        lib_photo_big_image_viewer_activity_vp = 2131296705;
        lib_photo_qrcode_iv_qrcode = 2131296706;
        lib_photo_qrcode_tv_subtitle = 2131296708;
        lib_photo_qrcode_tv_title = 2131296709;
        lib_qrcode_scan_decrypt_ll_hms = 2131296710;
        lib_qrcode_scan_encrypt_ll_hms = 2131296711;
        lib_qrcode_scan_login_ll_hms = 2131296712;
        lib_qrcode_scan_navbar_fl = 2131296713;
        lib_qrcode_scan_sign_ll_hms = 2131296714;
        lib_qrcode_scan_view_hms = 2131296715;
        lib_security_activity_create_pin_code = 2131296716;
        lib_security_activity_create_pin_loading = 2131296717;
        lib_security_activity_create_pin_navbar_fl = 2131296718;
        lib_security_activity_create_pin_prompt_tv = 2131296719;
        lib_security_activity_create_pin_title_tv = 2131296720;
        lib_security_dialog_input_code_close_fl = 2131296721;
        lib_security_dialog_input_code_code = 2131296722;
        lib_security_dialog_input_code_desc = 2131296723;
        lib_security_dialog_input_pin_close_fl = 2131296724;
        lib_security_dialog_input_pin_code = 2131296725;
        lib_security_dialog_input_pin_name_tv = 2131296726;
        lib_verify_personal_activity_input_desc_tv = 2131296727;
        lib_verify_personal_activity_input_idcard_confirm_btn = 2131296728;
        lib_verify_personal_activity_input_idcard_id_et = 2131296729;
        lib_verify_personal_activity_input_idcard_name_et = 2131296730;
        lib_verify_personal_activity_input_idcard_navbar_fl = 2131296731;
        lib_verify_personal_activity_input_idcard_pb_fl = 2131296732;
        // The lib_version assignments resume at 2131296744, right after the eleven inline
        // upload_id constants that hold 2131296733 to 2131296743. They also skip 2131296748, which
        // lib_version_bottom_layout holds inline.
        lib_version_banner_action_pb = 2131296744;
        lib_version_banner_left_btn = 2131296745;
        lib_version_banner_right_btn = 2131296746;
        lib_version_bg_img = 2131296747;
        lib_version_icon_img = 2131296749;
        lib_version_item_desc_tv = 2131296750;
        lib_version_rv = 2131296751;
        lib_version_title_iv = 2131296752;
        lib_version_update_dialog_container_fl = 2131296753;
        lib_webview_component_activity_fragment_container = 2131296754;
        lib_webview_component_fragment_errorview = 2131296755;
        lib_webview_component_fragment_header = 2131296756;
        lib_webview_component_fragment_loading = 2131296757;
        lib_webview_component_fragment_webview_parent = 2131296758;
        lib_widget_agree_button = 2131296759;
        lib_widget_alertdialog_iv_icon = 2131296760;
        lib_widget_alertdialog_right_close_img = 2131296761;
        lib_widget_alertdialog_tv_cancel_btn = 2131296762;
        lib_widget_alertdialog_tv_cancel_ll = 2131296763;
        lib_widget_alertdialog_tv_confirm_btn = 2131296764;
        lib_widget_alertdialog_tv_confirm_ll = 2131296765;
        lib_widget_alertdialog_tv_content = 2131296766;
        lib_widget_alertdialog_tv_content2 = 2131296767;
        lib_widget_alertdialog_tv_title = 2131296768;
        lib_widget_alertdialog_tv_uploadlog = 2131296769;
        lib_widget_alertdialog_view_btnline = 2131296770;
        lib_widget_cancel_button = 2131296771;
        lib_widget_errorview_desc_tv = 2131296772;
        lib_widget_errorview_image_iv = 2131296773;
        lib_widget_errorview_text_tv = 2131296775;
        lib_widget_loading_view = 2131296776;
        lib_widget_resubmit_button = 2131296777;
        light_button = 2131296778;
        liveness_close = 2131296790;
        liveness_face_round = 2131296791;
        liveness_result_image_layout = 2131296792;
        liveness_result_image_layout2 = 2131296793;
        liveness_root_layout = 2131296794;
        liveness_sound = 2131296795;
        liveness_success_image = 2131296796;
        liveness_surface_layout = 2131296797;
        liveness_top_tips = 2131296798;
        llSelectType = 2131296799;
        ll_birthday = 2131296800;
        ll_container = 2131296801;
        ll_identify_err = 2131296803;
        ll_notice = 2131296804;
        ll_notice_container = 2131296805;
        ll_ocr_guide = 2131296806;
        ll_validity = 2131296808;
        loading_container = 2131296810;
        loading_title_bar = 2131296811;
        loading_view = 2131296812;
        // messageCode (2131296835) is assigned before message_box_overlay (2131296836). That
        // matches their declaration order, in which a capital C sorts ahead of an underscore.
        messageCode = 2131296835;
        message_box_overlay = 2131296836;
        nfc_next_button = 2131296876;
        ocr_close_icon = 2131296885;
        ocr_close_shark_img = 2131296886;
        ocr_comm_back_button = 2131296887;
        ocr_comm_back_icon = 2131296888;
        ocr_comm_next_button = 2131296889;
        ocr_container = 2131296890;
        ocr_do_take_picture = 2131296891;
        ocr_identity_error_page_close = 2131296896;
        ocr_identity_error_retry = 2131296897;
        ocr_identity_info_idcard = 2131296899;
        ocr_identity_info_name = 2131296900;
        ocr_loading_tips = 2131296901;
        ocr_photo_rect = 2131296902;
        ocr_stage_line_left = 2131296903;
        ocr_stage_line_right = 2131296904;
        ocr_take_photo_bottom_tips = 2131296905;
        ocr_take_photo_button_retry_confirm = 2131296906;
        ocr_take_photo_close = 2131296907;
        ocr_take_photo_confirm = 2131296908;
        ocr_take_photo_img_content = 2131296909;
        ocr_take_photo_rect_frame_tips = 2131296910;
        ocr_take_photo_rect_mask = 2131296911;
        ocr_take_photo_require_button = 2131296912;
        ocr_take_photo_retry = 2131296915;
        ocr_take_photo_shark = 2131296916;
        ocr_take_photo_take_button = 2131296917;
        ocr_take_photo_top_tips = 2131296918;
        ocr_taken_picture_img = 2131296919;
        option1 = 2131296923;
        option2 = 2131296924;
        option3 = 2131296925;
        overlay_view = 2131296929;
        pdfView = 2131296939;
        preview_container = 2131296951;
        process_loading_text = 2131296952;
        read_code = 2131296957;
        read_text = 2131296958;
        recording_btn = 2131296959;
        recording_progress = 2131296960;
        relative_add_image_view = 2131296963;
        relative_add_image_view2 = 2131296964;
        relative_dialog_bg = 2131296965;
        rl_permission_toast = 2131296976;
        rotate_button = 2131296979;
        scan_progress = 2131296989;
        screen_main_frame = 2131297006;
        step_view = 2131297060;
        stub_notice = 2131297063;
        take_photo_button = 2131297083;
        take_photo_screen_frame = 2131297084;
        take_picture_container = 2131297085;
        text_err_message = 2131297100;
        text_err_tips = 2131297101;
        text_idcardnum = 2131297102;
        text_name = 2131297106;
        text_score = 2131297108;
        text_title = 2131297110;
        title_back = 2131297125;
        title_close = 2131297126;
        title_tv = 2131297130;
        toast_img = 2131297131;
        toast_parent_layout = 2131297132;
        toast_text = 2131297133;
        toger_main_scan_frame = 2131297134;
        top_bar_title = 2131297138;
        toyger_camera_container = 2131297141;
        toyger_container = 2131297142;
        toyger_face_circle_hole_view = 2131297143;
        toyger_face_eye_loading_page = 2131297144;
        toyger_main_page = 2131297145;
        toyger_photinus_container = 2131297146;
        tvSelectedType = 2131297155;
        txt_birthday = 2131297162;
        txt_content = 2131297164;
        txt_hint_time = 2131297167;
        txt_notice = 2131297168;
        txt_passport_num = 2131297169;
        txt_read_result = 2131297170;
        txt_stage_idcard_back = 2131297171;
        txt_stage_idcard_front = 2131297172;
        txt_stage_liveness = 2131297173;
        txt_time_count = 2131297175;
        txt_title = 2131297176;
        txt_valid_date = 2131297177;
        view_anim = 2131297188;
        view_bg = 2131297189;
        view_divider = 2131297190;
        view_gray_bg = 2131297191;
        view_live_bg = 2131297192;
        view_liveness_guide = 2131297193;
        view_loading = 2131297194;
        view_ocr_bottom = 2131297195;
        view_ocr_info = 2131297196;
        view_photo = 2131297198;
        view_require_overlay = 2131297199;
        view_stage = 2131297200;
        view_title = 2131297201;
        voice_register_layout = 2131297209;
        voice_tips_view = 2131297210;
        voice_view = 2131297211;
        web_progress_bar = 2131297215;
        wheel_date_picker_day = 2131297216;
        wheel_date_picker_month = 2131297217;
        wheel_date_picker_year = 2131297218;
        wish_tip_container = 2131297219;
        wish_tip_text_view = 2131297220;
        // wish_tip_title receives 2131297221 in the last assignment. After this statement every
        // field of ViewIds holds its value. Since all the fields are final, nothing in the class
        // writes to any of them again for the life of the class.
        wish_tip_title = 2131297221;
    }
}
