/*
 * Stand-in for the mobile-shield SDK's address setting: the URL its server answers at, which the
 * SDK's own internals read too, and the host and port of its socket server (the internals' socket
 * clients; null and 0 leave them to the SDK's resources). The host sets post_url to the server
 * stand-in.
 */
package quatetix.saas.mobileshield.sdk;

public class AddressConfig {
    public static String post_url;
    public static String business_ip;
    public static int business_port;
}
