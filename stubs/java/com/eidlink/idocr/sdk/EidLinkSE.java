/*
 * Stands in for the eID Link NFC ID card SDK's reader (com.eidlink.idocr.sdk, a vendor download,
 * not served; a device service): EidLinkHolder only holds one, so it has no members here.
 */
package com.eidlink.idocr.sdk;

public class EidLinkSE {
}
