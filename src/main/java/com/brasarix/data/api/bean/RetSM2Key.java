/*
 * Out-parameter for JniDoeCreateSm2Key, carrying both PubKey and PriKey strings.
 */
package com.brasarix.data.api.bean;

public class RetSM2Key {
    public String PubKey;
    public String PriKey;
}
