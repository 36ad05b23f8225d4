/*
 * Carries one authentication request's data: the auth kind, name, ID number, photo data, an authed
 * flag, a licence number, an optional ID card type, and a constant rxAuthType of 3. The
 * six-argument constructor sets every field except idCardType, which stays null until
 * setIdCardType is called. getAuthType exposes the enum's number rather than the enum itself.
 */
package cn.valvofen.lib.verify.personal.model.net;

import androidx.annotation.Keep;

@Keep
public class RxAuth {
    private EnumAuthType authType;
    /**
     * Fixed at 3 for every instance; no setter changes it.
     */
    private final int rxAuthType = 3;
    private String name;
    private String idCard;
    private String photoData;

    private Integer idCardType;
    private boolean authed;
    private String licenseNumber;

    public RxAuth() {
    }

    public RxAuth(EnumAuthType authType, String name, String idCard, String photoData, boolean authed, String licenseNumber) {
        this.authType = authType;
        this.name = name;
        this.idCard = idCard;
        this.photoData = photoData;
        this.authed = authed;
        this.licenseNumber = licenseNumber;
    }

    public int getAuthType() {
        // Requires authType to be set: after the no-argument constructor, calling this without
        // setAuthType dereferences null and throws NullPointerException.
        return authType.getValue();
    }

    public String getIdCard() {
        return idCard;
    }

    public Integer getIdCardType() {
        return idCardType;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public String getName() {
        return name;
    }

    public String getPhotoData() {
        return photoData;
    }

    public boolean isAuthed() {
        return authed;
    }

    public void setAuthType(EnumAuthType authType) {
        this.authType = authType;
    }

    public void setAuthed(boolean authed) {
        this.authed = authed;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIdCardType(Integer idCardType) {
        this.idCardType = idCardType;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoData(String photoData) {
        this.photoData = photoData;
    }

    public int getRxAuthType() {
        return rxAuthType;
    }

    @Override
    public String toString() {
        // authType prints as its constant name, for example LEGAL rather than 3; idCardType,
        // authed and licenseNumber are not included.
        return "RxAuth{" +
                "authType=" + authType +
                ", rxAuthType=" + rxAuthType +
                ", name='" + name + '\'' +
                ", idCard='" + idCard + '\'' +
                ", photoData='" + photoData + '\'' +
                '}';
    }
}
