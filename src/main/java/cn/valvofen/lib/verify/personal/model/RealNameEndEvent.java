package cn.valvofen.lib.verify.personal.model;

/**
 * 实名认证结束事件
 */
public class RealNameEndEvent {

    /** 身份证号 */
    private String idCardNum;

    public RealNameEndEvent(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public String getIdCardNum() {
        return idCardNum;
    }
}
