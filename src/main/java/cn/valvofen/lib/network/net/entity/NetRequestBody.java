/*
 * Pairs a media kind from EnumMediaType with the body text. Both values can be changed through
 * setters after construction.
 */
package cn.valvofen.lib.network.net.entity;

/**
 * 网络POST请求体
 */
public class NetRequestBody {
    /**
     * 请求MEDIAType
     */
    private EnumMediaType mediaType;
    /**
     * 请求body正文内容
     */
    private String content;

    public NetRequestBody(EnumMediaType mediaType, String content) {
        this.mediaType = mediaType;
        this.content = content;
    }
    /**
     * @param mediaType 请求body 的mediatype，例如json，image等
     * @param content body内容
     */
    public static NetRequestBody create(EnumMediaType mediaType, String content) {
        // Equivalent to the constructor, with no null check on either argument.
        return new NetRequestBody(mediaType, content);
    }
    public String getContent() {
        return content;
    }
    public EnumMediaType getMediaType() {
        return mediaType;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setMediaType(EnumMediaType mediaType) {
        this.mediaType = mediaType;
    }
    @Override
    public String toString() {
        // Prints the whole content, so a large body appears in full in any log that uses this
        // string.
        return new StringBuffer("NetRequestBody{").append("mediaType=")
                .append(mediaType).append(", content='").append(content)
                .append('\'').append('}').toString();
    }

}
