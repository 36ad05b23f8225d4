/*
 * Stand-in for PhotoView's listener of taps beside the picture (com.github.chrisbanes.photoview),
 * which no registry serves; written from the big image viewer's calls.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
