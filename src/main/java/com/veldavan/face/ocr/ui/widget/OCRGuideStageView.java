/*
 * A three-step progress bar: the ID front, the ID back and liveness, with a line on each side of
 * the middle step. The constructor fills the step labels, finds the views, and resolves the icons
 * and colors once. setStage chooses, for each step, a background drawable or a fallback resource
 * id and a text color, plus a color for each line. It then applies them, skipping any view the
 * layout lacks.
 */
package com.veldavan.face.ocr.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import util.ResourceUtils;

import j4.SdkManager;

import elnedor.BaseOcrView;

import v4.OcrResources;
import ocr.OcrStage;

import w4.OCRUIView;

public class OCRGuideStageView extends BaseOcrView implements OCRUIView.GuideStageView {

    /**
     * Go by the assignments, not the names: frontIcon holds the current-step icon, backIcon holds
     * the finished-step icon and livenessIcon holds the pending-step icon.
     */
    public final Drawable frontIcon;
    public final Drawable backIcon;
    public final Drawable livenessIcon;
    public final int selectedTxtColor;
    public final int defaultTxtColor;
    public final int selectedLineColor;
    public final int defaultLineColor;
    public final TextView frontStageText;
    public final TextView backStageText;
    public final TextView livenessStageText;
    public final TextView frontStageIcon;
    public final TextView backStageIcon;
    public final TextView livenessStageIcon;

    public OCRGuideStageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setTips runs before the view fields below are assigned and looks up its views in
        // contentView instead; a null contentView leaves the labels as the layout set them.
        setTips(contentView);

        frontStageIcon = (TextView) findViewById(ViewIds.img_stage_idcard_front);
        backStageIcon = (TextView) findViewById(ViewIds.img_stage_idcard_back);
        livenessStageIcon = (TextView) findViewById(ViewIds.img_stage_liveness);
        frontStageText = (TextView) findViewById(ViewIds.txt_stage_idcard_front);
        backStageText = (TextView) findViewById(ViewIds.txt_stage_idcard_back);
        livenessStageText = (TextView) findViewById(ViewIds.txt_stage_liveness);

