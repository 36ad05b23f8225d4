/*
 * Registers the sybPay WebView bridge at app start and triggers a pay-result query when the user
 * returns to the activity that started a payment. onCreate, in the main process only, adds the JS
 * interface under the name "sybPay" and the JS method class, and logs the time taken. The
 * lifecycle callback compares each resumed activity with the one stored by setStartPayActivity
 * and, on a match, asks SybPayManager to query one second later.
 */
package cn.valvofen.syb.pay;

import android.app.Activity;
import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.util.activity.SimpleActivityLifecycleCallbacks;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.WebViewComponents;
import cn.valvofen.syb.pay.jsinterface.SybPayJSInterface;
import cn.valvofen.syb.pay.jsmethod.SybPayJSMethod;

import com.sankuai.waimai.router.annotation.RouterService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * SybPay的NodeExtension
 */
@RouterService(interfaces = INodeExtension.class)
public class SybPayNodeExtension extends SimpleNodeExtension {

    // 记录发起支付宝、微信支付流程的Activity
    private static WeakReference<Activity> weakStartPayActivity  = new WeakReference<Activity>(null);

    /**
     * Called from SybPayManager.pay and replaces any earlier activity. It is held weakly so a
     * finished activity is not kept alive.
     */
    public static void setStartPayActivity(Activity activity){
        weakStartPayActivity = new WeakReference<Activity>(activity);
    }


    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);

        // Other processes skip the WebView registration.
        if (!isMainProcess) {
            return;
        }

        LOG.info(Module.SYB_PAY, "SybPayNodeExtension begin initialization");
        long beginTime = System.currentTimeMillis();


        // js交互接口
        WebViewComponents.addJSInterface("sybPay", SybPayJSInterface.class);
        // js交互方法
        WebViewComponents.addJSMethod(SybPayJSMethod.class);


        long offsetTime = System.currentTimeMillis() - beginTime;
        LOG.info(Module.SYB_PAY, "SybPayNodeExtension complete initialization, it takes [%s] MS", offsetTime);
    }


    @Override
    public List<Application.ActivityLifecycleCallbacks> registerActivityLifecycleCallbacks() {
        List<Application.ActivityLifecycleCallbacks> list = new ArrayList<>();
        list.add(new SimpleActivityLifecycleCallbacks(){
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                // 是否在支付宝、微信支付流程中
                Activity startPayActivity = weakStartPayActivity.get();
                // Only the exact instance that started the pay matches, not another instance of
                // the same class. The reference is not cleared here, so later resumes also
                // schedule queries; SybPayManager skips them when no order remains or a query is
                // in flight.
                if (startPayActivity != null && startPayActivity == activity){
                    // 延迟查询支付结果
                    ContextFactory.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SybPayManager.getInstance().queryPayResult();
                        }
                    },1000);
                }
            }
        });
        return list;
    }

}
