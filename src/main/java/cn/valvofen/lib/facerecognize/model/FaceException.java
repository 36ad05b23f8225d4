/*
 * A checked exception pairing a string error code with its message. The message also goes to the
 * superclass, so getMessage and getErrorMessage return the same text.
 */
package cn.valvofen.lib.facerecognize.model;

/**
 * 人脸识别结果的错误码和错误信息
 */
public class FaceException extends Exception {
    private final String errorCode;
    private final String errorMessage;

    public FaceException(String errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
