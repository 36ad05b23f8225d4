/*
 * Exposes generatorSeal to page JavaScript, which parses a JSON parameter, rejects repeated clicks
 * and invalid input, and otherwise launches SealGeneratorActivity with a relaying callback. Every
 * outcome reaches the page through SealGeneratorJSMethod.onSealGeneratorCallback, which is looked
 * up each time it is needed.
 */
package cn.valvofen.android.seal;

import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.android.jsmethod.SealGeneratorJSMethod;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

public class SealGeneratorJSInterface extends SimpleJSInterface {

    @Override
    public FragmentActivity getActivity() {
        // Gives the controller's activity, or null when no controller is attached.
        IController wrapper = getController();
        if(null != wrapper) {
            return wrapper.getActivity();
        }

        return null;
    }

    private SealGeneratorJSMethod findSealGeneratorJSMethod() {

        // 查找'生成印章'时需要的方法对象
        SealGeneratorJSMethod method = this.findJSMethod(SealGeneratorJSMethod.class);
        // When no method object is registered, the warning is logged and callers skip the report
        // because they check for null.
        if(null == method) {

            // 警告: 未找到该对象
            LOG.warning(Module.APP, "Can not find [SealGeneratorJSMethod]");
        }

        return method;
    }

    @JavascriptInterface
    // 生成印章
    public void generatorSeal(final String json) {
        LOG.info(Module.APP, "generatorSeal, json = %s", json);
        // The raw JSON is logged on arrival, and all checks and the launch then happen inside the
        // Runnable passed to execute.
        execute(new Runnable() {
            public void run() {

                // 判断是否可以执行点击事件
                if(!canPerformClickAction("SealGeneratorJSInterface.generatorSeal")) {

                    // 无法执行: 重复点击, 回调失败
                    SealGeneratorJSMethod method = findSealGeneratorJSMethod();
                    if(null != method) {
                        method.onSealGeneratorCallback(false, "生成印章失败 [重复点击]");
                    }
                    return;
                }

                // 解析JS参数对象
                SealGeneratorJSParameter param = JsonUtil.parseObject(json, SealGeneratorJSParameter.class);
                // Goes ahead only when parsing yields an object and the first value of isValid()
                // is true; a null parse result counts as invalid.
                if(null != param && param.isValid().getV1()) {

                    ISealGeneratorCallback callback = new ISealGeneratorCallback() {
                        @Override
                        public void onActivitySealGeneratorComplete(boolean isSuccess, String errorMessage) {
                            // Looks the method up when the activity reports, since that happens
                            // later. If it is gone by then, the result is only logged.
                            SealGeneratorJSMethod method = findSealGeneratorJSMethod();
                            if(null != method) {
                                method.onSealGeneratorCallback(isSuccess, errorMessage);
                            }
                        }
                    };
                    SealGeneratorActivity.setCallback(callback);
                    // 开始生成印章
                    SealGeneratorActivity.start(getActivity(), param, callback);
                }
                else {

                    // 无法解析生成印章的JS参数对象, 或参数不合法
                    SealGeneratorJSMethod method = findSealGeneratorJSMethod();
                    // Unparsable or invalid parameters get a failure report without opening the
                    // activity.
                    if(null != method) {
                        method.onSealGeneratorCallback(false, "认证失败 [参数不合法]");
                    }
                }
            }
        });
    }


}
