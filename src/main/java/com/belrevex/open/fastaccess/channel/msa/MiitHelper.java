package com.belrevex.open.fastaccess.channel.msa;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IdSupplier;

/**
 * Asks the device's identifier service for the OAID through the MSA device-id SDK. OaidFunctaion
 * loads it by name. The id goes into the request headers, where AccessHttpService.getData("oaid")
 * reads it, before the callback is told.
 */
public class MiitHelper implements IIdentifierListener {

	private OaidAccessCallback callback;

	public void init(Context context, OaidAccessCallback callback) {
		this.callback = callback;
		int code = MdidSdkHelper.InitSdk(context, true, this);
		LogUtil.i("MdidSdkHelper.InitSdk code=" + code);
	}

	@Override
	public void OnSupport(boolean isSupport, IdSupplier supplier) {
		String oaid = isSupport ? supplier.getOAID() : null;
		AccessHttpService.putHeader("oaid", oaid);
		callback.onAccessFinish(oaid);
	}
}
