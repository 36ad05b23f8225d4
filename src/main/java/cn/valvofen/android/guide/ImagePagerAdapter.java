/*
 * Supplies one image page per URL to a ViewPager and loads each picture with Glide when the pager
 * asks for that page. The inflated page view also serves as the page key, which is why
 * isViewFromObject compares the view with the key and destroyItem removes that same view.
 */
package cn.valvofen.android.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.valvofen.android.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> imageUrls;

    public ImagePagerAdapter(Context context, List<String> images) {
        this.context = context;
        this.imageUrls = images;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and added by hand below, so the view is attached
        // exactly once before it is returned as the key.
        View view = LayoutInflater.from(context).inflate(R.layout.page_image, container, false);

        ImageView imageView = view.findViewById(R.id.imageView);
        String url = imageUrls.get(position);
        // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on disk, so
        // going back to a page avoids another download.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

        container.addView(view);
        return view;
    }
}
