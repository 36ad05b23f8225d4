/*
 * Stands in for Aliyun's face verification SDK's ZIMCallback (com.alipay.face.api, a vendor
 * download, not served).
 */
package com.alipay.face.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
