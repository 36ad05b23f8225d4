/*
 * Exposes the app's layout resource ids as static int constants, so code in other packages can use
 * LayoutRes.x instead of the generated R class. Each field reads the entry with the same name in
 * cn.valvofen.android.R.layout. If a layout file is renamed or removed, this class stops
 * compiling, which shows every broken id in one place. The class holds no other state and cannot
 * be instantiated from outside.
 */
package app.res;

/**
 * Layout resource ids, taken from the generated R so they always match the packaged table.
 */
public final class LayoutRes {
    /**
     * The first six entries follow no particular order. From dtf_fragment_ocr_content to the end,
     * names run in alphabetical order, so a new id belongs at its sorted spot there.
     */
    public static final int dialog_id_type_picker = cn.valvofen.android.R.layout.dialog_id_type_picker;
    public static final int activity_pdf_viewer = cn.valvofen.android.R.layout.activity_pdf_viewer;
    public static final int activity_face_distance_v3100 = cn.valvofen.android.R.layout.activity_face_distance_v3100;
    public static final int lib_pdf_reader = cn.valvofen.android.R.layout.lib_pdf_reader;
    public static final int lib_pdf_reader_prompt = cn.valvofen.android.R.layout.lib_pdf_reader_prompt;
    public static final int lib_pdf_sign = cn.valvofen.android.R.layout.lib_pdf_sign;
    /**
     * The dtf_ prefix is shared with the colour ids in ColorIds, which are also named dtf_ocr_.
     */
    public static final int dtf_fragment_ocr_content = cn.valvofen.android.R.layout.dtf_fragment_ocr_content;
    public static final int dtf_layout_bottom_btn = cn.valvofen.android.R.layout.dtf_layout_bottom_btn;
    public static final int dtf_layout_liveness_guide = cn.valvofen.android.R.layout.dtf_layout_liveness_guide;
    public static final int dtf_ocr_section_layout_idcard_infos = cn.valvofen.android.R.layout.dtf_ocr_section_layout_idcard_infos;
    public static final int dtf_ocr_section_layout_photo_required = cn.valvofen.android.R.layout.dtf_ocr_section_layout_photo_required;
    public static final int dtf_ocr_section_layout_stage = cn.valvofen.android.R.layout.dtf_ocr_section_layout_stage;
    public static final int ib_widget_resubmitelgdialog = cn.valvofen.android.R.layout.ib_widget_resubmitelgdialog;
    /**
     * From here the lib_ names are grouped by their second word: photo, qrcode, security, utils,
     * verify, version, webview and widget.
     */
    public static final int lib_photo_big_image_viewer_activity = cn.valvofen.android.R.layout.lib_photo_big_image_viewer_activity;
    public static final int lib_photo_big_image_viewer_item = cn.valvofen.android.R.layout.lib_photo_big_image_viewer_item;
    public static final int lib_photo_qrcode_save = cn.valvofen.android.R.layout.lib_photo_qrcode_save;
    public static final int lib_qrcode_scan_hms = cn.valvofen.android.R.layout.lib_qrcode_scan_hms;
    public static final int lib_security_activity_create_pin = cn.valvofen.android.R.layout.lib_security_activity_create_pin;
    public static final int lib_security_dialog_input_code = cn.valvofen.android.R.layout.lib_security_dialog_input_code;
    public static final int lib_security_dialog_input_pin = cn.valvofen.android.R.layout.lib_security_dialog_input_pin;
    public static final int lib_utils_bottom_toast_view = cn.valvofen.android.R.layout.lib_utils_bottom_toast_view;
    public static final int lib_utils_toast_view = cn.valvofen.android.R.layout.lib_utils_toast_view;
    public static final int lib_verify_personal_activity_input_idcard = cn.valvofen.android.R.layout.lib_verify_personal_activity_input_idcard;
    public static final int lib_version_item_desc = cn.valvofen.android.R.layout.lib_version_item_desc;
    public static final int lib_version_update = cn.valvofen.android.R.layout.lib_version_update;
    public static final int lib_version_update_dialog = cn.valvofen.android.R.layout.lib_version_update_dialog;
    public static final int lib_webview_component_fragment = cn.valvofen.android.R.layout.lib_webview_component_fragment;
    public static final int lib_widget_alertdialog = cn.valvofen.android.R.layout.lib_widget_alertdialog;
    public static final int lib_widget_camera_request_dialog = cn.valvofen.android.R.layout.lib_widget_camera_request_dialog;
    public static final int lib_widget_common_privacy_dialog = cn.valvofen.android.R.layout.lib_widget_common_privacy_dialog;
    public static final int lib_widget_errorview = cn.valvofen.android.R.layout.lib_widget_errorview;
    public static final int lib_widget_loading = cn.valvofen.android.R.layout.lib_widget_loading;
    public static final int lib_widget_location_request_dialog = cn.valvofen.android.R.layout.lib_widget_location_request_dialog;
    public static final int lib_widget_storage_request_dialog = cn.valvofen.android.R.layout.lib_widget_storage_request_dialog;
    public static final int lib_widget_video_player = cn.valvofen.android.R.layout.lib_widget_video_player;

    /**
     * Private and empty, so the class serves only as a namespace for its constants.
     */
    private LayoutRes() {
    }
}
