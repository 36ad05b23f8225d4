package com.brasarix.data.api.bean;

/**
 * Element type of the result list passed to JniDoeSignData and JniDoeRSASignData: the plain data
 * as passed in, its signature and the item's own result code.
 */
public class RetSignResult {
    public String data;
    public String sign;
    public int ret;

    @Override
    public String toString() {
        return "{\"data\":\"" + data + "\"," +
                "\"sign\":\"" + sign + "\"," +
                "\"ret\":" + ret + "}";
    }
}
