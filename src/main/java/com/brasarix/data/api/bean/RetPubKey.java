/*
 * Out-parameter for JniDoeGetUserKeyPubKey; the caller reads the key text from PubKey.
 */
package com.brasarix.data.api.bean;

public class RetPubKey {
    public String PubKey;

}
