/*
 * Entry points a web view uses to ask for files, which return picked URIs through either a
 * Uri-array callback or a single-Uri callback.
 */
package cn.valvofen.lib.webview.component.filechooser;

import android.net.Uri;

public interface IFileChooser {

    boolean onShowFileChooser(IValueCallback<Uri[]> filePathCallback);

    void openFileChooser(IValueCallback<Uri> uploadMsg);

    void openFileChooser(IValueCallback uploadMsg, String acceptType);

    void openFileChooser(IValueCallback<Uri> uploadMsg, String acceptType, String capture);

}
