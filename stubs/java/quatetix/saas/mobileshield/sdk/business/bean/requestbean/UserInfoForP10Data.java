/*
 * Stand-in for the mobile-shield SDK's internals (not served): business data sent with a certificate request
 * (RequestMethodRSA passes it through to the sender; its fields are not in the tree).
 */
package quatetix.saas.mobileshield.sdk.business.bean.requestbean;

public class UserInfoForP10Data {
}
