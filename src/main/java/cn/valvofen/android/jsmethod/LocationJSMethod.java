package cn.valvofen.android.jsmethod;

import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

/**
 * <p>
 * 使用JSSDK获取用户位置
 */
public class LocationJSMethod extends SimpleJSMethod {

    /**
     * <p>
     * 获取用户手机当前的位置回调
     *
     * @param province 所在省
     * @param city 所在市
     */
    public void onGetUserLocationCityCallback(String province, String city) {
        // Province and city are written, in this order, into single-quoted JS string arguments.
        executeScript("lib.appLocation.onGetUserLocationCityCallback('%s','%s');", province, city);
    }

}
