/*
 * Out-parameter for JniDoeSm2KeyEncrypt, whose result is read from CipherData.
 */
package com.brasarix.data.api.bean;

public class RetCipherData {
    public String CipherData;
}
