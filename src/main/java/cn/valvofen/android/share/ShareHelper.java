/*
 * Builds a share poster from a ShareInfo, turns it into a bitmap and then saves or sends it,
 * reporting the outcome through a ShareCallback. share picks one of two layouts depending on
 * whether the sub-description is non-empty; each builder inflates its layout, sizes its parts as
 * fractions of the app width, decodes the base64 QR code and fills the texts. The inflated view is
 * attached invisibly to the web view's parent container so it gets laid out, its background view
 * is captured, and the view is removed before the bitmap is saved to the media store or shared to
 * WeChat. A failed QR decode or capture ends early with a failure callback.
 */
package cn.valvofen.android.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valvofen.android.R;
import cn.valvofen.android.model.ShareInfo;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.image.ImageUtils;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.view.ViewUtils;
import cn.valvofen.lib.wechat.WeChatManager;
import cn.valvofen.lib.wechat.model.EnumWeChatStatus;

/**
 * 描述：分享帮助
 */

public class ShareHelper {

    /**
     * Builds the layout used when a sub-description is present; it returns (false) without a view
     * if the QR code image cannot be decoded, otherwise (true, root view). The top2 text view is
     * looked up but given no text here.
     */
    private static Coupon<Boolean, View> createShareSectionView(Context context, ShareInfo shareInfo) {
        // Every size below is derived from this app width, so the poster scales with the screen
        // rather than with fixed dimensions.
        int screenWidth = DevicesUtils.getAppWidth(context);

        View shareRootView = View.inflate(context, R.layout.app_view_share_section, null);
        FrameLayout appViewShareBkg = (FrameLayout) shareRootView.findViewById(R.id.app_view_share_root_bkg);
        TextView appViewShareSectionTvTop1 = (TextView) shareRootView
                .findViewById(R.id.app_view_share_section_tv_top1);
        TextView appViewShareSectionTvTop2 = (TextView) shareRootView
                .findViewById(R.id.app_view_share_section_tv_top2);
        TextView appViewShareSectionTvTop3 = (TextView) shareRootView
                .findViewById(R.id.app_view_share_section_tv_top3);
        ImageView appViewShareSectionIvQrcode = (ImageView) shareRootView
                .findViewById(R.id.app_view_share_section_iv_qrcode);
        TextView appViewShareSectionTvBottom1 = (TextView) shareRootView
                .findViewById(R.id.app_view_share_section_tv_bottom1);
        TextView appViewShareSectionTvBottom2 = (TextView) shareRootView
                .findViewById(R.id.app_view_share_section_tv_bottom2);
        TextView appViewShareSectionTvBottom3 = (TextView) shareRootView
                .findViewById(R.id.app_view_share_section_tv_bottom3);
        LinearLayout appViewShareSectionLlBottom = (LinearLayout) shareRootView
                .findViewById(R.id.app_view_share_section_bottom_bkg);

        // 更新界面背景图尺寸
        ViewGroup.LayoutParams layoutParams = appViewShareBkg.getLayoutParams();
        // The null checks skip resizing a child that has no layout params, leaving its XML size in
        // place.
        if (layoutParams != null) {
            // Keeps a 750:1334 ratio with integer math, multiplying before dividing to keep
            // precision; for a width of 1080 this gives 1080*1334/750 = 1920.
            layoutParams.height = screenWidth * 1334 / 750;
            appViewShareBkg.setLayoutParams(layoutParams);
        }

        // 更新底部背景尺寸
        layoutParams = appViewShareSectionLlBottom.getLayoutParams();
        if (layoutParams != null) {
            int tolWidth = 2 * DevicesUtils.dip2px(context, 40);
            // Subtracts 40dp of padding on each side and applies a 590:768 ratio to what is left;
            // with width 1080 and dip2px(40) returning 120, that is (1080-240)*768/590 = 1093.
            layoutParams.height = (screenWidth - tolWidth) * 768 / 590;
            appViewShareSectionLlBottom.setLayoutParams(layoutParams);
        }

        // 更新二维码尺寸
        layoutParams = appViewShareSectionIvQrcode.getLayoutParams();
        if (layoutParams != null) {
            int tolWidth = 2 * DevicesUtils.dip2px(context, 102.5f);
            // Sets only the QR image height, to the app width minus 102.5dp on each side.
            layoutParams.height = screenWidth - tolWidth;
            appViewShareSectionIvQrcode.setLayoutParams(layoutParams);
        }

        Bitmap qrCodeBitmap = ImageUtils.base64String2Bitmap(shareInfo.getQrcodeImage());
        // A null, recycled or zero-sized bitmap counts as a failed decode; the texts are not
        // filled and the inflated view is discarded.
        if (qrCodeBitmap == null || qrCodeBitmap.isRecycled() || qrCodeBitmap.getWidth() <= 0
                || qrCodeBitmap.getHeight() <= 0) {
            return new Coupon<>(false);
        }
        // Texts are set only after the QR code has been checked, so a failed decode leaves no
        // half-filled view behind.
        appViewShareSectionIvQrcode.setImageBitmap(qrCodeBitmap);
        appViewShareSectionTvTop1.setText(shareInfo.getTitle());
        appViewShareSectionTvTop3.setText(shareInfo.getDiscountDescription());
        appViewShareSectionTvBottom1.setText(shareInfo.getDescription());
        appViewShareSectionTvBottom2.setText(shareInfo.getSubDescription());
        appViewShareSectionTvBottom3.setText(shareInfo.getQrcodeDescription());
        return new Coupon<>(true, shareRootView);
    }

