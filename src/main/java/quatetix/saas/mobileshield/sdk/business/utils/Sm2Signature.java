package quatetix.saas.mobileshield.sdk.business.utils;

import a.c.a.b_2;
import a.c.a.c1_2;
import a.c.a.h0_2;
import a.c.a.k_2;
import a.c.a.n_2;
import a.c.a.v0_2;
import a.c.a.z_2;

import app.crypto.oid.ByteUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Enumeration;

public class Sm2Signature {

    private BigInteger r;
    private BigInteger s;

    private Sm2Signature(BigInteger r, BigInteger s) throws Exception {
        if (r != null && s != null) {
            this.r = r;
            this.s = s;
        } else {
            throw new Exception("format error");
        }
    }

    public static Sm2Signature fromDer(byte[] der) throws Exception {
        if (der != null && der.length <= 72 && der.length >= 70) {
            c1_2 object = null;
            n_2 inputStream = new n_2(der);

            try {
                object = inputStream.s();
            } catch (IOException e) {
                e.printStackTrace();
            }

            h0_2 sequence = (h0_2) object;
            if (sequence != null) {
                Enumeration elements = sequence.n();
                Object first = elements.nextElement();
                if (!(first instanceof v0_2)) {
                    throw new Exception("mR error");
                } else {
                    BigInteger rValue = ((v0_2) first).m();
                    Object second = elements.nextElement();
                    if (!(second instanceof v0_2)) {
                        throw new Exception("mS error");
                    } else {
                        BigInteger sValue = ((v0_2) second).m();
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
            System.arraycopy(raw, 0, rBytes, 0, 32);
            System.arraycopy(raw, 32, sBytes, 0, 32);
            BigInteger rValue = ByteUtils.toPositiveBigInteger(rBytes);
            BigInteger sValue = ByteUtils.toPositiveBigInteger(sBytes);
            return new Sm2Signature(rValue, sValue);
        } else {
            throw new Exception("format error");
        }
    }

    public byte[] toDer() {
        v0_2 rValue = new v0_2(r);
        v0_2 sValue = new v0_2(s);
        z_2 vector = new k_2();
        vector.c(rValue);
        vector.c(sValue);
        b_2 sequence = new b_2(vector);
        return sequence.d();
    }

    public byte[] toRaw() {
        byte[] rBytes = ByteUtils.toBytes32(r);
        byte[] sBytes = ByteUtils.toBytes32(s);
        byte[] raw = new byte[64];
        System.arraycopy(rBytes, 0, raw, 0, 32);
        System.arraycopy(sBytes, 0, raw, 32, 32);
        return raw;
    }
}
