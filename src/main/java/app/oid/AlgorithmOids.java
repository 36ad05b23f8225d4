/*
 * Declares ASN.1 object identifiers as interface constants, built once when the interface is
 * initialized. Fields initialize in the order written, and the sub-identifiers depend on
 * sigAlgOid. The builder for sigAlgOid also constructs twenty-one identifiers under
 * 2.16.840.1.101.3.4.1 before it returns its own value. Every builder parses a fixed dotted
 * string, so a malformed one would make initialization fail with ExceptionInInitializerError on
 * first use.
 */
package app.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface AlgorithmOids {
    /**
     * These four stand outside the ordering chain; each holds one fixed identifier.
     */
    public static final ASN1ObjectIdentifier sha256Oid = createSha256Oid();
    public static final ASN1ObjectIdentifier sha384Oid = createSha384Oid();
    public static final ASN1ObjectIdentifier sha512Oid = createSha512Oid();
    public static final ASN1ObjectIdentifier sha224Oid = createSha224Oid();
    /**
     * Must stay above hashSubOid and hashSubOid2, because createSubOid reads it while they
     * initialize.
     */
    public static final ASN1ObjectIdentifier sigAlgOid = createSigAlgOid();
    /**
     * Resolves to 2.16.840.1.101.3.4.3.1. If it were placed before sigAlgOid, the read would see
     * null and the constructor would reject the string "null.1".
     */
    public static final ASN1ObjectIdentifier hashSubOid = createSubOid(1);
    public static final ASN1ObjectIdentifier hashSubOid2 = createSubOid(2);
    /**
     * Initializes last, so its calls to createSubOid see sigAlgOid already set; the field only
     * records that init ran and always holds true.
     */
    public static final boolean init = init();

    /**
     * Appends "." and n to the dotted text of sigAlgOid, so n = 2 gives 2.16.840.1.101.3.4.3.2.
     */
    private static ASN1ObjectIdentifier createSubOid(int n) {
        return new ASN1ObjectIdentifier(sigAlgOid + "." + n);
    }

    // 构造其余子标识符，结果不保留
    private static boolean init() {
        // Parsing the .3 and .4 sub-identifiers here means a bad one fails initialization, though
        // neither object is kept.
        createSubOid(3);
        createSubOid(4);
        return true;
    }

    /**
     * The four hash builders share the arc 2.16.840.1.101.3.4.2. They end in .1 to .4 for
     * sha256Oid, sha384Oid, sha512Oid and sha224Oid in that order.
     */
    private static ASN1ObjectIdentifier createSha224Oid() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.4");
    }

    private static ASN1ObjectIdentifier createSha512Oid() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.3");
    }

    private static ASN1ObjectIdentifier createSha384Oid() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.2");
    }

    private static ASN1ObjectIdentifier createSha256Oid() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1");
    }

    // 依次构造 AES 各模式的标识符（结果不保留），再返回签名算法的根标识符
    private static ASN1ObjectIdentifier createSigAlgOid() {
        createSigAlgNistAes128_ECB();
        createSigAlgNistAes128_CBC();
        createSigAlgNistAes128_OFB();
        createSigAlgNistAes128_CFB();
        createSigAlgNistAes128_wrap();
        createSigAlgNistAes128_GCM();
        createSigAlgNistAes128_CCM();
        createSigAlgNistAes192_ECB();
        createSigAlgNistAes192_CBC();
        createSigAlgNistAes192_OFB();
        createSigAlgNistAes192_CFB();
        createSigAlgNistAes192_wrap();
        createSigAlgNistAes192_GCM();
        createSigAlgNistAes192_CCM();
        createSigAlgNistAes256_ECB();
        createSigAlgNistAes256_CBC();
        createSigAlgNistAes256_OFB();
        createSigAlgNistAes256_CFB();
        createSigAlgNistAes256_wrap();
        createSigAlgNistAes256_GCM();
        createSigAlgNistAes256_CCM();
        // Only this identifier, 2.16.840.1.101.3.4.3, is returned. The twenty-one calls above
        // matter only for initialization time and for whether initialization fails.
        ASN1ObjectIdentifier sigAlgNistHashAlgs = createSigAlgNistHashAlgs();
        return sigAlgNistHashAlgs;
    }

    private static ASN1ObjectIdentifier createSigAlgNistHashAlgs() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.3");
    }

    /**
     * The AES-named builders fill three blocks on the arc 2.16.840.1.101.3.4.1: .1 to .7, .21 to
     * .27 and .41 to .47, one block for each key size in the names.
     */
    private static ASN1ObjectIdentifier createSigAlgNistAes256_CCM() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.47");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes256_GCM() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.46");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes256_wrap() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.45");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes256_CFB() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.44");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes256_OFB() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.43");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes256_CBC() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.42");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes256_ECB() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.41");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes192_CCM() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.27");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes192_GCM() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.26");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes192_wrap() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.25");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes192_CFB() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.24");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes192_OFB() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.23");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes192_CBC() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.22");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes192_ECB() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.21");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes128_CCM() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.7");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes128_GCM() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.6");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes128_wrap() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.5");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes128_CFB() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.4");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes128_OFB() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.3");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes128_CBC() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.2");
    }

    private static ASN1ObjectIdentifier createSigAlgNistAes128_ECB() {
        return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.1");
    }
}
