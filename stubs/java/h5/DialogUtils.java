/*
 * Stands in for the Aliyun face SDK's dialog helper (obfuscated package h5, not served): the text
 * the host app configured for a code goes on the dialog as its description; none keeps it.
 */
package h5;

import android.view.View;

public class DialogUtils {
    public static void setDialogText(View dialog, String text) {
        if (dialog != null && text != null) {
            dialog.setContentDescription(text);
        }
    }
}
