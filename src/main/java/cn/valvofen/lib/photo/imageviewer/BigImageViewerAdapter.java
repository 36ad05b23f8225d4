/*
 * Supplies the viewer's pages, one per image, each holding a PhotoView that the shared image
 * loader fills. Page views are inflated the first time their position is needed and are then
 * cached by position with their holder, so a page that scrolls back into range reuses its layout.
 * The image load is still issued every time the page is instantiated. Each PhotoView sends taps on
 * the photo and outside it to the adapter, which passes them to the listener given at
 * construction.
 */
package cn.valvofen.lib.photo.imageviewer;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.valvofen.lib.imageloader.ImageLoaderFactory;
import cn.valvofen.lib.imageloader.model.ImageResource;
import cn.valvofen.lib.util.system.DevicesUtils;

import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import app.res.LayoutRes;
import app.res.ViewIds;

import java.util.List;

public class BigImageViewerAdapter extends PagerAdapter implements OnPhotoTapListener,OnOutsidePhotoTapListener {

    /**
     * Page views keyed by position. Entries are never removed, so every inflated page stays cached
     * while the adapter lives.
     */
    private final SparseArray<View> mViewSparseArray;
    private final List<BigImageInfo> imageInfos;
    private final IImageItemClickListener itemClickListener;
    private final int appWidth;
    private final Activity activity;

    /**
     * 构造器
     *
     * @param imageInfos        图片信息集合
     * @param itemClickListener 大图查看窗口的图片点击处理监听对象
     */
    public BigImageViewerAdapter(Activity activity, List<BigImageInfo> imageInfos, IImageItemClickListener itemClickListener) {
        this.activity = activity;
        this.itemClickListener = itemClickListener;
        this.imageInfos = imageInfos;
        // The size is only an initial capacity, taken from the list if one is given.
        this.mViewSparseArray = new SparseArray<>(null != imageInfos ? imageInfos.size() : 0);
        this.appWidth = DevicesUtils.getAppWidth(activity);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This only detaches the view from the pager; the cache keeps it so instantiateItem can
        // attach it again.
        View remove = mViewSparseArray.get(position);
        container.removeView(remove);
    }

    @Override
    public int getCount() {
        return null != imageInfos ? imageInfos.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup parent, final int position) {
        View view = mViewSparseArray.get(position);
        ViewHolder holder;
        if (null == view) {
            view = View.inflate(activity, LayoutRes.lib_photo_big_image_viewer_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
            mViewSparseArray.put(position, view);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        BigImageInfo info = imageInfos.get(position);
        // Scale acts as width divided by height: an app width of 1080 with a scale of 1.5 gives a
        // height of 720.
        int appHeight = (int) (appWidth / info.getScale());
        ImageResource imageResource = new ImageResource()
                .activity(activity)
                .imageView(holder.photoView)
                .imageViewWidth(appWidth)
                .imageViewHeight(appHeight)
                .imageName(info.getUrl());
        // This runs on every instantiation, including for cached views, so returning pages load
        // their image again.
        ImageLoaderFactory.getLoader().load(imageResource);

        parent.addView(view);
        // The view itself is the page key, which isViewFromObject matches by identity.
        return view;
    }

    @Override
    public void onOutsidePhotoTap(ImageView imageView) {
        itemClickListener.onItemClick();
    }

    @Override
    public void onPhotoTap(ImageView imageView, float x, float y) {
        itemClickListener.onItemClick();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, and rebuilt
        // pages reuse cached views.
        return POSITION_NONE;
    }

    /**
     * item的view管理对象
     */
    private class ViewHolder {
        private final PhotoView photoView;
        private final View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            photoView = this.rootView.findViewById(ViewIds.lib_photo_big_image_viewer_activity_pv);
            // Listeners are attached once per inflated view, so cached pages keep them when
            // reused.
            photoView.setOnPhotoTapListener(BigImageViewerAdapter.this);
            photoView.setOnOutsidePhotoTapListener(BigImageViewerAdapter.this);
        }
    }
}
