/*
 * Exposes the server root address as a mutable public static string.
 */
package com.util;

public class AllUrl {
	public static String root_url = "http://www.shop.example";
}
