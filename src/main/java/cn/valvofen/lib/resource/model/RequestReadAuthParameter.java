/*
 * Carries, as its only field, the name of the private file whose read permission is requested; it
 * has no setter.
 */
package cn.valvofen.lib.resource.model;

import androidx.annotation.Keep;

/**
 * 请求私有文件读权限，请求参数
 */
@Keep
public class RequestReadAuthParameter {

    private String fileName;

    public RequestReadAuthParameter(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
