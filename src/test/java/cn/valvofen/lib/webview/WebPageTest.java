package cn.valvofen.lib.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.res.ViewIds;
import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.component.WebViewComponents;
import cn.valvofen.lib.webview.component.jsinterface.IJSInterface;
import cn.valvofen.lib.webview.component.model.JSEvent;
import cn.valvofen.lib.webview.core.jsinterface.event.EventJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.navbar.NavbarJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.navbar.NavbarRightButtonJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.navbar.NavbarTitleJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.page.PageJSInterface;
import cn.valvofen.lib.webview.core.jsinterface.statusbar.StatusbarJSInterface;
import cn.valvofen.lib.widget.navigationbar.impl.DefaultNavigationBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pages opened by the app's page manager, their native bars, the page stack and events, driven
 * through the JS objects the app put on each page's WebView.
 */
@RunWith(AppTestRunner.class)
public class WebPageTest {

    /**
     * A fresh server for each test: it is started, the app's domains are pointed at it through
     * pointApp, and it is stopped after the test even when the test fails.
     */
    @Rule
    public final AppServer server = AppServer.forEachTest();

    /**
     * The test takes the first child of the fragment header to be the DefaultNavigationBar; if the
     * header holds anything else, the cast throws ClassCastException.
     */
    private static DefaultNavigationBar navbar(H5Page page) {
        ViewGroup header = page.activity.findViewById(ViewIds.lib_webview_component_fragment_header);
        return (DefaultNavigationBar) header.getChildAt(0);
    }

