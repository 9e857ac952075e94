package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;

/**
 * 设备信息和全屏设置
 */
public class SysUtil {

	/**
	 * True when an su binary is found in one of the usual folders.
	 */
	public static boolean isRootSystem() {
		String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Phones have a light sensor; an emulator usually has none.
	 */
	public static boolean isEmulatorByLightSensor(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
	}

	/**
	 * [0] total memory, [1] available memory, e.g. "1.86 GB".
	 */
	public static String[] getMemoryInfo(Activity activity) {
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return new String[]{Formatter.formatFileSize(activity, memoryInfo.totalMem),
				Formatter.formatFileSize(activity, memoryInfo.availMem)};
	}

	/**
	 * Screen size in pixels, e.g. "1080*1920".
	 */
	public static String getRatio(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}

	public static String getCpuInfo() {
		return Build.HARDWARE;
	}

	/**
	 * External storage size: type 0 the total, any other type the available space.
	 */
	public static String getSDCardMemory(Activity activity, int type) {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long bytes = type == 0 ? statFs.getTotalBytes() : statFs.getAvailableBytes();
		return Formatter.formatFileSize(activity, bytes);
	}

	public static void setFuLLScreen(Activity activity) {
		setFuLLScreen(activity.getWindow());
	}

	/**
	 * Hides the status bar. Only window flags are set, so requestWindowFeature may still follow.
	 */
	public static void setFuLLScreen(Window window) {
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
