/*
 * Opens the CalteMex signing page or one of the PDF reader pages by building an Intent for the
 * target activity and starting it. Every method first picks a launch context: the activity that
 * AppManager reports as bottomActivity, or the ContextFactory context when that is null. It then
 * copies its arguments into Intent extras whose keys must match the ones the target activity
 * reads, for example "title", "url", "encryptKey", "encryptAlgorithm", "signInfo" and "shareInfo"
 * in CalteMexPDFReaderActivity.handleIntent. No state is kept between calls.
 */
package cn.valvofen.lib.pdf.caltemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.valvofen.lib.pdf.core.IPDF;
import cn.valvofen.lib.pdf.model.DirectHandwrittenSignInfo;
import cn.valvofen.lib.pdf.model.EnumSymmetricEncryptAlgorithm;
import cn.valvofen.lib.pdf.model.HandwrittenSignInfo;
import cn.valvofen.lib.pdf.model.PDFPromptInfo;
import cn.valvofen.lib.pdf.model.PDFShareInfo;
import cn.valvofen.lib.util.activity.AppManager;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * 点聚PDF实现类
 */
public class CalteMexPDF implements IPDF {

    /**
     * 跳转到手写签名页面
     * <p/>
     *
     * @param fromUUID 回调标识
     * @param signInfo 手写签名信息
     */
    @Override
    public void gotoDirectHandWrittenSignPage(long fromUUID, DirectHandwrittenSignInfo signInfo) {
        // bottomActivity can be null, for example when no activity is tracked, so the
        // application-level context is used as a fallback.
        Context context = AppManager.getAppManager().bottomActivity();
        if (context == null) {
            context = ContextFactory.getContext();
        }
        Intent intent = new Intent(context, CalteMexSignActivity.class);
        intent.putExtra("fromUUID", fromUUID);
        intent.putExtra("signInfo", signInfo);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context; without it the launch fails when the fallback context is used.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转到pdf浏览页面
     * <p/>
     *
     * @see CalteMexPDFReaderActivity
     */
    @Override
    public void gotoPDFReader(long fromUUID, String headerTitle, String url, EnumSymmetricEncryptAlgorithm encryptAlgorithm, String encryptKey, HandwrittenSignInfo signInfo,
                              PDFShareInfo shareInfo, String topPromptText, String bottomPromptText) {
        Context context = AppManager.getAppManager().bottomActivity();
        if (context == null) {
            context = ContextFactory.getContext();
        }
        Intent intent;
        // The prompt variant is chosen only when topPromptText is non-empty. For example, "" opens
        // the plain reader, but the check at 77 still adds "" as the topPrompt extra.
        if (topPromptText != null && StringUtils.isNotEmpty(topPromptText)) {
            intent = new Intent(context, CalteMexPDFReaderPromptActivity.class);
        } else {
            intent = new Intent(context, CalteMexPDFReaderActivity.class);
        }
        intent.putExtra("fromUUID", fromUUID);
        intent.putExtra("title", headerTitle);
        intent.putExtra("url", url);
        // The enum travels as its int value. When it is left out, the reader's getIntExtra returns
        // its default of 0, and that 0 is passed to fromValue.
        if (encryptAlgorithm != null) {
            intent.putExtra("encryptAlgorithm", encryptAlgorithm.getValue());
        }
        // The key is added even when it is null. The reader only uses it for decryption if it is
        // non-empty and an algorithm is also set.
        intent.putExtra("encryptKey", encryptKey);
        if (signInfo != null) {
            intent.putExtra("signInfo", signInfo);
        }
        if (shareInfo != null) {
            intent.putExtra("shareInfo", shareInfo);
        }
        if (topPromptText != null) {
            intent.putExtra("topPrompt", topPromptText);
        }
        if (bottomPromptText != null) {
            intent.putExtra("bottomPrompt", bottomPromptText);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * 跳转到自定义提示页面
     * <p/>
     *
     * @see CalteMexPDFReaderCustomPromptActivity
     */
    @Override
    public void gotoPDFReaderCustomPrompt(String headerTitle, String url, EnumSymmetricEncryptAlgorithm encryptAlgorithm, String encryptKey, PDFShareInfo shareInfo, PDFPromptInfo promptInfo) {
        // Unlike the other two launchers, this one adds no fromUUID extra.
        Context context = AppManager.getAppManager().bottomActivity();
        if (context == null) {
            context = ContextFactory.getContext();
        }
        Intent intent = new Intent(context, CalteMexPDFReaderCustomPromptActivity.class);
        intent.putExtra("title", headerTitle);
        intent.putExtra("url", url);
        if (encryptAlgorithm != null) {
            intent.putExtra("encryptAlgorithm", encryptAlgorithm.getValue());
        }
        intent.putExtra("encryptKey", encryptKey);
        if (promptInfo != null) {
            intent.putExtra("promptInfo", promptInfo);
        }
        if (shareInfo != null) {
            intent.putExtra("shareInfo", shareInfo);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
