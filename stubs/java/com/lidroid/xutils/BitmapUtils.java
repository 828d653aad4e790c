package com.lidroid.xutils;

/**
 * Stands in for xUtils' BitmapUtils (com.lidroid.xutils, not served by any registry). The app only
 * declares a field of this type (ImageLoad.bitmapUtils) and calls none of its members; its
 * pictures are shown through universal-image-loader.
 */
public class BitmapUtils {
}
