/*
 * Runs the card-scanning content screen. onCreateView looks up the title, stage, photo, info,
 * bottom-button, loading and overlay views, wires their listeners, then renders the stage reported
 * by the OcrController passed to setOCRCallback; without a controller the front stage is assumed.
 * A tap on the card photo, after a permission check, or OK on the photo-required overlay shows a
 * take-photo fragment and binds it to the controller's presenter. The captured bitmap comes back
 * through onPhotoTakenCompleted, which crops it and starts identification. onIdentityResult then
 * fills the info panel and updates the bottom button, and onClickNext validates the edited info
 * and advances the stage.
 */
package com.veldavan.face.ocr.ui.Fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.veldavan.face.api.IDTUICallBack;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.model.OCRInfo;
import com.veldavan.face.ocr.ui.overlay.OcrCommonOverlay;
import com.veldavan.face.ocr.ui.overlay.OcrLoadingOverlay;
import com.veldavan.face.ocr.ui.overlay.OcrPhotoRequiredOverlay;

import app.res.ColorIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;

import h5.ImageUtils;
import h5.DialogUtils;
import util.ResourceUtils;

import j4.SdkManager;

import l4.ViewUtils;

import v4.ConfigCenter;
import ocr.OcrStage;
import ocr.OcrTakePhotoPresenter;

import w4.OCRUIView;
import ui.OcrController;
import w4.TakePhotoView;

import ocrresult.OcrResult;

/**
 * The OCRUIView implementation; the controller calls back into it for loading, alerts,
 * identification results and closing the take-photo page.
 */
public class OCRContentFragment extends OCRBaseFragment implements OCRUIView {
    public OCRUIView.InfoView iOCRInfoView;
    public OCRUIView.BottomBtnView iBottomBtnView;
    public OCRUIView.CardPhotoView iCardPhotoView;
    /**
     * Controller that supplies the current stage, permission checks, identification and stage
     * changes. Most uses here check for null, but showTakePhotoFragment dereferences it directly,
     * so it must be set before a photo is requested.
     */
    public OcrController iOCRCallback;
    public View loadingView;
    public OCRUIView.GuideStageView iGuideStageView;
    public View takeRequiredDialog;

    public View commonDialog;
    public View infoView;
    public View bottomView;
    /**
     * Debounce window in milliseconds, shared by the photo tap and the bottom button; each of them
     * keeps its own last-click time.
     */
    public final long minDoubleClickInterval = 1000L;
    /**
     * -1 means no click yet, so the first click always passes: currentTimeMillis minus -1 is far
     * above 1000.
     */
    public long lastBottomClickTime = -1;
    public long imageClickTime = -1;
    /**
     * Last captured image, cropped when a rect was given; onIdentityResult shows it in the card
     * photo view after a successful result.
     */
    public Bitmap bitmapCrop = null;
    /**
     * Screen width in pixels, used as the slide-out distance when the take-photo page closes.
     */
    public int screenWidth;
    public View livenessGuide;
    public FrameLayout takePhotoFragmentContainer;
    /**
     * Non-null while the take-photo page is showing; onBackPressed uses it to choose between
     * closing that page and asking to exit.
     */
    public Fragment ocrTakePhotoFragment;

    /**
     * A missing controller counts as the front side, which matches the default stage chosen in
     * onCreateView.
     */
    public boolean isFront() {
        return iOCRCallback == null || OcrStage.DTFOCRVerifyFront == iOCRCallback.getCurrentStage();
    }

