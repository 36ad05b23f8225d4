/*
 * Declares the four certificate operations, each reporting through a handler instead of a return
 * value. Applying for and renewing a certificate answer an ISecurityInnerHandler, and creating the
 * matching orders answers an ISecurityResultHandler.
 */
package cn.valvofen.lib.security.sanwei;

import cn.valvofen.lib.security.core.ISecurityInnerHandler;
import cn.valvofen.lib.security.core.ISecurityResultHandler;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.InvoiceTitle;
import cn.valvofen.lib.security.model.SecurityUser;

public interface ICertAction {
    void applyCert(final String requestId, final EnumAlgorithm algorithm, final SecurityUser user, final int certValidityPeriod, final ISecurityInnerHandler handler);

    void createApplyCertOrder(final EnumAlgorithm algorithm, final SecurityUser user, final String caProvider, final InvoiceTitle invoiceTitle, final ISecurityResultHandler handler);

    /**
     * DefaultCertAction puts the fourth argument into the order request as envSn.
     */
    void createUpdateCertDateOrder(final EnumAlgorithm algorithm, final SecurityUser user, final String caProvider, final String time, final ISecurityResultHandler handler);

    void updateCertDate(final String requestId, final EnumAlgorithm algorithm, final SecurityUser user, final String caProvider, final String time, final ISecurityInnerHandler handler);
}
