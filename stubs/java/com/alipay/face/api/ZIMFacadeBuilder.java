/*
 * Stands in for Aliyun's face verification SDK's ZIMFacadeBuilder (a vendor download, not served).
 */
package com.alipay.face.api;

import android.content.Context;

public class ZIMFacadeBuilder {
    public static ZIMFacade create(Context context) {
        return new ZIMFacade(context);
    }
}
