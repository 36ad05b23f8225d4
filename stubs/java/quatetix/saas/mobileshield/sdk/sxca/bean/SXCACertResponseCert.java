/*
 * Stand-in for the mobile-shield SDK's internals (not served): the CA's certificate answer that a BusinesscodeSXCA
 * request carries back (its fields are not in the tree).
 */
package quatetix.saas.mobileshield.sdk.sxca.bean;

public class SXCACertResponseCert {
}
