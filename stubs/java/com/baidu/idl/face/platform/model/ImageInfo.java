/*
 * Stands in for the Baidu face liveness engine's ImageInfo (a vendor download, not served): one
 * picture the engine took, Base64 encoded.
 */
package com.baidu.idl.face.platform.model;

public class ImageInfo {
    private final String base64;

    public ImageInfo(String base64) {
        this.base64 = base64;
    }

    public String getBase64() {
        return base64;
    }
}
