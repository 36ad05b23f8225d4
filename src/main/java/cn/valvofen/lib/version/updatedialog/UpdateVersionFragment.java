/*
 * Shows an app-update prompt as a fragment inside a dialog and runs the download that follows.
 * newInstance puts the VersionInfo in the arguments and keeps the dialog callback in a field;
 * onAttach saves the host activity; onActivityCreated then finds the views, wires the two buttons
 * and calls bindData. bindData fills the title, the button labels, the icon, the background image
 * and the description list. A click either ignores the version or starts a download through
 * VersionManager. On a forced update the download runs in place, and the nested listener shows its
 * progress on the right button and progress bar and installs the APK once it completes.
 */
package cn.valvofen.lib.version.updatedialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valvofen.lib.imageloader.ImageLoaderFactory;
import cn.valvofen.lib.imageloader.model.ImageResource;
import cn.valvofen.lib.list.ZZBaseAdapter;
import cn.valvofen.lib.list.ZZBaseItemGroup;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.res.ResUtils;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.system.IntentUtils;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.version.manager.VersionManager;
import cn.valvofen.lib.version.model.MetaImage;
import cn.valvofen.lib.version.model.VersionDesc;
import cn.valvofen.lib.version.model.VersionInfo;
import cn.valvofen.lib.widget.layer.LayerDialogCallback;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import app.res.DimenIds;
import app.res.ViewIds;
import app.res.LayoutRes;
import app.res.StringIds;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads its data only from the "versionInfo" argument, so it should be built through newInstance;
 * the host must be a FragmentActivity because onAttach casts to it.
 */
