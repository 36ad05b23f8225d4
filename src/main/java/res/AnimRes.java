package res;

/**
 * Animation resource ids, taken from the generated R so they always match the packaged table.
 */
public final class AnimRes {
    public static final int lib_widget_push_right_in = cn.valvofen.android.R.anim.lib_widget_push_right_in;
    public static final int lib_widget_push_right_out = cn.valvofen.android.R.anim.lib_widget_push_right_out;

    private AnimRes() {
    }
}
