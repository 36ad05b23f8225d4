/*
 * Acts as the launch screen, routing the user after a short delay to the main page, a guide page
 * or a web login page. onCreate registers on EventBus, schedules gotoTargetTask on the main
 * handler through gotoMainPage, and starts tab icon downloads, all without waiting for WebView
 * init. When the task runs, directGotoTargetPage chooses: a stored token leads to MainActivity;
 * otherwise, while the first-install flag is not yet stored, the flag is set and the guide image
 * list is fetched from the server; any later tokenless launch goes to login. onDestroy removes the
 * pending task and unregisters, so a splash closed early never routes.
 */
package cn.valvofen.android.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.android.R;
import cn.valvofen.android.guide.GuideActivity;
import cn.valvofen.android.guide.model.GuidePageUrls;
import cn.valvofen.android.main.MainActivity;
import cn.valvofen.android.main.TabbarItemInfo;
import cn.valvofen.android.main.TabbarManager;
import cn.valvofen.android.model.GotoMainPageEvent;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.EnvManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.WebViewComponents;
import cn.valvofen.lib.webview.component.model.WebViewInitEvent;
import cn.valvofen.lib.webview.core.test.WebViewTest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NativeSplashActivity extends FragmentActivity {

    /**
     * Set in onCreate and only read in log output; routing never depends on it.
     */
    private boolean isCreated = false;
    /**
     * Set by the sticky WebViewInitEvent subscriber and, like isCreated, only logged.
     */
    private boolean isWebViewInited = false;
    /**
     * Kept so onDestroy can remove the delayed routing task if the activity is destroyed before it
     * fires.
     */
    private Runnable gotoTargetTask;

    /**
     * 跳转至正常页面
     */
    private void directGotoTargetPage() {
        // A non-empty token wins over every other route: start MainActivity, post
        // GotoMainPageEvent, then finish the splash.
        if (StringUtils.isNotEmpty(AuthManager.getToken())) {
            // 直接进入主页
            startActivity(new Intent(NativeSplashActivity.this, MainActivity.class));

            // 发送开启main页消息
            EventBus.getDefault().post(new GotoMainPageEvent());

            finish();
        } else {
            // 是否是新安装的用户
            boolean isFirstInstalled = KVManager.getBoolean("key_is_first_installed");
            // The flag is stored before the request is sent, so a later tokenless launch goes
            // straight to login even if this guide request fails.
            if (!isFirstInstalled) {
                // 设置新用户标志
                KVManager.putBoolean("key_is_first_installed", true);
                // Navigation then happens only in the network callback; every outcome ends in the
                // guide page or the login page.
                getServerGuidePageUrls();
            } else {
                // 去登录页
                gotoLoginPage();
            }
        }
    }

    /**
     * 从服务器获取引导页图片地址
     * POST /user/getShowPage
     */
    private void getServerGuidePageUrls() {
        // POST with an empty JSON body; the response is expected to be JSON that parses into
        // GuidePageUrls.
        new Net.Builder()
                .url(DomainManager.getApiUrl("/user/getShowPage"))
                .requestType(NetRequestType.HttpPost)
                .requestBody(
                        NetRequestBody.create(EnumMediaType.JSON, ""))
                .requestFlag("getGuideUrlsApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        // A response arriving after the splash was destroyed is dropped without
                        // any navigation.
                        if (isDestroyed()) {
                            return;
                        }

                        // Success needs all three: transport success, server error code 0 and a
                        // non-empty body; anything else falls back to login.
                        if (response.isSuccess()
                                && response.getServerErrorCode() == 0
                                && StringUtils.isNotEmpty(response.getRawString())) {
                            LOG.info(Module.APP, "getServerGuidePageUrls success, response = %s", response.getRawString());

                            try {
                                GuidePageUrls guidePageUrls = JsonUtil.parseObject(response.getRawString(), GuidePageUrls.class);

                                // A null parse result or an empty page list also leads to login,
                                // so the guide page is never opened with no images.
                                if (guidePageUrls != null && CollectionsUtil.isNotEmpty(guidePageUrls.getShowPageList())) {
                                    gotoGuidePage(guidePageUrls.getShowPageList());
                                } else {
                                    gotoLoginPage();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LOG.info(Module.APP, "getServerGuidePageUrls fail parse error, errorMsg = %s", e.getMessage());
                                gotoLoginPage();
                            }
                        } else {
                            LOG.info(Module.APP, "getServerGuidePageUrls fail, errorMsg = %s", response.getErrorMsg());
                            gotoLoginPage();
                        }
                    }
                })
                .build()
                .sendRequest();
    }

    /**
     * Hands the image URLs to GuideActivity under the "showPageList" extra and closes the splash.
     */
    private void gotoGuidePage(List<String> imgUrls) {
        Intent intent = new Intent(this, GuideActivity.class);
        // The cast requires the parsed list to be an ArrayList instance, as
        // putStringArrayListExtra takes only that type.
        intent.putStringArrayListExtra("showPageList", (ArrayList<String>) imgUrls);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the H5 login URL as a new web page through the WebView page manager instead of a
     * native activity, then closes the splash.
     */
    private void gotoLoginPage() {
        String loginUrl = DomainManager.getH5LoginUrl();
        LOG.info(Module.APP, "goto login page, loginUrl: %s", loginUrl);
        WebViewComponents.getWebPageManager().newPage(this, loginUrl);
        finish();
    }

    /**
     * 启动跳转到主页
     */
    private void gotoMainPage() {
        // Called from onCreate before directGotoTargetPage stores the flag, so on the first run it
        // is still unset here.
        boolean isFirstInstalled = KVManager.getBoolean("key_is_first_installed");
        LOG.info(Module.SPLASH, "gotoMainPage hasInstalled=%s", isFirstInstalled);

        // Example: first launch with the flag unset gives a 500 ms delay; every later launch waits
        // 1000 ms.
        Long delayTime = 1000L;
        if (!isFirstInstalled) {
            delayTime = 500L;
        }
        ContextFactory.getMainHandler()
                .postDelayed(gotoTargetTask = new Runnable() {
                    @Override
                    public void run() {
                        directGotoTargetPage();

                        // The test page is opened in addition to the normal route when the
                        // environment asset config enables it.
                        if (EnvManager.getEnvAssetConfig().isShowTestPage()) {
                            WebViewTest.gotoIndexHtml();
                        }
                    }
                }, delayTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_native_splash);
        // Registering with a sticky subscriber delivers any WebViewInitEvent posted before this
        // activity existed.
        EventBus.getDefault().register(this);
        isCreated = true;
        LOG.info(Module.SPLASH, "onCreate, isWebViewInited: [%s], isCreated: [%s]", isWebViewInited, isCreated);

        // 直接启动，不等待 WebViewInitEvent
        gotoMainPage();

        // 加载tab icon
        List<TabbarItemInfo> tabbarConfig = TabbarManager.getInstance().getTabbarConfig();
        // Icon downloads are started here and do not delay or block the routing task.
        TabbarManager.getInstance().downloadAllIcons(this, tabbarConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the task keeps a splash destroyed early from navigating; once the task has run
        // this call has no effect.
        ContextFactory.getMainHandler().removeCallbacks(gotoTargetTask);
        EventBus.getDefault().unregister(this);
    }


    /**
     * sticky = true lets the subscriber receive an init event posted before registration; it only
     * records and logs it.
     */
    @Subscribe(sticky = true)
    public void onReceiveWebViewInitEvent(WebViewInitEvent event) {
        isWebViewInited = true;
        LOG.info(Module.SPLASH, "Receive WebViewInitEvent, isWebViewInited: [%s], isCreated: [%s]", isWebViewInited, isCreated);
    }


}
