package cn.valvofen.lib.pay.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付配置信息
 */
public class PayConfiguration {

    /**
     * 支付平台与AppId之间的对应关系
     */
    private Map<EnumPayPlatform, String> appIdMap = new HashMap<EnumPayPlatform, String>();

    /**
     * 支持的支付平台
     */
    private List<String> supportPlatforms;

    /**
     * 获取支持的支付平台
     *
     * @return the supportPlatforms
     */
    public List<String> getSupportPlatforms() {
        // May be null if it was never set; PayJSInterface handles null the same way as an empty
        // list.
        return supportPlatforms;
    }

    /**
     * 获取对应支付平台的AppId
     * 
     * @param payPlatform 支付平台
     * @return String AppId
     */
    public String getAppId(EnumPayPlatform payPlatform) {
        // Returns null for a platform with no appId. Calling setAppId again for the same platform
        // replaces the earlier value.
        return appIdMap.get(payPlatform);
    }

    /**
     * 设置对应支付平台与AppId的关系
     * 
     * @param payPlatform 支付平台
     * @param appId AppId
     */
    public void setAppId(EnumPayPlatform payPlatform, String appId) {
        appIdMap.put(payPlatform, appId);
    }

    /**
     * 设置支持的支付平台
     *
     * @param supportPlatforms the supportPlatforms to set
     */
    public void setSupportPlatforms(List<String> supportPlatforms) {
        this.supportPlatforms = supportPlatforms;
    }

    @Override
    public String toString() {
        // Only the appId map is printed; supportPlatforms is left out.
        return "PayConfiguration{" + "appIdMap='" + appIdMap + "'}";
    }

}
