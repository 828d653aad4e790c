package com.solnelor.utils;

/**
 * Keeps the screens of the sale and login flows so that exit() can close them all at once (a list
 * of its own, apart from ZgqActivityUtils').
 */
public class ManagerActivityUtils extends ZgqActivityUtils {

	private static ManagerActivityUtils instance;

	public static synchronized ManagerActivityUtils getInstance() {
		if (instance == null) {
			instance = new ManagerActivityUtils();
		}
		return instance;
	}
}
