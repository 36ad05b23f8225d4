/*
 * Screen that collects a name, an ID number and a document type chosen from a bottom sheet, then
 * POSTs the number and type to the check URL taken from the FaceRecognizeManager configuration.
 * The outcome goes to a caller-supplied callback held in a static field, which must be set through
 * setCallback before the screen is launched. Back or cancel reports failure, while a successful
 * check for a number not yet registered reports the entered data. Both paths clear the callback
 * and finish. If the server says the number already exists, only a toast is shown and the screen
 * stays open for another try.
 */
package cn.valvofen.lib.verify.personal.input;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.facerecognize.manager.FaceRecognizeManager;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.EnumIdDocumentType;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.system.InputMethodUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.util.view.ToastUtils;
import cn.valvofen.lib.verify.personal.core.IInputIdCardCallback;
import cn.valvofen.lib.widget.navigationbar.NavigationBarBinder;
import cn.valvofen.lib.widget.navigationbar.NavigationBarComponent;
import cn.valvofen.lib.widget.navigationbar.core.INavigationBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.res.ViewIds;
import app.res.LayoutRes;

import java.util.HashMap;
import java.util.Map;

public class InputIdCardActivity extends FragmentActivity {

    private EditText nameEt;
    private EditText idEt;
    private TextView tvSelectedType;
    private RelativeLayout llSelectType;
    /**
     * Starts at 1 and is replaced by the enum value picked in the bottom sheet; it is sent as
     * idCardType and passed back on success, while cancel always reports 1.
     */
    private int idDocumentType = 1;

    private Button confirmBtn;
    private TextView descTextView;
    protected ImageView ivClearName;
    protected ImageView ivClearId;

    /**
     * Being static, one callback is shared by every instance of this screen, so a second launch
     * replaces the first one's callback; it is set to null on both finishing paths.
     */
    private static IInputIdCardCallback strongCallback;

    private void dismissLoading() {
        findViewById(ViewIds.lib_verify_personal_activity_input_idcard_pb_fl).setVisibility(View.GONE);
    }

    private IInputIdCardCallback getCallback() {
        return strongCallback;
    }

