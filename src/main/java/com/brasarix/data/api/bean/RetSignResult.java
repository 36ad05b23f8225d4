package com.brasarix.data.api.bean;

/**
 * Element type of the result list passed to JniDoeSignData and JniDoeRSASignData: the plain data
 * as passed in and its signature.
 */
public class RetSignResult {
    public String data;
    public String sign;

    @Override
    public String toString() {
        return "{\"data\":\"" + data + "\"," +
                "\"sign\":\"" + sign + "\"}";
    }
}
