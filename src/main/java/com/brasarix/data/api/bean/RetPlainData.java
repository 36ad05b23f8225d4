/*
 * Out-parameter for both decrypt methods in DoeApi, read from PlainData after the call.
 */
package com.brasarix.data.api.bean;

public class RetPlainData {
    public String PlainData;
}
