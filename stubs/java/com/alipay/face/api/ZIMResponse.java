/*
 * Stands in for Aliyun's face verification SDK's ZIMResponse (a vendor download, not served): code
 * 1000 for a passed verification with the face picture taken (bitmap, JPEG), else the reason and its
 * sub-code.
 */
package com.alipay.face.api;

public class ZIMResponse {
    public int code;
    public byte[] bitmap;
    public String reason;
    public String retMessageSub;
}
