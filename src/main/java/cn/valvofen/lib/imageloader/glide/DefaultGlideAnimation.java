/*
 * Re-declares Glide's GlideAnimation animate callback with its signature unchanged for
 * implementers.
 */
package cn.valvofen.lib.imageloader.glide;

import com.bumptech.glide.request.animation.GlideAnimation;

public interface DefaultGlideAnimation<R> extends GlideAnimation<R> {
    @Override
    boolean animate(R current, ViewAdapter adapter);
}
