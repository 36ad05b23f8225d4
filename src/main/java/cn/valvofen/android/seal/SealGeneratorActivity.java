/*
 * Shows an editable preview of a seal image drawn by SealGenerator and uploads it as Base64 once
 * the user confirms. The seal is square when the parameter's stamp shape is 2 and circular
 * otherwise. onCreate reads the parcelable parameter, builds the views, attaches listeners and
 * draws the first preview, and every slider move or seal-code edit redraws through updateSeal. The
 * caller's result callback sits in a static field that start or setCallback fill before launch. It
 * is called with failure on back or with success after a good upload, and then cleared.
 */
package cn.valvofen.android.seal;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.android.R;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.util.view.ToastUtils;
import cn.valvofen.lib.widget.dialog.AlertDialog;
import cn.valvofen.lib.widget.navigationbar.NavigationBarBinder;
import cn.valvofen.lib.widget.navigationbar.NavigationBarComponent;
import cn.valvofen.lib.widget.navigationbar.core.INavigationBar;

import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.Slider;

import java.util.HashMap;
import java.util.Map;

/**
 * 印章生成Activity
 * 该 Activity 用于生成、编辑和预览电子印章，支持生成圆形公司章和方形法人章。
 * 用户可以在界面上调整文字大小和字间距，并实时预览生成的印章效果。
 * 点击确定按钮并确认后，生成印章图片，转换为Base64格式并上传到服务器。
 */
public class SealGeneratorActivity extends FragmentActivity {

    /**
     * Static so that start can store it before the activity instance exists. It is shared by every
     * instance and reset to null after a success or a back press, so each launch must set it
     * again.
     */
    private static ISealGeneratorCallback strongCallback;

    /**
     * Stays null until onCreate copies the sealParam extra into it. Every draw and the upload read
     * the shape, size and request fields from it.
     */
    private SealGeneratorJSParameter generatorJSParameter;


    private ImageView ivSealPreview;
    private Slider seekTextSize;
    private Slider seekTextSpacing;

    private EditText etSealCode;
    private Button btnConfirm;
    private TextView tvSubject;

    /**
     * Row that holds the seal-code input; updateSeal shows it only for circular seals and hides it
     * for square ones.
     */
    private LinearLayout layoutSealCode;

    // 记录默认的初始值
    private float circleTextSize = 1f;
    /**
     * These defaults stay in use until a slider moves. initView calls setValue before initListener
     * adds the listeners, so the listeners don't fire then.
     */
    private float circleTextSpacing = 1.3f;

    /**
     * The square defaults match the starting slider values in initView under the listener
     * formulas: 80 / 100 gives 0.8 and 50 / 50 gives 1.0.
     */
    private float squareTextSize = 0.8f;
    private float squareTextSpacing = 1.0f;

    public SealGeneratorActivity() {
        super();
        this.generatorJSParameter = null;
    }


    /**
     * 生成印章
     */
    private Bitmap updateSeal(){
        // Draws according to the stamp shape, puts the bitmap in the preview and returns it. The
        // confirm path therefore uploads exactly what is on screen at that moment.
        LOG.info(Module.APP, "updateSeal invoked");
        Bitmap bitmap;
        //2：方形印章，其他：圆形印章
        if (generatorJSParameter.getStampShape() == 2) {
            LOG.info(Module.APP, "生成方形印章");
            // 生成方形印章
            bitmap = generatorSquareSeal();
            //隐藏印章编号输入框
            layoutSealCode.setVisibility(View.GONE);
        } else {
            // 生成圆形印章
            LOG.info(Module.APP, "生成圆形印章");
            bitmap = generatorCircleSeal();
            //显示印章编号输入框
            layoutSealCode.setVisibility(View.VISIBLE);
        }
        ivSealPreview.setImageBitmap(bitmap);
        return bitmap;
    }

