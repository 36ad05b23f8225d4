/*
 * Stands in for the Baidu face real-name SDK's ConsoleConfig (a vendor download, not served): the
 * plan set up in Baidu's console (plan id, pass score, liveness kind and actions, quality limits),
 * read from its JSON under the getters' names.
 */
package com.baidu.idl.face.api.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class ConsoleConfig {
    private final JSONObject plan;

    public ConsoleConfig(JSONObject plan) {
        this.plan = plan;
    }

    public String getPlanId() {
        return plan.getString("planId");
    }

    public float getRiskScore() {
        return plan.getFloatValue("riskScore");
    }

    public int getFaceLiveType() {
        return plan.getIntValue("faceLiveType");
    }

    public List<String> getActions() {
        return plan.getJSONArray("actions").toJavaList(String.class);
    }

    public int getFaceActionNum() {
        return plan.getIntValue("faceActionNum");
    }

    public float getLiveScore() {
        return plan.getFloatValue("liveScore");
    }

    public float getBlur() {
        return plan.getFloatValue("blur");
    }

    public float getIllumination() {
        return plan.getFloatValue("illumination");
    }

    public float getMaxIllumination() {
        return plan.getFloatValue("maxIllumination");
    }

    public float getLeftEyeOcclu() {
        return plan.getFloatValue("leftEyeOcclu");
    }

    public float getRightEyeOcclu() {
        return plan.getFloatValue("rightEyeOcclu");
    }

    public float getNoseOcclu() {
        return plan.getFloatValue("noseOcclu");
    }

    public float getMouthOcclu() {
        return plan.getFloatValue("mouthOcclu");
    }

    public float getLeftCheekOcclu() {
        return plan.getFloatValue("leftCheekOcclu");
    }

    public float getRightCheekOcclu() {
        return plan.getFloatValue("rightCheekOcclu");
    }

    public float getChinOcclu() {
        return plan.getFloatValue("chinOcclu");
    }

    public int getPitch() {
        return plan.getIntValue("pitch");
    }

    public int getYaw() {
        return plan.getIntValue("yaw");
    }

    public int getRoll() {
        return plan.getIntValue("roll");
    }
}
