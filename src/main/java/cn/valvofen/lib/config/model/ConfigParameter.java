/*
 * Names one config file as a sub-directory plus a file name. @Keep stops code shrinking from
 * removing or renaming the class and its members.
 */
package cn.valvofen.lib.config.model;

import androidx.annotation.Keep;

@Keep
public class ConfigParameter {

    // 子目录
    private String subDir;

    // 文件名
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public String getSubDir() {
        return subDir;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSubDir(String subDir) {
        this.subDir = subDir;
    }

    @Override
    public String toString() {
        return "ConfigParameter{" +
            "subDir='" + subDir + '\'' +
            ", fileName='" + fileName + '\'' +
            '}';
    }

    /**
     * The empty constructor and the setters let an instance be built blank and filled field by
     * field. The two-argument constructor sets both fields at once.
     */
    public ConfigParameter() {
    }

    public ConfigParameter(String subDir, String fileName) {
        this.subDir = subDir;
        this.fileName = fileName;
    }
}
