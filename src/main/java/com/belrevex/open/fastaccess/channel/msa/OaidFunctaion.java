/*
 * Asks a helper class, loaded and called by reflection, to fetch an OAID and hands it a callback
 * that resets the shared SingleOaidCache on the UI thread. If any step of loading, building or
 * invoking the helper throws, the catch block performs the same reset directly. Either way the
 * cache is reset with a different reason string.
 */
package com.belrevex.open.fastaccess.channel.msa;

import android.app.Activity;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.SingleOaidCache;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.lang.reflect.Method;

public class OaidFunctaion {
	public static void setInitOaidTask(Context context) {
		try {
			OaidAccessCallback callback = new OaidAccessCallback() {
				@Override
				public void onAccessFinish(final String oaid) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LogUtil.e(
									"-------------get oaid callback");
							SingleOaidCache.getInstance()
									.reset(true, "setInitOaidTask callback");
						}
					});
				}
			};
			LogUtil.e(
					"-------------init oaid task....");
			// Because the class is looked up by name, a missing helper class lands in the catch
			// below rather than stopping the build.
			Class<?> clazz = Class.forName(
					"com.belrevex.open.fastaccess.channel.msa.MiitHelper");
			Object miitHelper = clazz.newInstance();
			Method initMethod = clazz.getMethod(
					"init", new Class[] { Context.class,
							OaidAccessCallback.class });
			initMethod.invoke(miitHelper, context, callback);
		} catch (Throwable t) {
			LogUtil.e(
					"-------------init oaid task----have error but no matter");
			SingleOaidCache.getInstance()
					.reset(true, "setInitOaidTask exception");
			t.printStackTrace();
		}
	}
}
