package app.res;

/**
 * Raw resource ids, taken from the generated R so they always match the packaged table.
 */
public final class RawResIds {
    public static final int lib_qrcode_beep = cn.valvofen.android.R.raw.lib_qrcode_beep;
    public static final int rootrsa = cn.valvofen.android.R.raw.rootrsa;

    private RawResIds() {
    }
}
