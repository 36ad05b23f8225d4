/*
 * Loads an image stored in the bucket through the factory's loader into an ImageView and a
 * listener, then checks the URL the loader built and the decoded bitmap. The listener writes the
 * URL, bitmap and cache flag into a shared array, or the exception into slot 0, and the test polls
 * until slot 0 is filled. NATIVE graphics mode makes Robolectric decode the bytes into a real
 * bitmap.
 */
package cn.valvofen.lib.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.lib.imageloader.core.IImageLoaderListener;
import cn.valvofen.lib.imageloader.model.ImageResource;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Images loaded through ImageLoaderFactory from the image service, in the default format (WebP),
 * with the URL the generator builds.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Rule
    public final AppServer server = AppServer.forEachTest();

    @Before
    public void putImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 200 by 100 PNG gives a 2:1 aspect ratio for the bitmap check further down.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        server.putObject("photo/logo.png", png.toByteArray());
    }

    @Test
    public void generatedUrlLoadsIntoTheImageViewAndTheBitmapCallback() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView imageView = new ImageView(activity);
        // Slot 0 takes the URL on success or the exception on failure, so waiting on slot 0 ends
        // in either outcome.
        final Object[] ready = new Object[3];
        ImageLoaderFactory.getLoader().load(new ImageResource().activity(activity).imageView(imageView)
                .imageName("photo/logo.png").imageViewWidth(60).imageViewHeight(30)
                .quality(70)
                .listener(new IImageLoaderListener() {
                    @Override
                    public boolean onResourceReady(String imageUrl, Bitmap resource, boolean isFirstResource, boolean isDataFromCache) {
                        ready[0] = imageUrl;
                        ready[1] = resource;
                        ready[2] = isDataFromCache;
                        // Even with false returned, the view must end up with a drawable, as the
                        // last assertion checks.
                        return false;
                    }

                    @Override
                    public void onException(String imageUrl, Exception e) {
                        ready[0] = e;
                    }
                }));

        assertTrue(AppServer.idleUntil(() -> ready[0] != null));
        String url = String.valueOf(ready[0]);
        // The resize width is not pinned. Only the prefix and the lfit/webp suffix carrying
        // quality(70) are asserted.
        assertTrue(url, url.startsWith("https://" + server.host() + "/photo/logo.png?x-oss-process=image/resize,w_"));
        assertTrue(url, url.endsWith(",m_lfit/format,webp/quality,Q_70"));
        assertNotNull(server.lastRequest("/photo/logo.png?x-oss-process="));
        Bitmap bitmap = (Bitmap) ready[1];
        // Integer division of width by height gives 2 for any 2:1 bitmap, for example 120 by 60,
        // whatever scaling was applied.
        assertEquals(2, bitmap.getWidth() / bitmap.getHeight());
        // A first load from the server is not reported as coming from the cache.
        assertEquals(false, ready[2]);
        assertTrue(imageView.getDrawable() instanceof BitmapDrawable);
    }
}
