/*
 * Turns the police-check JSON reply into a LivenessVsIdcardResult. Unparseable text throws code
 * "-1", and a nonzero error_code throws with that code and error_msg. Input that parses to null,
 * or a reply without a result object, returns null instead of throwing, so callers must check for
 * null.
 */
package cn.valvofen.lib.facerecognize.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 解析公安验证结果: {error_code, error_msg, result{score, risk_level, verify_status, faceliveness, idcard_image}}
 */
public class PoliceCheckResultParser implements Parser<LivenessVsIdcardResult> {

    @Override
    public LivenessVsIdcardResult parse(String json) throws FaceException {
        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(json);
        } catch (Exception e) {
            throw new FaceException("-1", "json解析失败");
        }
        if (jsonObject == null) {
            return null;
        }
        // A missing error_code reads as 0 and counts as success.
        int errorCode = jsonObject.getIntValue("error_code");
        if (errorCode != 0) {
            throw new FaceException(String.valueOf(errorCode), jsonObject.getString("error_msg"));
        }
        JSONObject data = jsonObject.getJSONObject("result");
        if (data == null) {
            return null;
        }
        LivenessVsIdcardResult result = new LivenessVsIdcardResult();
        // The code here is always "0", because nonzero codes threw above. Missing numeric fields
        // in result read as 0 through the get*Value calls.
        result.setCode(String.valueOf(errorCode));
        result.setMessage(jsonObject.getString("error_msg"));
        result.setScore(data.getDoubleValue("score"));
        result.setRiskLevel(data.getIntValue("risk_level"));
        result.setVerifyStatus(data.getIntValue("verify_status"));
        result.setFaceliveness(data.getDoubleValue("faceliveness"));
        result.setIdcardImage(data.getString("idcard_image"));
        return result;
    }
}