    /**
     * 生成圆形印章
     */
    private Bitmap generatorCircleSeal () {
        LOG.info(Module.APP, "generatorCircleSeal invoked");
        String sealName = generatorJSParameter.getSealName();
        //单位是毫米，需要换算成像素
        int sizePx = mmToPx(this, generatorJSParameter.getWidth());
        // Reads the trimmed seal code fresh on each call, so each typed character shows up in the
        // next redraw; an empty field passes an empty string.
        String publicCode = etSealCode.getText().toString().trim();
        LOG.info(Module.APP, "生成公司章 sealName=%s, sealCode=%s, sizePx=%s", generatorJSParameter.getSealName(), publicCode, sizePx);

        // Radius and star scales come from the parameter. Text size and spacing come from the
        // slider-driven fields, which start at 1.0 and 1.3.
        return SealGenerator.generateSeal(sealName, publicCode, sizePx,
                generatorJSParameter.getCircleTextRadiusScale(),
                circleTextSize,
                circleTextSpacing,
                generatorJSParameter.getCircleStarScale());
    }

    private Bitmap generatorSquareSeal () {
        LOG.info(Module.APP, "generatorSquareSeal invoked");
        String subject = generatorJSParameter.getSealName();
        //单位是毫米，需要换算成像素
        int sizePx = mmToPx(this, generatorJSParameter.getWidth());
        LOG.info(Module.APP, "生成法人印章 sealName=%s, sizePx=%s", generatorJSParameter.getSealName(), sizePx);

        // Passes the constant 2 with the square slider fields, and takes the margin and border
        // scales from the parameter. The seal code plays no part in the square seal.
        return SealGenerator.generateSeal(this, subject, sizePx,
                2,
                this.squareTextSize,
                this.squareTextSpacing,
                generatorJSParameter.getSquareMarginScale(),
                generatorJSParameter.getSquareBorderWidthScale());
    }

    /**
     * mm 转 px
     */
    public static int mmToPx(Context context, float mmValue) {
        // 获取屏幕的显示参数
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // applyDimension turns millimetres into pixels using the screen's horizontal dpi divided
        // by 25.4, and the cast truncates. For example, 40 mm at 254 xdpi gives 400 px, and 40 mm
        // at 420 xdpi gives 661.4, stored as 661.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mmValue, metrics);
    }


    private void initView() {
        LOG.info(Module.APP, "SealGeneratorActivity.initView");
        ivSealPreview = findViewById(R.id.iv_seal_preview);
        seekTextSize = findViewById(R.id.seek_text_size);
        seekTextSpacing = findViewById(R.id.seek_text_spacing);

        etSealCode = findViewById(R.id.et_seal_code);
        // The 13-character limit in the hint is enforced by the length filter added in
        // initListener.
        etSealCode.setHint("选填，13位印章编号");
        etSealCode.setHintTextColor(Color.GRAY);
        btnConfirm = findViewById(R.id.btn_confirm);
        tvSubject = findViewById(R.id.tv_subject);
        // 默认先赋值下
        tvSubject.setText(generatorJSParameter.getSealName());

        // 设置默认值
        if (generatorJSParameter.getStampShape() == 2) {
            // Square starts at 80 and 50, circle at 50 and 65. Under the listener formulas these
            // give the same values as the field defaults: 0.8 and 1.0 for square, 1.0 and 1.3 for
            // circle.
            seekTextSize.setValue(80f);
            seekTextSpacing.setValue(50f);
        } else {
            seekTextSize.setValue(50f);
            seekTextSpacing.setValue(65f);
        }

        // -----------------------------
        // 设置 Slider 样式
        // -----------------------------

        // 1. 不显示 label
        seekTextSize.setLabelBehavior(LabelFormatter.LABEL_GONE);

        // 2. 设置进度条颜色
        seekTextSize.setTrackActiveTintList(ColorStateList.valueOf(Color.parseColor("#0F5BFF")));      // 已拖动部分
        seekTextSize.setTrackInactiveTintList(ColorStateList.valueOf(Color.parseColor("#E4E4E4")));    // 未拖动部分

        // 3. 设置滑块颜色
        seekTextSize.setThumbTintList(ColorStateList.valueOf(Color.WHITE));

        // 4. 不显示 label
        seekTextSpacing.setLabelBehavior(LabelFormatter.LABEL_GONE);

        // 5. 设置进度条颜色
        seekTextSpacing.setTrackActiveTintList(ColorStateList.valueOf(Color.parseColor("#0F5BFF")));      // 已拖动部分
        seekTextSpacing.setTrackInactiveTintList(ColorStateList.valueOf(Color.parseColor("#E4E4E4")));    // 未拖动部分

        // 6. 设置滑块颜色
        seekTextSpacing.setThumbTintList(ColorStateList.valueOf(Color.WHITE));

        etSealCode = findViewById(R.id.et_seal_code);
        // Has to be looked up here, because the first updateSeal in onCreate changes its
        // visibility.
        layoutSealCode = findViewById(R.id.layout_seal_code);

        initNavBar();
    }

