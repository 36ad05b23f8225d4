package app.res2;

/**
 * Attribute resource ids that ThemeOverlayHelper reads, taken from the generated R so they always
 * match the packaged table.
 */
public final class AppAttr {
    public static final int materialThemeOverlay = cn.valvofen.android.R.attr.materialThemeOverlay;
    public static final int theme = cn.valvofen.android.R.attr.theme;

    private AppAttr() {
    }
}