    @Override
    public int getLayoutID() {
        return LayoutRes.dtf_fragment_ocr_content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        if (SdkManager.getInstance().isImmersiveStyle()) {
            getOCRActivity().fixImmersiveStyle();
        }
        // The x of the screen size is the width, kept for the slide-out animation in
        // finishTakePhotoPage.
        screenWidth = ViewUtils.getScreenSize(SdkManager.getInstance().getContext()).x;
        View titleView = getTitleView();
        if (titleView instanceof OCRUIView.TitleView) {
            ((OCRUIView.TitleView) titleView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        View stageView = getStageView();
        // The stage indicator is optional; when the layout's view is not a GuideStageView, stage
        // changes skip it.
        if (stageView instanceof OCRUIView.GuideStageView) {
            iGuideStageView = (OCRUIView.GuideStageView) stageView;
        }
        View cardPhotoView = getCardPhotoView();
        // Photo taps are debounced by 1000 ms and open the camera page only when the controller
        // grants the permission check; onPermissionGranted opens it on the other path.
        if (cardPhotoView != null && cardPhotoView instanceof OCRUIView.CardPhotoView) {
            iCardPhotoView = (OCRUIView.CardPhotoView) cardPhotoView;
            iCardPhotoView.setOnClickListener(new OCRUIView.CardPhotoView.Listener() {
                @Override
                public void onRequireClick() {
                    showRequireDialog();
                }

                @Override
                public void onPhotoClick() {
                    // Example: with imageClickTime 5000, a tap at 5800 is ignored (800 is not
                    // above 1000), and a tap at 6100 passes and moves the timestamp to 6100.
                    if (System.currentTimeMillis() - imageClickTime > minDoubleClickInterval) {
                        imageClickTime = System.currentTimeMillis();
                        if (iOCRCallback != null) {
                            if (iOCRCallback.checkPermission()) {
                                showTakePhotoFragment();
                            }
                        }
                    }
                }
            });
        }
        // getInfoView caches into this same field. The panel stays hidden until a successful
        // front-side result fills it.
        infoView = getInfoView();
        if (infoView != null) {
            if (infoView instanceof OCRUIView.InfoView) {
                iOCRInfoView = (OCRUIView.InfoView) infoView;
            }
            ViewUtils.setVisibility(View.INVISIBLE, infoView);
        }
        bottomView = getBottomBtnView();
        if (bottomView != null) {
            if (bottomView instanceof OCRUIView.BottomBtnView) {
                iBottomBtnView = (OCRUIView.BottomBtnView) bottomView;
                iBottomBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (System.currentTimeMillis() - lastBottomClickTime > minDoubleClickInterval) {
                            lastBottomClickTime = System.currentTimeMillis();
                            onClickNext();
                        }
                    }
                });
                // The second argument stays false until onIdentityResult sees a successful result
                // and passes true.
                iBottomBtnView.setButton(ResourceUtils.getString(SdkManager.getInstance().getContext(), StringIds.dtf_ocr_next_step, "nextTxt"), false);
            }
        }
        // getTakeRequiredDialog also attaches the OK listener that opens the camera page, so setup
        // must call it once.
        takeRequiredDialog = getTakeRequiredDialog();
        // onMessageBoxShow and the exit dialog both use this overlay.
        commonDialog = getCommonDialog();
        OcrStage stage = OcrStage.DTFOCRVerifyFront;
        if (iOCRCallback != null) {
            stage = iOCRCallback.getCurrentStage();
        }
        // The stage is rendered before the colours are applied, and the subclass hook runs last,
        // once every view field is set.
        updateStateUI(stage);
        applyUIConfig();
        onUILoadSuccess();
        return mRootView;
    }

    /**
     * Renders a stage. The card photo is reset to its placeholder, with the side taken from
     * isFront(), that is from the controller's stage and not from the argument. The back stage
     * also hides the info panel and resets the button. The transition stage shows the liveness
     * guide, hides the OCR guide and shows loading with its liveness text. The front stage gets
     * only the first two steps.
     */
    private void updateStateUI(OcrStage stage) {
        if (iGuideStageView != null) {
            iGuideStageView.setStage(stage);
        }
        if (iCardPhotoView != null) {
            boolean isFront = isFront();
            iCardPhotoView.updateCardPhoto(isFront, null);
        }

        if (OcrStage.DTFOCRVerifyBack == stage) {
            infoView = getInfoView();
            ViewUtils.setVisibility(View.INVISIBLE, infoView);
            if (iBottomBtnView != null) {
                iBottomBtnView.setButton(ResourceUtils.getString(SdkManager.getInstance().getContext(), StringIds.dtf_ocr_next_step, "nextTxt"), false);
            }
        } else if (OcrStage.DTFOCRVerifyTransition == stage) {
            livenessGuide = getLivenessGuide();
            ViewUtils.setVisibility(View.VISIBLE, livenessGuide);

            View findViewById = findViewById(ViewIds.ll_ocr_guide);
            ViewUtils.setVisibility(View.GONE, findViewById);

            setLoadingVisibility(View.VISIBLE, true);
        }
    }

    /**
     * Shows or hides the loading overlay; wanted sets the liveness loading text and is true only
     * on the transition stage. getLoadingView fills loadingView first, so the instanceof check
     * below sees the looked-up view.
     */
    public void setLoadingVisibility(int loadingVisibility, boolean wanted) {
        ViewUtils.setVisibility(loadingVisibility, getLoadingView());
        if (wanted) {
            if (loadingView instanceof OcrLoadingOverlay) {
                String livenessLoadingMsg = ResourceUtils.getString(SdkManager.getInstance().getContext(), StringIds.dtf_ocr_face_guid_loading, "livenessLoadingMsg");
                ((OcrLoadingOverlay) loadingView).setLoadingText(livenessLoadingMsg);
            }
        }
    }

    /**
     * Background and divider colours come from the UI config, with the given colour resources as
     * defaults; views missing from the layout are skipped.
     */
    private void applyUIConfig() {
        View container = findViewById(ViewIds.ocr_container);
        if (container != null) {
            container.setBackgroundColor(ConfigCenter.getUiConfig().getInfoPageBgColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_white));
        }
        View divider = findViewById(ViewIds.view_divider);
        if (divider != null) {
            divider.setBackgroundColor(ConfigCenter.getUiConfig().getInfoDividerColor(SdkManager.getInstance().getContext(), ColorIds.dtf_ocr_background_gray));
        }
    }

    /**
     * Empty hook for subclasses, called at the end of onCreateView after all lookups and the first
     * render.
     */
    public void onUILoadSuccess() {

    }

    public View getTitleView() {
        return findViewById(ViewIds.view_title);
    }

    public View getStageView() {
        return findViewById(ViewIds.view_stage);
    }

    public View getCardPhotoView() {
        return findViewById(ViewIds.view_photo);
    }

    /**
     * Looked up once and cached; later calls return the cached view even if the layout changes.
     */
    public View getInfoView() {
        if (infoView == null) {
            infoView = findViewById(ViewIds.view_ocr_info);
        }
        return infoView;
    }

    public View getBottomBtnView() {
        if (bottomView == null) {
            bottomView = findViewById(ViewIds.view_ocr_bottom);
        }
        return bottomView;
    }

    public View getLoadingView() {
        if (loadingView == null) {
            loadingView = findViewById(ViewIds.view_loading);
        }
        return loadingView;
    }

    public View getLivenessGuide() {
        if (livenessGuide == null) {
            livenessGuide = findViewById(ViewIds.view_liveness_guide);
        }
        return livenessGuide;
    }

    /**
     * Unlike the other getters, this one looks the view up on every call and overwrites the field.
     */
    public View getCommonDialog() {
        commonDialog = findViewById(ViewIds.common_overlay);
        return commonDialog;
    }

    /**
     * Each call attaches a fresh listener. Cancel does nothing, and OK opens the camera page.
     */
    public View getTakeRequiredDialog() {
        if (takeRequiredDialog == null) {
            takeRequiredDialog = findViewById(ViewIds.view_require_overlay);
        }
        if (takeRequiredDialog instanceof OcrPhotoRequiredOverlay) {
            ((OcrPhotoRequiredOverlay) takeRequiredDialog).setOnClickListener(new IDTUICallBack.MessageBoxCallBack() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onOK() {
                    showTakePhotoFragment();
                }
            });
        }
        return takeRequiredDialog;
    }

    private FrameLayout getTakePhotoFragmentContainer() {
        if (takePhotoFragmentContainer == null) {
            takePhotoFragmentContainer = (FrameLayout) findViewById(ViewIds.fl_ocr_take_photo_container);
        }
        return takePhotoFragmentContainer;
    }

    // 配置的类不是Fragment时使用默认的拍照页面
    public Class getFragmentClass() {
        // The class comes from the OCR config; the checks below fall back to the default page.
        Class takePhotoClz = ConfigCenter.getOcrConfig().getTakePhotoFragmentClass();
        if (takePhotoClz != null) {
            boolean assignableFrom = Fragment.class.isAssignableFrom(takePhotoClz);
            if (!assignableFrom) {
                takePhotoClz = null;
            }
        }
        if (takePhotoClz == null) {
            takePhotoClz = OCRTakePhotoFragment.class;
        }
        return takePhotoClz;
    }

    /**
     * Reuses a fragment already registered under the tag by attaching it. Otherwise it builds the
     * class through its no-arg constructor and places it in the container only if it implements
     * TakePhotoView. Any other instance is logged, the activity's invalidFragmentExit is called,
     * and the instance is still returned, so callers must check its type as showTakePhotoFragment
     * does. Any exception is logged with its stack trace, and the fragment created so far,
     * possibly null, is returned.
     */
    public Fragment getFragment() {
        int containerId = ViewIds.fl_ocr_take_photo_container;
        Class clz = getFragmentClass();
        // An override of getFragmentClass may return null; the event is then logged and no page is
        // shown.
        if (null == clz) {
            RecordService.getInstance().recordEvent(4, "OCRActivityInit", "msg", "OCRTakePhotoFragmentClz Null");
            return null;
        }
        Fragment fragment = null;
        try {
            // Class concatenation uses Class.toString. For the default page with container id 42
            // the tag is "OCRContentFragment:42:class
            // com.veldavan.face.ocr.ui.Fragment.OCRTakePhotoFragment".
            String TAG = getClass().getSimpleName() + ":" + containerId + ":" + clz;
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragment = fragmentManager.findFragmentByTag(TAG);
            if (fragment != null) {
                fragmentTransaction.attach(fragment);
            } else {
                fragment = (Fragment) clz.newInstance();
                if (fragment instanceof TakePhotoView) {
                    fragmentTransaction.replace(containerId, fragment, TAG);
                } else {
                    RecordService.getInstance().recordEvent(4, "invalidOCRTakePhotoFragment", "errMsg", fragment.getClass().getName());
                    getOCRActivity().invalidFragmentExit();
                }
            }
            // commitAllowingStateLoss lets the transaction run even after the host state has been
            // saved, at the cost of losing it if that state is restored.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            RecordService.getInstance().recordEvent(2, "OCRActivityInit", "msg", RecordService.getStackTraceString(e));
        }
        return fragment;
    }

    @Override
    public void setOCRCallback(OcrController iOCRCallback) {
        this.iOCRCallback = iOCRCallback;
    }

    @Override
    public boolean onMessageBoxShow(String title, String tip, String btnText1, String btnText2, String ftlCode, IDTUICallBack.MessageBoxCallBack callBack) {
        // Shows the shared alert with the given texts and callback; ftlCode selects a configured
        // message that DialogUtils applies to the overlay. Returns false when the layout has no
        // common overlay, so the caller knows nothing was shown.
        OcrCommonOverlay commonDialog = (OcrCommonOverlay) this.commonDialog;
        String msgText = ConfigCenter.getMessageText(SdkManager.getInstance().getContext(), ftlCode);
        DialogUtils.setDialogText(commonDialog, msgText);
        if (commonDialog != null) {
            commonDialog.showAlert(title, tip, btnText1, btnText2, callBack);
            ViewUtils.setVisibility(View.VISIBLE, commonDialog);
            return true;
        }
        return false;
    }

    @Override
    public void showLoading() {//显示等待对话框
        // false keeps the overlay's current text instead of the liveness message.
        setLoadingVisibility(View.VISIBLE, false);
    }

    @Override
    public void hideLoading() {//隐藏等待对话框
        setLoadingVisibility(View.INVISIBLE, false);
    }

    @Override
    public void onVerifyBegin() {
    }

    @Override
    public void onVerifyEnd() {
    }

    @Override
    public void onPermissionGranted() {
        // Permission-callback path: opens the camera page that onPhotoClick could not open while
        // the permission was missing.
        showTakePhotoFragment();
    }

    /**
     * true selects the identify-failure form of the overlay; showRequireDialog passes false for
     * the plain hint.
     */
    public void showIdentifyErrDialog() {
        if (takeRequiredDialog != null) {
            if (takeRequiredDialog instanceof OcrPhotoRequiredOverlay) {
                ((OcrPhotoRequiredOverlay) takeRequiredDialog).showPhotoRequired(true);
            }
            ViewUtils.setVisibility(View.VISIBLE, this.takeRequiredDialog);
        }
    }

    public void showRequireDialog() {
        if (takeRequiredDialog != null) {
            if (takeRequiredDialog instanceof OcrPhotoRequiredOverlay) {
                ((OcrPhotoRequiredOverlay) takeRequiredDialog).showPhotoRequired(false);
            }
            ViewUtils.setVisibility(View.VISIBLE, this.takeRequiredDialog);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the take-photo page when it is open, and otherwise asks to confirm exit. It
        // always returns true, so the back event counts as handled.
        if (ocrTakePhotoFragment != null) {
            finishTakePhotoPage();
        } else {
            String title = ResourceUtils.getString(SdkManager.getInstance().getContext(), StringIds.dtf_ocr_exit_title, "dialogExitTitle");//返回提示
            String message = ResourceUtils.getString(SdkManager.getInstance().getContext(), StringIds.dtf_ocr_exit_tip_message, "dialogExitMsg");//返回提示
            String labelConfirm = ResourceUtils.getString(SdkManager.getInstance().getContext(), StringIds.dtf_ocr_exit_sure, "dialogExitConfirm");
            String labelCancel = ResourceUtils.getString(SdkManager.getInstance().getContext(), StringIds.dtf_ocr_exit_cancel, "dialogExitCancel");

            // Z1008 is the ftlCode for the configured message lookup. OK exits through the
            // controller; cancel only hides the overlay.
            onMessageBoxShow(title, message, labelConfirm, labelCancel, "Z1008", new IDTUICallBack.MessageBoxCallBack() {
                @Override
                public void onCancel() {
                    ViewUtils.setVisibility(View.INVISIBLE, commonDialog);
                }

                @Override
                public void onOK() {
                    if (iOCRCallback != null) {
                        iOCRCallback.onExit();
                    }
                }
            });
        }
        return true;
    }

    @Override
    public void onPhotoTakenCompleted(Bitmap bitmap, RectF containerRect) {
        // Keeps the full bitmap when no rect is given and otherwise crops to it. The stored bitmap
        // is what a successful result later shows.
        bitmapCrop = bitmap;
        if (containerRect != null) {
            bitmapCrop = ImageUtils.cropBitmap(bitmap, containerRect);
        }
        if (iOCRCallback != null) {
            iOCRCallback.startOCRIdentify(bitmapCrop);
        }
    }

    public void onClickNext() {
        // Only the front side carries editable info. The controller validates it and returns a
        // result key; the invalid-name and invalid-number keys show a toast and return before the
        // stage advances.
        if (isFront() && iOCRInfoView != null) {
            OCRInfo ocrInfo = iOCRInfoView.getInfo();
            if (ocrInfo != null && iOCRCallback != null) {
                String result = iOCRCallback.updateOcrInfo(ocrInfo);
                if (result.equals("ocr_cert_name_invalid")) {
                    Toast.makeText(SdkManager.getInstance().getContext(), ResourceUtils.getString(SdkManager.getInstance().getContext(), StringIds.dtf_ocr_invalid_cert_name, "invalidCertName"), Toast.LENGTH_SHORT).show();
                    return;
                } else if (result.equals("ocr_cert_no_invalid")) {
                    Toast.makeText(SdkManager.getInstance().getContext(), ResourceUtils.getString(SdkManager.getInstance().getContext(), StringIds.dtf_ocr_invalid_cert_no, "invalidCertNo"), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // A fresh result object each time, so an error state from an earlier click cannot block
        // this one.
        OcrResult ocrResult = new OcrResult();
        if (iOCRCallback != null) {
            // nextStage reports failure through ocrResult.state. The UI moves to the returned
            // stage only when that code is empty.
            OcrStage stage = iOCRCallback.nextStage(ocrResult);//核对下一步
            if (TextUtils.isEmpty(ocrResult.state)) {
                updateStateUI(stage);
            }
        }
    }

    @Override
    public void onIdentityResult(OCRInfo info, OcrResult ocrResult) {
        // The side defaults to front when info is null.
        boolean isFront = true;
        if (info != null) {
            isFront = info.isFront;
        }
        // A null result or state 1000 counts as success. Z6001 shows the common alert with the
        // result's own texts and callback. Any other code shows the identify-error overlay, resets
        // the photo placeholder, hides the info panel for the front side and resets the button.
        if (ocrResult != null && !"1000".equals(ocrResult.state)) {
            if ("Z6001".equals(ocrResult.state)) {
                onMessageBoxShow(ocrResult.title, ocrResult.message, ocrResult.confirmText, ocrResult.retryText, ocrResult.state, ocrResult.callback);
            } else {
                showIdentifyErrDialog();//识别失败，显示拍摄页面
                if (iCardPhotoView != null) {
                    iCardPhotoView.updateCardPhoto(isFront, null);//更新imageView
                }
                if (isFront) {
                    ViewUtils.setVisibility(View.INVISIBLE, infoView);//隐藏卡证信息
                }
                if (iBottomBtnView != null) {
                    iBottomBtnView.setButton(ResourceUtils.getString(SdkManager.getInstance().getContext(), StringIds.dtf_ocr_next_step, "nextTxt"), false);
                }
            }
        } else {
            // Success path: the front side shows the recognised name and number, and the back side
            // skips the info panel.
            if (isFront) {
                if (iOCRInfoView != null && info != null) {
                    iOCRInfoView.setInfo(info.name, info.num);
                    ViewUtils.setVisibility(View.VISIBLE, infoView);//显示卡证信息
                } else {
                    // Logs at level 3 when the front-side info cannot be shown, and the flow
                    // continues so the button is still updated.
                    RecordService.getInstance().recordEvent(3, "ocrContentEx", "errMsg", (iBottomBtnView == null ? "iBottomBtnViewIsNull" : "OcrInfoIsNull"), "isFront", String.valueOf(true));
                }
            }
            if (iBottomBtnView != null) {
                Context appContext = SdkManager.getInstance().getContext();
                // The front side gets a confirm label and the back side a next-step label; both
                // pass true, unlike the reset paths, which pass false.
                String text = isFront ? ResourceUtils.getString(appContext, StringIds.dtf_action_id_info_sure, "confirmTxt") : ResourceUtils.getString(appContext, StringIds.dtf_ocr_next_step, "nextTxt");
                iBottomBtnView.setButton(text, true);
            } else {
                RecordService.getInstance().recordEvent(3, "ocrContentEx", "errMsg", "iBottomBtnViewIsNull", "isFront", String.valueOf(false));
            }
            if (iCardPhotoView != null) {
                // Only a captured image replaces the placeholder; without one the photo view is
                // left unchanged.
                if (bitmapCrop != null) {
                    iCardPhotoView.updateCardPhoto(isFront, bitmapCrop);//更新imageView
                }
            }
        }
    }

    /**
     * Shows the container, keeps the fragment so that back and finishTakePhotoPage can close it,
     * and binds the presenter to the activity and the fragment with the controller as callback.
     * Nothing happens when getFragment returns null or a fragment that is not a TakePhotoView.
     */
    public void showTakePhotoFragment() {
        OcrTakePhotoPresenter ocrTakePhotoPresenter = iOCRCallback.getOCRTakePhotoPresenter();
        Fragment fragment = getFragment();
        if (null != fragment && fragment instanceof TakePhotoView) {
            takePhotoFragmentContainer = getTakePhotoFragmentContainer();
            ViewUtils.setVisibility(View.VISIBLE, takePhotoFragmentContainer);
            ocrTakePhotoFragment = fragment;
            ocrTakePhotoPresenter.bind(getOCRActivity(), (TakePhotoView) fragment);
            ocrTakePhotoPresenter.setCallback(iOCRCallback);
        }
    }

    @Override
    public void finishTakePhotoPage() {
        if (null != ocrTakePhotoFragment) {
            // Slides the container to the right, from 0 to screenWidth, over 250 ms; the fragment
            // is removed only when the animation ends.
            ObjectAnimator animator = ObjectAnimator.ofFloat(takePhotoFragmentContainer = getTakePhotoFragmentContainer(), "translationX", 0, screenWidth);
            animator.setDuration(250);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the reference sends the next back press to the exit dialog, and
                    // resetting translationX lets the next show start on screen.
                    // setNavigationBarColor exists only from Lollipop, hence the version check.
                    if (ocrTakePhotoFragment != null) {
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.remove(ocrTakePhotoFragment);
                        ft.commit();
                    }
                    ocrTakePhotoFragment = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getOCRActivity().getWindow().setNavigationBarColor(Color.WHITE);
                    }
                    ViewUtils.setVisibility(View.INVISIBLE, takePhotoFragmentContainer);
                    takePhotoFragmentContainer.setTranslationX(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animator.start();
        }
    }


}