    /**
     * Builds the layout used when there is no sub-description and returns the same (success, view)
     * pair as the section variant.
     */
    private static Coupon<Boolean, View> createShareView(Context context, ShareInfo shareInfo) {
        View shareRootView = View.inflate(context, R.layout.app_view_share, null);
        TextView appViewShareTvTop1 = (TextView) shareRootView.findViewById(R.id.app_view_share_tv_top1);
        TextView appViewShareTvTop2 = (TextView) shareRootView.findViewById(R.id.app_view_share_tv_top2);
        TextView appViewShareTvTop3 = (TextView) shareRootView.findViewById(R.id.app_view_share_tv_top3);
        LinearLayout appViewShareLlTop = (LinearLayout) shareRootView.findViewById(R.id.app_view_share_ll_top);
        ImageView appViewShareIvQrcode = (ImageView) shareRootView.findViewById(R.id.app_view_share_iv_qrcode);
        TextView appViewShareTvQrcodeDesc = (TextView) shareRootView
                .findViewById(R.id.app_view_share_tv_qrcode_desc);
        RelativeLayout appViewShareRlBottom = (RelativeLayout) shareRootView
                .findViewById(R.id.app_view_share_rl_bottom);
        LinearLayout appViewShareBkg = (LinearLayout) shareRootView.findViewById(R.id.app_view_share_bkg);

        int screenWidth = DevicesUtils.getAppWidth(context);

        // 顶部信息尺寸
        ViewGroup.LayoutParams layoutParams = appViewShareLlTop.getLayoutParams();
        if (layoutParams != null) {
            // Top area uses a 750:346 ratio; for a width of 1080 this is 1080*346/750 = 498.
            layoutParams.height = screenWidth * 346 / 750;
            appViewShareLlTop.setLayoutParams(layoutParams);
        }

        // 底部区域
        layoutParams = appViewShareRlBottom.getLayoutParams();
        if (layoutParams != null) {
            // Bottom area uses a 750:580 ratio; for a width of 1080 this is 1080*580/750 = 835.
            layoutParams.height = screenWidth * 580 / 750;
            appViewShareRlBottom.setLayoutParams(layoutParams);
        }

        // 二维码尺寸
        layoutParams = appViewShareIvQrcode.getLayoutParams();
        if (layoutParams != null) {
            // Converts 107dp on each side with the global context from ContextFactory instead of
            // the context argument; the QR image height is the app width minus both margins.
            int tolWidth = 2 * DevicesUtils.dip2px(ContextFactory.getContext(), 107);
            layoutParams.height = screenWidth - tolWidth;
            appViewShareIvQrcode.setLayoutParams(layoutParams);
        }

        // 二维码图片
        Bitmap bitmap = ImageUtils.base64String2Bitmap(shareInfo.getQrcodeImage());
        // Same decode check as the section variant: on failure the method returns before any text
        // is set.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return new Coupon<>(false);
        }
        appViewShareIvQrcode.setImageBitmap(bitmap);
        appViewShareTvQrcodeDesc.setText(shareInfo.getQrcodeDescription());

