package app.res;

/**
 * Colour resource ids, taken from the generated R so they always match the packaged table. The
 * OCR screens also knew this holder as ColorRes.
 */
public final class ColorIds {
    public static final int dtf_ocr_background_gray = cn.valvofen.android.R.color.dtf_ocr_background_gray;
    public static final int dtf_ocr_black_text = cn.valvofen.android.R.color.dtf_ocr_black_text;
    public static final int dtf_ocr_gray_line = cn.valvofen.android.R.color.dtf_ocr_gray_line;
    public static final int dtf_ocr_gray_text = cn.valvofen.android.R.color.dtf_ocr_gray_text;
    public static final int dtf_ocr_liveness_hint = cn.valvofen.android.R.color.dtf_ocr_liveness_hint;
    public static final int dtf_ocr_notice_bg = cn.valvofen.android.R.color.dtf_ocr_notice_bg;
    public static final int dtf_ocr_result_hint = cn.valvofen.android.R.color.dtf_ocr_result_hint;
    public static final int dtf_ocr_theme = cn.valvofen.android.R.color.dtf_ocr_theme;
    public static final int dtf_ocr_white = cn.valvofen.android.R.color.dtf_ocr_white;

    private ColorIds() {
    }
}
