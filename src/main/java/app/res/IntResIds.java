package app.res;

/**
 * Integer resource ids, taken from the generated R so they always match the packaged table.
 */
public final class IntResIds {
    public static final int business_port = cn.valvofen.android.R.integer.business_port;

    private IntResIds() {
    }
}
