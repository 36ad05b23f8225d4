/*
 * Stand-in for the mobile-shield SDK's PKCS#10 request (not served), on BouncyCastle's ASN.1: a
 * request for an RSA key whose signature is made outside (the split key) over the DigestInfo of
 * the request info. Written from RequestMethodRSA's calls.
 */
package pkcs;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;

import app.crypto.oid.DigestAlgorithms;
import app.crypto.oid.SignatureAlgorithms;

public class Pkcs10Request {
    private final CertificationRequestInfo info;
    private final String hashAlg;
    private byte[] signature;

    private Pkcs10Request(CertificationRequestInfo info, String hashAlg) {
        this.info = info;
        this.hashAlg = hashAlg;
    }

    /**
     * @param hashAlg "SHA1" ... "SHA512"
     * @throws IllegalArgumentException for a DN it cannot read
     */
    public static Pkcs10Request create(String dn, String hashAlg, RSAPublicKey key) throws IOException {
        return new Pkcs10Request(new CertificationRequestInfo(new X500Name(dn), SubjectPublicKeyInfo.getInstance(key.getEncoded()), null), hashAlg);
    }

    /** The DigestInfo of the DER request info: what the RSA key signs. */
    public byte[] getTbsEncoded() throws IOException {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance(DigestAlgorithms.normalizeDigestName(hashAlg)).digest(info.getEncoded(ASN1Encoding.DER));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        return new DigestInfo(new AlgorithmIdentifier(DigestAlgorithms.getDigestOid(hashAlg), DERNull.INSTANCE), hash).getEncoded(ASN1Encoding.DER);
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    /** The DER CertificationRequest with the signature set. */
    public byte[] getEncoded() throws IOException {
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(SignatureAlgorithms.lookupSignatureOid(hashAlg + "WITHRSA"), DERNull.INSTANCE);
        return new CertificationRequest(info, algorithm, new DERBitString(signature)).getEncoded(ASN1Encoding.DER);
    }
}
