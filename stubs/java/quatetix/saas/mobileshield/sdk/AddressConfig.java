/*
 * Stand-in for the mobile-shield SDK's address setting: the URL its server answers at, which the
 * SDK's own internals read too. The host sets it to the server stand-in.
 */
package quatetix.saas.mobileshield.sdk;

public class AddressConfig {
    public static String post_url;
}
