/*
 * Activity that uses a single ImageView as its whole content and, right after creating it, asks
 * the loader returned by ImageLoaderFactory to load an image by name into it, passing the activity
 * and a 500 by 500 target size.
 */
package cn.valvofen.lib.imageloader.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import cn.valvofen.lib.imageloader.ImageLoaderFactory;
import cn.valvofen.lib.imageloader.model.ImageResource;

public class TestImageLoaderActivity extends Activity {
    private void testImageLoader(ImageView imageView) {
        ImageLoaderFactory.getLoader().load(new ImageResource()
                .activity(TestImageLoaderActivity.this)
                .imageView(imageView)
                .imageName("59861d52a5a4ca42e383a565f8fd1549")

                .imageViewWidth(500)
                .imageViewHeight(500));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView imageView = new ImageView(TestImageLoaderActivity.this);
        setContentView(imageView);

        testImageLoader(imageView);

    }
}
