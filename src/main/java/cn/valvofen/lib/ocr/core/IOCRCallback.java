package cn.valvofen.lib.ocr.core;

import cn.valvofen.lib.ocr.model.BusinessLicenseInfo;
import cn.valvofen.lib.ocr.model.IdCardInfo;

public interface IOCRCallback {

    /**
     * 识别营业执照操作
     *
     * @param success 是否成功。
     * @param message 提示语
     * @param info    信息
     */
    void onDetectBusinessLicenseComplete(boolean success, String message,
                                         BusinessLicenseInfo info);

    /**
     * 识别身份证操作
     *
     * @param success 是否成功。
     * @param message 提示语
     * @param info    信息
     */
    void onDetectIdCardComplete(boolean success, String message, IdCardInfo info);
}
