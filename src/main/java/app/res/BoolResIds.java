package app.res;

/**
 * Bool resource ids, taken from the generated R so they always match the packaged table.
 */
public final class BoolResIds {
    public static final int did_with_name = cn.valvofen.android.R.bool.did_with_name;
    public static final int pin_process = cn.valvofen.android.R.bool.pin_process;
    public static final int without_safe_flag = cn.valvofen.android.R.bool.without_safe_flag;

    private BoolResIds() {
    }
}
