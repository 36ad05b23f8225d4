/*
 * Carries the input and the running state of a single file upload. The constructors fix who owns
 * the file and how it is classified: company, business type, owner type, resource type, source
 * path and the delete-after-upload flag. Setters record values gathered during the upload, such as
 * the target path, MD5, image size, base64 image, extension, the server's AccessTokenResponse, and
 * the resulting file URL and resource id. The image constructor also takes the target path and
 * dimensions and forces the image flag on.
 */
package cn.valvofen.lib.resource.model;

import androidx.annotation.Keep;

/**
 * Identity fields are final and set only by the constructors; the other fields keep their defaults
 * (null, 0, or an empty base64 string) until the matching setter runs.
 */
@Keep
public class UploadFile {

    /**
     * 目标文件的路径
     */
    private String targetFilePath;

    /**
     * 上传成功后是否删除目标文件
     */
    private final boolean uploadSuccessDeleteTargetFile;

    /**
     * base64图片
     */
    private String base64edImg = "";

    /**
     * 文件的md5
     */
    private String md5;

    /**
     * 图片的宽
     */
    private int imageWidth;

    /**
     * 图片的高
     */
    private int imageHeight;

    /**
     * 授权请求返回参数
     */
    private AccessTokenResponse accessToken;

    /**
     * 后缀名
     */
    private String extension;

    /**
     * fileUrl
     */
    private String fileUrl;

    /**
     * 返回的文件资源id
     */
    private String resourceId;

    /**
     * 需要上传文件的单位ID或业务ID
     */
    private final String companyId;

    /**
     * 业务类型
     */
    private final String businessType;

    /**
     * 所有者类型，1：用户，2：单位
     */
    private final EnumOwnerType ownerType;

    /**
     * 资源类型，1：私有，2：公共
     */
    private final EnumResourceType resourceType;

    /**
     * 源文件路径
     */
    private final String srcFilePath;

    /**
     * 是否是图片；源文件以.jpg或.png结尾时也视为图片。上传图片建议使用
     * {@link UploadFile#UploadFile(String, String, EnumOwnerType, EnumResourceType, String, String, int, int, boolean)}
     * 构造函数
     */
    private final boolean isImageFile;

    /**
     * 构造函数适用于非图片的文件上传
     *
     * @param uploadSuccessDeleteTargetFile 上传成功后是否删除目标文件
     * @param srcFilePath                   源文件路径
     * @param companyId                     使用此类上传文件的单位
     * @param businessType                  使用此类上传文件的业务类型
     * @param ownerType                     文件所有者类型
     * @param resourceType                  使用此类上传文件的资源类型
     * @param isImageFile                   是否是图片类型的文件上传
     */
    public UploadFile(String companyId, String businessType, EnumOwnerType ownerType, EnumResourceType resourceType,
                      boolean isImageFile, String srcFilePath, boolean uploadSuccessDeleteTargetFile) {
        // Leaves targetFilePath null and both image dimensions 0; setTargetFilePath, setImageWidth
        // and setImageHeight can fill them later.
        this.companyId = companyId;
        this.businessType = businessType;
        this.ownerType = ownerType;
        this.resourceType = resourceType;
        this.isImageFile = isImageFile;
        this.srcFilePath = srcFilePath;
        this.uploadSuccessDeleteTargetFile = uploadSuccessDeleteTargetFile;
    }

    /**
     * 构造函数适用于图片文件上传
     *
     * @param uploadSuccessDeleteTargetFile 上传成功后是否删除目标文件
     * @param srcFilePath                   源文件路径
     * @param targetFilePath                目标文件路径
     * @param imageWidth                    图片的宽
     * @param imageHeight                   图片的高
     * @param companyId                     使用此类上传文件的单位
     * @param businessType                  使用此类上传文件的业务类型
     * @param ownerType                     文件所有者类型
     * @param resourceType                  使用此类上传文件的资源类型
     */
    public UploadFile(String companyId, String businessType, EnumOwnerType ownerType, EnumResourceType resourceType,
                      String srcFilePath, String targetFilePath, int imageWidth, int imageHeight,
                      boolean uploadSuccessDeleteTargetFile) {
        this.companyId = companyId;
        this.businessType = businessType;
        this.ownerType = ownerType;
        this.resourceType = resourceType;
        // The image flag is forced true whatever the path's extension, whereas the other
        // constructor takes it as an argument.
        this.isImageFile = true;
        this.srcFilePath = srcFilePath;
        this.targetFilePath = targetFilePath;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.uploadSuccessDeleteTargetFile = uploadSuccessDeleteTargetFile;
    }

    public AccessTokenResponse getAccessToken() {
        return accessToken;
    }

    public String getBase64edImg() {
        return base64edImg;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getExtension() {
        return extension;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public String getMd5() {
        return md5;
    }

    public EnumOwnerType getOwnerType() {
        return ownerType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public EnumResourceType getResourceType() {
        return resourceType;
    }

    public String getSrcFilePath() {
        return srcFilePath;
    }

    public String getTargetFilePath() {
        return targetFilePath;
    }

    public boolean isImageFile() {
        // A source path ending in lowercase .jpg or .png counts as an image even when the flag is
        // false; for example photo.jpg gives true, while photo.JPG or photo.jpeg falls back to the
        // stored flag. A null source path throws NullPointerException here.
        if (getSrcFilePath().endsWith(".jpg") || getSrcFilePath().endsWith(".png")) {
            return true;
        }
        return this.isImageFile;
    }

    public boolean isUploadSuccessDeleteTargetFile() {
        return uploadSuccessDeleteTargetFile;
    }

    public boolean isUseAliyunOSS() {
        // Returns true for every instance; nothing in this class can change the result.
        return true;
    }

    public void setAccessToken(AccessTokenResponse accessToken) {
        this.accessToken = accessToken;
    }

    public void setBase64edImg(String base64edImg) {
        this.base64edImg = base64edImg;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setTargetFilePath(String targetFilePath) {
        this.targetFilePath = targetFilePath;
    }

    @Override
    public String toString() {
        // Prints the stored isImageFile field, not the isImageFile() result, so a .jpg path built
        // with the flag false shows isImageFile=false here; accessToken is printed through
        // AccessTokenResponse.toString, which masks its secrets.
        return new StringBuffer("UploadFile{").append("targetFilePath='").append(this.targetFilePath).append('\'').append(", md5='").append(this.md5).append('\'').append(", imageWidth=").append(this.imageWidth).append(", imageHeight=").append(this.imageHeight).append(", accessToken=").append(this.accessToken).append(", extension='").append(this.extension).append('\'').append(", fileUrl='").append(this.fileUrl).append('\'').append(", resourceId='").append(this.resourceId).append('\'').append(", companyId='").append(this.companyId).append('\'').append(", businessType='").append(this.businessType).append('\'').append(", ownerType=").append(this.ownerType).append(", resourceType=").append(this.resourceType).append(", uploadSuccessDeleteTargetFile=").append(this.uploadSuccessDeleteTargetFile).append(", isImageFile=").append(this.isImageFile).append(", srcFilePath='").append(this.srcFilePath).append('\'').append('}').toString();
    }
}
