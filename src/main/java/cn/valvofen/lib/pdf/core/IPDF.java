/*
 * Declares the PDF component's entry points. Two of them open a reader for a remote file, with an
 * optional symmetric encryption algorithm and key. One adds order id, signing, watermark image and
 * logo text; the other takes custom prompt text. A third starts a direct handwritten signing flow
 * for an order. Share info can be passed to both reader entries.
 */
package cn.valvofen.lib.pdf.core;

import cn.valvofen.lib.pdf.model.DirectHandwrittenSignInfo;
import cn.valvofen.lib.pdf.model.EnumSymmetricEncryptAlgorithm;
import cn.valvofen.lib.pdf.model.HandwrittenSignInfo;
import cn.valvofen.lib.pdf.model.PDFPromptInfo;
import cn.valvofen.lib.pdf.model.PDFShareInfo;

public interface IPDF {

    /**
     * 跳转到PDF阅读器
     */
    void gotoPDFReader(long orderId,
                              String title,
                              String remoteUrl,
                              EnumSymmetricEncryptAlgorithm encryptAlgorithm,
                              String encryptKey,
                              HandwrittenSignInfo handwrittenSignInfo,
                              PDFShareInfo pdfShareInfo, String ImgUrl, String logoText);

    /**
     * 跳转到PDF阅读页面，包含可改变的窗口提示信息
     *
     * @param promptInfo 提示信息
     */
    void gotoPDFReaderCustomPrompt(String title,
                                   String remoteUrl,
                                   EnumSymmetricEncryptAlgorithm encryptAlgorithm,
                                   String encryptKey,
                                   PDFShareInfo pdfShareInfo,
                                   PDFPromptInfo promptInfo);

    /**
     * 跳转到签名流程
     */
    void gotoDirectHandWrittenSignPage(long orderId, DirectHandwrittenSignInfo directHandwrittenSignInfo);
}
