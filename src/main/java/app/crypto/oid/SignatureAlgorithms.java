package app.crypto.oid;

import a.c.a.e1_2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import n.j_2;
import x509.f_2;

/**
 * Both the WITHRSA and WITHRSAENCRYPTION spellings map to one OID, and the reverse map always
 * gives the short WITHRSA form.
 */
public class SignatureAlgorithms {

	public static Map signatureNameToOid = new HashMap();
	public static Map signatureOidToName = new HashMap();

	static {
		signatureNameToOid.put("MD2WITHRSAENCRYPTION", f_2.l1);
		signatureNameToOid.put("MD2WITHRSA", f_2.l1);
		signatureNameToOid.put("MD5WITHRSAENCRYPTION", f_2.m1);
		signatureNameToOid.put("MD5WITHRSA", f_2.m1);
		signatureNameToOid.put("SHA1WITHRSAENCRYPTION", f_2.n1);
		signatureNameToOid.put("SHA1WITHRSA", f_2.n1);
		signatureNameToOid.put("SHA224WITHRSAENCRYPTION", f_2.u1);
		signatureNameToOid.put("SHA224WITHRSA", f_2.u1);
		signatureNameToOid.put("SHA256WITHRSAENCRYPTION", f_2.r1);
		signatureNameToOid.put("SHA256WITHRSA", f_2.r1);
		signatureNameToOid.put("SHA384WITHRSAENCRYPTION", f_2.s1);
		signatureNameToOid.put("SHA384WITHRSA", f_2.s1);
		signatureNameToOid.put("SHA512WITHRSAENCRYPTION", f_2.t1);
		signatureNameToOid.put("SHA512WITHRSA", f_2.t1);
		signatureNameToOid.put("RIPEMD160WITHRSAENCRYPTION", u.b_2.d);
		signatureNameToOid.put("RIPEMD160WITHRSA", u.b_2.d);
		signatureNameToOid.put("RIPEMD128WITHRSAENCRYPTION", u.b_2.e);
		signatureNameToOid.put("RIPEMD128WITHRSA", u.b_2.e);
		signatureNameToOid.put("RIPEMD256WITHRSAENCRYPTION", u.b_2.f);
		signatureNameToOid.put("RIPEMD256WITHRSA", u.b_2.f);
		signatureNameToOid.put("SHA1WITHDSA", j_2.h1);
		signatureNameToOid.put("DSAWITHSHA1", j_2.h1);
		signatureNameToOid.put("SHA224WITHDSA", q.b_2.f);
		signatureNameToOid.put("SHA256WITHDSA", q.b_2.g);
		signatureNameToOid.put("SHA1WITHECDSA", j_2.B0);
		signatureNameToOid.put("ECDSAWITHSHA1", j_2.B0);
		signatureNameToOid.put("SHA224WITHECDSA", j_2.E0);
		signatureNameToOid.put("SHA256WITHECDSA", j_2.F0);
		signatureNameToOid.put("SHA384WITHECDSA", j_2.G0);
		signatureNameToOid.put("SHA512WITHECDSA", j_2.H0);
		signatureNameToOid.put("GOST3411WITHGOST3410", o.a_2.d);
		signatureNameToOid.put("GOST3411WITHGOST3410-94", o.a_2.d);
		signatureNameToOid.put("SM3WITHSM2", ObjectIds.sm3WithSm2Sign);
		signatureNameToOid.put("SM3WITHSM2ENCRYPTION", ObjectIds.sm3WithSm2Sign);

		signatureOidToName.put(f_2.l1, "MD2WITHRSA");
		signatureOidToName.put(f_2.m1, "MD5WITHRSA");
		signatureOidToName.put(f_2.n1, "SHA1WITHRSA");
		signatureOidToName.put(f_2.u1, "SHA224WITHRSA");
		signatureOidToName.put(f_2.r1, "SHA256WITHRSA");
		signatureOidToName.put(f_2.s1, "SHA384WITHRSA");
		signatureOidToName.put(f_2.t1, "SHA512WITHRSA");
		signatureOidToName.put(u.b_2.d, "RIPEMD160WITHRSA");
		signatureOidToName.put(u.b_2.e, "RIPEMD128WITHRSA");
		signatureOidToName.put(u.b_2.f, "RIPEMD256WITHRSA");
		signatureOidToName.put(j_2.h1, "SHA1WITHDSA");
		signatureOidToName.put(q.b_2.f, "SHA224WITHDSA");
		signatureOidToName.put(q.b_2.g, "SHA256WITHDSA");
		signatureOidToName.put(j_2.B0, "SHA1WITHECDSA");
		signatureOidToName.put(j_2.E0, "SHA224WITHECDSA");
		signatureOidToName.put(j_2.F0, "SHA256WITHECDSA");
		signatureOidToName.put(j_2.G0, "SHA384WITHECDSA");
		signatureOidToName.put(j_2.H0, "SHA512WITHECDSA");
		signatureOidToName.put(o.a_2.d, "GOST3411WITHGOST3410");
		signatureOidToName.put(ObjectIds.sm3WithSm2Sign, "SM3WITHSM2");
	}

