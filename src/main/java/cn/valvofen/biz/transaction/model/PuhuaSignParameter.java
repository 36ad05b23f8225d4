/*
 * Holds the signing parameters as plain strings, each with a getter and setter and no checks, so
 * any may be null. @Keep retains the class and its members under code shrinking, so the one-letter
 * names stay as written for anything that reads them by name.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

/**
 * 普华签名小程序参数
 */
@Keep
public class PuhuaSignParameter {
    /**唯一表示符*/
    private String r;
    private String u;
    /**文件摘要*/
    private String c;
    /**签名信息*/
    private String t;
    /**签名的系统编码*/
    private String n;
    /**签名版本*/
    private String v;

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
