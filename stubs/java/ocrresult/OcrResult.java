/*
 * Stands in for the Aliyun face SDK's OCR step result (obfuscated package ocrresult, not served;
 * its pieces also named it x4.OcrResult): the code or state (empty while the step may go on) and
 * the texts and callback of the message box that shows it.
 */
package ocrresult;

import com.veldavan.face.api.IDTUICallBack;

public class OcrResult {
    public String state;
    public String title;
    public String message;
    public String confirmText;
    public String retryText;
    public IDTUICallBack.MessageBoxCallBack callback;

    public OcrResult() {
    }

    public OcrResult(String code) {
        this.state = code;
    }
}
