package com.solnelor.utils;

/**
 * Keeps the main screen so that exit() can close them all at once (a list of its own, apart from
 * ZgqActivityUtils').
 */
public class ZgqManagerActivityUtils extends ZgqActivityUtils {

	private static ZgqManagerActivityUtils instance;

	public static synchronized ZgqManagerActivityUtils getInstance() {
		if (instance == null) {
			instance = new ZgqManagerActivityUtils();
		}
		return instance;
	}
}
