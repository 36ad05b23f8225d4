/*
 * Always returns a new AliyunOSS; requestUrl is not read.
 */
package cn.valvofen.lib.resource.oss;

public class OSSFactory {
    public static IOSS getOSS(String requestUrl) {
        return new AliyunOSS();
    }
}
