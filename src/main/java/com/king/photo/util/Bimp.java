package com.king.photo.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for the post or comment being written (camera shots and album picks, at most
 * 8), shared by the writing screen, the album and the gallery.
 */
public class Bimp {
	/** How many of tempSelectBitmap the writing screen's grid has caught up with. */
	public static int max = 0;

	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
