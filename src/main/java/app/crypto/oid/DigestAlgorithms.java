/*
 * Two static maps translate digest names to BouncyCastle OIDs and back, and the static initializer
 * fills both once. The name map holds several aliases per OID, while the reverse map holds one
 * name per OID, so "SHA-256" goes to id_sha256 and comes back as "SHA256". Both lookups fall back
 * to their input when no entry exists. normalizeDigestName separately rewrites a few names into
 * the hyphenated form the JDK uses.
 */
package app.crypto.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.util.Strings;

public class DigestAlgorithms {
	
	/**
	 * Raw, public and mutable; keys are the uppercase names that getDigestOid looks up, and values
	 * are ASN1ObjectIdentifier instances.
	 */
	public static Map digestNameToOid = new HashMap();
	/**
	 * Keyed by ASN1ObjectIdentifier, whose equals compares the dotted identifier, so a parsed OID
	 * finds the same entry as the library constant.
	 */
	public static Map digestOidToName = new HashMap();

	static {
		
		digestNameToOid.put("MD5", PKCSObjectIdentifiers.md5);
		digestNameToOid.put("SHA", OIWObjectIdentifiers.idSHA1);
		digestNameToOid.put("SHA1", OIWObjectIdentifiers.idSHA1);
		digestNameToOid.put("SHA-1", OIWObjectIdentifiers.idSHA1);
		digestNameToOid.put("SHA224", NISTObjectIdentifiers.id_sha224);
		digestNameToOid.put("SHA-224", NISTObjectIdentifiers.id_sha224);
		digestNameToOid.put("SHA256", NISTObjectIdentifiers.id_sha256);
		digestNameToOid.put("SHA-256", NISTObjectIdentifiers.id_sha256);
		digestNameToOid.put("SHA384", NISTObjectIdentifiers.id_sha384);
		digestNameToOid.put("SHA-384", NISTObjectIdentifiers.id_sha384);
		digestNameToOid.put("SHA512", NISTObjectIdentifiers.id_sha512);
		digestNameToOid.put("SHA-512", NISTObjectIdentifiers.id_sha512);
		digestNameToOid.put("SM3", ObjectIds.sm3);
		digestNameToOid.put("SM3_1", ObjectIds.sm3Variant1);
		digestNameToOid.put("SM3_2", ObjectIds.sm3Variant2);

		digestOidToName.put(PKCSObjectIdentifiers.md5, "MD5");
		digestOidToName.put(OIWObjectIdentifiers.idSHA1, "SHA1");
		digestOidToName.put(NISTObjectIdentifiers.id_sha224, "SHA224");
		digestOidToName.put(NISTObjectIdentifiers.id_sha256, "SHA256");
		digestOidToName.put(NISTObjectIdentifiers.id_sha384, "SHA384");
		digestOidToName.put(NISTObjectIdentifiers.id_sha512, "SHA512");
		// All three SM3 OIDs map back to "SM3", so a variant OID does not round-trip to its SM3_1
		// or SM3_2 name.
		digestOidToName.put(ObjectIds.sm3, "SM3");
		digestOidToName.put(ObjectIds.sm3Variant1, "SM3");
		digestOidToName.put(ObjectIds.sm3Variant2, "SM3");
	}

	/**
	 * 摘要算法名称转OID
	 * @param algorithm 算法名称
	 * @return 摘要算法OID
	 */
	public static ASN1ObjectIdentifier getDigestOid(String algorithm) {
		// Keys above must match what Strings.toUpperCase returns, because lookup uses its result.
		// An unmatched name is passed to ASN1ObjectIdentifier as is.
		String normalizedDigestName = Strings.toUpperCase(algorithm);
		if (digestNameToOid.containsKey(normalizedDigestName)) {
			return (ASN1ObjectIdentifier) digestNameToOid.get(normalizedDigestName);
		}
		// The ASN1ObjectIdentifier constructor accepts only dotted-number text and otherwise
		// throws IllegalArgumentException. So an unknown name such as "md4" fails here, while a
		// dotted string becomes an OID.
		return new ASN1ObjectIdentifier(normalizedDigestName);
	}

	/**
	 * OID转摘要算法名称
	 * @param digestAlgorithmOid 摘要算法OID
	 * @return 摘要算法名称
	 */
	public static String getDigestName(ASN1ObjectIdentifier digestAlgorithmOid) {
		if (digestOidToName.containsKey(digestAlgorithmOid)) {
			return (String) digestOidToName.get(digestAlgorithmOid);
		}
		// An unmapped OID comes back as its dotted identifier text, and
		// SignatureAlgorithms.getSignatureOid builds a signature name from this result.
		return digestAlgorithmOid.getId();
	}

	/**
	 * 算法名称转JDK算法名称
	 * eg：SHA转SHA-1，SHA256转SHA-256
	 * @param algorithm 算法名称
	 * @return 转换后的JDK算法名称(如果不存在则返回原算法名称)
	 */
	public static String normalizeDigestName(String algorithm) {
		// Matching is exact and case-sensitive, so "sha256" and "SHA1" come back unchanged.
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
