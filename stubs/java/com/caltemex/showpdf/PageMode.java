/*
 * Stand-in for the caltemex PDF SDK's page layout (not served): one page at a time or pages one
 * under another.
 */
package com.caltemex.showpdf;

public enum PageMode {
    SinglePage,
    MultiPage
}
