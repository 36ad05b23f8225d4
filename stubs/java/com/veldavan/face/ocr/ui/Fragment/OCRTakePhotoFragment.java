/*
 * Stands in for the Aliyun face SDK's default take-photo page (com.veldavan.face.ocr.ui.Fragment, not
 * served): the camera's page, which this host has no camera for; it shows nothing.
 */
package com.veldavan.face.ocr.ui.Fragment;

import android.app.Fragment;

import w4.TakePhotoView;

public class OCRTakePhotoFragment extends Fragment implements TakePhotoView {
}
