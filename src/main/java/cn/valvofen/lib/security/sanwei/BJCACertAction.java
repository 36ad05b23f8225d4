/*
 * Holds a project id and secret key, and offers two private helpers around a SecurityUser. One
 * checks the user's required fields and returns the first problem as a message. The other packs
 * the user's CA credentials, the algorithm's key settings and the stored keys into the SDK's
 * BaseMSInfo.
 */
package cn.valvofen.lib.security.sanwei;

import cn.valvofen.lib.security.core.ISecurityInnerHandler;
import cn.valvofen.lib.security.core.ISecurityResultHandler;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.InvoiceTitle;
import cn.valvofen.lib.security.model.SecurityUser;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;

import quatetix.saas.mobileshield.sdk.cert.base.bean.BaseMSInfo;

public class BJCACertAction implements ICertAction {

    /**
     * Project id and secret key fixed at construction; user2BaseMSInfo copies them into each
     * BaseMSInfo it builds.
     */
    private String companyId;
    private String secretKey;

    public BJCACertAction(String companyId, String secretKey) {
        this.companyId = companyId;
        this.secretKey = secretKey;
    }

    /**
     * Checks name, company name, licence number, caUserId and PIN, in that order. It returns the
     * message for the first empty one, or null when all are set. A null user throws
     * NullPointerException on the first getter.
     */
    private String checkUserBaseValue(SecurityUser user) {
        String message = null;
        if (StringUtils.isEmpty(user.getUserName())) {
            message = "姓名不能为空";
        } else if (StringUtils.isEmpty(user.getCompanyName())) {
            message = "公司名不能为空";
        } else if (StringUtils.isEmpty(user.getLicenseNumber())) {
            message = "组织机构代码不能为空";
        } else if (StringUtils.isEmpty(user.getCaUserId())) {
            message = "caUserId不能为空";
        } else if (StringUtils.isEmpty(user.getPin())) {
            message = "PIN不能为空";
        }
        return message;
    }

    /**
     * Maps caUserId and PIN to the SDK's username and pin, and takes key length and key type from
     * the algorithm. The constructor's project id and secret key complete the request.
     */
    private BaseMSInfo user2BaseMSInfo(EnumAlgorithm algorithm, SecurityUser user) {
        BaseMSInfo baseMSInfo = new BaseMSInfo();
        baseMSInfo.username = user.getCaUserId();
        baseMSInfo.pin = user.getPin();
        baseMSInfo.algLength = algorithm.getLength();
        baseMSInfo.keyType = algorithm.getKeyType();
        baseMSInfo.companyId = companyId;
        baseMSInfo.secretKey = secretKey;

        return baseMSInfo;
    }

    @Override
    public void createApplyCertOrder(EnumAlgorithm algorithm, SecurityUser user, String orderId, InvoiceTitle title, ISecurityResultHandler handler) {
    }

    @Override
    public void applyCert(String requestId, EnumAlgorithm algorithm, SecurityUser user, int certValidityPeriod, ISecurityInnerHandler handler) {
    }

    @Override
    public void createUpdateCertDateOrder(EnumAlgorithm algorithm, SecurityUser user, String orderId, String envSn, ISecurityResultHandler handler) {
        LOG.info(Module.SECURITY, "Start create update cert date order, orderId: [%s], envsn: [%s]", orderId, envSn);
    }

    @Override
    public void updateCertDate(String requestId, EnumAlgorithm algorithm, SecurityUser user, String caProvider, String time, ISecurityInnerHandler handler) {
    }
}
