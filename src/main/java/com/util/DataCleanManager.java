/*
 * Empties the app's internal cache directory, and the external one only while external storage is
 * mounted.
 */
package com.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DataCleanManager {
	// 清除本应用内部缓存和外部缓存
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	// 删除目录下的所有内容, 目录本身保留
	private static void deleteDir(File dir) {
		// A null directory or a plain file lists as null, which ends the recursion; each child is
		// emptied before its own delete so that directories can go.
		File[] children = dir == null ? null : dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
				child.delete();
			}
		}
	}
}
