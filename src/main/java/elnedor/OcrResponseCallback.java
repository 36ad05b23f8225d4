/*
 * Turns ApiClient's response into either an OCRInfo success or a "SERVER" error for the callback
 * that OcrRequest stored in the parameter map. Both methods first ask Session.isBlocked with the
 * zimId, the tag "OcrDevice" and the elapsed time, and drop the response when it returns true.
 * Transport errors are passed on unchanged to the callback held in the field.
 */
package elnedor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.network.model.OCRInfo;
import com.veldavan.face.network.model.ZimOcrResponse;

import session.Session;

import java.util.Map;

public final class OcrResponseCallback implements APICallback {
    public final String zimId;
    public final long startTime;
    public final Map params;
    public final APICallback callback;

    @Override
    public void onSuccess(Object o) {
        Map map = (Map) o;

        long duration = System.currentTimeMillis() - startTime;
        if (Session.getInstance().isBlocked(zimId, "OcrDevice", duration)) {
            return;
        }

        // A null or empty response returns without calling either callback.
        if (map == null || map.size() == 0) {
            return;
        }

        String dataString = (String) map.get("data");
        ZimOcrResponse zimOcrResponse = null;
        // Any throwable, including the NullPointerException from fixParams when parsing yields
        // null, leaves a response whose retCode is null. That response then takes the error path
        // below.
        try {
            zimOcrResponse = JSON.parseObject(dataString, ZimOcrResponse.class);
            zimOcrResponse.fixParams();
        } catch (Throwable t) {
            RecordService.getStackTraceString(t);
            if (zimOcrResponse == null) {
                zimOcrResponse = new ZimOcrResponse();
            }
            zimOcrResponse.retCode = null;
        }

        APICallback zimOcrIdentifyCallback = (APICallback) params.get("zimOcrIdentifyCallback");
        // Success needs retCode "4000" and a non-null ocrInfo string. A 4000 response with no
        // ocrInfo falls through to the error path.
        if (TextUtils.equals(zimOcrResponse.retCode, "4000")) {
            String ocrInfoString = zimOcrResponse.ocrInfo;
            if (ocrInfoString != null) {
                OCRInfo ocrInfo = JSON.parseObject(ocrInfoString, OCRInfo.class);
                if (zimOcrIdentifyCallback != null) {
                    zimOcrIdentifyCallback.onSuccess(ocrInfo);
                }
                return;
            }
        }

        if (zimOcrIdentifyCallback != null) {
            // Passes retCodeSub as the code and the whole response as JSON for the message. The
            // "SERVER" source is what identify checks before it looks for 2003.
            zimOcrIdentifyCallback.onError(zimOcrResponse.retCodeSub, JSON.toJSONString(zimOcrResponse),"SERVER");
        }
    }

    public OcrResponseCallback(String zimId, long startTime, Map params, APICallback callback) {
        this.zimId = zimId;
        this.startTime = startTime;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onError(String code, String msg, String source) {
        long duration = System.currentTimeMillis() - startTime;
        if (Session.getInstance().isBlocked(zimId, "OcrDevice", duration)) {
            return;
        }

        // These keep their own source, so identify treats them as network errors unless the source
        // is "SERVER".
        if (callback != null) {
            callback.onError(code, msg, source);
        }

    }
}
