/*
 * Host side: the Alipay app on the phone, a plain stand-in. Installed (package
 * com.eg.android.AlipayGphone), it opens alipays: links; the user pays an order in it only when a
 * test says so (pay), which the Alipay SDK stand-in's PayTask then answers as paid.
 */
package com.alipay.sdk.app;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

public final class AlipayApp {
    public static final String PACKAGE = "com.eg.android.AlipayGphone";

    private AlipayApp() {
    }

    public static void install() {
        ShadowPackageManager packageManager = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName scheme = new ComponentName(PACKAGE, PACKAGE + ".AlipayLogin");
        packageManager.addActivityIfNotPresent(scheme);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("alipays");
        packageManager.addIntentFilterForActivity(scheme, filter);
    }

    /** The user pays the order (its out_trade_no) in Alipay: test code alone calls this. */
    public static void pay(String tradeNo) {
        PayTask.PAID.add(tradeNo);
    }
}
