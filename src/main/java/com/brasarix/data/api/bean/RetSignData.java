/*
 * Out-parameter for the single-item sign methods in DoeApi, read from Sign.
 */
package com.brasarix.data.api.bean;

public class RetSignData {
    public String Sign;
}
