/*
 * Shows the plain share layout directly as an activity screen, applies the same width-based sizing
 * as ShareHelper.createShareView and fills fixed sample texts, so the layout can be checked
 * without a real ShareInfo or QR code. No image is set on the QR view.
 */
package cn.valvofen.android.share;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.android.R;
import cn.valvofen.lib.util.system.DevicesUtils;

/**
 * 测试分享界面用
 */

public class TestShareActivity extends FragmentActivity {

    protected TextView appViewShareTvTop1;
    protected TextView appViewShareTvTop2;
    protected TextView appViewShareTvTop3;
    protected LinearLayout appViewShareLlTop;
    protected ImageView appViewShareIvQrcode;
    protected TextView appViewShareTvQrcodeDesc;
    protected RelativeLayout appViewShareRlBottom;
    protected LinearLayout appViewShareBkg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because findViewById returns views only from
        // the current content view.
        super.setContentView(R.layout.app_view_share);

        // initView must run before initData, since initData uses the view fields that initView
        // fills and they are null until then.
        initView();
        initData();
    }

    private void initData() {
        appViewShareTvTop1.setText("标题标题");
        appViewShareTvTop2.setText("描述描述");
        appViewShareTvTop3.setText("子描述子描述");
        appViewShareTvQrcodeDesc.setText("二维码描述");
    }

    private void initView() {
        appViewShareTvTop1 = (TextView) findViewById(R.id.app_view_share_tv_top1);
        appViewShareTvTop2 = (TextView) findViewById(R.id.app_view_share_tv_top2);
        appViewShareTvTop3 = (TextView) findViewById(R.id.app_view_share_tv_top3);
        appViewShareLlTop = (LinearLayout) findViewById(R.id.app_view_share_ll_top);
        appViewShareIvQrcode = (ImageView) findViewById(R.id.app_view_share_iv_qrcode);
        appViewShareTvQrcodeDesc = (TextView) findViewById(R.id.app_view_share_tv_qrcode_desc);
        appViewShareRlBottom = (RelativeLayout) findViewById(R.id.app_view_share_rl_bottom);
        appViewShareBkg = (LinearLayout) findViewById(R.id.app_view_share_bkg);

        // Uses the activity as context for the app width and dp conversion, where ShareHelper uses
        // the global context for the QR margin.
        int screenWidth = DevicesUtils.getAppWidth(this);
        // 顶部信息尺寸
        ViewGroup.LayoutParams layoutParams = appViewShareLlTop.getLayoutParams();
        if (layoutParams != null) {
            // Same 750:346 and 750:580 ratios as ShareHelper; for a width of 750 the top is 346
            // and the bottom 580 pixels.
            layoutParams.height = screenWidth * 346 / 750;
            appViewShareLlTop.setLayoutParams(layoutParams);
        }

        // 底部区域
        layoutParams = appViewShareRlBottom.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = screenWidth * 580 / 750;
            appViewShareRlBottom.setLayoutParams(layoutParams);
        }

        // 二维码
        layoutParams = appViewShareIvQrcode.getLayoutParams();
        if (layoutParams != null) {
            // The QR view height is the app width minus 107dp on each side, matching the normal
            // share layout.
            int tolWidth = 2 * DevicesUtils.dip2px(this, 107);
            layoutParams.height = screenWidth - tolWidth;
            appViewShareIvQrcode.setLayoutParams(layoutParams);
        }

    }
}
