/*
 * Stands in for the Baidu OCR SDK's OCR (com.baidu.ocr.sdk, a vendor download, not served): it keeps
 * the app's API key and secret key, takes an access token for them from Baidu's recognition service
 * (again whenever it has none) and has the service read the pictures the app hands it. The service is
 * the host's (stubs/host: the words it states for each picture); without it the network is out of
 * reach. Answers reach the listener on the main thread.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OCR {
    /** Baidu's recognition service as the SDK reaches it */
    public interface Service {
        /** a token for the app's keys, or null for keys the service does not know */
        String accessToken(String apiKey, String secretKey);

        /** the JSON answer (words_result_num, words_result; or error_code, error_msg) for a picture */
        String recognize(String accessToken, String kind, byte[] image, String side);
    }

    /** the service, on the network; the host sets it */
    public static volatile Service service;
    private static OCR instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private String apiKey;
    private String secretKey;
    private volatile String token;

    private interface Call<T> {
        T run() throws OCRError;
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        apiKey = ak;
        secretKey = sk;
        token = null;
        run(listener, () -> new AccessToken(token()));
    }

    /** the licence token the camera's native quality check takes: the access token */
    public String getLicense() {
        return token;
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        run(listener, () -> new IDCardResult(recognize("idcard", params.getImageFile(), params.getIdCardSide())));
    }

    public void recognizeBusinessLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        run(listener, () -> new OcrResponseResult(recognize("business_license", params.getImageFile(), null)));
    }

    private String token() throws OCRError {
        Service service = OCR.service;
        if (service == null) {
            throw new OCRError(283504, "Network error");
        }
        if (token == null) {
            token = service.accessToken(apiKey, secretKey);
            if (token == null) {
                throw new OCRError(110, "Access token invalid or no longer valid");
            }
        }
        return token;
    }

    private String recognize(String kind, File image, String side) throws OCRError {
        String accessToken = token();
        byte[] picture;
        try {
            picture = Files.readAllBytes(image.toPath());
        } catch (IOException e) {
            throw new OCRError(283502, "Image file not found");
        }
        String answer = service.recognize(accessToken, kind, picture, side);
        JSONObject json = JSON.parseObject(answer);
        if (json.containsKey("error_code")) {
            throw new OCRError(json.getIntValue("error_code"), json.getString("error_msg"));
        }
        return answer;
    }

    private <T> void run(OnResultListener<T> listener, Call<T> call) {
        worker.execute(() -> {
            try {
                T result = call.run();
                main.post(() -> listener.onResult(result));
            } catch (OCRError error) {
                main.post(() -> listener.onError(error));
            }
        });
    }
}
