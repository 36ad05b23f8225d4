package app.crypto.oid;

import a.c.a.e1_2;

/**
 * Fields are implicitly public static final and are assigned in declaration order when the
 * interface is first initialized, so the create methods run at that point.
 */
public interface ObjectIds {
	/**
	 * sm2
	 */
	e1_2 sm2 = new e1_2("1.2.156.10197.1.301");
	e1_2 sm2Sign1 = new e1_2("1.2.156.10197.1.301.1");
	e1_2 sm2Sign2 = new e1_2("1.2.156.10197.1.301.2");
	e1_2 sm2Sign3 = new e1_2("1.2.156.10197.1.301.3");
	e1_2 sm3WithSm2Sign = new e1_2("1.2.156.10197.1.501");
	/**
	 * sm3
	 */
	e1_2 sm3 = createSm3();

	static e1_2 createSm3() {
		// 以下OID只构造，不保留
		new e1_2("1.2.156.10197.1.502");
		new e1_2("1.2.156.10197.1.503");
		new e1_2("1.2.156.10197.1.504");
		new e1_2("1.2.156.10197.1.505");
		new e1_2("1.2.156.10197.1.506");
		new e1_2("1.2.156.10197.1.102");
		new e1_2("1.2.156.10197.1.104");
		new e1_2("1.2.156.10197.1.101");
		new e1_2("1.2.156.10197.1.105");
		new e1_2("1.2.156.10197.1.106");
		new e1_2("1.2.156.10197.1.103");
		return new e1_2("1.2.156.10197.1.401");
	}

	e1_2 sm3Variant1 = new e1_2("1.2.156.10197.1.401.1");
	e1_2 sm3Variant2 = new e1_2("1.2.156.10197.1.401.2");

	e1_2 gmExtensionType = createGmExtensionType();

	static e1_2 createGmExtensionType() {
		// 以下OID只构造，不保留
		new e1_2("1.2.156.10197.6.1.4.2");
		new e1_2("1.2.156.10197.6.1.4.2.1");
		return new e1_2("1.2.156.10197.6.1.4.2.2");
	}


	/**
	 * init() also runs during interface initialization, and the flag it sets is always true.
	 */
	static boolean initialized = init();
	static boolean init() {
		// 以下OID只构造，不保留
		new e1_2("1.2.156.10197.6.1.4.2.3");
		new e1_2("1.2.156.10197.6.1.4.2.4");
		new e1_2("1.2.156.10197.6.1.4.2.5");
		new e1_2("1.2.156.10197.6.1.4.2.6");

		new e1_2("1.2.840.10045.2.1");
		return true;
	}
}
