package cn.valvofen.lib.imageloader.glide;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * SimpleTarget with a fixed size whose subclasses receive only the resource; the animation
 * argument is dropped.
 */
public abstract class DefaultSimpleTarget<Z> extends SimpleTarget<Z> {

    /**
     * Constructor for to be used when a target's size is known.
     *
     * @param width The width in pixels to use to load the resource.
     * @param height The height in pixels to use to load the resource.
     */
    public DefaultSimpleTarget(int width, int height) {
        super(width, height);
    }
    
    /**
     * Called with the loaded resource only.
     */
    public abstract void onResourceReady(Z resource);

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        onResourceReady(resource);
    }
}
