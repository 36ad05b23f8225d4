/*
 * Body of the pay-status query, built by BSPayProtocol.payResult2RequestBody and serialized whole
 * by requestBody through JsonUtil. Its constructors match the three cases there: order id alone,
 * order id with thirdpartType and thirdpartId for GOODS_TYPE_BACK_LETTER, and pgId with order id
 * for GUARANTEE_BACK_LETTER. Fields that a constructor does not set stay null, and thirdpartType
 * stays 0.
 */
package cn.valvofen.lib.pay.valvofen;

import androidx.annotation.Keep;

import cn.valvofen.lib.pay.model.IPayStatusParameter;
import cn.valvofen.lib.util.utils.JsonUtil;

/**
 * 支付状态请求参数。
 *
 */
@Keep
public class BSPayStatusParameter implements IPayStatusParameter {
    private String orderId;
    private int thirdpartType;
    private String thirdpartId;
    /**
     * 保函备案函使用。
     */
    private String pgId;


    public BSPayStatusParameter() {}

    public BSPayStatusParameter(String orderId) {
        this.orderId = orderId;
    }

    public BSPayStatusParameter(String orderId, int thirdpartType, String thirdpartId) {
        this.orderId = orderId;
        this.thirdpartType = thirdpartType;
        this.thirdpartId = thirdpartId;
    }

    /**
     * Takes pgId first, unlike the three-argument form, which leads with orderId; new
     * BSPayStatusParameter("P1", "A1") sets pgId P1 and orderId A1.
     */
    public BSPayStatusParameter(String pgId, String orderId) {
        this.orderId = orderId;
        this.pgId = pgId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getThirdpartType() {
        return thirdpartType;
    }

    public String getThirdpartId() {
        return thirdpartId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setThirdpartType(int thirdpartType) {
        this.thirdpartType = thirdpartType;
    }

    public void setThirdpartId(String thirdpartId) {
        this.thirdpartId = thirdpartId;
    }

    public String getPgId() {
        return pgId;
    }

    public void setPgId(String pgId) {
        this.pgId = pgId;
    }

    @Override
    public String requestBody() {
        // Serializes this object itself, rather than a hand-built map as BSPayGoodsParameter does.
        return JsonUtil.toJSONString(this);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("BSPayStatusParameter{");
        sb.append("orderId='").append(orderId).append('\'');
        sb.append(", thirdpartType=").append(thirdpartType);
        sb.append(", thirdpartId='").append(thirdpartId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
