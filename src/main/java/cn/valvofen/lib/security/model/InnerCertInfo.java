/*
 * Holds certificate fields as plain strings, each with an unchecked getter and setter, and renders
 * them all in toString.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

/**
 * Every field starts null, and nothing is parsed or validated here, so each value's format is
 * whatever the caller stored.
 */
@Keep
public class InnerCertInfo {
    private String country;
    private String from;
    private String hashAlg;
    private String issuer;
    private String pubKey;
    private String seriealNum;
    private String signAlg;
    private String to;
    private String user;
    private String version;

    public String getCountry() {
        return country;
    }

    public String getFrom() {
        return from;
    }

    public String getHashAlg() {
        return hashAlg;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getPubKey() {
        return pubKey;
    }

    public String getSeriealNum() {
        return seriealNum;
    }

    public String getSignAlg() {
        return signAlg;
    }

    public String getTo() {
        return to;
    }

    public String getUser() {
        return user;
    }

    public String getVersion() {
        return version;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setHashAlg(String hashAlg) {
        this.hashAlg = hashAlg;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    /**
     * Stores the value under the field spelled seriealNum, and that spelling also names the getter
     * and the toString key.
     */
    public void setSeriealNum(String seriealNum) {
        this.seriealNum = seriealNum;
    }

    public void setSignAlg(String signAlg) {
        this.signAlg = signAlg;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // The output is labeled Cert and lists the fields in a different order from their
        // declaration: to follows from, and user comes last after version. A null field prints as
        // the text null inside quotes, e.g. country='null'.
        return "Cert{" +
                "country='" + country + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", hashAlg='" + hashAlg + '\'' +
                ", issuer='" + issuer + '\'' +
                ", pubKey='" + pubKey + '\'' +
                ", seriealNum='" + seriealNum + '\'' +
                ", signAlg='" + signAlg + '\'' +
                ", version='" + version + '\'' +
                ", user='" + user + '\'' +
                '}';
    }
}