        // 数据
        if (StringUtils.isNotEmpty(shareInfo.getSubDescription())) {
            // With a sub-description the title is shrunk to 22sp and the description to 12sp with
            // a 40dp top margin; otherwise they use 26sp and 18sp with a 50dp margin. share calls
            // this builder only when the sub-description is empty, so on that path the else branch
            // applies.
            appViewShareTvTop1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            appViewShareTvTop2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            // The cast requires the title's parent in app_view_share to be a LinearLayout; any
            // other parent type would throw ClassCastException.
            LinearLayout.LayoutParams llLayoutParams = (LinearLayout.LayoutParams) appViewShareTvTop1
                    .getLayoutParams();
            if (llLayoutParams != null) {
                llLayoutParams.topMargin = DevicesUtils.dip2px(ContextFactory.getContext(), 40);
                appViewShareTvTop1.setLayoutParams(llLayoutParams);
            }

        } else {

            appViewShareTvTop1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            appViewShareTvTop2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            LinearLayout.LayoutParams llLayoutParams = (LinearLayout.LayoutParams) appViewShareTvTop1
                    .getLayoutParams();
            if (llLayoutParams != null) {
                llLayoutParams.topMargin = DevicesUtils.dip2px(ContextFactory.getContext(), 50);
                appViewShareTvTop1.setLayoutParams(llLayoutParams);
            }
        }
        // The sub-description text is set even when it is empty, which just leaves top3 blank.
        appViewShareTvTop1.setText(shareInfo.getTitle());
        appViewShareTvTop2.setText(shareInfo.getDescription());
        appViewShareTvTop3.setText(shareInfo.getSubDescription());

        return new Coupon<>(true, shareRootView);
    }

    /**
     * Requires a non-null shareInfo and callback, since both are used without null checks. Each
     * path ends in one callback: one for the build failure, and otherwise one inside the capture
     * callback after the view has been removed.
     */
    public static void share(final Activity context, final ShareInfo shareInfo, final ShareCallback callback) {

        Coupon<Boolean, View> result;
        // The same non-empty sub-description test chooses the layout here and the captured view
        // below; both checks must stay in step, or findViewById looks up an id the inflated layout
        // does not have.
        if (StringUtils.isNotEmpty(shareInfo.getSubDescription())) {
            result = createShareSectionView(context, shareInfo);
        } else {
            result = createShareView(context, shareInfo);
        }

        // Building fails only when the QR code does not decode, which is why the failure message
        // names the base64 conversion.
        if (!result.getV1()) {
            callback.onShareCompleted(false, "Base64字符串转换为二维码图片失败");
            return;
        }

        final View shareRootView = result.getV2();
        // INVISIBLE keeps the view in measure and layout, unlike GONE, so it has real size for the
        // capture without being shown on top of the page.
        shareRootView.setVisibility(View.INVISIBLE);
        // The cast needs the shown view with the webview parent id to be a FrameLayout; the poster
        // is added at full width and height of that container.
        final FrameLayout containView = (FrameLayout) ViewUtils.findShownViewById(context,
                R.id.lib_webview_component_fragment_webview_parent);
        containView.addView(shareRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // 截取页面背景（分节布局为 root_bkg，普通布局为 bkg）
        View shotView = shareRootView.findViewById(StringUtils.isNotEmpty(shareInfo.getSubDescription())
                ? R.id.app_view_share_root_bkg : R.id.app_view_share_bkg);
        ViewUtils.viewShot(shotView, new ViewUtils.ViewShotCallback() {

            @Override
            public void onViewShotCompleted(boolean successful, Bitmap picture) {
                // The poster is removed first, before success is checked, so it never stays
                // attached to the page whatever the result.
                containView.removeView(shareRootView);
                if (!successful) {
                    callback.onShareCompleted(false, "生成图片失败");
                    return;
                }

                int shareType = shareInfo.getShareType();
                if (shareType == ShareInfo.SHARE_TYPE_PHOTO) {
                    // insertImage returns the new image's URI as a string, or null on failure, so
                    // a null url becomes a failure with a save-failed message and success carries
                    // an empty description.
                    String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), picture, null, null);
                    callback.onShareCompleted(url != null, url != null ? "" : "保存图片失败");
                } else if (shareType == ShareInfo.SHARE_TYPE_FIREND
                        || shareType == ShareInfo.SHARE_TYPE_TIMELINE) {

                    // Friend and timeline sharing differ only in this flag passed to
                    // WeChatManager.shareImage.
                    boolean timeline = (shareType == ShareInfo.SHARE_TYPE_TIMELINE);
                    EnumWeChatStatus status = WeChatManager.shareImage(context, picture, timeline);
                    if (status == EnumWeChatStatus.SEND_SUCCESS) {
                        callback.onShareCompleted(true, "");
                    } else {
                        // Any status other than SEND_SUCCESS is reported as failure with that
                        // status's own description.
                        callback.onShareCompleted(false, status.getDesc());
                    }
                } else {
                    // Any other share type fails with a message containing its numeric value, for
                    // example "不支持的分享类型 [5]".
                    callback.onShareCompleted(false, String.format("不支持的分享类型 [%s]", shareType));
                }

            }
        });
    }
}
