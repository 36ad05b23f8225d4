/*
 * Extends ResponseResult from the com.baidu.idl.face.api library with a result code, a message,
 * liveness and match scores, a risk level, a verify status and an ID-card image string, all plain
 * bean properties.
 */
package cn.valvofen.lib.facerecognize.model;

import com.baidu.idl.face.api.model.ResponseResult;

/**
 * No logic here: numeric fields default to 0 and strings to null until their setters run, so a
 * zero score cannot be told apart from an unset one.
 */
public class LivenessVsIdcardResult extends ResponseResult {
    //result code
    private String code;
    //liveness score
    private double faceliveness;
    //idcard photo base64
    private String idcardImage;
    /**
     * Has no inline label; like code, it is a plain string that is set and returned unchanged.
     */
    private String message;
    //风险等级
    private int riskLevel;
    //vs score
    private double score;
    //verify result status
    private int verifyStatus;

    public String getCode() {
        return code;
    }

    public double getFaceliveness() {
        return faceliveness;
    }

    public String getIdcardImage() {
        return idcardImage;
    }

    public String getMessage() {
        return message;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public double getScore() {
        return score;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFaceliveness(double faceliveness) {
        this.faceliveness = faceliveness;
    }

    public void setIdcardImage(String idcardImage) {
        this.idcardImage = idcardImage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }
}