    private void initNavBar() {
        INavigationBar navigationBar = NavigationBarComponent.getViewFactory().newNavigationBar(this);
        ViewGroup viewGroup = findViewById(ViewIds.lib_verify_personal_activity_input_idcard_navbar_fl);
        // Width -1 is MATCH_PARENT; the bar is added before styling so applyStyle works on an
        // attached view.
        viewGroup.addView(navigationBar.getView(), new FrameLayout.LayoutParams(-1, 0));
        NavigationBarBinder.applyStyle(this, navigationBar, NavigationBarComponent.getViewFactory().getDefaultStyle());
        navigationBar.getTitleView().setText("实名认证");
        // Routing the back arrow through clickBackButton makes it report a cancel exactly like the
        // system back key.
        navigationBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBackButton();
            }
        });
    }

    private void initView() {
        nameEt = findViewById(ViewIds.lib_verify_personal_activity_input_idcard_name_et);
        idEt = findViewById(ViewIds.lib_verify_personal_activity_input_idcard_id_et);
        confirmBtn = findViewById(ViewIds.lib_verify_personal_activity_input_idcard_confirm_btn);
        descTextView = findViewById(ViewIds.lib_verify_personal_activity_input_desc_tv);
        tvSelectedType = findViewById(ViewIds.tvSelectedType);
        llSelectType = findViewById(ViewIds.llSelectType);

        llSelectType.setOnClickListener(v -> showBottomSheet());

        ivClearId = findViewById(ViewIds.iv_clear_id);
        ivClearName = findViewById(ViewIds.iv_clear_name);
        // Confirm stays disabled and half-transparent until checkNextBtnState sees both fields
        // long enough.
        confirmBtn.setAlpha(0.5f);
        confirmBtn.setEnabled(false);
        initNavBar();
    }

    private void setListener() {
        bindEditText(nameEt, ivClearName);
        bindEditText(idEt, ivClearId);

        ViewGroup parent = findViewById(android.R.id.content);
        // Taps on the root content view, outside the fields, dismiss the keyboard.
        parent.getChildAt(0).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodUtils.hideKeyboard(v);
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameEt.getText().toString();
                String idNO = idEt.getText().toString();
                // Trimming before validation makes whitespace-only input count as empty, e.g. a
                // name of "  " becomes "" and triggers the name toast.
                if (name != null) {
                    name = name.trim();
                }
                if (idNO != null) {
                    idNO = idNO.trim();
                }

                // The name is checked first, so at most one toast appears per click.
                if (StringUtils.isEmpty(name)) {
                    ToastUtils.showRawToast(InputIdCardActivity.this, "姓名不能为空");
                    return;
                }
                if (StringUtils.isEmpty(idNO)) {
                    ToastUtils.showRawToast(InputIdCardActivity.this, "身份证号不合法");
                    return;
                }
                // Only the number and type go to the server; the name is carried in the closure so
                // it can be returned to the callback on success.
                checkIdCard(name, idNO);
            }
        });
    }

    /**
     * The clear icon hides on focus loss and, on focus gain, shows only if the field has text.
     * Every edit shows or hides it by length and re-evaluates the confirm button. Clicking the
     * icon sets empty text, which fires afterTextChanged, so the icon hides and confirm disables.
     */
    protected void bindEditText(final EditText editText, final ImageView imageView) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    imageView.setVisibility(View.GONE);
                } else {
                    String etText = editText.getText().toString();
                    if (etText.isEmpty()) {
                        imageView.setVisibility(View.GONE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable edit) {
                if(edit.length() == 0) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
                checkNextBtnState();
            }

            public void beforeTextChanged(CharSequence str, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }

    /**
     * Reports a cancel with null name and number, isExpert false and type 1, then drops the static
     * callback so it is not invoked again.
     */
    private void clickBackButton() {
        IInputIdCardCallback callback = getCallback();
        if (callback != null) {
            callback.onIdCardInputComplete(false, "认证失败 [用户取消]", null, null, false, 1);
        }
        strongCallback = null;
        finish();
    }

    /**
     * Shows the loading overlay, sends {"idCard", "idCardType"} as a JSON POST on a background
     * request, and handles the reply in onDidCompleted.
     */
    private void checkIdCard(final String idName, final String idNO) {
        showLoading();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("idCard", idNO);
        paramMap.put("idCardType", idDocumentType);
        LOG.info(Module.VERIFY_PERSONAL, "Begin check idCard, idCardType: [%s]", idDocumentType);
        String jsonString = JsonUtil.toJSONString(paramMap);
        new Net
                .Builder().url(FaceRecognizeManager.getInstance()
                        .getConfiguration().getCheckIdCardUrl())
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, jsonString))
                .background(true)
                .requestFlag("checkIdCardApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {

                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        // The overlay is hidden on every completion, before any branch, so a
                        // failure never leaves it covering the form.
                        dismissLoading();
                        LOG.info(Module.APP, "checkIdCard response: [%s]", response.rawString);
                        // Success needs both a successful transport response and server error code
                        // 0; anything else shows the server message, or a fallback text when it is
                        // empty.
                        if (response.isSuccess() && response.getServerErrorCode() == 0L) { // 请求成功，且服务器返回成功
                            String telephone = null;
                            boolean exist = false;
                            boolean isExpert = false;
                            try {
                                // getBooleanValue yields false for missing keys, and a parse
                                // exception leaves all three defaults, so such a reply is handled
                                // as a new, non-expert number.
                                JSONObject dataJson = JSON.parseObject(response.getRawString());
                                if (dataJson != null) {
                                    exist = dataJson.getBooleanValue("exist");
                                    isExpert = dataJson.getBooleanValue("isExpert");
                                    telephone = dataJson.getString("telephone");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Exist only triggers a toast: the callback is not called and the
                            // activity stays open, so the user can correct the number and retry.
                            if (exist) { // 已经存在
                                if (StringUtils.isNotEmpty(telephone)) {
                                    // Only 11-character numbers are masked, keeping the first 3
                                    // and last 4 characters, e.g. "12345678901" becomes
                                    // "123****8901"; other lengths are shown as received.
                                    if (telephone.length() == 11) {
                                        telephone = StringUtils.append(telephone.substring(0, 3), "****", telephone.substring(7, 11));
                                    }
                                    ToastUtils.showRawToast(ContextFactory.getContext(), String.format("您的身份证号系统中已存在，已被#%s#账号绑定", telephone));
                                } else {
                                    ToastUtils.showRawToast(ContextFactory.getContext(), "您的身份证号在系统中已存在");
                                }
                            } else {
                                // 通知调用方输入完成
                                IInputIdCardCallback callback = InputIdCardActivity.this.getCallback();
                                // The type passed back is the current field value when the
                                // response arrives, so a change made in the picker while the
                                // request is pending is what gets reported.
                                if (callback != null) {
                                    callback.onIdCardInputComplete(true, null, idName, idNO, isExpert, idDocumentType);
                                }
                                InputIdCardActivity.setCallback(null);
                                InputIdCardActivity.this.finish();
                            }
                        } else {
                            String errorMsg = response.getErrorMsg();
                            if (StringUtils.isEmpty(errorMsg)) {
                                errorMsg = "未知错误";
                            }
                            ToastUtils.showRawToast(ContextFactory.getContext(), String.format("检查身份证号失败 [%s]", errorMsg));
                        }
                    }

                })
                .build()
                .sendRequest();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; clickBackButton then reports the
        // cancel and calls finish again.
        super.onBackPressed();
        clickBackButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DevicesUtils.setStatusbarWhiteBkg(this);
        // The layout must be set before initView and setListener, since both look up views by id.
        setContentView(LayoutRes.lib_verify_personal_activity_input_idcard);
        initView();
        setListener();
        String descString = getIntent().getStringExtra("idcardinput_desc");
        // The optional "idcardinput_desc" extra replaces the layout's description text only when
        // it is non-empty.
        if (StringUtils.isNotEmpty(descString)) {
            descTextView.setText(descString);
        }
    }

    private void checkNextBtnState() {

        String name = nameEt.getText().toString();
        String id = idEt.getText().toString();

        // Uses raw, untrimmed lengths: both fields need at least 2 characters, e.g. a 1-character
        // name keeps the button disabled, while two spaces enable it but fail trimming on click.
        if (name.length() > 1 && id.length() > 1) {
            confirmBtn.setAlpha(1f);
            confirmBtn.setEnabled(true);
        } else {
            confirmBtn.setAlpha(0.5f);
            confirmBtn.setEnabled(false);
        }
    }

    /**
     * Must be called before launching the screen; passing null clears the shared callback.
     */
    public static void setCallback(IInputIdCardCallback callback) {
        strongCallback = callback;
    }

    /**
     * Fills up to three option views with enum constants in declaration order. Choosing one
     * updates the label and idDocumentType and closes the sheet, while cancel closes it with the
     * type unchanged.
     */
    private void showBottomSheet() {
        // 使用 BottomSheetDialog
        BottomSheetDialog dialog = new BottomSheetDialog(this);

        // 加载布局
        View sheetView = getLayoutInflater().inflate(LayoutRes.dialog_id_type_picker, null);
        dialog.setContentView(sheetView);

        EnumIdDocumentType[] idTypes = EnumIdDocumentType.values();

        // 绑定每个选项
        int[] optionIds = {ViewIds.option1, ViewIds.option2, ViewIds.option3};

        // Bounding by both arrays means extra options stay unbound when the enum has fewer than
        // three constants, and extra constants are not offered.
        for (int i = 0; i < optionIds.length && i < idTypes.length; i++) {
            TextView optionView = sheetView.findViewById(optionIds[i]);
            EnumIdDocumentType idType = idTypes[i];
            optionView.setText(idType.getDesc());

            // idType is a fresh local per iteration, so each option's listener applies its own
            // constant.
            optionView.setOnClickListener(v -> {
                tvSelectedType.setText(idType.getDesc());
                idDocumentType = idType.getValue();
                dialog.dismiss();
            });
        }

        // 取消按钮
        sheetView.findViewById(ViewIds.btnCancel).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    private void showLoading() {
        // Made visible before the request; only onDidCompleted hides it again.
        findViewById(ViewIds.lib_verify_personal_activity_input_idcard_pb_fl).setVisibility(View.VISIBLE);
    }
}
