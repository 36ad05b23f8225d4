/*
 * Stand-in for the caltemex PDF SDK's page size holder (not served): a page's size as drawn and
 * as the document gives it, as DJContentView reads and writes them.
 */
package com.caltemex.showpdf;

public class PageInfo {
    public float pageW;
    public float pageH;
    public float pageOriW;
    public float pageOriH;
}
