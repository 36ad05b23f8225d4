/*
 * Stand-in for Android-Image-Cropper's CropImageView (not served by any registry): the option
 * enums the app's builder calls name and the crop result, written from StampImageCropper.
 */
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    public enum Guidelines { ON }

    public enum CropShape { RECTANGLE }

    /** RESIZE_INSIDE scales the crop down, keeping its ratio, until it fits the requested size. */
    public enum RequestSizeOptions { RESIZE_INSIDE }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** Where the cropped image was written; null when the crop failed. */
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
