/*
 * Holds the two integers r and s of an SM2 signature and converts them between two encodings: a
 * DER SEQUENCE of two INTEGERs, and a 64-byte block made of r's 32 bytes followed by s's 32 bytes.
 * The factories fromDer and fromRaw check the input and build the object through the private
 * constructor, and toDer and toRaw write the stored pair back out in either form.
 */
package quatetix.saas.mobileshield.sdk.business.utils;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

import app.crypto.oid.ByteUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Enumeration;

public class Sm2Signature {

    private BigInteger r;
    private BigInteger s;

    /**
     * Both factories pass through here, so a stored pair is never null; a null value is reported
     * with the same "format error" text as a bad length.
     */
    private Sm2Signature(BigInteger r, BigInteger s) throws Exception {
        if (r != null && s != null) {
            this.r = r;
            this.s = s;
        } else {
            throw new Exception("format error");
        }
    }

    public static Sm2Signature fromDer(byte[] der) throws Exception {
        // 72 bytes is the largest DER form of two 256-bit values: each INTEGER may need 33 content
        // bytes (a leading zero when the top bit is set) plus 2 header bytes, so 2 + 2 × 35 = 72.
        if (der != null && der.length <= 72) {
            ASN1Primitive object = null;
            ASN1InputStream inputStream = new ASN1InputStream(der);

            try {
                object = inputStream.readObject();
            } catch (IOException e) {
                // A parse failure is only printed; object stays null, and the method then returns
                // null instead of throwing.
                e.printStackTrace();
            }

            ASN1Sequence sequence = (ASN1Sequence) object;
            if (sequence != null) {
                // Only the first two elements are read: a SEQUENCE with fewer makes nextElement
                // throw NoSuchElementException, and elements after the second are not examined.
                Enumeration elements = sequence.getObjects();
                Object first = elements.nextElement();
                if (!(first instanceof ASN1Integer)) {
                    throw new Exception("mR error");
                } else {
                    BigInteger rValue = ((ASN1Integer) first).getValue();
                    Object second = elements.nextElement();
                    if (!(second instanceof ASN1Integer)) {
                        throw new Exception("mS error");
                    } else {
                        BigInteger sValue = ((ASN1Integer) second).getValue();
                        return new Sm2Signature(rValue, sValue);
                    }
                }
            } else {
                return null;
            }
        } else {
            throw new Exception("format error");
        }
    }

    public static Sm2Signature fromRaw(byte[] raw) throws Exception {
        if (raw != null && raw.length == 64) {
            byte[] rBytes = new byte[32];
            byte[] sBytes = new byte[32];
            // Fixed layout: bytes 0 to 31 become r and bytes 32 to 63 become s.
            System.arraycopy(raw, 0, rBytes, 0, 32);
            System.arraycopy(raw, 32, sBytes, 0, 32);
            BigInteger rValue = ByteUtils.toPositiveBigInteger(rBytes);
            BigInteger sValue = ByteUtils.toPositiveBigInteger(sBytes);
            return new Sm2Signature(rValue, sValue);
        } else {
            throw new Exception("format error");
        }
    }

    public byte[] toDer() throws IOException {
        ASN1Integer rValue = new ASN1Integer(r);
        ASN1Integer sValue = new ASN1Integer(s);
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(rValue);
        vector.add(sValue);
        DERSequence sequence = new DERSequence(vector);
        return sequence.getEncoded(ASN1Encoding.DER);
    }

    public byte[] toRaw() {
        byte[] rBytes = ByteUtils.toBytes32(r);
        byte[] sBytes = ByteUtils.toBytes32(s);
        byte[] raw = new byte[64];
        // Each copy takes exactly 32 bytes from the ByteUtils.toBytes32 result, so that result
        // must be at least 32 bytes long or arraycopy throws.
        System.arraycopy(rBytes, 0, raw, 0, 32);
        System.arraycopy(sBytes, 0, raw, 32, 32);
        return raw;
    }
}
