/*
 * Holds a user's signing-certificate validity window and algorithm type, converting the raw int
 * algorithm code to an EnumCertAlgorithm when it is set.
 */
package cn.valvofen.lib.security.model.net;

import androidx.annotation.Keep;

/**
 * 用户签名证书
 */
@Keep
public class UserCA {
    /**
     * 证书起始日
     */
    private long fromTime;
    /**
     * 证书到期日
     */
    private long toTime;

    /**
     * Set only through setAlgorithmType(int), so it holds whatever EnumCertAlgorithm.fromValue
     * returns for that code.
     */
    private EnumCertAlgorithm algorithmType;

    public EnumCertAlgorithm getAlgorithmType() {
        return algorithmType;
    }

    /**
     * Primitive long, so an unset time reads as 0.
     */
    public long getFromTime() {
        return fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    /**
     * Takes the int code while the getter returns the enum, so callers pass in the code and read
     * back the enum.
     */
    public void setAlgorithmType(int value) {
        this.algorithmType = EnumCertAlgorithm.fromValue(value);
    }

    public void setFromTime(long fromTime) {
        this.fromTime = fromTime;
    }

    public void setToTime(long toTime) {
        this.toTime = toTime;
    }

    @Override
    public String toString() {
        return "UserCA{" +
                "fromTime=" + fromTime +
                ", toTime=" + toTime +
                ", algorithmType=" + algorithmType +
                '}';
    }
}