    private void initNavBar() {
        LOG.info(Module.APP, "SealGeneratorActivity.initNavBar");
        INavigationBar navigationBar = NavigationBarComponent.getViewFactory().newNavigationBar(this);
        ((ViewGroup)findViewById(R.id.seal_generator_navbar_fl)).addView(navigationBar.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // 设置样式
        NavigationBarBinder.applyStyle(this, navigationBar, NavigationBarComponent.getViewFactory().getDefaultStyle());
        navigationBar.getTitleView().setText("编辑印章");
        navigationBar.setLineVisiable(true);
        navigationBar.setLineBackgroundColor("#F5F5F5");
        // 回退按钮
        navigationBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation bar button and the system back key both end in clickBackButton,
                // so the caller hears of the cancel either way.
                LOG.info(Module.APP, "点击返回按钮");
                // 界面退出
                clickBackButton();
            }
        });
    }


    private void initListener() {
        LOG.info(Module.APP, "SealGeneratorActivity.initListener");
        seekTextSize.addOnChangeListener((slider, value, fromUser) -> {
            // Each slider writes the circle and square fields together, so a full redraw follows
            // from any change whatever the shape. A size of 60 gives circle 1.2 and square 0.6.
            circleTextSize = value / 50f;
            // 方形印章按 100 为 1.0 换算，与初始值 80 对应 0.8 一致
            squareTextSize = value / 100f;

            LOG.info(Module.APP, "字体大小滑动 value=%s, circleTextSize=%s", value, circleTextSize);

            updateSeal();  // 调用统一更新方法
        });

        seekTextSpacing.addOnChangeListener((slider, value, fromUser) -> {
            // Spacing uses the same divisor for both shapes: 65 gives 1.3 and 50 gives 1.0.
            circleTextSpacing = value / 50f;
            // 方形印章同步使用
            squareTextSpacing = circleTextSpacing;

            LOG.info(Module.APP, "字间距滑动 value=%s, circleTextSpacing=%s", value, circleTextSpacing);

            updateSeal();  // 同样调用
        });

        // Caps the input at 13 characters. afterTextChanged then redraws on every edit, so the
        // code drawn in the circle follows the typing.
        etSealCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        etSealCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LOG.info(Module.APP, "印章编号输入变化: %s", s.toString());
                updateSeal();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.info(Module.APP, "点击确定按钮");
                // The button only opens the dialog; drawing and upload wait for the dialog's
                // confirm choice.
                showAuthStampAlert();
            }
        });
    }


    /**
     * 显示授权印章提示弹窗
     */
    private void showAuthStampAlert() {
        LOG.info(Module.APP, "showAuthStampAlert begin");

        // Button id 1 is the confirm choice. Any other id leaves the activity open with nothing
        // uploaded.
        AlertDialog dlg = AlertDialog.newDialog("", "提交新的印章之后，所有绑定的印章会自动更新为最新印章，是否提交？",
                "确定授权",
                "取消",
                new AlertDialog.Callback() {
                    @Override
                    public void onAlertDialogButtonClick(String tag, int id, Object passBackValue) {
                        // 1：确定按钮
                        if (id == 1) {
                            LOG.info(Module.APP, "showAuthStampAlert confirm");
                            // 生成印章-Base64
                            Bitmap bitmap = updateSeal();
                            if (bitmap != null) {
                                // 转 Base64
                                String imageBase64String = SealBitmapUtils.toBase64(bitmap);
                                LOG.info(Module.APP, "生成印章Base64长度=%s", imageBase64String != null ? imageBase64String.length() : 0);
                                uploadStamp(imageBase64String);
                            } else {
                                LOG.info(Module.APP, "生成印章失败，bitmap=null");
                                ToastUtils.showRawToast(SealGeneratorActivity.this, String.format("生成印章失败，请联系客服"));
                            }
                        }
                    }
                });
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dlg.setCancelable(false);
        try {
            // showAllowingStateLoss lets the dialog appear even after state has been saved. Any
            // exception is logged, no dialog shows, and nothing is uploaded.
            dlg.showAllowingStateLoss(getSupportFragmentManager(), "AuthStampAlert");
        }catch (Exception ex) {
            LOG.warning(Module.APP, ex, "showAuthStampAlert failed");
        }
    }


    /**
     * 上传印章
     * @param imageBase64String 印章图片的Base64字符串
     */
    private void uploadStamp (String imageBase64String) {
        LOG.info(Module.APP, "uploadStamp invoked, base64Length=%s", imageBase64String != null ? imageBase64String.length() : 0);
        // The loading overlay stays up until the completion callback hides it, on both success and
        // failure.
        showLoading();
        // Besides the parameter fields, the body carries the Base64 image and the trimmed seal
        // code. The code is sent even for square seals, whose input row is hidden.
        Map<String, Object> param = new HashMap();
        param.put("stampName", generatorJSParameter.getStampName());
        param.put("companyId", generatorJSParameter.getCompanyId());
        param.put("stampLevel", generatorJSParameter.getStampLevel());
        param.put("stampType", generatorJSParameter.getStampType());
        param.put("stampSub", generatorJSParameter.getStampSub());
        param.put("imageBase64", imageBase64String);
        param.put("stampNumber", etSealCode.getText().toString().trim());
        param.put("width", generatorJSParameter.getWidth());
        param.put("height", generatorJSParameter.getHeight());
        param.put("isSystem", generatorJSParameter.isSystem());
        param.put("stampMoulageId", generatorJSParameter.getStampMoulageId());
        // Both null and empty extra data leave the key out of the body.
        if (StringUtils.isNotEmpty(generatorJSParameter.getExtraData())) {
            param.put("extraData", generatorJSParameter.getExtraData());
        }
        LOG.info(Module.APP, "uploadStamp, parameter: [%s]", param);

        //调用API
        String params = JsonUtil.toJSONString(param);
        String urlFix = "/stamp/uploadStampMoulage";

        // The fixed path is joined onto the API base that DomainManager supplies.
        String url = DomainManager.getApiUrl(urlFix);
        LOG.info(Module.APP, "uploadStamp url=%s, body=%s", url, params);

        Net net = new Net.Builder().url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, params))
                .requestFlag("uploadStampApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        dismissLoading();
                        LOG.info(Module.APP, "uploadStamp response: [%s]", response.rawString);
                        // Success requires response.isSuccess() and a server error code of 0.
                        // Otherwise the message falls back to 未知错误 and the activity stays open, so
                        // the user can confirm again.
                        if (response.isSuccess() && response.getServerErrorCode() == 0){
                            //成功
                            LOG.info(Module.APP, "上传成功");
                            // Reports success, then clears the static callback so a later back
                            // press cannot report a second result, and only then closes.
                            ISealGeneratorCallback callback = getCallback();
                            if (callback != null) {
                                callback.onActivitySealGeneratorComplete(true, "");
                            }
                            setCallback(null);
                            finish();
                        } else {
                            String errorMsg = response.getErrorMsg();
                            if (StringUtils.isEmpty(errorMsg)) {
                                errorMsg = "未知错误";
                            }
                            LOG.info(Module.APP, "上传失败 errorMsg=%s", errorMsg);
                            ToastUtils.showRawToast(SealGeneratorActivity.this, String.format("上传印章失败 [%s]", errorMsg));
                        }
                    }
                })
                .build();
        net.sendRequest();
    }

    // 获取回调
    private ISealGeneratorCallback getCallback() {
        return strongCallback;
    }


    /**
     * 处理点击返回按钮
     */
    private void clickBackButton() {
        LOG.info(Module.APP, "clickBackButton invoked");
        // Reports the cancel before clearing the callback and finishing. With no callback set, the
        // activity still closes.
        ISealGeneratorCallback callback = getCallback();
        if (callback != null) {
            LOG.info(Module.APP, "触发回调: 用户取消");
            callback.onActivitySealGeneratorComplete(false, "生成印章失败 [用户取消]");
        }
        strongCallback = null;
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish with the navigation bar's path, so the cancel result reaches
        // the caller.
        LOG.info(Module.APP, "系统返回");
        clickBackButton();
    }



    private void showLoading() {
        LOG.info(Module.APP, "showLoading");
        View loadingFl = findViewById(R.id.seal_generator_loading_fl);{
            loadingFl.setVisibility(View.VISIBLE);
        }
    }

    private void dismissLoading() {
        LOG.info(Module.APP, "dismissLoading");
        View loadingFl = findViewById(R.id.seal_generator_loading_fl);
        loadingFl.setVisibility(View.GONE);
    }


    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its bounds
     * in window coordinates. Edges count as outside because the tests are strict, and a null or
     * non-EditText focus gives false. With the field at left 40, top 300, width 600 and height
     * 100, a touch at (700, 350) is outside because 700 is not below 640.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            final int left = l[0];
            final int top = l[1];
            final int right = left + v.getWidth();
            final int bottom = top + v.getHeight();
            float x = event.getX();
            float y = event.getY();
            if (x > left && x < right && y > top && y < bottom) {
                // 触摸点在 EditText 内部，不收起键盘
                return false;
            }
            return true;
        }
        return false;
    }

    private void hideKeyboard(View v) {
        LOG.info(Module.APP, "hideKeyboard invoked");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the window token of the focused EditText to close the keyboard, with no extra
            // flags.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    public static void start(Context context, SealGeneratorJSParameter param, ISealGeneratorCallback callback) {
        // The callback cannot travel in the intent, so it goes into the static field first. The
        // parameter travels as the parcelable extra sealParam, which onCreate reads back.
        LOG.info(Module.APP, "SealGeneratorActivity.start invoked, param=%s, callback=%s", param, callback != null ? callback.getClass().getName() : "null");
        setCallback(callback);
        Intent intent = new Intent(context, SealGeneratorActivity.class);
        intent.putExtra("sealParam", param);
        context.startActivity(intent);
    }

    public static void setCallback(ISealGeneratorCallback callback) {
        LOG.info(Module.APP, "SealGeneratorActivity.setCallback invoked, callback=%s", callback != null ? callback.getClass().getName() : "null");
        // Replaces any earlier callback; passing null clears it.
        strongCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.info(Module.APP, "SealGeneratorActivity.onCreate");
        DevicesUtils.setStatusbarWhiteBkg(this);
        // The layout must exist before initView looks up views, and the parameter must be read
        // before initView uses its seal name and shape. Listeners are attached after the starting
        // slider values are set, and then updateSeal draws the first preview explicitly.
        setContentView(R.layout.activity_seal_generator);
        Intent intent = getIntent();
        SealGeneratorJSParameter param = intent.getParcelableExtra("sealParam");
        if (param != null) {
            LOG.info(Module.APP, "SealGeneratorActivity 接收到参数：%s", param.toString());
            this.generatorJSParameter = param;
        } else {
            LOG.info(Module.APP, "SealGeneratorActivity 未接收到 sealParam 参数");
        }
        // 初始化字体
        SealGenerator.initTypeface(this);
        initView();
        initListener();
        updateSeal();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN and always forwards the event to super, so taps still reach
        // their targets after the keyboard hides.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                LOG.info(Module.APP, "点击空白区域，准备收起键盘");
                hideKeyboard(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
