package cn.valvofen.lib.util.view;

import android.graphics.Bitmap;
import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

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

    /**
     * 查找正在显示的id为id的View（主页各Tab的页面有同一id，隐藏的Tab不参与布局），都未显示时同findViewById
     */
    public static View findShownViewById(Activity activity, int id) {
        View shown = findShownViewById(activity.getWindow().getDecorView(), id);
        return shown != null ? shown : activity.findViewById(id);
    }

    private static View findShownViewById(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View shown = findShownViewById(((ViewGroup) view).getChildAt(i), id);
                if (shown != null) {
                    return shown;
                }
            }
        }
        return null;
    }
}
