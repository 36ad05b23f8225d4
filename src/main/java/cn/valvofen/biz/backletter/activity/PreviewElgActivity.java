/*
 * Shows a PDF through the inherited reader and adds a bottom bar with a prompt, a customer-service
 * button and a confirm button, all texts taken from the PreviewElgParameter passed in the launch
 * intent. When the page finishes it posts a PreviewElgEvent on the default EventBus carrying the
 * request id and how it was closed, so the opener can match the outcome to its own request.
 */
package cn.valvofen.biz.backletter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.valvofen.biz.backletter.R;
import cn.valvofen.biz.backletter.constant.BackLetterConstant;
import cn.valvofen.biz.backletter.model.PreviewElgEvent;
import cn.valvofen.biz.backletter.model.PreviewElgParameter;
import cn.valvofen.lib.pdf.caltemex.CalteMexPDFReaderActivity;
import cn.valvofen.lib.util.system.IntentUtils;
import cn.valvofen.lib.widget.dialog.AlertDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * PDF预览页面，底部显示提示和按钮
 *
 */
public class PreviewElgActivity extends CalteMexPDFReaderActivity {
    private PreviewElgParameter info;
    private long requestId;
    /**
     * Stays BACK unless the right button is pressed, so any other way of closing reports BACK.
     */
    private int previewCloseType = BackLetterConstant.PREVIEW_CLOSE_TYPE_BACK;

    protected TextView bottomPromptTv, bottomLeftbtnTv, bottomRightbtnTv;

    @Override
    protected void initBottomView(FrameLayout bottomFl) {
        super.initBottomView(bottomFl);

        View view = View.inflate(this, R.layout.biz_backletter_view_preview_bottom, bottomFl);
        bottomPromptTv = view.findViewById(R.id.biz_backletter_view_preview_bottom_prompt_tv);
        bottomLeftbtnTv = view.findViewById(R.id.biz_backletter_view_preview_bottom_leftbtn_tv);
        bottomRightbtnTv = view.findViewById(R.id.biz_backletter_view_preview_bottom_rightbtn_tv);

        bindData();

        setListener();
    }

    private void bindData() {
        bottomPromptTv.setText(info.getBottomPrompt());
        bottomLeftbtnTv.setText(info.getBottomLeftBtn());
        bottomRightbtnTv.setText(info.getBottomRightBtn());
    }

    private void setListener() {
        bottomLeftbtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only button index 1 dials the service phone taken from info; any other index
                // does nothing here.
                AlertDialog dialog = AlertDialog.newDialog(null, info.getServiceAlertContent(), "联系客服", "取消", new AlertDialog.Callback() {
                    @Override
                    public void onAlertDialogButtonClick(String tag, int buttonIndex, Object parameter) {
                        if (buttonIndex == 1) {
                            IntentUtils.dial(info.getServicePhone(), PreviewElgActivity.this);
                        }
                    }
                });
                // The dialog is skipped once the activity is already finishing.
                if (!PreviewElgActivity.this.isFinishing()) {
                    dialog.showDialog(PreviewElgActivity.this, "AlertJSInterface_center_alert");
                }
            }
        });

        bottomRightbtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewCloseType = BackLetterConstant.PREVIEW_CLOSE_TYPE_CONFIRM;
                PreviewElgActivity.this.finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();

        // Posted after super.finish, so each finish call, from the confirm button or elsewhere,
        // sends one event with the close type current at that moment.
        EventBus.getDefault().post(new PreviewElgEvent(requestId, previewCloseType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // info must be present in the intent, since bindData and the prompt setup below
        // dereference it; a missing requestId falls back to 0.
        info = intent.getParcelableExtra("info");
        requestId = intent.getLongExtra("requestId", 0L);
        super.onCreate(savedInstanceState);

        setPromptText(info.getTopPrompt());
        setPromptColor("#FFF4EE", "#FF660D");
    }
}