        frontIcon = OcrResources.getStageCurrentIcon();
        livenessIcon = OcrResources.getStagePendingIcon();
        backIcon = OcrResources.getStageFinishIcon();
        selectedTxtColor = OcrResources.getDocConfig().getStageSelectedTxtColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_black_text);
        defaultTxtColor = OcrResources.getDocConfig().getStageDefaultTxtColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_gray_text);
        selectedLineColor = OcrResources.getDocConfig().getStageLineSelectedColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_theme);
        defaultLineColor = OcrResources.getDocConfig().getStageLineDefaultColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_gray_line);
    }

    public void setTips(View contentView) {
        if (contentView == null) {
            return;
        }
        TextView stageFront = (TextView) contentView.findViewById(ViewIds.txt_stage_idcard_front);
        if (stageFront != null) {
            stageFront.setText(ResourceUtils.getString(getContext(),StringIds.dtf_ocr_bottom_tips_front_simple,"stageFrontTips"));
        }
        TextView stageBack = (TextView) contentView.findViewById(ViewIds.txt_stage_idcard_back);
        if (stageBack != null) {
            stageBack.setText(ResourceUtils.getString(getContext(),StringIds.dtf_ocr_bottom_tips_back_simple,"stageBackTips"));
        }
        TextView stageFace = (TextView) contentView.findViewById(ViewIds.txt_stage_liveness);
        if (stageFace != null) {
            stageFace.setText(ResourceUtils.getString(getContext(),StringIds.dtf_face_name,"stageLivenessTips"));
        }
    }

    @Override
    public int getLayoutID() {
        return LayoutRes.dtf_ocr_section_layout_stage;
    }

    @Override
    public void setStage(OcrStage type) {
        // These defaults stay in place for any stage not matched below, including null. Every
        // color is then 0, which is fully transparent, and each icon gets
        // setBackgroundResource(0), which removes its background.
        int leftLineColor = 0;
        int rightLineColor = 0;
        int frontStageIconId = 0;
        int frontStageTxtColor = 0;
        Drawable frontStageIconBkg = null;
        int backStageIconId = 0;
        int backStageTxtColor = 0;
        Drawable backStageIconBkg = null;
        int livenessStageIconId = 0;
        int livenessStageTxtColor = 0;
        Drawable livenessStageIconBkg = null;

        // Front stage: both lines use the default color, the front step is current, and the back
        // and liveness steps are pending with the gray icon as fallback.
        if (OcrStage.DTFOCRVerifyFront == type) {
            leftLineColor = defaultLineColor;
            rightLineColor = defaultLineColor;
            frontStageIconId = DrawableIds.comm_stage_icon;
            frontStageIconBkg = frontIcon;
            frontStageTxtColor = selectedTxtColor;

            backStageIconId = DrawableIds.dtf_comm_stage_gray_icon;
            backStageTxtColor = defaultTxtColor;

            livenessStageIconId = backStageIconId;
            livenessStageTxtColor = backStageTxtColor;
            livenessStageIconBkg = livenessIcon;
            backStageIconBkg = livenessStageIconBkg;
        } else if (OcrStage.DTFOCRVerifyBack == type) {
            leftLineColor = selectedLineColor;
            rightLineColor = defaultLineColor;
            frontStageIconId = DrawableIds.comm_stage_finish_icon;
            frontStageTxtColor = selectedTxtColor;
            frontStageIconBkg = backIcon;
            frontStageIcon.setText("");

            backStageIconId = DrawableIds.comm_stage_icon;
            backStageTxtColor = selectedTxtColor;
            backStageIconBkg = frontIcon;

            livenessStageIconId = DrawableIds.dtf_comm_stage_gray_icon;
            livenessStageTxtColor = defaultTxtColor;
            livenessStageIconBkg = livenessIcon;
        } else if (OcrStage.DTFOCRVerifyTransition == type) {
            leftLineColor = selectedLineColor;
            rightLineColor = selectedLineColor;
            frontStageIconId = DrawableIds.comm_stage_finish_icon;
            frontStageTxtColor = selectedTxtColor;
            frontStageIconBkg = backIcon;
            frontStageIcon.setText("");

            backStageIconId = DrawableIds.comm_stage_finish_icon;
            backStageTxtColor = selectedTxtColor;
            backStageIconBkg = backIcon;
            backStageIcon.setText("");

            livenessStageIconId = DrawableIds.comm_stage_icon;
            livenessStageIconBkg = frontIcon;
            // backStageTxtColor was set to selectedTxtColor just above, so the liveness label is
            // drawn as selected.
            livenessStageTxtColor = backStageTxtColor;
        }

        View leftView = findViewById(ViewIds.ocr_stage_line_left);
        if (leftView != null) {
            leftView.setBackgroundColor(leftLineColor);
        }

        View rightView = findViewById(ViewIds.ocr_stage_line_right);
        if (rightView != null) {
            rightView.setBackgroundColor(rightLineColor);
        }

        // The drawable from OcrResources wins; the resource id is used only when that drawable is
        // null.
        if (frontStageIcon != null) {
            if (frontStageIconBkg != null) {
                frontStageIcon.setBackground(frontStageIconBkg);
            } else {
                frontStageIcon.setBackgroundResource(frontStageIconId);
            }
        }

        if (backStageIcon != null) {
            if (backStageIconBkg != null) {
                backStageIcon.setBackground(backStageIconBkg);
            } else {
                backStageIcon.setBackgroundResource(backStageIconId);
            }
        }

        if (livenessStageIcon != null) {
            if (livenessStageIconBkg != null) {
                livenessStageIcon.setBackground(livenessStageIconBkg);
            } else {
                livenessStageIcon.setBackgroundResource(livenessStageIconId);
            }
        }

        if (frontStageText != null) {
            frontStageText.setTextColor(frontStageTxtColor);
        }

        if (backStageText != null) {
            backStageText.setTextColor(backStageTxtColor);
        }

        if (livenessStageText != null) {
            livenessStageText.setTextColor(livenessStageTxtColor);
        }

    }

}
