/*
 * Stateless holder of two string constants; it has no fields or methods beyond them.
 */
package cn.valvofen.lib.facerecognize.model;

public class Config {
    /**
     * 关键字，用于从Assets中读取人脸识别根密钥
     */
    public static final String KEY_NAME = "idl-key.face-android";
    /**
     * 关键字，用于从Assets中读取人脸识别License
     */
    public static final String LICENSE_NAME = "idl-license.face-android";
}
