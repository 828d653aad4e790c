/*
 * Holds the relative path used as the image cache directory; creating an instance is refused.
 */
package com.solnelor.utils.clearhuancun;

public class AppConfigure {
	/**
	 * 图片的缓存路径
	 */
	public static final String UNIVERSAL_IMAGE_LOADER_DIR = "jinghai/cache";
	private AppConfigure() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}
}
