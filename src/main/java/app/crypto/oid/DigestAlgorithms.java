package app.crypto.oid;

import a.c.a.e1_2;

import java.util.HashMap;
import java.util.Map;

import x509.f_2;

/**
 * Two-way lookup between digest names and OIDs. The maps are public and filled once in the static
 * block, so entries added later affect every caller.
 */
public class DigestAlgorithms {
	
	public static Map digestNameToOid = new HashMap();
	public static Map digestOidToName = new HashMap();

	static {
		
		digestNameToOid.put("MD5", f_2.w1);
		digestNameToOid.put("SHA", r.b_2.a);
		digestNameToOid.put("SHA1", r.b_2.a);
		digestNameToOid.put("SHA-1", r.b_2.a);
		digestNameToOid.put("SHA224", q.b_2.d);
		digestNameToOid.put("SHA-224", q.b_2.d);
		digestNameToOid.put("SHA256", q.b_2.a);
		digestNameToOid.put("SHA-256", q.b_2.a);
		digestNameToOid.put("SHA384", q.b_2.b);
		digestNameToOid.put("SHA-384", q.b_2.b);
		digestNameToOid.put("SHA512", q.b_2.c);
		digestNameToOid.put("SHA-512", q.b_2.c);
		digestNameToOid.put("SM3", ObjectIds.sm3);
		digestNameToOid.put("SM3_1", ObjectIds.sm3Variant1);
		digestNameToOid.put("SM3_2", ObjectIds.sm3Variant2);

		// The reverse map is many-to-one. Aliases such as SHA and SHA-1 come back as SHA1, and
		// both SM3 variants come back as plain SM3, so name to OID to name is not a round trip for
		// them.
		digestOidToName.put(f_2.w1, "MD5");
		digestOidToName.put(r.b_2.a, "SHA1");
		digestOidToName.put(q.b_2.d, "SHA224");
		digestOidToName.put(q.b_2.a, "SHA256");
		digestOidToName.put(q.b_2.b, "SHA384");
		digestOidToName.put(q.b_2.c, "SHA512");
		digestOidToName.put(ObjectIds.sm3, "SM3");
		digestOidToName.put(ObjectIds.sm3Variant1, "SM3");
		digestOidToName.put(ObjectIds.sm3Variant2, "SM3");
	}

	/**
	 * 摘要算法名称转OID
	 * @param algorithm 算法名称
	 * @return 摘要算法OID
	 */
	public static e1_2 getDigestOid(String algorithm) {
		// Keys above must match what d0.c_2.e returns, because lookup uses its result. An
		// unmatched name is passed to e1_2 as is.
		String normalizedDigestName = d0.c_2.e(algorithm);
		if (digestNameToOid.containsKey(normalizedDigestName)) {
			return (e1_2) digestNameToOid.get(normalizedDigestName);
		}
		return new e1_2(normalizedDigestName);
	}

	/**
	 * OID转摘要算法名称
	 * @param digestAlgorithmOid 摘要算法OID
	 * @return 摘要算法名称
	 */
	public static String getDigestName(e1_2 digestAlgorithmOid) {
		if (digestOidToName.containsKey(digestAlgorithmOid)) {
			return (String) digestOidToName.get(digestAlgorithmOid);
		}
		return digestAlgorithmOid.o();
	}

	/**
	 * 算法名称转JDK算法名称
	 * eg：SHA转SHA-1，SHA256转SHA-256
	 * @param algorithm 算法名称
	 * @return 转换后的JDK算法名称(如果不存在则返回原算法名称)
	 */
	public static String normalizeDigestName(String algorithm) {
		// Comparison is case-sensitive and only the hyphenless forms listed here change. Anything
		// else, SHA1 included, is returned unchanged, and a null algorithm throws
		// NullPointerException.
		if (algorithm.equals("SHA")) {
			algorithm = "SHA-1";
		} else if (algorithm.equals("SHA224")) {
			algorithm = "SHA-224";
		} else if (algorithm.equals("SHA256")) {
			algorithm = "SHA-256";
		} else if (algorithm.equals("SHA384")) {
			algorithm = "SHA-384";
		} else if (algorithm.equals("SHA512")) {
			algorithm = "SHA-512";
		}
		return algorithm;
	}
	
}
