/*
 * Host side: Robolectric keeps one JVM for many app starts, where Android starts each app in a
 * process of its own. This runner ends the previous app's process-wide state before Robolectric
 * starts the app for the next test, so that each test's app starts as in a fresh process.
 */
package cn.valvofen.host;

import android.app.Application;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AppTestRunner extends RobolectricTestRunner {
    /**
     * Class and static field pairs that live as long as the app's process ("field.inner" for a
     * field of a static singleton, "field.*" for all of them); collections are emptied, other
     * values unset.
     */
    private static final String[][] PROCESS_STATE = {
            // first, so that a thread the previous app left running can no longer open its stores
            {"cn.valvofen.lib.util.context.ContextFactory", "application"},
            {"com.tencent.mmkv.MMKV", "rootDir"},
            {"cn.valvofen.lib.util.io.KVManager", "initialized"},
            {"cn.valvofen.lib.util.log.file.FileLogManager", "inited"},
            {"cn.valvofen.lib.util.utils.EnvManager", "cacheAssetConfig"},
            {"cn.valvofen.lib.util.utils.EnvManager", "cacheDebugConfig"},
            {"cn.valvofen.lib.util.utils.AuthManager", "user"},
            {"cn.valvofen.lib.util.utils.DomainManager", "apiDomain"},
            {"cn.valvofen.lib.util.utils.DomainManager", "h5Domain"},
            {"cn.valvofen.lib.util.utils.DomainManager", "imageDomain"},
            {"cn.valvofen.lib.util.utils.DomainManager", "configDomain"},
            {"cn.valvofen.lib.util.utils.DomainManager", "cookieDomain"},
            {"cn.valvofen.lib.util.activity.AppManager", "instance.*"},
            {"cn.valvofen.lib.config.ConfigManager", "INSTANCE.*"},
            {"cn.valvofen.lib.webview.component.WebViewComponents", "URI_INTERCEPTORS"},
            {"cn.valvofen.lib.webview.component.WebViewComponents", "JS_METHODS"},
            {"cn.valvofen.lib.webview.component.WebViewComponents", "JS_INTERFACES"},
            {"cn.valvofen.lib.webview.component.WebViewComponents", "JS_METHOD_INTERCEPTORS"},
            {"cn.valvofen.lib.webview.component.WebViewComponents", "mainClassNames"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
            {"cn.valvofen.lib.security.shensi.ShenSiSecurityImpl", "cacheTicket"},
            {"cn.valvofen.lib.security.shensi.ShenSiSecurityImpl", "cachedServerUserKeyLabel"},
            {"cn.valvofen.lib.security.sanwei.SanWeiSecurityImpl", "caUserId2ApplyStatus"},
            {"cn.valvofen.lib.push.PushManager", "INSTANCE.*"},
            {"cn.valvofen.android.main.TabbarManager", "INSTANCE.*"},
            {"cn.valvofen.lib.pay.PayManager", "INSTANCE.*"},
            {"cn.valvofen.syb.pay.SybPayManager", "INSTANCE.*"},
            {"com.alipay.sdk.app.PayTask", "PAID"},
            {"quatetix.saas.mobileshield.sdk.AddressConfig", "post_url"},
            {"com.xiaomi.mipush.sdk.Logger", "logger"},
            {"com.tendcloud.tenddata.TCAgent", "appId"},
            {"com.tendcloud.tenddata.TCAgent", "RECORDS"},
            {"androidx.core.content.FileProvider", "sCache"},
            {"com.baidu.ocr.sdk.OCR", "instance"},
            {"com.baidu.ocr.sdk.OCR", "service"},
            {"com.alipay.face.api.ZIMFacade", "service"},
            {"com.baidu.idl.face.api.manager.FaceServiceManager", "service"},
            {"com.baidu.ocr.ui.camera.CameraActivity", "view"},
            {"com.baidu.idl.face.api.manager.FaceServiceManager", "INSTANCE.*"},
            {"com.alipay.face.api.ZIMFacade", "installed"},
            {"cn.valvofen.lib.facerecognize.manager.FaceRecognizeManager", "instance.*"},
            {"cn.valvofen.lib.verify.personal.input.InputIdCardActivity", "strongCallback"},
            {"dallaVex.ShadowDallaVexUtil", "docs"},
            {"com.shockwave.pdfium.ShadowPdfiumCore", "docs"},
    };

    /** The sandboxes' class loaders in which an app has started. */
    private static final Set<ClassLoader> STARTED = Collections.newSetFromMap(new WeakHashMap<>());

    private static final Thread.UncaughtExceptionHandler DEFAULT_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        if (STARTED.add(sandbox.getRobolectricClassLoader())) {
            // the sandbox's first app: no app ran in it before, only the handler is the JVM's
            Thread.setDefaultUncaughtExceptionHandler(DEFAULT_HANDLER);
        } else {
            endProcess(sandbox.getRobolectricClassLoader());
        }
        // No X5 core is installed on this host: the TBS SDK runs on the system WebView
        Class.forName("com.tencent.smtt.sdk.QbSdk", true, sandbox.getRobolectricClassLoader())
                .getMethod("forceSysWebView").invoke(null);
        // the app builds its HTTPS client at its start, on the trust store of that moment
        AppServer.serverContext();
        super.beforeTest(sandbox, method, bootstrappedMethod);
        Class.forName(AppTestRunner.class.getName(), true, sandbox.getRobolectricClassLoader())
                .getMethod("installSigner").invoke(null);
        // A thread the previous app left running may have set up the log files in its own folder
        // meanwhile: this app sets them up again, in its folder, at its next log line.
        ReflectionHelpers.setStaticField(Class.forName("cn.valvofen.lib.util.log.file.FileLogManager", true,
                sandbox.getRobolectricClassLoader()), "inited", false);
    }

    /**
     * The app is installed as signed with the build's debug certificate (build/debug-signing.cer),
     * whose MD5 the app's config_safe_control.json holds.
     */
    public static void installSigner() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        byte[] certificate = Files.readAllBytes(Paths.get("build/debug-signing.cer"));
        Shadows.shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(certificate)});
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signingInfo;
    }

    /**
     * Ends the app's process: its static state goes back to that of a fresh process and MMKV's
     * open stores close; files stay.
     */
    public static void endProcess(ClassLoader loader) {
        // the app's crash node replaces the process's default handler
        Thread.setDefaultUncaughtExceptionHandler(DEFAULT_HANDLER);
        try {
            Class.forName("com.tencent.mmkv.ShadowMMKV", true, loader).getMethod("reset").invoke(null);
            for (String[] state : PROCESS_STATE) {
                Class<?> type = Class.forName(state[0], true, loader);
                String[] path = state[1].split("\\.");
                Object value = ReflectionHelpers.getStaticField(type, path[0]);
                if (path.length > 1 && path[1].equals("*")) {
                    // a singleton: every field back to that of a newly made instance
                    Object fresh = ReflectionHelpers.callConstructor(type);
                    for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                        if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            field.set(value, field.get(fresh));
                        }
                    }
                    continue;
                }
                if (path.length > 1) {
                    value = ReflectionHelpers.getField(value, path[1]);
                }
                if (value instanceof java.util.Collection) {
                    ((java.util.Collection<?>) value).clear();
                } else if (value instanceof java.util.Map) {
                    ((java.util.Map<?, ?>) value).clear();
                } else {
                    ReflectionHelpers.setStaticField(type, path[0], value instanceof Boolean ? false : null);
                }
            }
            // the engine's process state; each test's app also talks to its own engine cloud, as to its own server
            Class.forName("com.brasarix.data.api.ShadowDoeApi", true, loader).getMethod("reset").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
