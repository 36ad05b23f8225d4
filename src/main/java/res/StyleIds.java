package res;

/**
 * Style resource ids, taken from the generated R so they always match the packaged table.
 */
public final class StyleIds {
    public static final int AlertDialogRoundCircleStyle = cn.valvofen.android.R.style.AlertDialogRoundCircleStyle;
    public static final int AlertDialogStyle_Translucent = cn.valvofen.android.R.style.AlertDialogStyle_Translucent;

    private StyleIds() {
    }
}
