package cn.valvofen.lib.pdf.caltemex;

import cn.valvofen.lib.pdf.core.IPDF;
import cn.valvofen.lib.pdf.core.IPDFFactory;

/**
 * 点聚PDF工厂类
 */
public class CalteMexPDFFactory implements IPDFFactory {

    /**
     * 获取点聚PDFcore实例
     *
     * @see CalteMexPDF
     */
    @Override
    public IPDF newInstanse() {
        // Each call returns a new instance. CalteMexPDF holds no fields, so instances are
        // interchangeable.
        return new CalteMexPDF();
    }

}
