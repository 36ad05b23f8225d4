/*
 * Translates signature algorithm names to OIDs and back through two static maps. It also builds a
 * signature OID from a digest OID and a key OID by asking DigestAlgorithms and KeyAlgorithms for
 * their names and joining them with "WITH". Name lookups upper-case first, so case in the input
 * does not matter, and each lookup falls back to its input when nothing matches.
 * extractKeyAlgorithm works on names only, taking the part after "WITH" and before any later
 * "AND". The static initializer fills the maps once, and they stay public and mutable.
 */
package app.crypto.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers;
import org.bouncycastle.asn1.cryptopro.CryptoProObjectIdentifiers;
import org.bouncycastle.util.Strings;

public class SignatureAlgorithms {

	/**
	 * Holds aliases that point at one OID, such as both "SHA256WITHRSAENCRYPTION" and
	 * "SHA256WITHRSA"; keys must be uppercase to be found.
	 */
	public static Map signatureNameToOid = new HashMap();
	/**
	 * One short-form name per OID, so "SHA256WITHRSAENCRYPTION" looked up and mapped back returns
	 * "SHA256WITHRSA", and "DSAWITHSHA1" returns "SHA1WITHDSA".
	 */
	public static Map signatureOidToName = new HashMap();

	static {
		signatureNameToOid.put("MD2WITHRSAENCRYPTION", PKCSObjectIdentifiers.md2WithRSAEncryption);
		signatureNameToOid.put("MD2WITHRSA", PKCSObjectIdentifiers.md2WithRSAEncryption);
		signatureNameToOid.put("MD5WITHRSAENCRYPTION", PKCSObjectIdentifiers.md5WithRSAEncryption);
		signatureNameToOid.put("MD5WITHRSA", PKCSObjectIdentifiers.md5WithRSAEncryption);
		signatureNameToOid.put("SHA1WITHRSAENCRYPTION", PKCSObjectIdentifiers.sha1WithRSAEncryption);
		signatureNameToOid.put("SHA1WITHRSA", PKCSObjectIdentifiers.sha1WithRSAEncryption);
		signatureNameToOid.put("SHA224WITHRSAENCRYPTION", PKCSObjectIdentifiers.sha224WithRSAEncryption);
		signatureNameToOid.put("SHA224WITHRSA", PKCSObjectIdentifiers.sha224WithRSAEncryption);
		signatureNameToOid.put("SHA256WITHRSAENCRYPTION", PKCSObjectIdentifiers.sha256WithRSAEncryption);
		signatureNameToOid.put("SHA256WITHRSA", PKCSObjectIdentifiers.sha256WithRSAEncryption);
		signatureNameToOid.put("SHA384WITHRSAENCRYPTION", PKCSObjectIdentifiers.sha384WithRSAEncryption);
		signatureNameToOid.put("SHA384WITHRSA", PKCSObjectIdentifiers.sha384WithRSAEncryption);
		signatureNameToOid.put("SHA512WITHRSAENCRYPTION", PKCSObjectIdentifiers.sha512WithRSAEncryption);
		signatureNameToOid.put("SHA512WITHRSA", PKCSObjectIdentifiers.sha512WithRSAEncryption);
		signatureNameToOid.put("RIPEMD160WITHRSAENCRYPTION", TeleTrusTObjectIdentifiers.rsaSignatureWithripemd160);
		signatureNameToOid.put("RIPEMD160WITHRSA", TeleTrusTObjectIdentifiers.rsaSignatureWithripemd160);
		signatureNameToOid.put("RIPEMD128WITHRSAENCRYPTION", TeleTrusTObjectIdentifiers.rsaSignatureWithripemd128);
		signatureNameToOid.put("RIPEMD128WITHRSA", TeleTrusTObjectIdentifiers.rsaSignatureWithripemd128);
		signatureNameToOid.put("RIPEMD256WITHRSAENCRYPTION", TeleTrusTObjectIdentifiers.rsaSignatureWithripemd256);
		signatureNameToOid.put("RIPEMD256WITHRSA", TeleTrusTObjectIdentifiers.rsaSignatureWithripemd256);
		signatureNameToOid.put("SHA1WITHDSA", X9ObjectIdentifiers.id_dsa_with_sha1);
		signatureNameToOid.put("DSAWITHSHA1", X9ObjectIdentifiers.id_dsa_with_sha1);
		signatureNameToOid.put("SHA224WITHDSA", NISTObjectIdentifiers.dsa_with_sha224);
		signatureNameToOid.put("SHA256WITHDSA", NISTObjectIdentifiers.dsa_with_sha256);
		signatureNameToOid.put("SHA1WITHECDSA", X9ObjectIdentifiers.ecdsa_with_SHA1);
		signatureNameToOid.put("ECDSAWITHSHA1", X9ObjectIdentifiers.ecdsa_with_SHA1);
		signatureNameToOid.put("SHA224WITHECDSA", X9ObjectIdentifiers.ecdsa_with_SHA224);
		signatureNameToOid.put("SHA256WITHECDSA", X9ObjectIdentifiers.ecdsa_with_SHA256);
		signatureNameToOid.put("SHA384WITHECDSA", X9ObjectIdentifiers.ecdsa_with_SHA384);
		signatureNameToOid.put("SHA512WITHECDSA", X9ObjectIdentifiers.ecdsa_with_SHA512);
		signatureNameToOid.put("GOST3411WITHGOST3410", CryptoProObjectIdentifiers.gostR3411_94_with_gostR3410_94);
		signatureNameToOid.put("GOST3411WITHGOST3410-94", CryptoProObjectIdentifiers.gostR3411_94_with_gostR3410_94);
		// getSignatureOid reaches this entry for the SM3 digest with any SM2 key OID, since those
		// names come back as "SM3" and "SM2".
		signatureNameToOid.put("SM3WITHSM2", ObjectIds.sm3WithSm2Sign);
		signatureNameToOid.put("SM3WITHSM2ENCRYPTION", ObjectIds.sm3WithSm2Sign);

		signatureOidToName.put(PKCSObjectIdentifiers.md2WithRSAEncryption, "MD2WITHRSA");
		signatureOidToName.put(PKCSObjectIdentifiers.md5WithRSAEncryption, "MD5WITHRSA");
		signatureOidToName.put(PKCSObjectIdentifiers.sha1WithRSAEncryption, "SHA1WITHRSA");
		signatureOidToName.put(PKCSObjectIdentifiers.sha224WithRSAEncryption, "SHA224WITHRSA");
		signatureOidToName.put(PKCSObjectIdentifiers.sha256WithRSAEncryption, "SHA256WITHRSA");
		signatureOidToName.put(PKCSObjectIdentifiers.sha384WithRSAEncryption, "SHA384WITHRSA");
		signatureOidToName.put(PKCSObjectIdentifiers.sha512WithRSAEncryption, "SHA512WITHRSA");
		signatureOidToName.put(TeleTrusTObjectIdentifiers.rsaSignatureWithripemd160, "RIPEMD160WITHRSA");
		signatureOidToName.put(TeleTrusTObjectIdentifiers.rsaSignatureWithripemd128, "RIPEMD128WITHRSA");
		signatureOidToName.put(TeleTrusTObjectIdentifiers.rsaSignatureWithripemd256, "RIPEMD256WITHRSA");
		signatureOidToName.put(X9ObjectIdentifiers.id_dsa_with_sha1, "SHA1WITHDSA");
		signatureOidToName.put(NISTObjectIdentifiers.dsa_with_sha224, "SHA224WITHDSA");
		signatureOidToName.put(NISTObjectIdentifiers.dsa_with_sha256, "SHA256WITHDSA");
		signatureOidToName.put(X9ObjectIdentifiers.ecdsa_with_SHA1, "SHA1WITHECDSA");
		signatureOidToName.put(X9ObjectIdentifiers.ecdsa_with_SHA224, "SHA224WITHECDSA");
		signatureOidToName.put(X9ObjectIdentifiers.ecdsa_with_SHA256, "SHA256WITHECDSA");
		signatureOidToName.put(X9ObjectIdentifiers.ecdsa_with_SHA384, "SHA384WITHECDSA");
		signatureOidToName.put(X9ObjectIdentifiers.ecdsa_with_SHA512, "SHA512WITHECDSA");
		signatureOidToName.put(CryptoProObjectIdentifiers.gostR3411_94_with_gostR3410_94, "GOST3411WITHGOST3410");
		signatureOidToName.put(ObjectIds.sm3WithSm2Sign, "SM3WITHSM2");
	}

