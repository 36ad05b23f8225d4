/*
 * Holds the list of guarantee numbers whose details are to be pushed to the trade center. Per
 * number, isPushGuaranteeDetailToTradeCenter answers whether it is in that list, and a missing
 * list counts as an empty one.
 */
package cn.valvofen.biz.backletter.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * @Title: TradecenterConfig
 * @Description: 交易中转站配置
 */
@Keep
public class TradecenterConfig {
    /**
     * 需要推送详情到交易中转站的列表
     */
    private List<String> pushGuaranteeDetailToTradeCenter;

    /**
     * 获取需要推送详情到交易中转站的列表
     *
     * @return 列表，可能为null
     */
    public List<String> getPushGuaranteeDetailToTradeCenter() {
        return pushGuaranteeDetailToTradeCenter;
    }

    /**
     * 是否开启推送详情至交易中转站
     *
     * @return 列表中包含该值时返回true
     */
    public boolean isPushGuaranteeDetailToTradeCenter(String guaranteeNo) {
        // A null list, for example when the config had no such key, means no number is enabled.
        if (pushGuaranteeDetailToTradeCenter != null) {
            // Matching is by exact equals on the string, so case or whitespace differences do not
            // match. A null guaranteeNo matches only if the list itself holds a null entry.
            return pushGuaranteeDetailToTradeCenter.contains(guaranteeNo);
        } else {
            return false;
        }
    }


    public void setPushGuaranteeDetailToTradeCenter(List<String> pushGuaranteeDetailToTradeCenter) {
        this.pushGuaranteeDetailToTradeCenter = pushGuaranteeDetailToTradeCenter;
    }

    @Override
    public String toString() {
        return "TradecenterConfig{" +
                "pushGuaranteeDetailToTradeCenter=" + pushGuaranteeDetailToTradeCenter +
                '}';
    }
}
