/*
 * Deletes this app's stored data in chosen areas: cache directories, databases, shared preference
 * files, the files directory and caller-given paths. Each area ends in deleteContents, which
 * removes everything inside a directory but keeps the directory itself. cleanApplicationData runs
 * all of them in a fixed order.
 */
package com.norrono.tools;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的数据：缓存、数据库、SharedPreferences、files 目录和指定的目录
 */
public class Tool_DataCleanManager {

	/** 清除内部缓存和外部缓存 /data/data/包名/cache */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
		// The external cache may be null when no external storage is present; deleteContents
		// returns early on null.
		deleteContents(context.getExternalCacheDir());
	}

	/** 清除数据库 /data/data/包名/databases */
	public static void cleanDatabases(Context context) {
		String[] names = context.databaseList();
		if (names != null) {
			// deleteDatabase runs first, then the folder sweep removes any file left behind that
			// databaseList did not name.
			for (String name : names)
				context.deleteDatabase(name);
		}
		deleteContents(new File(context.getApplicationInfo().dataDir,
				"databases"));
	}

	/** 清除 SharedPreferences /data/data/包名/shared_prefs */
	public static void cleanSharedPreference(Context context) {
		File dir = new File(context.getApplicationInfo().dataDir,
				"shared_prefs");
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				String name = f.getName();
				if (name.endsWith(".xml")) {
					// 先清空内存里的值，否则之后的提交又会把旧值写回
					context.getSharedPreferences(
							name.substring(0, name.length() - 4),
							Context.MODE_PRIVATE).edit().clear().commit();
				}
			}
		}
		deleteContents(dir);
	}

	/** 清除 /data/data/包名/files */
	public static void cleanFiles(Context context) {
		deleteContents(context.getFilesDir());
	}

	/** 清除指定目录下的文件 */
	public static void cleanCustomCache(String filePath) {
		if (filePath != null && filePath.length() > 0)
			deleteContents(new File(filePath));
	}

	/**
	 * 清除本应用的所有数据和指定的目录
	 */
	public static void cleanApplicationData(Context context, String[] filepath) {
		cleanInternalCache(context);
		cleanDatabases(context);
		cleanSharedPreference(context);
		cleanFiles(context);
		if (filepath != null) {
			for (String path : filepath)
				cleanCustomCache(path);
		}
	}

	/** 删除目录里的内容，目录本身保留 */
	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory())
			return;
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				deleteContents(f);
			// A directory is emptied before its own delete, since delete fails on a non-empty
			// directory; failed deletes are ignored.
			f.delete();
		}
	}
}
