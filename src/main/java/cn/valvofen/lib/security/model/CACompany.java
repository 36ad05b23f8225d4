/*
 * Describes one CA company offer: its name, short name and ID, price and validity, renewal price
 * and renewal validity, the Android symmetric key type and encryption mode codes, and whether it
 * is an RSA CA. CAConfig holds a list of these and finds one by caId. The int fields default to 0
 * and rsaCA defaults to false until they are set.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

/**
 * CA公司信息
 */
@Keep
public class CACompany {
    /**
     * CA名称
     */
    private String caCompanyName;

    /**
     * CA的代号
     */
    private String caId;

    /**
     * 价格
     */
    private int price;

    /**
     * 有效期
     */
    private int indate;

    /**
     * 续新价格
     */
    private int renewPrice;

    /**
     * 续新有效期
     */
    private int renewDate;

    /**
     * 公司简称
     */
    private String shortCACompanyName;

    /**
     * keyType代号
     */
    private int androidSymKeyType;
    /**
     * 加解密方式
     */
    private int androidEncModel;


    /**
     * 是否为RSA算法的CA
     */
    private boolean rsaCA;

    public int getAndroidEncModel() {
        return androidEncModel;
    }

    public int getAndroidSymKeyType() {
        return androidSymKeyType;
    }

    public String getCaCompanyName() {
        return caCompanyName;
    }

    public String getCaId() {
        return caId;
    }

    public int getIndate() {
        return indate;
    }

    public int getPrice() {
        return price;
    }

    public int getRenewDate() {
        return renewDate;
    }

    public int getRenewPrice() {
        return renewPrice;
    }

    /**
     * This boolean getter uses the get prefix rather than is, unlike CreatePinEvent.isResetPin.
     */
    public boolean getRsaCA() {
        return rsaCA;
    }

    public String getShortCACompanyName() {
        return shortCACompanyName;
    }

    public void setAndroidEncModel(int androidEncModel) {
        this.androidEncModel = androidEncModel;
    }

    public void setAndroidSymKeyType(int androidSymKeyType) {
        this.androidSymKeyType = androidSymKeyType;
    }

    public void setCaCompanyName(String caCompanyName) {
        this.caCompanyName = caCompanyName;
    }

    public void setCaId(String caId) {
        this.caId = caId;
    }

    public void setIndate(int indate) {
        this.indate = indate;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRenewDate(int renewDate) {
        this.renewDate = renewDate;
    }

    public void setRenewPrice(int renewPrice) {
        this.renewPrice = renewPrice;
    }

    public void setRsaCA(boolean rsaCA) {
        this.rsaCA = rsaCA;
    }

    public void setShortCACompanyName(String shortCACompanyName) {
        this.shortCACompanyName = shortCACompanyName;
    }

    @Override
    public String toString() {
        // Ints and the boolean print unquoted and strings print in single quotes, so an unset
        // price shows as price=0.
        return "CACompany{" +
                "caCompanyName='" + caCompanyName + '\'' +
                ", caId='" + caId + '\'' +
                ", price=" + price +
                ", indate=" + indate +
                ", renewPrice=" + renewPrice +
                ", renewDate=" + renewDate +
                ", shortCACompanyName='" + shortCACompanyName + '\'' +
                ", androidSymKeyType=" + androidSymKeyType +
                ", androidEncModel=" + androidEncModel +
                ", rsaCA=" + rsaCA +
                '}';
    }
}
