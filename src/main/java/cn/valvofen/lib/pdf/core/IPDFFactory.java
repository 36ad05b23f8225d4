/*
 * Supplies IPDF implementations through its single creation method.
 */
package cn.valvofen.lib.pdf.core;

public interface IPDFFactory {

    IPDF newInstanse();
}
