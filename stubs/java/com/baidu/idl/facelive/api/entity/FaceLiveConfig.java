/*
 * Stands in for the Baidu face liveness SDK's FaceLiveConfig (a vendor download, not served): the
 * liveness screen's quality limits and options, kept by name; unset, the screens speak Chinese
 * with sound on and show neither the language switch nor the timeout dialog.
 */
package com.baidu.idl.facelive.api.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Setters only record values by key in one map, and most are never read back; with no setter for
 * sound, the timeout dialog, the name or the id card number, isSound stays true,
 * isShowTimeoutDialog false, and getName and getIdcardNumber null.
 */
public class FaceLiveConfig {
    private final Map<String, Object> values = new HashMap<>();
    private LivenessValueModel livenessValueModel = new LivenessValueModel();

    public LivenessValueModel getLivenessValueModel() {
        return livenessValueModel;
    }

    public void setLivenessValueModel(LivenessValueModel livenessValueModel) {
        this.livenessValueModel = livenessValueModel;
    }

    public void setShowResultView(boolean value) {
        values.put("showResultView", value);
    }

    public void setBlurnessValue(float value) {
        values.put("blurness", value);
    }

    public void setBrightnessValue(float value) {
        values.put("brightness", value);
    }

    public void setBrightnessMaxValue(float value) {
        values.put("brightnessMax", value);
    }

    public void setOcclusionLeftEyeValue(float value) {
        values.put("occlusionLeftEye", value);
    }

    public void setOcclusionRightEyeValue(float value) {
        values.put("occlusionRightEye", value);
    }

    public void setOcclusionNoseValue(float value) {
        values.put("occlusionNose", value);
    }

    public void setOcclusionMouthValue(float value) {
        values.put("occlusionMouth", value);
    }

    public void setOcclusionLeftContourValue(float value) {
        values.put("occlusionLeftContour", value);
    }

    public void setOcclusionRightContourValue(float value) {
        values.put("occlusionRightContour", value);
    }

    public void setOcclusionChinValue(float value) {
        values.put("occlusionChin", value);
    }

    public void setHeadPitchValue(int value) {
        values.put("headPitch", value);
    }

    public void setHeadYawValue(int value) {
        values.put("headYaw", value);
    }

    public void setHeadRollValue(int value) {
        values.put("headRoll", value);
    }

    public void setOutputImageType(int value) {
        values.put("outputImageType", value);
    }

    public void setIgnoreRecordError(boolean value) {
        values.put("ignoreRecordError", value);
    }

    public void setActiveStrict(boolean value) {
        values.put("activeStrict", value);
    }

    public void setShowLanguageSwitch(boolean value) {
        values.put("showLanguageSwitch", value);
    }

    public void setIsOpenColorLive(boolean value) {
        values.put("openColorLive", value);
    }

    public void setIsOpenActionLive(boolean value) {
        values.put("openActionLive", value);
    }

    public String isLivenessLanguage() {
        return (String) values.getOrDefault("livenessLanguage", "ZH_CN");
    }

    public void setLivenessLanguage(String value) {
        values.put("livenessLanguage", value);
    }

    public boolean isSound() {
        return (Boolean) values.getOrDefault("sound", true);
    }

    public boolean isShowLanguageSwitch() {
        return Boolean.TRUE.equals(values.get("showLanguageSwitch"));
    }

    public boolean isShowTimeoutDialog() {
        return Boolean.TRUE.equals(values.get("showTimeoutDialog"));
    }

    public String getName() {
        return (String) values.get("name");
    }

    public String getIdcardNumber() {
        return (String) values.get("idcardNumber");
    }
}
