/*
 * Wraps one polling reply: a status telling the caller whether to poll again, the list of
 * EncryptInfo records received so far, and an optional third-party public key and algorithm.
 * isValid checks only the records in the list; status, thirdPubKey and algorithm are not
 * validated.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;

import java.util.ArrayList;
import java.util.List;

@Keep
public class EncryptInfoResponse implements IJSModel {

    /**
     * 接口调用出错
     */
    public static final int STATUS_ERROR = -1;

    /**
     * 未完成，需要继续轮询
     */
    public static final int STATUS_CONTINUE_POOLING = 0;

    /**
     * 完成，不需要再轮询
     */
    public static final int STATUS_COMPLETE = 1;

    private List<EncryptInfo> decryptInfos;
    private Integer status;
    @Optional
    private String thirdPubKey;
    @Optional
    private Integer algorithm;

    public Integer getAlgorithm() {
        return algorithm;
    }
    /**
     * Replaces a missing list with a new empty one stored in the field, so callers never see null
     * and any items they add are kept.
     */
    public List<EncryptInfo> getDecryptInfos() {
        if (decryptInfos == null) {
            decryptInfos = new ArrayList<>();
        }
        return decryptInfos;
    }
    /**
     * A missing status is reported as STATUS_ERROR (-1). A reply without the field therefore stops
     * polling as an error instead of reading as 0, which would mean continue.
     */
    public int getStatus() {
        if (status == null) {
            return STATUS_ERROR;
        } else {
            return status;
        }
    }
    public String getThirdPubKey() {
        return thirdPubKey;
    }

    @Override
    public Coupon<Boolean, String> isValid() {
        // A null or empty list passes; otherwise the first record whose check fails decides the
        // result.
        if (decryptInfos != null) {
            for (EncryptInfo encryptInfo : decryptInfos) {
                Coupon<Boolean, String> result = encryptInfo.isValid();
                if (!result.getV1()) {
                    return result;
                }
            }
        }
        return new Coupon<>(true);
    }
    public void setAlgorithm(Integer algorithm) {
        this.algorithm = algorithm;
    }
    public void setDecryptInfos(List<EncryptInfo> decryptInfos) {
        this.decryptInfos = decryptInfos;
    }
    public void setStatus(Integer status) {
        this.status = status;
    }
    public void setThirdPubKey(String thirdPubKey) {
        this.thirdPubKey = thirdPubKey;
    }

    @Override
    public String toString() {
        return new StringBuffer("EncryptInfoResponse{")
                .append("decryptInfos=").append(decryptInfos)
                .append(", status=").append(status)
                .append(", thirdPubKey='").append(thirdPubKey).append('\'')
                .append(", algorithm=").append(algorithm)
                .append('}')
                .toString();
    }

}
