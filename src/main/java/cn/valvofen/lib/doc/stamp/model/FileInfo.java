package cn.valvofen.lib.doc.stamp.model;

import androidx.annotation.Keep;

/**
 * 文件信息
 */
@Keep
public class FileInfo {
    /**
     * Primitive fields: a value the JSON omits reads as 0 or false, not null. Unlike
     * DocStampFileInfo, this class cannot tell a missing value from zero.
     */
    private String path;
    private int type;
    /**
     * When filled from a DocStampFileInfo, that object's Integer and Boolean values are unboxed.
     * DocStampFileInfo.isValid ensures they are non-null first.
     */
    private boolean isPublic;

    /**
     * @return 源文件路径
     */
    public String getPath() {
        return path;
    }

    /**
     * @return 文件类型
     */
    public int getType() {
        return type;
    }

    /**
     * @return 是否公开
     */
    public boolean isIsPublic() {
        return isPublic;
    }

    /**
     * @param path 源文件路径
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @param aPublic 是否公开
     */
    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    /**
     * @param type 文件类型
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "FileInfo{" +
                "path='" + path + '\'' +
                ", type=" + type +
                ", isPublic=" + isPublic +
                '}';
    }

    /**
     * @param path     源文件路径
     * @param type     签章文件类型
     * @param isPublic 是否公开
     */
    public FileInfo(String path, int type, boolean isPublic) {
        this.path = path;
        this.type = type;
        this.isPublic = isPublic;
    }

    /**
     * 无参构造函数
     */
    public FileInfo() {
    }
}
