/*
 * A fixed guide page shown before the liveness step, with a title, a message and an image, all set
 * once in the constructor. Its texts and colors come from ResourceUtils and DocConfig, each with a
 * color resource as fallback. It keeps no state, offers no methods besides its layout id, and
 * handles no input.
 */
package com.veldavan.face.ocr.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ColorIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import util.ResourceUtils;

import j4.SdkManager;

import elnedor.BaseOcrView;

import v4.OcrResources;

public class OCRLivenessGuideView extends BaseOcrView {

    public OCRLivenessGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TextView livenessTips = (TextView) findViewById(ViewIds.dtf_ocr_goto_liveness_title);
        if (livenessTips != null) {
            // Texts and colors are resolved with the app context from SdkManager rather than this
            // view's context.
            livenessTips.setText(ResourceUtils.getString(SdkManager.getInstance().getContext(),StringIds.dtf_face_name,"livenessTips"));
            livenessTips.setTextColor(OcrResources.getDocConfig().getLivenessTipsColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_black_text));
        }

        TextView message = (TextView) findViewById(ViewIds.dtf_ocr_goto_liveness_message);
        if (message != null) {
            // The message uses the liveness hint color resource as its fallback instead of the
            // black text color used for the title.
            message.setText(ResourceUtils.getString(SdkManager.getInstance().getContext(),StringIds.dtf_ocr_take_photo_tips,"livenessMsg"));
            message.setTextColor(OcrResources.getDocConfig().getLivenessMsgColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_liveness_hint));
        }

        ImageView imageView = (ImageView) findViewById(ViewIds.iv_liveness_guide);
        if (imageView != null) {
            Bitmap bitmap = OcrResources.getLivenessGuideImage();
            // A null guide bitmap leaves the image the layout already set.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public int getLayoutID() {
        return LayoutRes.dtf_layout_liveness_guide;
    }
}
