/*
 * Stand-in for the mobile-shield SDK's internals (not served): the answer class SyncPostModelimpl names for a
 * request (nothing reads its fields, which are not in the tree).
 */
package quatetix.saas.mobileshield.sdk.postinfo.bean;

public class SignInfoListDataBean {
}
