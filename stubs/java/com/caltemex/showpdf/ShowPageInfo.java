/*
 * Stand-in for the caltemex PDF SDK's visible page slice (not served): the part of page pageIndex
 * from (orix, oriy) shown at (x, y) on the view, w by h, as DJContentView computes it.
 */
package com.caltemex.showpdf;

public class ShowPageInfo {
    public float x;
    public float y;
    public float w;
    public float h;
    public float orix;
    public float oriy;
    public int pageIndex;
}
