/*
 * A full-screen pager that pages through the images passed in the launching intent under
 * "imageInfos" and shows a "current/total" counter. onCreate runs initView before initData,
 * because initData needs the pager and title that initView looks up. initData fills the list,
 * gives it to a new adapter and sets the counter for the first page. After that, page changes
 * update the counter through onPageSelected, and a tap on any image calls back into onItemClick,
 * which closes the screen.
 */
package cn.valvofen.lib.photo.imageviewer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.res.LayoutRes;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图查看器<br>
 */
public class BigImageViewerActivity extends FragmentActivity implements IImageItemClickListener, ViewPager.OnPageChangeListener {
    /**
     * 标题
     */
    private TextView titleTv;
    /**
     * ViewPager
     */
    private ViewPager viewPager;
    /**
     * 适配器
     */
    private BigImageViewerAdapter adapter;
    /**
     * 图片信息对象
     */
    private final List<BigImageInfo> imageInfos = new ArrayList<>();


    /**
     * 数据初始化<br>
     *
     */
    private void initData() {
        // If the extra is missing, the list stays empty and the pager shows no pages.
        ArrayList<BigImageInfo> infoArr = getIntent().getParcelableArrayListExtra("imageInfos");
        if (null != infoArr) {
            imageInfos.addAll(infoArr);
        }

        // The adapter keeps this same list object, so the activity's counter and the adapter's
        // pages count the same items.
        adapter = new BigImageViewerAdapter(this, imageInfos, this);
        viewPager.setAdapter(adapter);
        // Called directly so the counter is set for the first page before any swipe happens.
        onPageSelected(0);
    }

    /**
     * 初始化<br>
     *
     */
    private void initView() {
        setContentView(LayoutRes.lib_photo_big_image_viewer_activity);
        titleTv = findViewById(ViewIds.lib_photo_big_image_viewer_activity_title_tv);
        viewPager = findViewById(ViewIds.lib_photo_big_image_viewer_activity_vp);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onItemClick() {
        // The activity is the adapter's tap listener, so a tap on a photo or outside it ends the
        // viewer.
        finish();
    }

    /**
     * 页面被选中后
     *
     * @param arg0 Position. This will always be the same as that returned by {@link
     *             ViewPager#getCurrentItem()}
     */
    @Override
    public void onPageSelected(int arg0) {
        // Positions start at zero, so the second of five pages reads "2/5". On an empty list the
        // text is "1/0", but the check below hides it.
        titleTv.setText(String.format("%s/%s", arg0 + 1, imageInfos.size()));
        // With one image or none, the counter adds nothing and is hidden.
        if (imageInfos.size() > 1) {
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
