/*
 * Holds a channel uuid and a bit mask of the operations that channel needs, which needDecrypt and
 * needSignature decode.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

@Keep
public class GetChannelUuidResponse {
    private String uuid;
    /**
     * bit 0: 加密
     * bit 1: 1:需要签名
     * bit 2: 1:需要解密
     */
    private int operateMask;

    private static int MASK_SIGN = 1 << 1;
    private static int MASK_ENCRYPT = 1;
    private static int MASK_DECRYPT = 1 << 2;

    public int getOperateMask() {
        return operateMask;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Tests bit 2: a mask of 6 (binary 110) gives true, while a mask of 2 gives false.
     */
    public boolean needDecrypt() {
        return (operateMask & MASK_DECRYPT) == MASK_DECRYPT;
    }

    public boolean needSignature() {
        if(operateMask == 0) {
            // operateMask为0时，都签名
            return true;
        }
        // Any non-zero mask is decided by bit 1 alone, so a mask of 1 (encrypt only) returns false
        // while 3 returns true.
        return (operateMask & MASK_SIGN) == MASK_SIGN;
    }

    public void setOperateMask(int operateMask) {
        this.operateMask = operateMask;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "GetChannelUuidResponse{"
                + "uuid='" + uuid + '\''
                + ", operateMask=" + operateMask
                + '}';
    }
}
