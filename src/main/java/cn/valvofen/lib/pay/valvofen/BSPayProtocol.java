/*
 * Implements the backend's payment protocol for the four goods types. It picks the URL for
 * creating a pay order and for querying its status, and turns backend JSON into a goods parameter
 * and then into a platform-specific pay parameter. It also builds the status-query body and judges
 * from the query response whether the order is paid. GOODS_TYPE_CA and GOODS_TYPE_STAMP use the
 * API domain from DomainManager, while the two letter types mostly use a tradingCenterHost carried
 * in the extras. Extras set by json2PayGoodsParameter travel with the request: json2PayParameter
 * copies them onto the pay parameter, and payResult2RequestBody reads them back from there. Parse
 * failures are caught and turned into null or false.
 */
package cn.valvofen.lib.pay.valvofen;

import cn.valvofen.lib.pay.alipay.AliPayParameter;
import cn.valvofen.lib.pay.alipay.AliPayResult;
import cn.valvofen.lib.pay.browser.BrowserPayParameter;
import cn.valvofen.lib.pay.browser.BrowserPayResult;
import cn.valvofen.lib.pay.core.IPayProtocol;
import cn.valvofen.lib.pay.model.IPayGoodsParameter;
import cn.valvofen.lib.pay.model.IPayParameter;
import cn.valvofen.lib.pay.model.IPayResult;
import cn.valvofen.lib.pay.model.IPayStatusParameter;
import cn.valvofen.lib.pay.wechatpay.WeChatPayParameter;
import cn.valvofen.lib.pay.wechatpay.WeChatPayResult;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 支付接口协议实现。
 *
 */
public class BSPayProtocol implements IPayProtocol {

    /**
     * CA订单支付API。
     */
    private static final String PATH_CA_THIRTY_PARTY_ORDER = "/ca/payOrder";

    /**
     * 电子印章订单支付API。
     */
    private static final String PATH_ORDER_THIRTY_PARTY_ORDER = "/order/payOrder";

    /**
     * 保函备案函支付API。
     */
    private static final String PATH_GUARANTEE_BACK_LETTER_ORDER = "/pg/payPgOrder";

    /**
     * 备案函订单支付API。
     */
    private static final String PATH_BACK_LETTER_THIRTY_PARTY_ORDER = "/elgs/payOrder";

    /**
     * CA查询订单状态API。
     */
    private static final String PATH_CA_QUERY_PAY_RESULT = "/ca/queryOrderDetail";

    /**
     * 电子印章查询订单状态API。
     */
    private static final String PATH_ORDER_QUERY_PAY_RESULT = "/order/queryOrderDetail";

    /**
     * 备案函订单查询订单状态API。
     */
    private static final String PATH_BACK_LETTER_QUERY_PAY_RESULT = "/elgs/queryOrderDetail";

    /**
     * 保函备案函订单查询订单状态API。
     */
    private static final String PATH_GUARANTEE_BACK_LETTER_QUERY_PAY_RESULT = "/pg/getPgDetail";

    public BSPayProtocol() {}

    @Override
    public String getThirdPartyOrderApi(final IPayGoodsParameter parameter) {
        // Unknown goods types give null, and the two letter types build their URL from the
        // tradingCenterHost extra.
        int goodsType = parameter.getGoodsType();
        switch (goodsType) {
            case BSPayGoodsParameter.GOODS_TYPE_CA:
                return DomainManager.getApiUrl(PATH_CA_THIRTY_PARTY_ORDER);
            case BSPayGoodsParameter.GOODS_TYPE_STAMP:
                return DomainManager.getApiUrl(PATH_ORDER_THIRTY_PARTY_ORDER);
            case BSPayGoodsParameter.GOODS_TYPE_BACK_LETTER:
                return StringUtils.append((String) parameter.getExtraParameter("tradingCenterHost"), PATH_BACK_LETTER_THIRTY_PARTY_ORDER);
            case BSPayGoodsParameter.GUARANTEE_BACK_LETTER:
                return StringUtils.append((String) parameter.getExtraParameter("tradingCenterHost"), PATH_GUARANTEE_BACK_LETTER_ORDER);
        }
        return null;
    }