    @Test
    public void newPageLoadsTheUrlStyledByWvStyleWithEveryJSInterface() throws Exception {
        // The gray-box version stored here is expected back as the gray-box-version header of the
        // page load.
        KVManager.putString("LocalStorageUserGrayBoxVersion", "g7");
        // wv_style carries the initial bar style as URL-encoded JSON: a navbar background of
        // #FF336699 and a title text.
        String style = URLEncoder.encode("{\"navbar\":{\"backgroundColor\":\"#FF336699\",\"title\":{\"text\":\"首页\"}}}", "UTF-8");
        H5Page page = H5Page.open(DomainManager.getH5Url("/#/home?tab=1&wv_style=" + style));

        String loaded = Shadows.shadowOf(page.webView).getLastLoadedUrl();
        // The loaded URL is expected to have wv_style removed and a digits-only timeStamp
        // parameter placed before the remaining tab=1; the regex escapes '?' so that it matches
        // literally.
        assertTrue(loaded, loaded.matches("https://gldet-m.app.tender.example/#/home\\?timeStamp=\\d+&tab=1"));
        assertFalse(loaded, loaded.contains("wv_style"));
        assertEquals("g7", Shadows.shadowOf(page.webView).getLastAdditionalHttpHeaders().get("gray-box-version"));
        DefaultNavigationBar bar = navbar(page);
        // 0xFF336699 is the wv_style colour read as ARGB.
        assertEquals(0xFF336699, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals("首页", bar.getTitleView().getTextString());
        // the app's header cookies go to the cookie domain, which covers the H5 host
        assertTrue(DomainManager.getH5Domain().endsWith(DomainManager.getCookieDomain()));
        String cookie = android.webkit.CookieManager.getInstance().getCookie(DomainManager.getCookieDomain());
        assertTrue(cookie, cookie.contains("X-Platform=android"));
        // Every name in WebViewComponents' JS-interface map must resolve on the page to an
        // instance of its registered class, so an interface added to the map is covered without
        // changing this test.
        for (Map.Entry<String, Class<? extends IJSInterface>> entry : WebViewComponents.getJSInterfaces().entrySet()) {
            assertTrue(entry.getKey(), entry.getValue().isInstance(page.js(entry.getKey())));
        }
    }

    @Test
    public void pageSetsItsBarsAndHearsItsButtons() {
        H5Page page = H5Page.open(DomainManager.getH5Url("/#/list"));
        NavbarJSInterface navbar = page.js("navbar");
        NavbarTitleJSInterface title = page.js("navbar_title");
        NavbarRightButtonJSInterface right = page.js("navbar_right_button");
        // The status bar interface is registered as appStatusbar, unlike the navbar_* names.
        StatusbarJSInterface statusbar = page.js("appStatusbar");
        navbar.setBackgroundColor("#FF00AA00");
        title.setText("列表");
        title.setFontColor("#FFFFFFFF");
        right.setText("筛选");
        right.setWidth(60);
        statusbar.setBackgroundColor("#FF112233");
        // One idle lets all six setter calls take effect before the assertions below.
        H5Page.idle();

        DefaultNavigationBar bar = navbar(page);
        assertEquals(0xFF00AA00, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals("列表", bar.getTitleView().getTextString());
        // #FFFFFFFF equals Color.WHITE.
        assertEquals(Color.WHITE, ((TextView) bar.getTitleView().getView()).getCurrentTextColor());
        assertEquals(0xFF112233, page.activity.getWindow().getStatusBarColor());
        // a colour the parser refuses is ignored
        navbar.setBackgroundColor("nope");
        statusbar.setBackgroundColor("nope");
        H5Page.idle();
        // The earlier colours are expected to remain, and the refused input must not finish the
        // activity.
        assertEquals(0xFF00AA00, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(0xFF112233, page.activity.getWindow().getStatusBarColor());
        assertFalse(page.activity.isFinishing());

        bar.getRightButton().getView().performClick();
        H5Page.idle();
        // The right button's click reaches the page as a guarded javascript: call that runs only
        // if lib.navbar.onNavbarRightButtonClick exists; it passes the button text set above.
        assertEquals("javascript:if(lib && lib.navbar && lib.navbar.onNavbarRightButtonClick){lib.navbar.onNavbarRightButtonClick('筛选');}",
                page.lastScript());

        bar.getBackButton().getView().performClick();
        H5Page.idle();
        // Back produces two scripts: first the back-button callback with an empty argument, then
        // the canGoBack query. That puts the callback second to last.
        assertTrue(page.scripts().toString(), page.scripts().get(page.scripts().size() - 2).contains("lib.navbar.onNavbarBackButtonClick('')"));
        assertTrue(page.lastScript(), page.lastScript().contains("lib.page.canGoBack()"));
        assertFalse(page.activity.isFinishing());
        // The page does not answer canGoBack within 200 ms: the page closes.
        ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void pageStackOpensAndClosesPagesById() throws Exception {
        H5Page first = H5Page.open(DomainManager.getH5Url("/#/a"));
        PageJSInterface page = first.js("page");
        // The id b1 in the parameter JSON becomes the new page's intent extra "id", which popById
        // uses below to find that page.
        page.newPageWithParameter("{\"url\":\"" + DomainManager.getH5Url("/#/b") + "\",\"type\":\"order\",\"id\":\"b1\"}");
        H5Page.idle();
        // The opener gets onNewPageCallback with the new page's parameters; the expected JSON
        // lists id, type and url in alphabetical order rather than in the order they were sent.
        assertTrue(first.lastScript(), first.lastScript().contains("lib.page.onNewPageCallback('{\"id\":\"b1\",\"type\":\"order\",\"url\":\"" + DomainManager.getH5Url("/#/b") + "\"}')"));
        H5Page second = H5Page.next();
        assertEquals("b1", second.activity.getIntent().getStringExtra("id"));

        ((PageJSInterface) second.js("page")).newPage(DomainManager.getH5Url("/#/c"));
        H5Page.idle();
        H5Page third = H5Page.next();
        assertEquals(DomainManager.getH5Url("/#/c"), third.activity.getIntent().getStringExtra("url"));

        ((PageJSInterface) third.js("page")).popById("[\"b1\"]");
        H5Page.idle();
        assertFalse(first.activity.isFinishing());
        assertTrue(second.activity.isFinishing());
        assertFalse(third.activity.isFinishing());

        ((PageJSInterface) third.js("page")).popExcludeType("none");
        H5Page.idle();
        assertTrue(first.activity.isFinishing());
        assertTrue(third.activity.isFinishing());
    }

    @Test
    public void pageOpensTheBrowserLayerAndFullScreen() {
        H5Page first = H5Page.open(DomainManager.getH5Url("/#/a"));
        PageJSInterface page = first.js("page");
        Application app = RuntimeEnvironment.getApplication();

        // gotoBrower takes the URL Base64-encoded; NO_WRAP keeps the encoding on one line with no
        // trailing newline.
        page.gotoBrower(android.util.Base64.encodeToString("https://example.org/doc".getBytes(), android.util.Base64.NO_WRAP));
        H5Page.idle();
        // The decoded URL is expected to leave the app as an ACTION_VIEW intent.
        Intent browser = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/doc", browser.getDataString());

        page.setFullScreen(true);
        H5Page.idle();
        // FLAG_FULLSCREEN is one bit of the window flags, so the test checks it with a mask.
        assertTrue((first.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // rgb and alpha combine into the layer's backdrop: alpha 0.5 of 255 is expected as 128, so
        // #000000 gives Color.argb(128, 0, 0, 0).
        page.showLayer("{\"rgb\":\"#000000\",\"alpha\":0.5,\"cancelable\":true}");
        H5Page.idle();
        // The layer is a DialogFragment tagged LayerView; its colour is read from the decor view
        // of the dialog's window.
        DialogFragment layer = (DialogFragment) first.activity.getSupportFragmentManager().findFragmentByTag("LayerView");
        assertEquals(Color.argb(128, 0, 0, 0), ((ColorDrawable) layer.getDialog().getWindow().getDecorView().getBackground()).getColor());
        page.closeLayer();
        H5Page.idle();
        assertNull(first.activity.getSupportFragmentManager().findFragmentByTag("LayerView"));
        // Closing the layer removes the fragment and also tells the page through
        // onLayerCloseCallback.
        assertTrue(first.lastScript(), first.lastScript().contains("lib.page.onLayerCloseCallback()"));
    }

    @Test
    public void eventsGoFromAPageToNativeAndFromNativeToEveryH5Page() {
        H5Page first = H5Page.open(DomainManager.getH5Url("/#/a"));
        H5Page second = H5Page.open(DomainManager.getH5Url("/#/b"));
        // A page outside the H5 domain, opened so the end of the test can check that events don't
        // reach it.
        H5Page outside = H5Page.open("https://other.example/page");
        EventLog subscriber = new EventLog();
        // The subscriber is registered before the page posts and unregistered right after, so it
        // doesn't collect the native events posted later in the test.
        EventBus.getDefault().register(subscriber);
        List<JSEvent> received = subscriber.events;
        ((EventJSInterface) first.js("eventBus")).post("{\"key\":\"switch_tab\",\"value\":\"home\"}");
        H5Page.idle();
        EventBus.getDefault().unregister(subscriber);
        assertEquals("switch_tab", received.get(0).getKey());
        assertEquals("home", received.get(0).getValue());

        // An event posted natively is expected as the last script of both H5-domain pages.
        EventBus.getDefault().post(new JSEvent("refreshElgAfterSubmit", "e9"));
        H5Page.idle();
        for (H5Page page : new H5Page[]{first, second}) {
            assertEquals("javascript:if(lib && lib.eventBus && lib.eventBus.onEventArrived){lib.eventBus.onEventArrived('refreshElgAfterSubmit', 'e9');}",
                    page.lastScript());
        }
        EventBus.getDefault().post(new JSEvent("k", "it's"));
        H5Page.idle();
        // The single quote in the value is escaped as \' so that the quoted string in the script
        // stays closed.
        assertEquals("javascript:if(lib && lib.eventBus && lib.eventBus.onEventArrived){lib.eventBus.onEventArrived('k', 'it\\'s');}",
                first.lastScript());
        // Scripts go only to pages of the H5 domain.
        assertTrue(outside.scripts().toString(), outside.scripts().isEmpty());
    }

    public static class EventLog {
        final List<JSEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(JSEvent event) {
            events.add(event);
        }
    }
}
