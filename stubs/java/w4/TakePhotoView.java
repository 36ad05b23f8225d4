/*
 * Stands in for the Aliyun face SDK's take-photo page contract (obfuscated package w4, not served):
 * the mark of a page the OCR flow may host as its camera page.
 */
package w4;

public interface TakePhotoView {
}
