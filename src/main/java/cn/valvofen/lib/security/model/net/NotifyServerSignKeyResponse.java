/*
 * Response model holding the cloud-shield key SN returned after asking the signing platform for a
 * cloud-shield CA.
 */
package cn.valvofen.lib.security.model.net;

import androidx.annotation.Keep;

/**
 * 通知签章平台申请云盾CA - 返回
 */
@Keep
public class NotifyServerSignKeyResponse {
    /**
     * 云盾keySN
     */
    private String cloudShieldId;

    /**
     * Null until setCloudShieldId is called.
     */
    public String getCloudShieldId() {
        return cloudShieldId;
    }

    public void setCloudShieldId(String cloudShieldId) {
        this.cloudShieldId = cloudShieldId;
    }

    @Override
    public String toString() {
        return new StringBuffer("NotifyServerSignKeyResponse{")
                .append("cloudShieldId='").append(cloudShieldId).append('\'')
                .append('}')
                .toString();
    }
}
