package com.solvito.alipay;

/**
 * Merchant ids and keys of the Alipay and WeChat payments. None are built in: the pay screens
 * fill them from the order reply of the server.
 */
public class Keys {
	/**
	 * All start empty and stay empty until a pay screen writes them. Later payments read whatever
	 * was written last.
	 */
	public static String DEFAULT_PARTNER = "";
	public static String DEFAULT_SELLER = "";
	public static String PRIVATE = "";
	public static String PUBLIC = "";

	public static String APP_ID = "";
	public static String APP_SECRET = "";
	public static String APP_KEY = "";
	public static String PARTNER_ID = "";
	public static String PARTNER_KEY = "";
}