	/**
	 * 根据摘要算法OID和公钥加密算法OID获取签名算法OID
	 * @param digestOid 摘要算法OID
	 * @param keyOid 公钥加密算法OID
	 * @return 签名算法OID
	 */
	public static ASN1ObjectIdentifier getSignatureOid(ASN1ObjectIdentifier digestOid, ASN1ObjectIdentifier keyOid) {
		// Builds the name from the two reverse maps, e.g. digest OID id_sha256 and key OID
		// rsaEncryption give SHA256WITHRSA. An OID missing from either map contributes its getId()
		// text, and the combined name is then looked up like any other.
		String digestName = DigestAlgorithms.getDigestName(digestOid);
		// KeyAlgorithms has no entry for id_ecPublicKey, so it is named "ECDSA" here; with
		// id_sha256 this gives "SHA256WITHECDSA" and then ecdsa_with_SHA256.
		String keyName = X9ObjectIdentifiers.id_ecPublicKey.equals(keyOid) ? "ECDSA" : KeyAlgorithms.getKeyName(keyOid);
		String signatureName = digestName + "WITH" + keyName;
		// A combination with no entry, such as MD5 with a DSA key, reaches the fallback in
		// lookupSignatureOid. There "MD5WITHDSA" is not dotted text, and the ASN1ObjectIdentifier
		// constructor throws IllegalArgumentException.
		return lookupSignatureOid(signatureName);
	}

