/*
 * Stands in for the Aliyun face SDK's OCR stages (obfuscated package ocr, not served; its pieces
 * also named them v4.OcrStage and v4.StageType): card front, card back, then on to liveness.
 */
package ocr;

public enum OcrStage {
    DTFOCRVerifyFront,
    DTFOCRVerifyBack,
    DTFOCRVerifyTransition
}
