/*
 * Reports picture selection, plain or turned into a PDF, with a success flag, message and upload
 * file.
 */
package cn.valvofen.lib.photo.core;

import cn.valvofen.lib.resource.model.UploadFile;

public interface IPhotoCallback {
    void onSelectPictureComplete(boolean result, String msg, UploadFile uploadFile);

    void onSelectPictureAndTransformToPDFComplete(boolean result, String msg, UploadFile uploadFile);
}