    @Override
    public boolean isPaySuccess(final IPayParameter parameter, final String body) {
        // Every failure path yields false. A missing object or field either falls back to
        // fastjson's 0 or false default, or throws inside this try, for instance when getInteger
        // returns null and is unboxed.
        try {
            JSONObject json = JSON.parseObject(body);
            if (json != null) {
                JSONObject orderObj = json.getJSONObject("order");
                JSONObject guaranteeObj = json.getJSONObject("guarantee");
                // Only one of the two objects needs to be present; each case then reads just the
                // one its goods type uses.
                if (orderObj != null || guaranteeObj != null) {
                    int goodsType = parameter.getGoodsType();
                    switch (goodsType) {
                        case BSPayGoodsParameter.GOODS_TYPE_CA:
                            // Status must equal 15 exactly here, whereas the stamp case below
                            // accepts any orderStatus of 15 or more; for example, 16 fails here
                            // but passes there.
                            return orderObj.getIntValue("status") == 15;
                        case BSPayGoodsParameter.GOODS_TYPE_STAMP:
                            // orderStatus >= 15表示订单已支付
                            return orderObj.getInteger("orderStatus") >= 15;
                        case BSPayGoodsParameter.GOODS_TYPE_BACK_LETTER:
                            return orderObj.getBooleanValue("success");
                        case BSPayGoodsParameter.GUARANTEE_BACK_LETTER:
                            // For example, guarantee status 7 counts as paid and 6 does not.
                            return guaranteeObj.getInteger("status") > 6;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public IPayGoodsParameter json2PayGoodsParameter(final String body) {
        // Requires a non-empty orderId and a platform value, and otherwise returns null. A missing
        // goodsType reads as 0, which is GOODS_TYPE_CA.
        try {
            JSONObject json = JSON.parseObject(body);
            String orderId = json.getString("orderId");
            String pgId = json.getString("pgId");
            Integer platform = json.getInteger("platform");
            if (StringUtils.isNotEmpty(orderId) && platform != null) {
                int goodsType = json.getIntValue("goodsType");
                BSPayGoodsParameter goodsParameter = new BSPayGoodsParameter(platform, orderId, goodsType);
                // Goods types other than GOODS_TYPE_BACK_LETTER return here without their extras
                // being checked, so a GUARANTEE_BACK_LETTER may carry a null tradingCenterHost or
                // pgId.
                if (goodsType != BSPayGoodsParameter.GOODS_TYPE_BACK_LETTER) {
                    if (goodsType == BSPayGoodsParameter.GUARANTEE_BACK_LETTER) {
                        goodsParameter.addExtraParameter("tradingCenterHost", json.getString("tradingCenterHost"));
                        goodsParameter.addExtraParameter("pgId", pgId);
                    }
                    return goodsParameter;
                }
                // 备案函需要第三方信息和交易中心地址
                int thirdpartType = json.getIntValue("thirdpartType");
                String thirdpartId = json.getString("thirdpartId");
                String tradingCenterHost = json.getString("tradingCenterHost");
                if (StringUtils.isNotEmpty(thirdpartId) && StringUtils.isNotEmpty(tradingCenterHost)) {
                    // Stored as an Integer so that payResult2RequestBody can cast it back to int.
                    goodsParameter.addExtraParameter("thirdpartType", thirdpartType);
                    goodsParameter.addExtraParameter("thirdpartId", thirdpartId);
                    goodsParameter.addExtraParameter("tradingCenterHost", tradingCenterHost);
                    return goodsParameter;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String queryPayResultApi(final IPayParameter parameter) {
        // Unlike getThirdPartyOrderApi, the GUARANTEE_BACK_LETTER query uses the API domain rather
        // than tradingCenterHost; unknown goods types give null.
        int goodsType = parameter.getGoodsType();
        switch (goodsType) {
            case BSPayGoodsParameter.GOODS_TYPE_CA:
                return DomainManager.getApiUrl(PATH_CA_QUERY_PAY_RESULT);
            case BSPayGoodsParameter.GOODS_TYPE_STAMP:
                return DomainManager.getApiUrl(PATH_ORDER_QUERY_PAY_RESULT);
            case BSPayGoodsParameter.GOODS_TYPE_BACK_LETTER:
                return StringUtils.append((String) parameter.getExtraParameter("tradingCenterHost"), PATH_BACK_LETTER_QUERY_PAY_RESULT);
            case BSPayGoodsParameter.GUARANTEE_BACK_LETTER:
                // 保函备案函
                return DomainManager.getApiUrl(PATH_GUARANTEE_BACK_LETTER_QUERY_PAY_RESULT);
        }
        return null;
    }

    @Override
    public IPayParameter json2PayParameter(final IPayGoodsParameter parameter, final String body) {
        // Stays null when the body has no usable data for the goods type and platform, or when
        // parsing throws.
        IPayParameter result = null;
        try {
            JSONObject json = JSON.parseObject(body);
            JSONObject resultObj = json.getJSONObject("orderResult");
            JSONObject payResult = json.getJSONObject("payResult");
            // GUARANTEE_BACK_LETTER always becomes a BrowserPayParameter built from
            // payResult.payUrl, whatever pay platform the goods parameter reports.
            if (parameter.getGoodsType() == BSPayGoodsParameter.GUARANTEE_BACK_LETTER) {
                // 保函备案函格式特殊
                if (payResult != null) {
                    String payUrl = payResult.getString("payUrl");
                    if (StringUtils.isNotEmpty(payUrl)) {
                        result = new BrowserPayParameter(parameter.getOrderId(), parameter.getGoodsType(), payUrl);
                    }
                }

            } else {
                if (resultObj != null) {
                    // A null platform makes this switch throw, and the catch turns that into a
                    // null result.
                    switch (parameter.getPayPlatform()) {
                        case ALIPAY:
                            // The ALIPAY case treats alipayResult as the SDK order string, while
                            // the BROWSER case below reads the same key as a pay URL.
                            String orderInfo = resultObj.getString("alipayResult");
                            if (StringUtils.isNotEmpty(orderInfo)) {
                                result = new AliPayParameter(parameter.getOrderId(), parameter.getGoodsType(), orderInfo);
                            }
                            break;
                        case WECHAT:
                            // fastjson binds the wechatPayResult object onto a WeChatPayParameter,
                            // whose order id and goods type are then set from the goods parameter.
                            result = resultObj.getObject("wechatPayResult", WeChatPayParameter.class);
                            if (result != null) {
                                ((WeChatPayParameter) result).setOrderId(parameter.getOrderId());
                                ((WeChatPayParameter) result).setGoodsType(parameter.getGoodsType());
                            }
                            break;
                        case BROWSER:
                            String payUrl = resultObj.getString("alipayResult");
                            if (StringUtils.isNotEmpty(payUrl)) {
                                result = new BrowserPayParameter(parameter.getOrderId(), parameter.getGoodsType(), payUrl);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Copying the extras here is what lets payResult2RequestBody later read thirdpartType,
        // thirdpartId and pgId from the pay parameter.
        if (result != null) {
            result.addExtraParameters(parameter.getExtraParameters());
        }
        return result;
    }

    @Override
    public IPayResult createPayResult(final IPayGoodsParameter parameter) {
        // Builds an empty result of the platform's type holding only the order id and goods type;
        // other platform values give null.
        IPayResult result = null;
        switch (parameter.getPayPlatform()) {
            case ALIPAY:
                result = new AliPayResult(parameter.getOrderId(), parameter.getGoodsType());
                break;
            case WECHAT:
                result = new WeChatPayResult(parameter.getOrderId(), parameter.getGoodsType());
                break;
            case BROWSER:
                result = new BrowserPayResult(parameter.getOrderId(), parameter.getGoodsType());
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public IPayStatusParameter payResult2RequestBody(IPayParameter parameter, IPayResult result) {
        // For GOODS_TYPE_BACK_LETTER the extras must be present, because a missing thirdpartType
        // makes the int cast throw. For example, a GUARANTEE_BACK_LETTER with pgId "P1" and result
        // order id "A1" gives pgId P1 and orderId A1. Every other type sends the order id alone.
        if (parameter.getGoodsType() == BSPayGoodsParameter.GOODS_TYPE_BACK_LETTER) {
            int thirdpartType = (int) parameter.getExtraParameter("thirdpartType");
            String thirdpartId = (String) parameter.getExtraParameter("thirdpartId");
            return new BSPayStatusParameter(result.getOrderId(), thirdpartType, thirdpartId);
        } else if (parameter.getGoodsType() == BSPayGoodsParameter.GUARANTEE_BACK_LETTER) {
            String pgId = (String) parameter.getExtraParameter("pgId");
            return new BSPayStatusParameter(pgId, result.getOrderId());
        }
        return new BSPayStatusParameter(result.getOrderId());
    }
}
