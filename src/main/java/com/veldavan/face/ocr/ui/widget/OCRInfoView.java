package com.veldavan.face.ocr.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldavan.face.network.model.OCRInfo;

import app.res.ColorIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import util.ResourceUtils;

import j4.SdkManager;

import elnedor.BaseOcrView;

import v4.OcrResources;

import w4.OCRUIView;

import y4.DrawableUtils;

/**
 * An editable form showing the recognized name and ID number for the user to check. The
 * constructor sets the titles, hints, colors and icons, and attaches the two clean buttons to one
 * shared listener that empties the matching field. setInfo writes both fields. getInfo reads them
 * back into a new OCRInfo, so any user edits are what it returns.
 */
public class OCRInfoView extends BaseOcrView implements OCRUIView.InfoView {

    public OCRInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView textViewCertName = (TextView) findViewById(ViewIds.dtf_ocr_idcard_name_title);
        if (textViewCertName != null) {
            textViewCertName.setText(ResourceUtils.getString(context,StringIds.dtf_ocr_idcard_info_certname,"certNameTitle"));
            textViewCertName.setHint(ResourceUtils.getString(context,StringIds.dtf_ocr_info_name_hint,"certNameHint"));
            textViewCertName.setTextColor(OcrResources.getDocConfig().getInfoCertNameColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_black_text));
        }

        TextView textViewCertNo = (TextView) findViewById(ViewIds.dtf_ocr_idcard_number_title);
        if (textViewCertNo != null) {
            textViewCertNo.setText(ResourceUtils.getString(context,StringIds.dtf_ocr_idcard_info_certno,"certNoTitle"));
            textViewCertNo.setHint(ResourceUtils.getString(context,StringIds.dtf_ocr_info_no_hint,"certNoHint"));
            textViewCertNo.setTextColor(OcrResources.getDocConfig().getInfoCertNoColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_black_text));
        }

        TextView noticeTextView = (TextView) findViewById(ViewIds.dtf_ocr_identity_recheck_tip);
        if (noticeTextView != null) {
            noticeTextView.setText(ResourceUtils.getString(context, StringIds.dtf_ocr_idcard_info_confirm,"resultCheckTips"));
            noticeTextView.setTextColor(OcrResources.getDocConfig().getInfoNoticeTxtColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_theme));
        }

        Drawable deleteIconBitmap = OcrResources.getCleanIcon();
        View deleteButton = findViewById(ViewIds.iv_clean_name);
        if (deleteButton != null) {
            // cleanClickListener is a field initializer, which Java runs right after super() and
            // before this body, so it is already non-null here even though it is declared below.
            deleteButton.setOnClickListener(cleanClickListener);
            if (deleteIconBitmap != null) {
                // When the clean icon is null, the first button keeps the drawable from the
                // layout.
                DrawableUtils.applyDrawable(deleteButton, deleteIconBitmap);
            }
        }
        View deleteButton2 = (ImageView) findViewById(ViewIds.iv_clean_no);
        if (deleteButton2 != null) {
            deleteButton2.setOnClickListener(cleanClickListener);
            DrawableUtils.applyDrawable(deleteButton2, deleteIconBitmap);
        }

        LinearLayout linearLayout = (LinearLayout) findViewById(ViewIds.ll_notice_container);
        if (linearLayout != null) {
            linearLayout.setBackgroundColor(OcrResources.getDocConfig().getInfoNoticeBgColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_notice_bg));
        }
        View iconNotice = findViewById(ViewIds.iv_notice_icon);
        if (iconNotice != null) {
            Drawable icon_check = OcrResources.getNoticeIcon();
            DrawableUtils.applyDrawable(iconNotice, icon_check);
        }

        EditText textView = (EditText) findViewById(ViewIds.ocr_identity_info_name);
        if (textView != null) {
            textView.setTextColor(OcrResources.getDocConfig().getResultCertNameColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_black_text));
            textView.setHintTextColor(OcrResources.getDocConfig().getInfoHintColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_result_hint));
        }
        EditText textViewNo = (EditText) findViewById(ViewIds.ocr_identity_info_idcard);
        if (textViewNo != null) {
            textViewNo.setTextColor(OcrResources.getDocConfig().getResultCertNoColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_black_text));
            textViewNo.setHintTextColor(OcrResources.getDocConfig().getInfoHintColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_result_hint));
        }

    }

    // Clears the input field that belongs to the tapped clean button.
    public final OnClickListener cleanClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            EditText textView = null;
            // A view other than the two clean buttons leaves id at -1. findViewById(-1) returns
            // null, so nothing is cleared.
            int id = -1;
            if (view.getId() == ViewIds.iv_clean_name) {
                id = ViewIds.ocr_identity_info_name;
            } else if (view.getId() == ViewIds.iv_clean_no) {
                id = ViewIds.ocr_identity_info_idcard;
            }
            textView = (EditText) findViewById(id);
            if (textView != null) {
                textView.setText("");
            }
        }
    };

    @Override
    public void setInfo(String certName, String certNo) {
        // The input fields are set through TextView; a null certName or certNo shows as empty
        // text.
        TextView nameText = (TextView) findViewById(ViewIds.ocr_identity_info_name);
        if (nameText != null) {
            nameText.setText(certName);
        }

        TextView idcardText = (TextView) findViewById(ViewIds.ocr_identity_info_idcard);
        if (idcardText != null) {
            idcardText.setText(certNo);
        }
    }

    @Override
    public OCRInfo getInfo() {
        // If a field is missing from the layout, that OCRInfo field keeps its default. For
        // example, after the name clean button is tapped, certName comes back as "".
        OCRInfo info = new OCRInfo();
        TextView nameText = (TextView) findViewById(ViewIds.ocr_identity_info_name);
        if (nameText != null) {
            info.certName = nameText.getText().toString();
        }

        TextView idcardText = (TextView) findViewById(ViewIds.ocr_identity_info_idcard);
        if (idcardText != null) {
            info.certNo = idcardText.getText().toString();
        }
        return info;
    }

    @Override
    public int getLayoutID() {
        return LayoutRes.dtf_ocr_section_layout_idcard_infos;
    }

}
