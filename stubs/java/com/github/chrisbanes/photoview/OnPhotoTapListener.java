/*
 * Stand-in for PhotoView's tap listener (com.github.chrisbanes.photoview), which no registry
 * serves; written from the big image viewer's calls.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /**
     * @param x where the tap fell, as a fraction of the picture's width
     * @param y where the tap fell, as a fraction of the picture's height
     */
    void onPhotoTap(ImageView view, float x, float y);
}
