/*
 * Opens the card payment screen. The order amount and extra info from the shared HLPaySDK
 * instance, a notify URL built for the "yeepay" channel and the charge API base URL are packed
 * into a Bundle and passed to YeePayActivity.
 */
package com.belrevex.sdk.pay.channel.yee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.channel.AbstractChannelPay;

/**
 * 易宝支付实现
 *
 */
public class YeePay extends AbstractChannelPay {

    @Override
    public void process(Activity activity) {
        int amount = HLPaySDK.instance.amount;
        String callBackInfo = HLPaySDK.instance.callBackInfo;

        Bundle bundle = new Bundle();
        bundle.putInt("amount", amount);
        bundle.putString("callBackInfo", callBackInfo);
        bundle.putString("notifyUrl", getNotifyUrl("yeepay"));
        bundle.putString("chargeOpenApiUrl", HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl());


        Intent intent = new Intent(activity, YeePayActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // Finishing the caller right after startActivity leaves YeePayActivity on top.
        activity.finish(); // 关闭之前的页面
    }

}
