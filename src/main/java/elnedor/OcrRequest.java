/*
 * Builds one OCR request for ApiClient. The map carries the zimId (the session's biz token from
 * identify), the OSS object name, the side flag, the base64 image and the caller's callback. A
 * JSON "data" string holds the same image and the side as "face" or "back". OcrResponseCallback
 * wraps the caller and is passed as the post callback.
 */
package elnedor;

import com.alibaba.fastjson.JSONObject;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.network.model.OCRInfo;

import api.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class OcrRequest {
    public static void submit(String zimId, String keyname, boolean isFront, String ocrBase64, APICallback<OCRInfo> callback) {
        long startTime = System.currentTimeMillis();
        Map<String, Object> map = new HashMap<>();
        map.put("zimId", zimId);
        map.put("ossFileName", keyname);
        map.put("isFront", isFront);
        map.put("ocrBitmap64", ocrBase64);
        // When no callback is given this key is absent, and OcrResponseCallback then reports a
        // parsed response to no one.
        if (callback != null) {
            map.put("zimOcrIdentifyCallback", callback);
        }
        map.put("callback", new OcrResponseCallback(zimId, startTime, map, callback));

        JSONObject json = new JSONObject();
        json.put("dataContext", ocrBase64);
        json.put("dataType", "BASE64_JPG");
        json.put("zimId", zimId);
        if (isFront) {
            json.put("side", "face");
        } else {
            json.put("side", "back");
        }
        map.put("data", json.toJSONString());

        ApiClient.getInstance().post(map, (APICallback) map.get("callback"));
    }
}
