/*
 * Out-parameter for both request-generation methods in DoeApi; toString wraps SignKeyReq without
 * escaping it.
 */
package com.brasarix.data.api.bean;

public class RetSignKeyReq {
    public String SignKeyReq;

    @Override
    public String toString() {
        return "{\"SignKeyReq\":\"" + SignKeyReq + "\"}";
    }
}
