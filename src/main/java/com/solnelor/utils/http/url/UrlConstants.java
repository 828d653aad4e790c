package com.solnelor.utils.http.url;

/**
 * Keys of the sign-in SDKs and the unread-message counts shared by the message screens.
 * The keys here are placeholders.
 */
public class UrlConstants {

	/** QQ (Tencent) app id. */
	public static final String APP_ID = "100000000";
	/** WeChat app id and secret. */
	public static final String WEIXIN_APP_ID = "wx0000000000000000";
	public static final String WEIXIN_APP_SECRET = "00000000000000000000000000000000";

	/** Unread messages in all (set by the mine tab). */
	public static int TOTAL_COUNT;
	/** Unread system notices (set by the system-notice list). */
	public static int SYSTEM_COUNT;
}
