/*
 * Stand-in for the mobile-shield SDK's PKCS#7 signing session (not served), on BouncyCastle's
 * ASN.1: a detached SignedData of the data fed to update, for the first certificate of the chain,
 * whose RSA signature is made outside (the split key). With signed attributes (content type,
 * signing time, message digest) the signature is over their DigestInfo, without them over the
 * content's. Written from RequestMethodRSA's calls.
 */
package pkcs;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Arrays;
import java.util.Date;

import app.crypto.oid.DigestAlgorithms;

public class SignSession {
    private final X509CertificateHolder cert;
    private final String hashAlg;
    private final Date signingTime;
    private final boolean withAttributes;
    private final MessageDigest content;
    private ASN1Set signedAttributes;
    private byte[] signature;

    /**
     * @param key   not used: the signature comes to buildSignedData
     * @param chain the signer's certificate first
     */
    public SignSession(PrivateKey key, X509CertificateHolder[] chain, String hashAlg, Date signingTime)
            throws GeneralSecurityException {
        this(key, chain, null, hashAlg, signingTime, true);
    }

    /** @param crls not used */
    public SignSession(PrivateKey key, X509CertificateHolder[] chain, Object crls, String hashAlg, Date signingTime,
                       boolean withAttributes) throws GeneralSecurityException {
        this.cert = chain[0];
        this.hashAlg = hashAlg;
        this.signingTime = signingTime;
        this.withAttributes = withAttributes;
        this.content = MessageDigest.getInstance(DigestAlgorithms.normalizeDigestName(hashAlg));
    }

    /** Reads a DER SignedData, to verify it against the content fed to update. */
    public SignSession(byte[] p7) throws IOException, GeneralSecurityException {
        SignedData signedData = SignedData.getInstance(ContentInfo.getInstance(ASN1Primitive.fromByteArray(p7)).getContent());
        SignerInfo signer = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
        this.cert = new X509CertificateHolder(signedData.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded());
        this.hashAlg = DigestAlgorithms.getDigestName(signer.getDigestAlgorithm().getAlgorithm());
        this.signingTime = null;
        this.signedAttributes = signer.getAuthenticatedAttributes();
        this.withAttributes = signedAttributes != null;
        this.signature = signer.getEncryptedDigest().getOctets();
        this.content = MessageDigest.getInstance(DigestAlgorithms.normalizeDigestName(hashAlg));
    }

    public void update(byte[] data) {
        content.update(data);
    }

    /** The DigestInfo the RSA key signs; ends the content. */
    public byte[] getEncodedDigest() throws IOException, GeneralSecurityException {
        byte[] digest = content.digest();
        if (withAttributes) {
            signedAttributes = new DERSet(new ASN1Encodable[]{
                    new Attribute(PKCSObjectIdentifiers.pkcs_9_at_contentType, new DERSet(PKCSObjectIdentifiers.data)),
                    new Attribute(PKCSObjectIdentifiers.pkcs_9_at_signingTime, new DERSet(new DERUTCTime(signingTime))),
                    new Attribute(PKCSObjectIdentifiers.pkcs_9_at_messageDigest, new DERSet(new DEROctetString(digest)))});
            digest = MessageDigest.getInstance(content.getAlgorithm()).digest(signedAttributes.getEncoded(ASN1Encoding.DER));
        }
        return new DigestInfo(digestAlgorithm(), digest).getEncoded(ASN1Encoding.DER);
    }

    /** The DER ContentInfo of the SignedData with this signature. */
    public byte[] buildSignedData(byte[] signature) throws IOException {
        SignerInfo signer = new SignerInfo(new ASN1Integer(1), new IssuerAndSerialNumber(cert.getIssuer(), cert.getSerialNumber()),
                digestAlgorithm(), signedAttributes, new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                new DEROctetString(signature), null);
        SignedData signedData = new SignedData(new ASN1Integer(1), new DERSet(digestAlgorithm()),
                new ContentInfo(PKCSObjectIdentifiers.data, null), new DERSet(cert.toASN1Structure()), null, new DERSet(signer));
        return new ContentInfo(PKCSObjectIdentifiers.signedData, signedData).getEncoded(ASN1Encoding.DER);
    }

    /** Checks the message digest attribute against the content and the signature with the certificate's key. */
    public boolean verify() throws GeneralSecurityException, IOException {
        byte[] digest = content.digest();
        if (withAttributes) {
            Attribute messageDigest = null;
            for (ASN1Encodable attribute : signedAttributes) {
                if (PKCSObjectIdentifiers.pkcs_9_at_messageDigest.equals(Attribute.getInstance(attribute).getAttrType())) {
                    messageDigest = Attribute.getInstance(attribute);
                }
            }
            if (messageDigest == null || !Arrays.equals(digest,
                    ASN1OctetString.getInstance(messageDigest.getAttrValues().getObjectAt(0)).getOctets())) {
                return false;
            }
            digest = MessageDigest.getInstance(content.getAlgorithm()).digest(signedAttributes.getEncoded(ASN1Encoding.DER));
        }
        Signature verifier = Signature.getInstance("NONEwithRSA");
        verifier.initVerify(new JcaX509CertificateConverter().getCertificate(cert).getPublicKey());
        verifier.update(new DigestInfo(digestAlgorithm(), digest).getEncoded(ASN1Encoding.DER));
        return verifier.verify(signature);
    }

    private AlgorithmIdentifier digestAlgorithm() {
        return new AlgorithmIdentifier(DigestAlgorithms.getDigestOid(hashAlg), DERNull.INSTANCE);
    }
}
