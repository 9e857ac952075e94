package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * A cache file holds a serialized Vector of strings; each save appends one entry.
 */
public class CacheUtil {

	/**
	 * A file in the app's files folder, named prefix + package name.
	 */
	public static String getCachePath(Context context, String prefix) {
		return new File(context.getFilesDir(), prefix + context.getPackageName()).getAbsolutePath();
	}

	/**
	 * Null when the file is missing or unreadable.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<String> readCacheObjArgs(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return (Vector<String>) in.readObject();
		} catch (Exception e) {
			LogUtil.w("读取缓存失败:" + path, e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Adds obj after the entries already cached at path.
	 */
	public static void saveCacheObj(String path, String obj) {
		Vector<String> cache = readCacheObjArgs(path);
		if (cache == null) {
			cache = new Vector<String>();
		}
		cache.add(obj);
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(path));
			out.writeObject(cache);
		} catch (Exception e) {
			LogUtil.w("保存缓存失败:" + path, e);
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}
}
