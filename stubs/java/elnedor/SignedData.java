/*
 * Stands in for the contract of the Aliyun face SDK's OCR presenter (obfuscated package elnedor,
 * not served; the renaming gave it the name of j4's context singleton, which is another class):
 * ElneDorPresenter implements it; no file here calls a member of it.
 */
package elnedor;

public interface SignedData {
}
