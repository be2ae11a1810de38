/*
 * Empties directories recursively: each folder's children are removed depth first, and the folder
 * itself is kept.
 */
package cn.sylalio.bearFramework.cache;

import android.content.Context;

import java.io.File;

/**
 * 清除应用的缓存：应用的内部、外部缓存目录，以及给出的目录（只删内容，保留目录本身）
 */
public class DataCleanManager {

	public static void cleanApplicationData(Context context, String... dirs) {
		deleteContents(context.getCacheDir());
		// This is null when external storage is not available; deleteContents returns early on
		// null.
		deleteContents(context.getExternalCacheDir());
		if (dirs != null) {
			for (String dir : dirs) {
				if (dir != null) {
					deleteContents(new File(dir));
				}
			}
		}
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// A directory must be emptied before File.delete can remove it.
				deleteContents(f);
			}
			f.delete();
		}
	}
}
