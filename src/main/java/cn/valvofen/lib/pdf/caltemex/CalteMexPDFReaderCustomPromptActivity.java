/*
 * Adds a top and a bottom prompt to the base CalteMex PDF reader, styled from a PDFPromptInfo
 * passed in the launching intent. handleIntent reads the extras into fields. initBottomView adds
 * the prompt layout to the bottom container and styles its text. onCreate styles the top prompt
 * once the base setup has returned. Each prompt attribute is applied only when present, so any
 * missing one keeps the layout's default.
 */
package cn.valvofen.lib.pdf.caltemex;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.valvofen.lib.pdf.model.EnumSymmetricEncryptAlgorithm;
import cn.valvofen.lib.pdf.model.PDFPromptInfo;
import cn.valvofen.lib.pdf.model.PDFShareInfo;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;

import app.res.LayoutRes;
import app.res.ViewIds;

/**
 * 带提示信息的自定义PDF文件阅读页面
 *
 */
public class CalteMexPDFReaderCustomPromptActivity extends CalteMexPDFReaderActivity {

    /**
     * titleText标题文字
     */
    private String title;

    /**
     * PDF文件URL地址
     */
    private String url;

    /**
     * 加密密钥
     */
    private String encryptKey;

    /**
     * 对称加密算法
     */
    private EnumSymmetricEncryptAlgorithm encryptAlgorithm;

    /**
     * 提示信息
     */
    private PDFPromptInfo promptInfo;

    /**
     * 分享信息
     */
    private PDFShareInfo shareInfo;

    /**
     * Runs the base handler first, then reads this page's own extras; parcelable extras that were
     * not passed stay null.
     */
    @Override
    protected void handleIntent() {
        super.handleIntent();
        this.title = getIntent().getStringExtra("title");
        this.url = getIntent().getStringExtra("url");
        this.encryptKey = getIntent().getStringExtra("encryptKey");
        // A missing encryptAlgorithm extra gives the int 0, which is handed to fromValue like any
        // other value.
        this.encryptAlgorithm = EnumSymmetricEncryptAlgorithm.fromValue(getIntent().getIntExtra("encryptAlgorithm", 0));
        this.promptInfo = getIntent().getParcelableExtra("promptInfo");
        this.shareInfo = getIntent().getParcelableExtra("shareInfo");
        // 密钥不写入日志
        LOG.info(Module.PDF, "intent parameter, title: [%s], url: [%s], encryptKey: [%s], encryptAlgorithm: [%s], promptInfo: [%s], shareInfo: [%s]",
                this.title, this.url, StringUtils.isNotEmpty(this.encryptKey) ? "******" : this.encryptKey, this.encryptAlgorithm, this.promptInfo, this.shareInfo);
    }

    @Override
    protected void initBottomView(FrameLayout bottomContainerLl) {
        super.initBottomView(bottomContainerLl);
        // The prompt layout is appended to the bottom container, and the two views below are then
        // looked up through the activity's whole view tree, so their ids must come from that
        // layout.
        View.inflate(this, LayoutRes.lib_pdf_reader_prompt, bottomContainerLl);
        TextView bottomTv = findViewById(ViewIds.lib_pdf_reader_prompt_bottom_fl_tv);
        FrameLayout bottomFl = findViewById(ViewIds.lib_pdf_reader_prompt_bottom_fl);
        // Without promptInfo, the inflated layout keeps its own text, colors and size.
        if (promptInfo != null) {
            // 相应底部文本
            if (StringUtils.isNotEmpty(promptInfo.getBottomPrompt())) {
                bottomTv.setText(promptInfo.getBottomPrompt());
            }
            // 提示信息底部背景色
            if (StringUtils.isNotEmpty(promptInfo.getBottomPromptBackgroundColor())) {
                // Color strings must be in a form Color.parseColor accepts, such as #RRGGBB or
                // #AARRGGBB; any other string makes it throw IllegalArgumentException.
                bottomFl.setBackgroundColor(Color.parseColor(promptInfo.getBottomPromptBackgroundColor()));
            }
            // 提示信息底部字体颜色
            if (StringUtils.isNotEmpty(promptInfo.getBottomPromptTextColor())) {
                bottomTv.setTextColor(Color.parseColor(promptInfo.getBottomPromptTextColor()));
            }
            // 提示信息底部字体大小
            if (promptInfo.getBottomPromptFontSize() != null) {
                // The boxed size is unboxed and passed to TextView.setTextSize(float), which reads
                // it in sp units.
                bottomTv.setTextSize(promptInfo.getBottomPromptFontSize());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // promptInfo is read only after super.onCreate returns, so it is still null here unless
        // handleIntent has run by then.
        super.onCreate(savedInstanceState);

        TextView topTv = findViewById(ViewIds.lib_pdf_reader_prompt_tv);
        // The top prompt is styled and shown only when both the TextView and promptInfo exist;
        // otherwise it is left as the layout set it.
        if (topTv != null && promptInfo != null) {
            // 相应顶部文本
            if (StringUtils.isNotEmpty(promptInfo.getTopPrompt())) {
                topTv.setText(promptInfo.getTopPrompt());
            }
            // 提示信息顶部背景色
            if (StringUtils.isNotEmpty(promptInfo.getTopPromptBackgroundColor())) {
                topTv.setBackgroundColor(Color.parseColor(promptInfo.getTopPromptBackgroundColor()));
            }
            // 提示信息顶部字体颜色
            if (StringUtils.isNotEmpty(promptInfo.getTopPromptTextColor())) {
                topTv.setTextColor(Color.parseColor(promptInfo.getTopPromptTextColor()));
            }
            // 提示信息顶部字体大小
            if (promptInfo.getTopPromptFontSize() != null) {
                topTv.setTextSize(promptInfo.getTopPromptFontSize());
            }

            // Made visible even when every top field is empty, in which case it shows the layout's
            // default text and styling.
            topTv.setVisibility(View.VISIBLE);
        }
    }

}
