/*
 * Per-item result collected in the second list of JniDoeGenCAAuthSign, holding an index, a
 * tranSeqSign and ret; toString escapes nothing.
 */
package com.brasarix.data.api.bean;

public class RetReceverReqSign {
    public String authInfoIndex;
    public String tranSeqSign;
    public int    ret;

    @Override
    public String toString() {
        return "{\"authInfoIndex\":\"" + authInfoIndex + "\"," +
                "\"tranSeqSign\":\"" + tranSeqSign + "\"," +
                "\"ret\":" + ret + "}";
    }
}
