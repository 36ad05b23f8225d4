/*
 * Stands in for the Baidu face liveness UI module's BaseRecordActivity (a vendor download, not
 * served): the liveness screen's base that also records the check on video; on this host, as
 * BaseCameraActivity, with no camera, so nothing is recorded.
 */
package com.baidu.idl.face.platform.ui;

import android.view.TextureView;

public abstract class BaseRecordActivity extends BaseCameraActivity {
    protected void startPreview(TextureView textureView, boolean record) {
    }

    protected void deleteVideo() {
    }
}
