/*
 * Measures and empties the image cache folder under external storage by walking it recursively;
 * getTempImgFileSize formats the byte total, and clearDiskCache deletes the contents but keeps the
 * folder itself.
 */
package com.solnelor.utils.clearhuancun;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The image cache on the SD card (AppConfigure.UNIVERSAL_IMAGE_LOADER_DIR): its size and clearing.
 */
public class SDCardUtils {

	private static File getCacheDir() {
		return new File(Environment.getExternalStorageDirectory(), AppConfigure.UNIVERSAL_IMAGE_LOADER_DIR);
	}

	/**
	 * 清除图片缓存
	 */
	public static void clearDiskCache(Context context) {
		deleteFiles(getCacheDir());
	}

	/**
	 * 缓存大小，如 "1.2M"
	 */
	public static String getTempImgFileSize() {
		long size = getFolderSize(getCacheDir());
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// For example 1536 bytes gives "1.5K" and 3145728 gives "3.0M".
			return String.format("%.1fK", size / 1024.0);
		}
		return String.format("%.1fM", size / (1024.0 * 1024.0));
	}

	private static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		// listFiles gives null for a missing or unreadable folder, which counts as size 0.
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	private static void deleteFiles(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Contents go first because File.delete cannot remove a folder that still
					// holds files.
					deleteFiles(f);
				}
				f.delete();
			}
		}
	}
}
