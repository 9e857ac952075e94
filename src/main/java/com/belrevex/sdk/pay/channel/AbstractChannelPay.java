/*
 * Base for payment channels, each starting its payment in process; getNotifyUrl("alipay") yields
 * the charge API base plus "/validate_alipay.hl".
 */
package com.belrevex.sdk.pay.channel;

import android.app.Activity;

import com.belrevex.sdk.pay.HLPaySDK;

public abstract class AbstractChannelPay {
    public abstract void process(final Activity activity);

    protected String getNotifyUrl(String type) {
        return HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl() + String.format("/validate_%s.hl", type);
    }
}
