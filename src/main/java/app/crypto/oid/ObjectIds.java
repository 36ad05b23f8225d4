/*
 * Holds SM2, SM3 and related object identifiers that the digest, key and signature lookup tables
 * use. As interface fields they are implicitly public, static and final. They are set in textual
 * order when the interface is first initialized, which also runs createSm3, createGmExtensionType
 * and init. Each construction parses its string, so malformed text there would throw during
 * initialization and leave the interface unusable.
 */
package app.crypto.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface ObjectIds {
	/**
	 * sm2
	 */
	ASN1ObjectIdentifier sm2 = new ASN1ObjectIdentifier("1.2.156.10197.1.301");
	ASN1ObjectIdentifier sm2Sign1 = new ASN1ObjectIdentifier("1.2.156.10197.1.301.1");
	ASN1ObjectIdentifier sm2Sign2 = new ASN1ObjectIdentifier("1.2.156.10197.1.301.2");
	ASN1ObjectIdentifier sm2Sign3 = new ASN1ObjectIdentifier("1.2.156.10197.1.301.3");
	ASN1ObjectIdentifier sm3WithSm2Sign = new ASN1ObjectIdentifier("1.2.156.10197.1.501");
	/**
	 * sm3
	 */
	ASN1ObjectIdentifier sm3 = createSm3();

	static ASN1ObjectIdentifier createSm3() {
		// 以下OID只构造，不保留
		new ASN1ObjectIdentifier("1.2.156.10197.1.502");
		new ASN1ObjectIdentifier("1.2.156.10197.1.503");
		new ASN1ObjectIdentifier("1.2.156.10197.1.504");
		new ASN1ObjectIdentifier("1.2.156.10197.1.505");
		new ASN1ObjectIdentifier("1.2.156.10197.1.506");
		new ASN1ObjectIdentifier("1.2.156.10197.1.102");
		new ASN1ObjectIdentifier("1.2.156.10197.1.104");
		new ASN1ObjectIdentifier("1.2.156.10197.1.101");
		new ASN1ObjectIdentifier("1.2.156.10197.1.105");
		new ASN1ObjectIdentifier("1.2.156.10197.1.106");
		new ASN1ObjectIdentifier("1.2.156.10197.1.103");
		// Only this returned identifier is stored; an exception from any construction above would
		// abort initialization of the whole interface.
		return new ASN1ObjectIdentifier("1.2.156.10197.1.401");
	}

	ASN1ObjectIdentifier sm3Variant1 = new ASN1ObjectIdentifier("1.2.156.10197.1.401.1");
	ASN1ObjectIdentifier sm3Variant2 = new ASN1ObjectIdentifier("1.2.156.10197.1.401.2");

	ASN1ObjectIdentifier gmExtensionType = createGmExtensionType();

	static ASN1ObjectIdentifier createGmExtensionType() {
		// 以下OID只构造，不保留
		new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2");
		new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1");
		return new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.2");
	}


	/**
	 * Exists to run init during interface initialization; the stored value is always true.
	 */
	static boolean initialized = init();
	static boolean init() {
		// 以下OID只构造，不保留
		new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.3");
		new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.4");
		new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.5");
		new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.6");

		new ASN1ObjectIdentifier("1.2.840.10045.2.1");
		return true;
	}
}
