/*
 * Returns the seal generation result to the web page by calling the lib.seal_generator callback
 * with the success flag and the image string.
 */
package cn.valvofen.android.jsmethod;

import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

/**
 * 印章生成器
 *
 */
public class SealGeneratorJSMethod extends SimpleJSMethod {

    /**
     *  @param isComplete    是否成功
     * @param sealImage   印章
     */
    public void onSealGeneratorCallback(boolean isComplete, String sealImage) {
        executeScript("lib.seal_generator.onSealGeneratorCallback(%s,'%s');", isComplete, sealImage);
    }
}
