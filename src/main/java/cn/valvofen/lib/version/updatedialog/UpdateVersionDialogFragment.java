/*
 * Shows the update prompt as a fixed-size dialog that hosts UpdateVersionFragment in a container.
 * newInstance stores the VersionInfo in the arguments and precomputes the size. onCreateView sizes
 * the window; onActivityCreated then sizes the container and installs the child fragment, making
 * the dialog non-cancelable for a force update. The child gets this fragment as its
 * LayerDialogCallback, and its dismiss call closes the dialog.
 */
package cn.valvofen.lib.version.updatedialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.util.compatible.SimpleDialogFragment;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.version.model.MetaImage;
import cn.valvofen.lib.version.model.VersionInfo;
import cn.valvofen.lib.widget.layer.LayerDialogCallback;

import app.res.LayoutRes;
import res.StyleIds;
import app.res.ViewIds;

public class UpdateVersionDialogFragment extends SimpleDialogFragment implements LayerDialogCallback {


    /**
     * Width and height in pixels. A value of 0 means not yet computed, as after the system
     * recreates the fragment through its no-arg constructor.
     */
    private int layerWidth;
    private int layerHeight;

    public static UpdateVersionDialogFragment newInstance(VersionInfo versionInfo) {
        UpdateVersionDialogFragment fragment = new UpdateVersionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("versionInfo", versionInfo);
        fragment.setArguments(bundle);
        // These fields are not saved with the fragment, so onCreateView recomputes them whenever
        // the width is 0.
        fragment.layerWidth = getLayerWidth();
        fragment.layerHeight = getLayerHeight(fragment.layerWidth, versionInfo);
        return fragment;
    }

    private static int getLayerWidth() {
        // The app width minus a 35 dp margin on each side. Example: if the app is 1080 px wide and
        // dip2px returns 105, the width is 1080 - 210 = 870.
        return DevicesUtils.getAppWidth(ContextFactory.getContext()) - DevicesUtils.dip2px(ContextFactory.getContext(), 35f) * 2;
    }

    // Default aspect is 10:16; the background image's scale overrides it when present
    private static int getLayerHeight(int layerWidth, VersionInfo versionInfo) {
        // Example: a width of 870 gives 1392 by default; an image scale of 0.75 gives 870 / 0.75 =
        // 1160.
        int layerHeight = (int) ((layerWidth) * 16f / 10);
        if (versionInfo != null) {
            MetaImage backgroundImage = versionInfo.getBackgroundImage();
            if (backgroundImage != null) {
                layerHeight = (int) (layerWidth / backgroundImage.getScale());
            }
        }
        return layerHeight;
    }

    private void setContainerViewFrame() {
        // getView is non-null only after onCreateView, which is why this runs from
        // onActivityCreated.
        View containerView = getView().findViewById(ViewIds.lib_version_update_dialog_container_fl);
        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = layerWidth;
            layoutParams.height = layerHeight;
            containerView.setLayoutParams(layoutParams);
        }
    }


    private void showUpdateVersionFragment() {
        Bundle arguments = getArguments();
        Parcelable versionInfoParcelable = arguments.getParcelable("versionInfo");
        if (versionInfoParcelable == null || !(versionInfoParcelable instanceof VersionInfo)) {
            return;
        }
        VersionInfo versionInfo = (VersionInfo) versionInfoParcelable;
        if (versionInfo.isForceUpdate()) {
            // A force update blocks dismissal by the back key; outside touches are already
            // disabled in onCreateDialog.
            setCancelable(false);
        }
        UpdateVersionFragment updateVersionFragment = UpdateVersionFragment.newInstance(versionInfo,
                this);
        // replace swaps whatever is already in the container rather than stacking a second child.
        getChildFragmentManager().beginTransaction()
                .replace(ViewIds.lib_version_update_dialog_container_fl, updateVersionFragment)
                .commit();

    }

    @Override
    public void dismissAllowingStateLoss(boolean clickCancel) {
        // clickCancel is ignored, so cancel and confirm close the dialog the same way.
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContainerViewFrame();
        showUpdateVersionFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getFragmentActivity();
        Dialog dialog = new Dialog(activity, StyleIds.AlertDialogStyle_Translucent);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =
                inflater.inflate(LayoutRes.lib_version_update_dialog, null, false);
        if (layerWidth == 0) {
            Parcelable versionInfoParcelable = getArguments().getParcelable("versionInfo");
            layerWidth = getLayerWidth();
            layerHeight = getLayerHeight(layerWidth,
                    versionInfoParcelable instanceof VersionInfo ? (VersionInfo) versionInfoParcelable : null);
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(layerWidth, layerHeight);
        }
        return view;
    }


}
