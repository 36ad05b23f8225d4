/*
 * Shares one EidLinkSE SDK instance and a status code through static fields.
 */
package app.nfc;

import com.eidlink.idocr.sdk.EidLinkSE;

public class EidLinkHolder {
    public static EidLinkSE eidLinkSdk;
    public static int status;
}
