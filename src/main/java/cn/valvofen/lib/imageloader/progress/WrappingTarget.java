/*
 * Wraps a Glide Target and forwards every callback (lifecycle, load state, size query and request
 * bookkeeping) unchanged to the wrapped target. Subclasses can override chosen callbacks, such as
 * onResourceReady or onLoadFailed, to add behaviour, and call super to keep the wrapped target
 * working.
 */
package cn.valvofen.lib.imageloader.progress;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public class WrappingTarget<Z> implements Target<Z> {

    /**
     * Visible to subclasses so they can reach the wrapped target directly; set once in the
     * constructor.
     */
    protected final Target<Z> target;

    public WrappingTarget(Target<Z> imageTarget) {
        this.target = imageTarget;
    }

    @Override
    public Request getRequest() {
        return target.getRequest();
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        target.getSize(cb);
    }

    @Override
    public void onDestroy() {
        target.onDestroy();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        target.onLoadCleared(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        target.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        target.onLoadStarted(placeholder);
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        target.onResourceReady(resource, glideAnimation);
    }

    @Override
    public void onStart() {
        target.onStart();
    }

    @Override
    public void onStop() {
        target.onStop();
    }

    @Override
    public void setRequest(Request request) {
        // Request storage is delegated too, so getRequest returns whatever the wrapped target
        // holds.
        target.setRequest(request);
    }
}
