/*
 * Keeps two process-wide address strings in static fields. Both start empty, and each getter
 * returns whatever the matching init method last stored, null included.
 */
package com.caltemex.showpdf;

public class DJDC {
	private static String	AUTH_ADDRESS;
	private static String	SERVER_ADDRESS;


	static {
		AUTH_ADDRESS = "";
		SERVER_ADDRESS = "";
	}


	public static String getAuthAddress() {
		return AUTH_ADDRESS;
	}


	public static String getServerAddress() {
		return SERVER_ADDRESS;
	}


	public static void initAuthAddress( String auth ) {
		AUTH_ADDRESS = auth;
	}


	public static void initServerAddress( String server ) {
		SERVER_ADDRESS = server;
	}
}
