package com.solnelor.utils;

/**
 * Which main tab is showing: INDEX_ID is the tab's index, INDEX whether the fragment reading it
 * is that tab (its onStart loads only then).
 */
public class YesOrNoLoadingOnstart {

	public static boolean INDEX;
	public static int INDEX_ID = 0;
}