	/**
	 * 根据摘要算法OID和公钥加密算法OID获取签名算法OID
	 * @param digestOid 摘要算法OID
	 * @param keyOid 公钥加密算法OID
	 * @return 签名算法OID
	 */
	public static e1_2 getSignatureOid(e1_2 digestOid, e1_2 keyOid) {
		// Builds the name from the two reverse maps, e.g. digest OID q.b_2.a and key OID f_2.k1
		// give SHA256WITHRSA. An OID missing from either map contributes its o() text, and the
		// combined name is then looked up like any other.
		String digestName = DigestAlgorithms.getDigestName(digestOid);
		String keyName = KeyAlgorithms.getKeyName(keyOid);
		String signatureName = digestName + "WITH" + keyName;
		return lookupSignatureOid(signatureName);
	}

	/**
	 * 根据签名算法名称获取签名算法OID
	 * @param signatureName 签名算法名称
	 * @return 签名算法OID
	 */
	public static e1_2 lookupSignatureOid(String signatureName) {
		String normalizedSignatureName = d0.c_2.e(signatureName);
		if (signatureNameToOid.containsKey(normalizedSignatureName)) {
			return (e1_2) signatureNameToOid.get(normalizedSignatureName);
		}
		// With no entry, the normalized name itself is passed to e1_2.
		return new e1_2(normalizedSignatureName);
	}

	/**
	 * 获取签名算法名称
	 * @param signatureOid 签名算法OID
	 * @return 签名算法名称
	 */
	public static String getSignatureName(e1_2 signatureOid) {
		if (signatureOidToName.containsKey(signatureOid)) {
			return (String) signatureOidToName.get(signatureOid);
		}
		return signatureOid.o();
	}

	/**
	 * 从签名算法名称中提取公钥加密算法名称
	 * @param signatureName 签名算法名称
	 * @return 公钥加密算法名称
	 */
	public static String extractKeyAlgorithm(String signatureName) {
		int ix;
		// Locale.ENGLISH keeps uppercasing independent of the default locale. A null name throws
		// NullPointerException.
		String signatureNameUpper = signatureName.toUpperCase(Locale.ENGLISH);
		String algorithmName = null;

		// WITH must follow at least one character, so a name without it, or one starting with it,
		// returns null.
		if ((ix = signatureNameUpper.indexOf("WITH")) > 0) {
			// The search for AND starts after WITH and cuts off suffixes. SHA256withRSAandMGF1
			// becomes SHA256WITHRSAANDMGF1, with WITH at 6 and AND at 13, which gives RSA.
			int ix2 = signatureNameUpper.indexOf("AND", ix + 4);
			if (ix2 > 0) {
				algorithmName = signatureNameUpper.substring(ix + 4, ix2);
			} else {
				algorithmName = signatureNameUpper.substring(ix + 4);
			}

			// ECDSA is reported as EC, the key algorithm name the JDK uses for elliptic-curve
			// keys.
			if (algorithmName.equalsIgnoreCase("ECDSA")) {
				algorithmName = "EC";
			}
		}
		return algorithmName;
	}
}
