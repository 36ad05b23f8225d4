package app.crypto.oid;

import a.c.a.e1_2;

import java.util.HashMap;
import java.util.Map;

import n.j_2;
import x509.f_2;

/**
 * Key algorithm name and OID tables. The three SM2 variant OIDs all map back to SM2, so getKeyName
 * does not tell which variant was used.
 */
public class KeyAlgorithms {
	
	public static Map keyNameToOid = new HashMap();
	public static Map keyOidToName = new HashMap();

	static {
		keyNameToOid.put("RSA", f_2.k1);
		keyNameToOid.put("RSAENCRYPTION", f_2.k1);
		keyNameToOid.put("DSA", j_2.g1);
		keyNameToOid.put("SM2", ObjectIds.sm2);
		keyNameToOid.put("SM2_1", ObjectIds.sm2Sign1);
		keyNameToOid.put("SM2_2", ObjectIds.sm2Sign2);
		keyNameToOid.put("SM2_3", ObjectIds.sm2Sign3);
		keyNameToOid.put("SM3WITHSM2SIGN", ObjectIds.sm3WithSm2Sign);
		


		keyOidToName.put(f_2.k1, "RSA");
		keyOidToName.put(j_2.g1, "DSA");
		keyOidToName.put(ObjectIds.sm2, "SM2");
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
	public static e1_2 getKeyOid(String algorithm) {
		// Lookup uses the d0.c_2.e form of the name. With no match, that form itself is passed to
		// e1_2.
		String normalizedKeyName = d0.c_2.e(algorithm);
		if (keyNameToOid.containsKey(normalizedKeyName)) {
			return (e1_2) keyNameToOid.get(normalizedKeyName);
		}
		return new e1_2(normalizedKeyName);
	}

	/**
	 * OID转公钥加密算法名称
	 * @param keyOid 公钥加密算法OID
	 * @return 公钥加密算法名称
	 */
	public static String getKeyName(e1_2 keyOid) {
		if (keyOidToName.containsKey(keyOid)) {
			return (String) keyOidToName.get(keyOid);
		}
		return keyOid.o();
	}
}
