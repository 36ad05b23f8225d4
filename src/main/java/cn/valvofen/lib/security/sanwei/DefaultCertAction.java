/*
 * Drives certificate issuance, renewal and order creation through the mobile shield SDK, reporting
 * every outcome through handler callbacks instead of return values. Applying for or renewing a
 * certificate takes two asynchronous steps. generateCSR first builds a CSR on the device through a
 * BusinessModel, and its completion callback then sends that CSR to the CA with
 * IBXCACertRequestModelImpl.generateCert or updateCert. A returned certificate is converted with
 * SecurityUtil.data2Cert and must pass checkCert before success is reported. Creating an order for
 * a new or a renewed certificate goes through createCertOrder, and answer routes its result to the
 * matching callback.
 */
package cn.valvofen.lib.security.sanwei;

import cn.valvofen.lib.security.core.ISecurityInnerHandler;
import cn.valvofen.lib.security.core.ISecurityResultHandler;
import cn.valvofen.lib.security.core.SimpleSecurityInnerHandler;
import cn.valvofen.lib.security.model.ApplyCertOrderResult;
import cn.valvofen.lib.security.model.Cert;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.InvoiceTitle;
import cn.valvofen.lib.security.model.SecurityUser;
import cn.valvofen.lib.security.util.SecurityUtil;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;

import quatetix.saas.mobileshield.sdk.business.define.BusinessModel;
import quatetix.saas.mobileshield.sdk.business.listener.BaseListener;
import quatetix.saas.mobileshield.sdk.cert.base.bean.BaseMSInfo;
import quatetix.saas.mobileshield.sdk.cert.base.bean.CertResponse;
import quatetix.saas.mobileshield.sdk.cert.bxca.bean.request.CertOrderRequest;
import quatetix.saas.mobileshield.sdk.cert.bxca.bean.request.GenerateCertRequest;
import quatetix.saas.mobileshield.sdk.cert.bxca.bean.request.UpdateCertsRequest;
import quatetix.saas.mobileshield.sdk.cert.bxca.bean.response.BXCACertResponseData;
import quatetix.saas.mobileshield.sdk.cert.bxca.bean.response.BXCAOrderResponseData;
import quatetix.saas.mobileshield.sdk.cert.bxca.define.IBXCACertRequestModelImpl;
import quatetix.saas.mobileshield.sdk.cert.bxca.listener.IBXCACertBaseListener;
import quatetix.saas.mobileshield.sdk.cert.bxca.listener.IBXCAOrderListener;

public class DefaultCertAction implements ICertAction {

    /**
     * Project id and secret key fixed at construction. They go to SecurityUtil both for the
     * BusinessModel and for every BaseMSInfo sent to the CA.
     */
    private String companyId;
    private String secretKey;

    public DefaultCertAction(String companyId, String secretKey) {
        this.companyId = companyId;
        this.secretKey = secretKey;
    }

    /**
     * Returns null when the certificate passes, otherwise the message of the first failed check.
     * Every algorithm needs a sign certificate and a sign public key. Only SM2 also needs the
     * encryption certificate, its public key and the private-key digital envelope. Example: an RSA
     * cert with sign fields set and no enc fields passes, but the same cert checked under SM2
     * fails with the encryption-certificate message.
     */
    private static String checkCert(EnumAlgorithm algorithm, Cert cert) {
        // A null cert gets its own message here, so callers never reach the getters below with
        // null.
        if (cert == null) {
            return "cert不能为空";
        }
        String errorMsg = null;
        if (StringUtils.isEmpty(cert.getSignCert())) {
            errorMsg = "签名证书为空";
        } else if (StringUtils.isEmpty(cert.getSignPublicKey())) {
            errorMsg = "签名证书公钥为空";
        } else if (algorithm == EnumAlgorithm.SM2) {
            if (StringUtils.isEmpty(cert.getEncCert())) {
                errorMsg = "加密证书为空";
            } else if (StringUtils.isEmpty(cert.getEncPublicKey())) {
                errorMsg = "加密证书公钥为空";
            } else if (StringUtils.isEmpty(cert.getEncPrivate())) {
                errorMsg = "加密证书私钥数字信封为空";
            }
        }

        return errorMsg;
    }

