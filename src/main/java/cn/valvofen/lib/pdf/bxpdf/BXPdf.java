/*
 * Opens the PDF viewer screen with a title, a URL and optional share settings. The start context
 * is the Activity from the app manager, or the app context when that is null. A non-Activity
 * context gets FLAG_ACTIVITY_NEW_TASK, which Android requires to start an activity from outside an
 * Activity.
 */
package cn.valvofen.lib.pdf.bxpdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.valvofen.lib.pdf.model.PDFShareInfo;
import cn.valvofen.lib.util.activity.AppManager;
import cn.valvofen.lib.util.context.ContextFactory;

public class BXPdf {
    public static void gotoBXPdfViewer(String title, String url, PDFShareInfo pdfShareInfo) {
        Activity topAct = AppManager.getAppManager().bottomActivity();
        Context context = topAct == null ? ContextFactory.getContext() : topAct;

        Intent intent = new Intent(context, BXPdfViewerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);

        // The share extra is added only when given, so the viewer reads null and shows no share
        // button.
        if (pdfShareInfo != null) {
            intent.putExtra("shareInfo", pdfShareInfo);
        }

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