public class UpdateVersionFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and used as the context for image loading, the adapter and resource lookups,
     * so it is null before attach.
     */
    private FragmentActivity   activity;
    /**
     * Kept in a field, not in the arguments bundle, so a fragment the system recreates has a null
     * callback; onClick checks for that before dismissing.
     */
    private LayerDialogCallback callback;

    protected ImageView   libVersionBgImg;
    protected TextView    libVersionTitleIv;
    protected RecyclerView libVersionRv;
    protected TextView    libVersionBannerLeftBtn;
    protected TextView    libVersionBannerRightBtn;
    protected ProgressBar libVersionBannerActionPb;
    protected ImageView   libVersionIconImg;

    /**
     * Stays null when the arguments are missing or hold another type; every later step depends on
     * bindData having set it.
     */
    private VersionInfo versionInfo;

    /**
     * Runs only after initView, because each step writes to the looked-up views. If there is no
     * parcelable of the right type, nothing is bound and the layout keeps its default contents.
     */
    private void bindData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            Parcelable parcelable = bundle.getParcelable("versionInfo");
            if (parcelable != null && parcelable instanceof VersionInfo) {
                versionInfo = (VersionInfo) parcelable;

                checkForceUpdate();

                setBasicData();

                loadImage();

                setUpdateDescription();

            }
        }
    }

    /**
     * 判断是否是强制更新，如果是强制更新则只显示一个按钮
     */
    private void checkForceUpdate() {
        // A forced update hides the ignore button and shows the progress bar under the confirm
        // button, whose background is cleared and text made white, so the bar's fill shows through
        // as download progress.
        if (versionInfo.isForceUpdate()) {
            libVersionBannerRightBtn.setBackgroundResource(android.R.color.transparent);
            libVersionBannerRightBtn.setTextColor(activity.getResources().getColor(android.R.color.white));
            libVersionBannerActionPb.setVisibility(View.VISIBLE);

            libVersionBannerLeftBtn.setVisibility(View.GONE);
            // With one button left, both the button and the bar get a 5dp margin on each side; the
            // non-forced branch resets these margins to 0.
            setBottomBtnHorMargin(DevicesUtils.dip2px(ContextFactory.getContext(), 5f));
        } else {
            libVersionBannerLeftBtn.setVisibility(View.VISIBLE);
            libVersionBannerActionPb.setVisibility(View.GONE);

            setBottomBtnHorMargin(0);
        }
    }

    /**
     * Sizes the dialog content to the app width less 35dp on each side. Example: 1080px wide at 3x
     * density gives 1080 - 2*105 = 870px wide, a default height of 870*1.6 = 1392px, or 870/0.5 =
     * 1740px when the background image's scale is 0.5.
     */
    private ViewGroup.LayoutParams getFragmentParams() {
        int width = DevicesUtils.getAppWidth(ContextFactory.getContext()) - DevicesUtils.dip2px(ContextFactory.getContext(), 35f) * 2;
        // 先设置默认值
        int height = (int) (width * 16f / 10f);

        if (versionInfo != null) {
            MetaImage metaImage = versionInfo.getBackgroundImage();
            if (metaImage != null) {
                // The image's scale acts as width over height, so the height follows the
                // background's aspect ratio instead of the 16:10 default.
                height = (int) ((float) width / metaImage.getScale());
            }
        }

        return new ViewGroup.LayoutParams(width, height);
    }

    private void initView(View view) {
        libVersionBgImg = (ImageView) view.findViewById(ViewIds.lib_version_bg_img);
        libVersionIconImg = (ImageView) view.findViewById(ViewIds.lib_version_icon_img);
        libVersionTitleIv = (TextView) view.findViewById(ViewIds.lib_version_title_iv);
        libVersionRv = (RecyclerView) view.findViewById(ViewIds.lib_version_rv);
        libVersionBannerLeftBtn = (TextView) view.findViewById(ViewIds.lib_version_banner_left_btn);
        libVersionBannerRightBtn = (TextView) view.findViewById(ViewIds.lib_version_banner_right_btn);
        libVersionBannerActionPb = (ProgressBar) view.findViewById(ViewIds.lib_version_banner_action_pb);
    }

    /**
     * The icon is checked against a null versionInfo but the background branch is not; bindData
     * only calls this after versionInfo is set.
     */
    private void loadImage() {
        //icon
        if (versionInfo != null) {
            MetaImage iconImage = versionInfo.getIconImage();
            if (iconImage != null && !StringUtils.isEmpty(iconImage.getUrl())) {

                // The same dimension is used for both width and height, so the icon is requested
                // as a square.
                int iconWidth = ResUtils.getDimensionPixelOffset(ContextFactory.getContext(), DimenIds.lib_version_icon_width);

                ImageResource resource = new ImageResource();
                resource.activity(activity)
                        .fragment(this)
                        .imageName(iconImage.getUrl())
                        .imageView(libVersionIconImg)
                        .imageViewWidth(iconWidth)
                        .imageViewHeight(iconWidth);
                ImageLoaderFactory.getLoader().load(resource);
            }

        }

        //背景图
        MetaImage backgroundImage = versionInfo.getBackgroundImage();
        if (backgroundImage != null && StringUtils.isNotEmpty(backgroundImage.getUrl())) {
            // Requests the background at the same size getFragmentParams computes, so the loaded
            // image matches the dialog's computed shape.
            ViewGroup.LayoutParams layoutParams = getFragmentParams();
            if (layoutParams == null) {
                return;
            }
            ImageResource resource = new ImageResource();
            resource.activity(activity)
                    .fragment(this)
                    .imageName(backgroundImage.getUrl())
                    .imageView(libVersionBgImg)
                    .imageViewWidth(layoutParams.width)
                    .imageViewHeight(layoutParams.height);
            ImageLoaderFactory.getLoader().load(resource);

        } else {
            // Without a background URL the view is cleared and removed from the layout, not left
            // showing an old image.
            libVersionBgImg.setImageDrawable(null);
            libVersionBgImg.setVisibility(View.GONE);
        }
    }

    /**
     * The VersionInfo travels as a Parcelable argument under the key that bindData reads; the
     * callback only lives as long as this instance.
     */
    public static UpdateVersionFragment newInstance(VersionInfo versionInfo, LayerDialogCallback callback) {
        UpdateVersionFragment fragment = new UpdateVersionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("versionInfo", versionInfo);
        fragment.setArguments(bundle);
        fragment.callback = callback;
        return fragment;
    }

    private void setBasicData() {
        libVersionTitleIv.setText(versionInfo.getTitle());
        libVersionBannerLeftBtn.setText(versionInfo.getCancelButton());
        libVersionBannerRightBtn.setText(versionInfo.getConfirmButton());
    }

    /**
     * Changes the existing layout params in place on both the right button and the progress bar,
     * so the two stay the same width; either view being null is skipped.
     */
    private void setBottomBtnHorMargin(int margin) {
        if (libVersionBannerRightBtn != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) libVersionBannerRightBtn.getLayoutParams();
            params.leftMargin = margin;
            params.rightMargin = margin;
        }
        if (libVersionBannerActionPb != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) libVersionBannerActionPb.getLayoutParams();
            params.leftMargin = margin;
            params.rightMargin = margin;
        }
    }

    private void setListener() {
        libVersionBannerLeftBtn.setOnClickListener(this);
        libVersionBannerRightBtn.setOnClickListener(this);
    }

    /**
     * An empty or null description list returns before an adapter is set, so the RecyclerView
     * stays empty.
     */
    private void setUpdateDescription() {
        // set data
        if (versionInfo.getDescriptions() == null || versionInfo.getDescriptions().size() <= 0) {
            return;
        }
        // 数据源
        List<VersionDesc> dataList = new ArrayList<>();
        for (String item : versionInfo.getDescriptions()) {
            VersionDesc versionDesc = new VersionDesc();
            versionDesc.setDesc(item);
            // Each line is tagged with the description layout as its item type; the group below is
            // built from the same layout id so the adapter can route these items to
            // UpdateVersionDescGroup.
            versionDesc.option
                    .itemType(LayoutRes.lib_version_item_desc)
                    .maxColumn(1);

            dataList.add(versionDesc);
        }
        // item组
        int[][] itemTypes = {{LayoutRes.lib_version_item_desc, 1}};
        ZZBaseItemGroup[] groups = new ZZBaseItemGroup[]{new UpdateVersionDescGroup(itemTypes)};
        // adapter
        ZZBaseAdapter<VersionDesc> adapter = new ZZBaseAdapter<>(activity, this, dataList, groups);
        // set data
        libVersionRv.setLayoutManager(new LinearLayoutManager(activity));
        libVersionRv.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout; the order find views, set listeners, then bind is needed because the later steps
        // use the fields set by the earlier ones.
        initView(getView());

        setListener();

        bindData();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left button records the version name with VersionManager as ignored and then closes
        // the dialog.
        if (id == ViewIds.lib_version_banner_left_btn) {
            //   点击左边按钮，忽略本版本
            if (versionInfo != null) {
                VersionManager.getInstance().ignoreVersion(versionInfo.getVersionName());
            }
            if (callback != null) {
                callback.dismissAllowingStateLoss(false);
            }
        } else if (id == ViewIds.lib_version_banner_right_btn) {
            //   点击右边按钮，更新或者安装版本
            if (versionInfo != null
                    && !TextUtils.isEmpty(versionInfo.getLink())) {

                // Does nothing unless there is a non-empty link. A forced update keeps the dialog
                // open and attaches a listener that drives the progress UI; otherwise the download
                // goes to a notification and the dialog is dismissed at once.
                if (versionInfo.isForceUpdate()) {
                    //强制更新，不关闭对话框，直接在更新下载
                    VersionManager.getInstance().downloadApk(versionInfo, new VersionFileDownloadListener(activity, this));
                } else {
                    //非强制更新时，后台下载
                    VersionManager.getInstance().downloadApkWithNotification(versionInfo);
                    if (callback != null) {
                        callback.dismissAllowingStateLoss(false);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.lib_version_update, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static and holding the fragment only weakly, so a running download does not keep a destroyed
     * fragment alive; UI updates are skipped once the fragment is gone.
     */
    private static class VersionFileDownloadListener extends FileDownloadListener {

        private WeakReference<UpdateVersionFragment> weakFragment;
        /**
         * The application context outlives the fragment and activity, so completed can still start
         * the install after the dialog is gone.
         */
        private Context                           appContext;

        /**
         * Sets the progress label right away through the strong reference, before any download
         * callback arrives.
         */
        public VersionFileDownloadListener(Context context, UpdateVersionFragment updateVersionFragment) {
            this.appContext = context.getApplicationContext();
            weakFragment = new WeakReference<>(updateVersionFragment);
            //显示下载进度按钮
            updateVersionFragment.libVersionBannerRightBtn.setText(StringIds.lib_version_download_progress);
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            UpdateVersionFragment updateVersionFragment = weakFragment.get();
            if (updateVersionFragment != null
                    && updateVersionFragment.libVersionBannerActionPb != null) {
                // Float math avoids integer truncation. Example: 2,500,000 of 10,000,000 bytes
                // gives 25.0, and setProgress receives 25.
                float percent = (soFarBytes * 1f) / totalBytes * 100;
                LOG.debug(Module.VERSION, "Download apk, total: [%s], current: [%s], percent: [%s]", totalBytes, soFarBytes, percent);
                updateVersionFragment.libVersionBannerActionPb.setProgress((int) percent);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LOG.warning(Module.VERSION, "暂停下载文件");
            UpdateVersionFragment updateVersionFragment = weakFragment.get();
            // Guards on the progress bar, then changes only the right button's label to the paused
            // text.
            if (updateVersionFragment != null
                    && updateVersionFragment.libVersionBannerActionPb != null) {
                //显示下载暂停按钮
                updateVersionFragment.libVersionBannerRightBtn.setText(StringIds.lib_version_download_paused);
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            LOG.warning(Module.VERSION, "下载文件警告");
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            //设置100进度
            UpdateVersionFragment updateVersionFragment = weakFragment.get();
            // Sets the bar to 100 and the label to the install text if the fragment is still
            // reachable; the install below runs either way.
            if (updateVersionFragment != null
                    && updateVersionFragment.libVersionBannerActionPb != null) {
                updateVersionFragment.libVersionBannerActionPb.setProgress(100);
                //显示安装按钮
                updateVersionFragment.libVersionBannerRightBtn.setText(StringIds.lib_version_download_install);
            }

            File file = new File(task.getTargetFilePath());
            // Installs only when the target file is present; otherwise it only logs a warning and
            // the button keeps its install label.
            if (file.exists()) {
                //安装apk
                LOG.info(Module.VERSION, "下载已完成，安装APK");
                IntentUtils.installApk(appContext, file);
            } else {
                LOG.warning(Module.VERSION, "下载文件不存在");
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            LOG.warning(Module.VERSION, "下载文件出错");
            UpdateVersionFragment updateVersionFragment = weakFragment.get();
            // Only the label changes on error; the bar keeps the last progress value it reached.
            if (updateVersionFragment != null
                    && updateVersionFragment.libVersionBannerActionPb != null) {
                //显示下载出错按钮
                updateVersionFragment.libVersionBannerRightBtn.setText(StringIds.lib_version_download_error);
            }
        }

        @Override
        protected void started(BaseDownloadTask task) {
            // Calls the superclass first, then logs and resets the label to the progress text for
            // a download that begins or restarts.
            super.started(task);
            LOG.info(Module.VERSION, "开始下载文件");
            UpdateVersionFragment updateVersionFragment = weakFragment.get();
            if (updateVersionFragment != null
                    && updateVersionFragment.libVersionBannerActionPb != null) {
                //显示下载进度按钮
                updateVersionFragment.libVersionBannerRightBtn.setText(StringIds.lib_version_download_progress);
            }
        }
    }
}
