/*
 * Stands in for the Aliyun face SDK's colour settings of its OCR pages
 * (com.veldavan.face.ocr.ui.custom, not served), which a host app may customise: none is set here,
 * so each getter gives the colour of the default resource it is passed.
 */
package com.veldavan.face.ocr.ui.custom;

import android.content.Context;

public class DocConfig {
    private static int color(Context context, int defaultColorId) {
        return context.getResources().getColor(defaultColorId);
    }

    public int getDialogIdentifyFailConfirmColor(Context c, int id) { return color(c, id); }
    public int getDialogIdentifyFailHintColor(Context c, int id) { return color(c, id); }
    public int getDialogIdentifyFailTitleColor(Context c, int id) { return color(c, id); }
    public int getDialogIdentifyFailTxtColor(Context c, int id) { return color(c, id); }
    public int getInfoCertNameColor(Context c, int id) { return color(c, id); }
    public int getInfoCertNoColor(Context c, int id) { return color(c, id); }
    public int getInfoDividerColor(Context c, int id) { return color(c, id); }
    public int getInfoHintColor(Context c, int id) { return color(c, id); }
    public int getInfoNoticeBgColor(Context c, int id) { return color(c, id); }
    public int getInfoNoticeTxtColor(Context c, int id) { return color(c, id); }
    public int getInfoPageBgColor(Context c, int id) { return color(c, id); }
    public int getLivenessMsgColor(Context c, int id) { return color(c, id); }
    public int getLivenessTipsColor(Context c, int id) { return color(c, id); }
    public int getNextBgColor(Context c, int id) { return color(c, id); }
    public int getNextDisableBgColor(Context c, int id) { return color(c, id); }
    public int getNextDisableTxtColor(Context c, int id) { return color(c, id); }
    public int getNextTxtColor(Context c, int id) { return color(c, id); }
    public int getResultCertNameColor(Context c, int id) { return color(c, id); }
    public int getResultCertNoColor(Context c, int id) { return color(c, id); }
    public int getStageDefaultTxtColor(Context c, int id) { return color(c, id); }
    public int getStageLineDefaultColor(Context c, int id) { return color(c, id); }
    public int getStageLineSelectedColor(Context c, int id) { return color(c, id); }
    public int getStageSelectedTxtColor(Context c, int id) { return color(c, id); }
    public int getTakeRequestTitleColor(Context c, int id) { return color(c, id); }
}
