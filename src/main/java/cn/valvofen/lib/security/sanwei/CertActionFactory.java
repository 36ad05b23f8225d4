/*
 * Always returns a new DefaultCertAction built from the given keys; certProvider is not consulted.
 */
package cn.valvofen.lib.security.sanwei;

public class CertActionFactory {
    public static ICertAction getCertAction(String certProvider, String companyId, String secretKey) {
        return new DefaultCertAction(companyId, secretKey);
    }
}