    /**
     * Reports only through handler.onGenerateCSRComplete: true with the CSR, or false with a
     * message naming the algorithm. A CSR that is null or empty counts as a failure even on the
     * success callback. An exception thrown by the generateCSR call is reported the same way.
     */
    private void generateCSR(String requestId, final EnumAlgorithm algorithm, final SecurityUser user, final ISecurityInnerHandler handler) {
        LOG.warning(Module.SECURITY, "Start generate CSR, requestId = %s, algorithm = %s, user = %s", requestId, algorithm, user.getCaUserId());
        // Called before the try block, so an exception here propagates to the caller instead of
        // reaching the handler.
        BusinessModel businessModel = SecurityUtil.getBusinessModel(algorithm, companyId, secretKey);
        String doRandKey = "";
        // Digest name for the SDK: SM3 for SM2 keys, SHA256 for every other algorithm.
        switch (algorithm) {
            case SM2:
                doRandKey = "SM3";
                break;
            default:
                doRandKey = "SHA256";
                break;
        }
        // requestId is not declared final, so the listener below captures this final copy instead.
        final String innerRequestId = requestId;

        try {
            businessModel.generateCSR(algorithm.getLength(), user.getCaUserId(), user.getPin(), user.getDn(), doRandKey, new BaseListener() {
                @Override
                public void onSuccess(String csr) {
                    // A null or empty CSR fails with the "CSR is empty" text in place of an SDK
                    // message.
                    if (StringUtils.isNotEmpty(csr)) {
                        LOG.info(Module.SECURITY, "Generate CSR success, requestId = %s, algorithm = %s, user = %s", innerRequestId, algorithm, user.getCaUserId());
                        handler.onGenerateCSRComplete(true, null, csr);
                    } else {
                        String newErrorMsg = String.format("生成%s算法CSR失败 [CSR为空]", algorithm.getDesc());
                        LOG.warning(Module.SECURITY, "Generate CSR failed, requestId = %s, algorithm = %s, user = %s, errorMsg = %s", innerRequestId, algorithm, user.getCaUserId(), newErrorMsg);
                        handler.onGenerateCSRComplete(false, newErrorMsg, null);
                    }
                }

                @Override
                public void onError(String errMsg) {
                    // The SDK's error text is kept inside brackets after the algorithm name, so
                    // callers see both.
                    String newErrorMsg = String.format("生成%s算法CSR失败 [%s]", algorithm.getDesc(), errMsg);
                    LOG.warning(Module.SECURITY, "Generate CSR failed, requestId = %s, algorithm = %s, user = %s, errorMsg = %s", innerRequestId, algorithm, user.getCaUserId(), newErrorMsg);
                    handler.onGenerateCSRComplete(false, newErrorMsg, null);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown out of the SDK call become the same failure callback, with the
            // exception message in brackets.
            String newErrorMsg = String.format("生成%s算法CSR失败 [发生异常 %s]", algorithm.getDesc(), e.getMessage());
            LOG.warning(Module.SECURITY, e, "Generate CSR error, requestId = %s, algorithm = %s, user = %s, newErrorMsg = %s", innerRequestId, algorithm, user.getCaUserId(), newErrorMsg);
            handler.onGenerateCSRComplete(false, newErrorMsg, null);
        }
    }

    /**
     * Requires a business token and the business number that matches the algorithm. Without both,
     * it fails at once with the invalid-parameter message and no CSR is generated. Otherwise it
     * generates a CSR, and on success it submits the CSR, the token and the business number to
     * generateCert. In onApplyCertComplete, the second flag is true only when the CA reports that
     * the certificate already exists.
     */
    @Override
    public void applyCert(final String requestId, final EnumAlgorithm algorithm, final SecurityUser user, final int certValidityPeriod, final ISecurityInnerHandler handler) {
        // SM2 uses the SM2 business number; any other algorithm uses the RSA one.
        final String businessNo = algorithm == EnumAlgorithm.SM2 ? user.getSm2BusinessNo() : user.getRsaBusinessNo();
        if (StringUtils.isEmpty(user.getBusinessToken()) || StringUtils.isEmpty(businessNo)) {
            LOG.warning(Module.SECURITY, "Apply cert failed, parameter is invalid, requestId = %s, algorithm = %s, user = %s", requestId, algorithm, user);
            handler.onApplyCertComplete(false, false, "申请证书失败 [参数不合法]", null);
            return;
        }
        generateCSR(requestId, algorithm, user, new SimpleSecurityInnerHandler() {
            @Override
            public void onGenerateCSRComplete(boolean success, String errorMsg, String csr) {
                super.onGenerateCSRComplete(success, errorMsg, csr);
                // The CA request is built only after a CSR exists, because the CSR is part of
                // GenerateCertRequest.
                if (success) {
                    try {
                        LOG.info(Module.SECURITY, "Start apply cert, requestId = %s, algorithm = %s, certValidityPeriod = %s, user = %s", requestId, algorithm, certValidityPeriod, user);
                        GenerateCertRequest generateCertRequest = new GenerateCertRequest();
                        generateCertRequest.token = user.getBusinessToken();
                        generateCertRequest.businessNo = businessNo;
                        generateCertRequest.csr = csr;

                        IBXCACertRequestModelImpl model = new IBXCACertRequestModelImpl(ContextFactory.getContext());
                        model.generateCert(SecurityUtil.user2BaseMSInfo(algorithm, user, DefaultCertAction.this.companyId, DefaultCertAction.this.secretKey), generateCertRequest, new IBXCACertBaseListener() {

                            @Override
                            public void onReqError(CertResponse certResponse) {
                                // Result code 0X00000057, matched after upper-casing so a
                                // lower-case 0x also matches, is reported as an existing
                                // certificate. It is still a failure with no cert, but the second
                                // flag is true, so callers can tell it apart from other errors.
                                if (certResponse != null && "0X00000057".equals(StringUtils.toUpperCase(certResponse.getResult()))) {
                                    LOG.info(Module.SECURITY, "Apply cert success, cert exist, requestId = %s, algorithm = %s, certValidityPeriod = %s, user = %s", requestId, algorithm, certValidityPeriod, user);
                                    handler.onApplyCertComplete(false, true, "申请证书失败 [证书已存在]", null);
                                    return;
                                }

                                // The error text falls back from the response message to its
                                // result code, then to the unknown-error text. Example: an empty
                                // msg with result "E1" is reported as "申请证书失败 [E1]".
                                String errorMsg = (certResponse != null ? certResponse.getMsg() : null);
                                if (StringUtils.isEmpty(errorMsg)) {
                                    errorMsg = (certResponse != null ? certResponse.getResult() : null);
                                }
                                String newErrorMsg = String.format("申请证书失败 [%s]", StringUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg);
                                LOG.warning(Module.SECURITY, "Apply cert failed, requestId = %s, algorithm = %s, certValidityPeriod = %s, user = %s, errorMsg = %s", requestId, algorithm, certValidityPeriod, user, newErrorMsg);
                                handler.onApplyCertComplete(false, false, newErrorMsg, null);
                            }

                            @Override
                            public void onReqSuccess(BXCACertResponseData bXCACertResponseData) {
                                // A null response body is a failure with the "certificate is
                                // empty" message.
                                if (bXCACertResponseData != null) {
                                    Cert cert = SecurityUtil.data2Cert(algorithm, bXCACertResponseData);
                                    String errorMsg = checkCert(algorithm, cert);
                                    // checkCert already returns a message for a null cert, so the
                                    // null test here only guards the branch choice.
                                    if (cert == null || !StringUtils.isEmpty(errorMsg)) {
                                        LOG.warning(Module.SECURITY, "Apply cert failed, cert is error, requestId = %s, algorithm = %s, certValidityPeriod = %s, user = %s, errorMsg = %s", requestId, algorithm, certValidityPeriod, user, errorMsg);
                                        handler.onApplyCertComplete(false, false, String.format("申请证书失败 [%s]", errorMsg), null);
                                    } else {
                                        LOG.info(Module.SECURITY, "Apply cert success, requestId = %s, algorithm = %s, certValidityPeriod = %s, user = %s, cert = %s", requestId, algorithm, certValidityPeriod, user, cert);
                                        // Success is the only path that passes a Cert, and that
                                        // cert has passed checkCert.
                                        handler.onApplyCertComplete(true, false, null, cert);
                                    }
                                } else {
                                    LOG.warning(Module.SECURITY, "Apply cert failed, cert is null, requestId = %s, algorithm = %s, certValidityPeriod = %s, user = %s", requestId, algorithm, certValidityPeriod, user);
                                    handler.onApplyCertComplete(false, false, "申请证书失败 [证书为空]", null);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Exceptions thrown while building or sending the request are reported as
                        // an apply failure instead of escaping the CSR callback.
                        String newErrorMsg = String.format("申请证书失败 [发生异常 %s]", e.getMessage());
                        LOG.warning(Module.SECURITY, e, "Apply cert error, requestId = %s, algorithm = %s, certValidityPeriod = %s, user = %s, newErrorMsg = %s", requestId, algorithm, certValidityPeriod, user, newErrorMsg);
                        handler.onApplyCertComplete(false, false, newErrorMsg, null);
                    }
                } else {
                    // When the CSR fails, generateCSR's message is passed on unchanged and the CA
                    // is not contacted.
                    handler.onApplyCertComplete(false, false, errorMsg, null);
                }
            }
        });
    }

    /**
     * Builds an order for a new certificate. The request carries the business token and the
     * business number for the algorithm, chosen the same way as in applyCert.
     */
    @Override
    public void createApplyCertOrder(EnumAlgorithm algorithm, SecurityUser user, String orderId, InvoiceTitle title, final ISecurityResultHandler handler) {
        CertOrderRequest request = new CertOrderRequest();
        request.token = user.getBusinessToken();
        request.businessNo = algorithm == EnumAlgorithm.SM2 ? user.getSm2BusinessNo() : user.getRsaBusinessNo();
        createCertOrder(algorithm, user, orderId, request, false, handler);
    }

    @Override
    public void createUpdateCertDateOrder(EnumAlgorithm algorithm, SecurityUser user, String orderId, String envSn, final ISecurityResultHandler handler) {
        CertOrderRequest request = new CertOrderRequest();
        request.token = user.getBusinessToken();
        request.envSn = envSn;
        createCertOrder(algorithm, user, orderId, request, true, handler);
    }

    /**
     * Creates the CA order and answers the handler's apply or update order callback: "0" with the
     * order, or "1" with the reason.
     */
    private void createCertOrder(final EnumAlgorithm algorithm, SecurityUser user, final String orderId, CertOrderRequest request, final boolean isUpdate, final ISecurityResultHandler handler) {
        LOG.info(Module.SECURITY, "Start create cert order, orderId = %s, algorithm = %s, isUpdate = %s, user = %s", orderId, algorithm, isUpdate, user);
        // A format pattern with one %s slot. It is filled with the CA message, the unknown-error
        // text or the exception text, and its prefix tells a renewal order from a new-certificate
        // order.
        final String failure = isUpdate ? "创建延期证书订单失败 [%s]" : "创建申请证书订单失败 [%s]";
        try {
            IBXCACertRequestModelImpl model = new IBXCACertRequestModelImpl(ContextFactory.getContext());
            model.createCertOrder(SecurityUtil.user2BaseMSInfo(algorithm, user, companyId, secretKey), request, new IBXCAOrderListener() {
                @Override
                public void onReqError(CertResponse certResponse) {
                    // Only the response message is used here, with no fallback to the result code
                    // as in applyCert; an empty one becomes the unknown-error text.
                    String errorMsg = (certResponse != null ? certResponse.getMsg() : null);
                    String newErrorMsg = String.format(failure, StringUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg);
                    LOG.warning(Module.SECURITY, "Create cert order failed, orderId = %s, algorithm = %s, errorMsg = %s", orderId, algorithm, newErrorMsg);
                    answer(isUpdate, handler, "1", newErrorMsg, null);
                }

                @Override
                public void onReqSuccess(BXCAOrderResponseData data) {
                    // The CA's order number, envSn and envSn code are passed back with code "0"
                    // and an empty message.
                    ApplyCertOrderResult result = new ApplyCertOrderResult(data.getOrderNo(), data.getEnvSn(), data.getEnvSnCode());
                    LOG.info(Module.SECURITY, "Create cert order success, orderId = %s, algorithm = %s, result = %s", orderId, algorithm, result);
                    answer(isUpdate, handler, "0", "", result);
                }
            });
        } catch (Exception e) {
            // An exception while starting the request becomes a "1" answer carrying the exception
            // message in the same pattern.
            String newErrorMsg = String.format(failure, "发生异常 " + e.getMessage());
            LOG.warning(Module.SECURITY, e, "Create cert order error, orderId = %s, algorithm = %s, newErrorMsg = %s", orderId, algorithm, newErrorMsg);
            answer(isUpdate, handler, "1", newErrorMsg, null);
        }
    }

    /**
     * isUpdate picks the callback: renewal orders go to onCreateUpdateCertDateOrderComplete, and
     * new-certificate orders go to onCreateApplyCertOrderComplete. Code, message and result pass
     * through unchanged.
     */
    private static void answer(boolean isUpdate, ISecurityResultHandler handler, String code, String msg, ApplyCertOrderResult result) {
        if (isUpdate) {
            handler.onCreateUpdateCertDateOrderComplete(code, msg, result);
        } else {
            handler.onCreateApplyCertOrderComplete(code, msg, result);
        }
    }

    /**
     * Renews a certificate in the same two steps as applyCert. It generates a CSR, then sends it
     * with the business token, caProvider and time to updateCert. No token is checked beforehand
     * and no result code gets special treatment. Every outcome goes to onUpdateCertDateComplete,
     * tagged with the algorithm.
     */
    @Override
    public void updateCertDate(final String requestId, final EnumAlgorithm algorithm, final SecurityUser user, final String caProvider, final String time, final ISecurityInnerHandler handler) {
        generateCSR(requestId, algorithm, user, new SimpleSecurityInnerHandler() {
            @Override
            public void onGenerateCSRComplete(boolean success, String errorMsg, String csr) {
                super.onGenerateCSRComplete(success, errorMsg, csr);
                if (success) {
                    try {
                        LOG.info(Module.SECURITY, "Start delay cert, requestId = %s, algorithm = %s, user = %s, caProvider = %s, time = %s", requestId, algorithm, user, caProvider, time);
                        // The BaseMSInfo is built the same way as for apply and order requests, so
                        // the user's CA id, PIN and the stored keys identify the device key.
                        BaseMSInfo baseMSInfo = SecurityUtil.user2BaseMSInfo(algorithm, user, DefaultCertAction.this.companyId, DefaultCertAction.this.secretKey);
                        UpdateCertsRequest request = new UpdateCertsRequest();
                        request.token = user.getBusinessToken();
                        request.caProvider = caProvider;
                        request.time = time;
                        request.csr = csr;
                        IBXCACertRequestModelImpl certRequestModel = new IBXCACertRequestModelImpl(ContextFactory.getContext());
                        certRequestModel.updateCert(baseMSInfo, request, new IBXCACertBaseListener() {

                            @Override
                            public void onReqError(CertResponse certResponse) {
                                String errorMsg = (certResponse != null ? certResponse.getMsg() : null);
                                // An empty CA message becomes the unknown-error text inside the
                                // renewal-failure prefix.
                                String newErrorMsg = String.format("更新证书日期失败 [%s]", StringUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg);
                                LOG.warning(Module.SECURITY, "Delay cert failed, requestId = %s, algorithm = %s, errorMsg = %s", requestId, algorithm, newErrorMsg);
                                handler.onUpdateCertDateComplete(algorithm, false, newErrorMsg, null);
                            }

                            @Override
                            public void onReqSuccess(BXCACertResponseData data) {
                                Cert cert = SecurityUtil.data2Cert(algorithm, data);
                                // A renewed certificate must pass the same checks as a newly
                                // issued one, including the encryption parts for SM2.
                                String errorMsg = checkCert(algorithm, cert);
                                if (cert == null || !StringUtils.isEmpty(errorMsg)) {
                                    LOG.info(Module.SECURITY, "Delay cert failed, requestId = %s, algorithm = %s, errorMsg = %s", requestId, algorithm, errorMsg);
                                    handler.onUpdateCertDateComplete(algorithm, false, String.format("更新证书日期失败 [%s]", errorMsg), null);
                                } else {
                                    LOG.info(Module.SECURITY, "Delay cert success, requestId = %s, algorithm = %s, cert = %s", requestId, algorithm, cert);
                                    handler.onUpdateCertDateComplete(algorithm, true, "", cert);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // The stack trace goes to standard error as well as to the log below.
                        e.printStackTrace();
                        String newErrorMsg = String.format("更新证书日期失败 [发生异常 %s]", e.getMessage());
                        LOG.warning(Module.SECURITY, e, "Delay cert failed, requestId = %s, algorithm = %s, errorMsg = %s", requestId, algorithm, newErrorMsg);
                        handler.onUpdateCertDateComplete(algorithm, false, newErrorMsg, null);
                    }
                } else {
                    // A failed CSR is forwarded with its own message, and updateCert is never
                    // called.
                    handler.onUpdateCertDateComplete(algorithm, false, errorMsg, null);
                }
            }
        });
    }
}
