package cn.valvofen.lib.util.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

public class ViewUtils {

    public interface ViewShotCallback {
        void onViewShotCompleted(boolean successful, Bitmap picture);
    }

    /**
     * 截取View的图像。在View完成布局后于主线程截取，未布局（宽或高为0）时回调失败
     */
    public static void viewShot(final View view, final ViewShotCallback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                int width = view.getWidth();
                int height = view.getHeight();
                if (width <= 0 || height <= 0) {
                    LOG.warning(Module.COMMON, "viewShot failed, width: [%s], height: [%s]", width, height);
                    callback.onViewShotCompleted(false, null);
                    return;
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                callback.onViewShotCompleted(true, bitmap);
            }
        });
    }
}
