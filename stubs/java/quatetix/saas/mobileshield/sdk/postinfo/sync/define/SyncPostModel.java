/*
 * Stand-in for the mobile-shield SDK's internals (not served): the synchronous requests about a user that
 * SyncPostModelimpl implements. Written from its overrides.
 */
package quatetix.saas.mobileshield.sdk.postinfo.sync.define;

import java.io.EOFException;

import quatetix.saas.mobileshield.sdk.business.sync.util.SyncMobileShieldException;
import quatetix.saas.mobileshield.sdk.postinfo.bean.CertBaseDataBean;
import quatetix.saas.mobileshield.sdk.postinfo.bean.CertInfoDataBean;
import quatetix.saas.mobileshield.sdk.postinfo.bean.SignInfoListDataBean;

public interface SyncPostModel {
    void canRegisterUser(String loginId) throws EOFException, SyncMobileShieldException;

    void deleteKey(String loginId, int keyLength, String algType) throws EOFException, SyncMobileShieldException;

    CertInfoDataBean getCert(String loginId, int keyLength, String algType) throws EOFException, SyncMobileShieldException;

    CertBaseDataBean getCertInfo(String loginId, int keyLength, String algType) throws EOFException, SyncMobileShieldException;

    SignInfoListDataBean getSignInfoList(String loginId) throws EOFException, SyncMobileShieldException;

    void recordCert(String loginId, int keyLength, String algType, int operType, String encCert, String signCert,
                    String encPrivate) throws EOFException, SyncMobileShieldException;

    void register(String loginId, String password, String companyName, String phone, String email)
            throws EOFException, SyncMobileShieldException;
}
