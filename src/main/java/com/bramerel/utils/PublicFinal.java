/*
 * Holds app-wide values: the upload cap of 8 and a mutable exit flag.
 */
package com.bramerel.utils;

public class PublicFinal {

	/**
	 * 设置最大上传多少张
	 */
	public static final int NUM = 8;

	/**
	 * 是否退出程序
	 */
	public static boolean IS_EXIT = false;

}
