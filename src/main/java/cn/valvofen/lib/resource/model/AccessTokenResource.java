/*
 * Describes one file in an access-authorization exchange and appears in the resource lists of both
 * AccessTokenParameter and AccessTokenResponse. Owner type and file type are held as enums but are
 * read and written as integer codes through EnumOwnerType and EnumFileType. The remaining fields
 * are plain strings or a nullable Integer, and several are marked @Optional.
 */
package cn.valvofen.lib.resource.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;

@Keep
public class AccessTokenResource {
    @Optional
    private String businessType;
    @Optional
    private String companyId;
    @Optional
    private String extension;
    private String fileHash;
    @Optional
    private String fileName;
    private EnumFileType fileType;
    @Optional
    private Integer mask;
    private String ownerId;
    private EnumOwnerType ownerType;
    @Optional
    private String resourceId;
    @Optional
    private String resourceUrl;

    public String getBusinessType() {
        return this.businessType;
    }

    public String getCompanyId() {
        return this.companyId;
    }

    public String getExtension() {
        return this.extension;
    }

    public String getFileHash() {
        return this.fileHash;
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * Dereferences the enum, so this throws NullPointerException when fileType is unset or when
     * setFileType received a code with no constant; in EnumFileType only code 1 (IMAGE) maps.
     */
    public int getFileType() {
        return this.fileType.getValue();
    }

    /**
     * Boxed Integer, so an unset mask reads as null rather than 0.
     */
    public Integer getMask() {
        return this.mask;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    /**
     * Only codes 1 (USER) and 2 (DEPARTMENT) map to a constant; any other code leaves ownerType
     * null, and this getter then throws NullPointerException.
     */
    public int getOwnerType() {
        return this.ownerType.getValue();
    }

    public String getResourceId() {
        return this.resourceId;
    }

    public String getResourceUrl() {
        return this.resourceUrl;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * A code without a matching constant stores null here instead of failing, and the problem
     * surfaces later in getFileType.
     */
    public void setFileType(int fileType) {
        this.fileType = EnumFileType.fromValue(fileType);
    }

    public void setMask(Integer mask) {
        this.mask = mask;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Unknown codes become null through fromValue, as in setFileType.
     */
    public void setOwnerType(int value) {
        this.ownerType = EnumOwnerType.fromValue(value);
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    @Override
    public String toString() {
        return new StringBuffer("AccessTokenResource{").append("resourceId='").append(this.resourceId).append('\'').append(", ownerId='").append(this.ownerId).append('\'').append(", ownerType=").append(this.ownerType).append(", fileType=").append(this.fileType).append(", fileName='").append(this.fileName).append('\'').append(", fileHash='").append(this.fileHash).append('\'').append(", resourceUrl='").append(this.resourceUrl).append('\'').append(", extension='").append(this.extension).append('\'').append(", mask=").append(this.mask).append(", companyId='").append(this.companyId).append('\'').append(", businessType='").append(this.businessType).append('\'').append('}').toString();
    }
}
