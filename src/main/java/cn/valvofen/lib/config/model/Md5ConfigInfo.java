/*
 * Bundles a directory name, a file path and a JSON text in one plain holder. It does no
 * validation, so any field may be null. toString wraps each value in single quotes.
 */
package cn.valvofen.lib.config.model;

import androidx.annotation.Keep;

@Keep
public class Md5ConfigInfo {

    private String dirName;

    private String filePath;

    private String json;

    public String getDirName() {
        return dirName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getJson() {
        return json;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setJson(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return "Md5ConfigInfo{" +
            "dirName='" + dirName + '\'' +
            ", filePath='" + filePath + '\'' +
            ", json='" + json + '\'' +
            '}';
    }

    public Md5ConfigInfo() {
    }

    /**
     * Assigns the three fields as given, with no checks.
     */
    public Md5ConfigInfo(String dirName, String filePath, String json) {
        this.dirName = dirName;
        this.filePath = filePath;
        this.json = json;
    }
}
