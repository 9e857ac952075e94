package com.belrevex.open.fastaccess.channel.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while a request runs.
 */
public class Loadding extends ProgressDialog {

	public Loadding(Context context) {
		super(context);
		setMessage("加载中...");
		setCancelable(false);
	}
}
