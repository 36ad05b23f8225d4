package cn.valvofen.lib.imageloader.progress;

import android.graphics.drawable.Drawable;

import e4.c_2;

import g4.h_2;
import g4.j_2;

/**
 * Forwards every callback unchanged to the wrapped target. Subclasses override single methods and
 * must still forward each call to keep the wrapped target in step.
 */
public class WrappingTarget<Z> implements j_2<Z> {

    protected final j_2<Z> target;

    /**
     * The wrapped target is not checked for null, so a null one makes every forwarded call throw
     * NullPointerException.
     */
    public WrappingTarget(j_2<Z> imageTarget) {
        this.target = imageTarget;
    }

    @Override
    public c_2 getRequest() {
        return target.getRequest();
    }

    @Override
    public void getSize(h_2 cb) {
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
    public void onResourceReady(Z resource, f4.c_2<? super Z> glideAnimation) {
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
    public void setRequest(c_2 request) {
        target.setRequest(request);
    }
}
