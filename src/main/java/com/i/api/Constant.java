/*
 * Compile-time settings for the API client: a debug switch, the debug and release server base
 * URLs, the OS type string and the API version string.
 */
package com.i.api;

public class Constant {

	public static final boolean DEBUG_SERVER = true;
	public static final String DEBUG_URL_SERVER = "https://api.appstore.example";
	public static final String URL_SERVER = "https://api.appstore.example";
	public static final String OS_Type = "android";
	public static final String API_Version = "v1";

	private static final boolean RELEASE = true;

}