	/**
	 * 根据签名算法名称获取签名算法OID
	 * @param signatureName 签名算法名称
	 * @return 签名算法OID
	 */
	public static ASN1ObjectIdentifier lookupSignatureOid(String signatureName) {
		// Upper-casing lets mixed-case input match, so "sha256WithRSA" finds the SHA256WITHRSA
		// entry.
		String normalizedSignatureName = Strings.toUpperCase(signatureName);
		if (signatureNameToOid.containsKey(normalizedSignatureName)) {
			return (ASN1ObjectIdentifier) signatureNameToOid.get(normalizedSignatureName);
		}
		// With no entry, the normalized name itself is passed to ASN1ObjectIdentifier.
		return new ASN1ObjectIdentifier(normalizedSignatureName);
	}

	/**
	 * 获取签名算法名称
	 * @param signatureOid 签名算法OID
	 * @return 签名算法名称
	 */
	public static String getSignatureName(ASN1ObjectIdentifier signatureOid) {
		if (signatureOidToName.containsKey(signatureOid)) {
			return (String) signatureOidToName.get(signatureOid);
		}
		// With no entry, the dotted identifier text is returned instead of a name.
		return signatureOid.getId();
	}

	/**
	 * 从签名算法名称中提取公钥加密算法名称
	 * @param signatureName 签名算法名称
	 * @return 公钥加密算法名称
	 */
	public static String extractKeyAlgorithm(String signatureName) {
		int ix;
		// Locale.ENGLISH keeps upper-casing independent of the default locale, so the searches for
		// "WITH" and "AND" match the same way everywhere; a null argument throws
		// NullPointerException here.
		String signatureNameUpper = signatureName.toUpperCase(Locale.ENGLISH);
		String algorithmName = null;

		// The test is greater than zero, so a name lacking "WITH" or beginning with it returns
		// null.
		if ((ix = signatureNameUpper.indexOf("WITH")) > 0) {
			// The search starts just past "WITH". For "SHA256withRSAandMGF1", the uppercase form
			// has WITH at 6 and AND at 13, so the key part is characters 10 to 12, "RSA".
			int ix2 = signatureNameUpper.indexOf("AND", ix + 4);
			if (ix2 > 0) {
				algorithmName = signatureNameUpper.substring(ix + 4, ix2);
			} else {
				algorithmName = signatureNameUpper.substring(ix + 4);
			}

			// ECDSA is reported as the key algorithm "EC", e.g. "SHA1withECDSA" gives "EC".
			if (algorithmName.equalsIgnoreCase("ECDSA")) {
				algorithmName = "EC";
			}
		}
		return algorithmName;
	}
}
