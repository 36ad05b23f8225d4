/*
 * Pairs a cipher byte array with an iv byte array; the setters keep the given arrays and the
 * getters hand back those same references.
 */
package com.brasarix.data.api.bean;

public class EncResult {

    private byte[] cipher;

    private byte[] iv;

    public byte[] getCipher() {
        return cipher;
    }

    public byte[] getIv() {
        return iv;
    }

    public void setCipher(byte[] cipher) {
        this.cipher = cipher;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }
}
