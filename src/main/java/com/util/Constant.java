/*
 * Holds app-wide mutable static values: server root, cookie map, screen size and version.
 */
package com.util;

import java.util.HashMap;

public class Constant {
	public static String root_url = "http://www.shop.example";
	/** cookie */
	public static HashMap<String, Object> cookieMap = new HashMap<String, Object>();
	public static int lcdWidth;
	public static int lcdHeight;
	public static String version;
}
