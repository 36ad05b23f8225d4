/*
 * Static maps translate public key algorithm names to OIDs and back; they are filled once at class
 * load, and SignatureAlgorithms.getSignatureOid reads them through getKeyName. Lookups fall back
 * to the input: an unknown OID yields its dotted identifier, and an unknown name must itself be a
 * valid dotted OID.
 */
package app.crypto.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.util.Strings;

public class KeyAlgorithms {
	
	public static Map keyNameToOid = new HashMap();
	public static Map keyOidToName = new HashMap();

	static {
		keyNameToOid.put("RSA", PKCSObjectIdentifiers.rsaEncryption);
		keyNameToOid.put("RSAENCRYPTION", PKCSObjectIdentifiers.rsaEncryption);
		keyNameToOid.put("DSA", X9ObjectIdentifiers.id_dsa);
		keyNameToOid.put("SM2", ObjectIds.sm2);
		keyNameToOid.put("SM2_1", ObjectIds.sm2Sign1);
		keyNameToOid.put("SM2_2", ObjectIds.sm2Sign2);
		keyNameToOid.put("SM2_3", ObjectIds.sm2Sign3);
		keyNameToOid.put("SM3WITHSM2SIGN", ObjectIds.sm3WithSm2Sign);
		


		keyOidToName.put(PKCSObjectIdentifiers.rsaEncryption, "RSA");
		keyOidToName.put(X9ObjectIdentifiers.id_dsa, "DSA");
		keyOidToName.put(ObjectIds.sm2, "SM2");
		// Each SM2 OID variant maps back to "SM2", so getSignatureOid with the SM3 digest OID and
		// any of them builds "SM3WITHSM2".
		keyOidToName.put(ObjectIds.sm2Sign1, "SM2");
		keyOidToName.put(ObjectIds.sm2Sign2, "SM2");
		keyOidToName.put(ObjectIds.sm2Sign3, "SM2");
		keyOidToName.put(ObjectIds.sm3WithSm2Sign, "SM3WITHSM2SIGN");
		
	}

	/**
	 * 公钥加密算法名称转OID
	 * @param algorithm 公钥加密算法名称
	 * @return 公钥加密算法OID
	 */
	public static ASN1ObjectIdentifier getKeyOid(String algorithm) {
		// Lookup uses the Strings.toUpperCase form of the name. With no match, that form itself is
		// passed to ASN1ObjectIdentifier.
		String normalizedKeyName = Strings.toUpperCase(algorithm);
		if (keyNameToOid.containsKey(normalizedKeyName)) {
			return (ASN1ObjectIdentifier) keyNameToOid.get(normalizedKeyName);
		}
		// As with digests, non-dotted text makes the ASN1ObjectIdentifier constructor throw
		// IllegalArgumentException.
		return new ASN1ObjectIdentifier(normalizedKeyName);
	}

	/**
	 * OID转公钥加密算法名称
	 * @param keyOid 公钥加密算法OID
	 * @return 公钥加密算法名称
	 */
	public static String getKeyName(ASN1ObjectIdentifier keyOid) {
		if (keyOidToName.containsKey(keyOid)) {
			return (String) keyOidToName.get(keyOid);
		}
		return keyOid.getId();
	}
}
