/*
 * Stands in for the Baidu face liveness UI module's BaseCameraActivity (a vendor download, not
 * served): the liveness screen's base, which runs the camera preview and the liveness engine and
 * calls the screen back with what the engine sees. This host has neither camera nor engine: the
 * preview stays dark and no callback comes; a result handed on closes the screen (the SDK's result
 * screens are not here).
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.model.ActionLiveInfo;
import com.baidu.idl.face.platform.model.FaceExtInfo;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.facelive.api.entity.LivenessResult;
import com.baidu.liantian.ac.RequestInfo;

import java.util.HashMap;

public abstract class BaseCameraActivity extends Activity {
    protected SurfaceView mSurfaceView;
    protected View mViewBg;
    protected boolean mIsChangeLanguage;
    protected boolean mHasShownTimeoutDialog;

    public abstract void onCollectCompletion(FaceStatusNewEnum status, String tip,
            HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap,
            int currentTypeIndex);

    public abstract void setActionInfo(ActionLiveInfo actionInfo);

    public abstract void setBackgroundColor(int nowAction, int allAction);

    public abstract void setCurrentDistanceType(int distanceType);

    public abstract void setCurrentLiveType(LivenessTypeEnum livenessTypeEnum);

    public abstract void setFaceInfo(FaceExtInfo faceInfo);

    public abstract void setLiveScore(float score);

    public abstract void setQualityInfo(String quality, float qualityValue, float qualityThreshold);

    public abstract void setTimeDistance(long time);

    public abstract void viewReset();

    public abstract void animStop();

    /** the engine's end: 1 success, -401 timeout, -404 failure */
    public void onEnd(int result, RequestInfo info, String msg) {
    }

    protected void setScreenBright() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(params);
    }

    protected void startPreview(SurfaceHolder holder) {
    }

    protected void stopPreview() {
    }

    /** the timeout dialog; the preview stays stopped while it shows */
    protected void showMessageDialog() {
        mHasShownTimeoutDialog = true;
    }

    protected void dispatchLivenessEvent(FaceStatusNewEnum status) {
    }

    protected LivenessResult setLivenessResult(int result, RequestInfo info, HashMap<String, ImageInfo> cropMap,
            HashMap<String, ImageInfo> srcMap, String msg, HashMap<String, Integer> actionMap) {
        return new LivenessResult(result, msg);
    }

    protected void setDialogLivenessResult(int result, RequestInfo info, String msg) {
        finish();
    }

    protected void startSuccessActivity(Context context, float score, LivenessResult result) {
        finish();
    }

    protected void startFailureActivity(Context context, float score, boolean retry, LivenessResult result) {
        finish();
    }
}
