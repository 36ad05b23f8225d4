/*
 * A plain-text prompt variant of the CalteMex reader. handleIntent reads top and bottom prompt
 * strings, initBottomView writes the bottom one into the inflated prompt layout, and onCreate
 * passes the top one to the base class's setPromptText.
 */
package cn.valvofen.lib.pdf.caltemex;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.ViewIds;

/**
 * 提示的PDF文件阅读页面
 *
 */
public class CalteMexPDFReaderPromptActivity extends CalteMexPDFReaderActivity {

    /**
     * 顶部的提示文本
     */
    private String topPrompt;

    /**
     * 底部的提示文本
     */
    private String bottomPrompt;

    @Override
    protected void handleIntent() {
        super.handleIntent();
        this.topPrompt = getIntent().getStringExtra("topPrompt");
        this.bottomPrompt = getIntent().getStringExtra("bottomPrompt");
    }

    @Override
    protected void initBottomView(FrameLayout bottomContainerLl) {
        super.initBottomView(bottomContainerLl);
        View.inflate(this, LayoutRes.lib_pdf_reader_prompt, bottomContainerLl);
        TextView bottomTv = findViewById(ViewIds.lib_pdf_reader_prompt_bottom_fl_tv);
        // A null extra keeps the layout's own bottom text, but an empty string still replaces it.
        if (bottomPrompt != null) {
            bottomTv.setText(bottomPrompt);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.topPrompt != null) {
            setPromptText(topPrompt);
        }
    }
}
