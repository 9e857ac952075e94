/*
 * Wraps android.util.Log with a default tag, "fastaccess". Calls using that tag are written only
 * when Log.isLoggable allows the level, while other tags are always written. While a flag file
 * exists on external storage, d, i, e and the three-argument w are all redirected to the
 * two-argument w, which drops any throwable. The bi methods use their own tags and skip the
 * isLoggable check.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.util.Log;

import java.io.File;

/**
 * 常用日志处理工具类
 */

public class LogUtil {
	public static void v(String msg) {
		v("fastaccess", msg);
	}

	public static void d(String msg) {
		d("fastaccess", msg);
	}

	public static void i(String msg) {
		i("fastaccess", msg);
	}

	public static void w(String msg) {
		w("fastaccess", msg);
	}

	public static void w(String msg, Throwable throwable) {
		w("fastaccess", msg, throwable);
	}

	public static void e(String msg) {
		e("fastaccess", msg);
	}

	public static void e(String msg, Throwable throwable) {
		e("fastaccess", msg, throwable);
	}

	public static void v(String tag, String msg) {
		if ("fastaccess".equals(tag)) {
			if (Log.isLoggable("fastaccess", Log.VERBOSE)) {
				Log.v(tag, msg);
			}
		} else {
			Log.v(tag, msg);
		}

	}

	public static void d(String tag, String msg) {
		// Only this method and bi(msg) append the thread name; for example, "start" logged on the
		// main thread becomes "start-main".
		msg += "-" + Thread.currentThread().getName();
		if (warnFlagFileExists()) {
			w(tag, msg);
		} else if ("fastaccess".equals(tag)) {
			if (Log.isLoggable("fastaccess", Log.DEBUG)) {
				Log.d(tag, msg);
			}
		} else {
			Log.d(tag, msg);
		}

	}

	public static void i(String tag, String msg) {
		if (warnFlagFileExists()) {
			w(tag, msg);
		} else if ("fastaccess".equals(tag)) {
			if (Log.isLoggable("fastaccess", Log.INFO)) {
				Log.i(tag, msg);
			}
		} else {
			Log.i(tag, msg);
		}

	}

	public static void w(String tag, String msg) {
		// Never checks the flag file, because it is where the redirected calls land; the default
		// tag is still gated at WARN.
		if ("fastaccess".equals(tag)) {
			if (Log.isLoggable("fastaccess", Log.WARN)) {
				Log.w(tag, msg);
			}
		} else {
			Log.w(tag, msg);
		}

	}

	public static void w(String tag, String msg, Throwable throwable) {
		if (warnFlagFileExists()) {
			w(tag, msg);
		} else if ("fastaccess".equals(tag)) {
			if (Log.isLoggable("fastaccess", Log.WARN)) {
				Log.w(tag, msg, throwable);
			}
		} else {
			Log.w(tag, msg, throwable);
		}

	}

	public static void e(String tag, String msg) {
		if (warnFlagFileExists()) {
			w(tag, msg);
		} else if ("fastaccess".equals(tag)) {
			if (Log.isLoggable("fastaccess", Log.ERROR)) {
				Log.e(tag, msg);
			}
		} else {
			Log.e(tag, msg);
		}

	}

	public static void e(String tag, String msg, Throwable throwable) {
		if (warnFlagFileExists()) {
			// The throwable is lost here, so only the message reaches the warn output.
			w(tag, msg);
		} else if ("fastaccess".equals(tag)) {
			if (Log.isLoggable("fastaccess", Log.ERROR)) {
				Log.e(tag, msg, throwable);
			}
		} else {
			Log.e(tag, msg, throwable);
		}

	}

	public static void bi(String msg) {
		msg += "    -" + Thread.currentThread().getName();
		if (warnFlagFileExists()) {
			w("hl_bi", msg);
		} else {
			// Logged at debug without any isLoggable check, because the tag is not the default
			// one.
			Log.d("hl_bi", msg);
		}
	}

	public static void bi(String msg, Throwable throwable) {
		if (warnFlagFileExists()) {
			// This goes through e with the "bi" tag, which sees the flag again and calls w("bi",
			// msg), so the message ends up as Log.w without the throwable.
			e("bi", msg);
		} else {
			Log.e("bi", msg, throwable);
		}
	}

	// A flag file on external storage routes logging to warn level
	private static boolean warnFlagFileExists() {
		// The file is checked again on every call, so creating or deleting it changes routing at
		// once.
		String filePath = "/sdcard/"
				+ "log_flag.belrevex.w";
		File file = new File(filePath);
		return file.exists();
	}
}
