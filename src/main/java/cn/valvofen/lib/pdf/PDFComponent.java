/*
 * Holds one static PDF factory; getFactory returns null until setFactory runs, as
 * PDFNodeExtension.onCreate does.
 */
package cn.valvofen.lib.pdf;

import cn.valvofen.lib.pdf.core.IPDFFactory;

public class PDFComponent {

    private static IPDFFactory factory;

    public static IPDFFactory getFactory() {
        return factory;
    }

    public static void setFactory(IPDFFactory factory) {
        PDFComponent.factory = factory;
    }
}
