package res;

/**
 * Icon resource ids, taken from the generated R so they always match the packaged table.
 */
public final class IconIds {
    public static final int icon_china = cn.valvofen.android.R.drawable.icon_china;
    public static final int icon_en = cn.valvofen.android.R.drawable.icon_en;
    public static final int icon_titlebar_voice2 = cn.valvofen.android.R.drawable.icon_titlebar_voice2;
    public static final int icon_titlebar_voice_close = cn.valvofen.android.R.drawable.icon_titlebar_voice_close;

    private IconIds() {
    }
}
