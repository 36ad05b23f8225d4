package cn.valvofen.lib.webview.component.model;

public enum WebViewLayoutAlgorithm {
    /** Normal layout algorithm. No special rendering or analysis. */
    NORMAL,
    /** A layout algorithm for displaying a page in a single column. */
    SINGLE_COLUMN,
    /**
     * NARROW_COLUMNS is the default that WebViewSetting.Builder uses.
     */
    NARROW_COLUMNS,
}
