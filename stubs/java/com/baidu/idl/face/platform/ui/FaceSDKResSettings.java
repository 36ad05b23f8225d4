/*
 * Stands in for the Baidu face liveness UI module's FaceSDKResSettings (a vendor download, not
 * served): initializeResId hands the screens' tip and sound resources to the liveness engine, which
 * this host does not have.
 */
package com.baidu.idl.face.platform.ui;

public class FaceSDKResSettings {
    public static void initializeResId() {
    }
}
