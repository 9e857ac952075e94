/*
 * Routes payments to one of two providers, HLPaySDK or an iapppay class, both located by class
 * name when this class loads. init copies belrevexPayType and appId from the channel's extend-info
 * JSON into static fields and initialises the chosen provider through reflection. Each pay
 * overload makes the same choice from those fields, so init must run before pay for the iapppay
 * route to be taken. On the HLPaySDK route, the user's token, id and init config response are
 * packed into the pay parameters' extend map before paying.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.utils.AccountManager;

import java.util.HashMap;
import java.util.Map;

public class PayImpl {

    /**
     * Both class fields stay null if Class.forName fails, and reflective calls on them then throw
     * inside their own catch blocks.
     */
    private static Class hLPaySDK = null;
    private static Class iapppay = null;

    private static Class<?> iPayResultCallback;
    /**
     * Written only by init and read by both pay overloads; before init runs both are null, and a
     * null payType selects HLPaySDK.
     */
    private static String payType;
    private static String iappPayAppId;

    static{
        try {
            hLPaySDK = Class.forName("com.belrevex.sdk.pay.HLPaySDK");
        } catch (Throwable e) {
		}
        try {
            iapppay = Class.forName("com.belrevex.open.fastaccess.channel.iapppay.Iapppay");
        } catch (Throwable e) {
		}
    }

    public static void init(Activity activity, AbstractChannelInterfaceImpl channelInterface, BuildPackageInfo buildPackageInfo, boolean debug) {
        JSONObject extendInfo = JSON.parseObject(buildPackageInfo.getChannelInfo().getExtendInfo());

        iappPayAppId = extendInfo.getString("appId");
        payType = extendInfo.getString("belrevexPayType");

        // HLPaySDK is used unless belrevexPayType is exactly "iapppay" and appId is non-empty. Both
        // pay methods repeat this test against the values stored here.
        boolean usePay = !"iapppay".equals(payType) || TextUtils.isEmpty(iappPayAppId);
        if (usePay) {
            //默认使用嗨来支付
            try {
                // Invokes the static HLPaySDK.init(AbstractChannelInterfaceImpl, BuildPackageInfo,
                // boolean). Any failure, including a null class field, is printed and init returns
                // normally.
                hLPaySDK.getMethod("init", new Class[]{AbstractChannelInterfaceImpl.class, BuildPackageInfo.class, boolean.class}).invoke(null,
                        channelInterface, buildPackageInfo, debug);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            try {
                // The iapppay init receives the activity, the debug flag and the stored appId.
                iapppay.getMethod("init", new Class[]{Activity.class, boolean.class, String.class}).invoke(null,
                        activity, debug, iappPayAppId);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public static void pay(Activity activity, String userId, String accessToken, final PayParams payParams, BuildPackageInfo buildPackageInfo,
                           String initConfigResponse, final PayCallback callback) {
        boolean usePay = !"iapppay".equals(payType) || TextUtils.isEmpty(iappPayAppId);
        if (usePay) {
            Map<String, String> extend = new HashMap<String, String>();
            extend.put("accessToken", accessToken);
            extend.put("userId", userId);
            extend.put("initConfigResponse", initConfigResponse);

            payParams.setExtend(extend);

            // HLAccountSDK.beforePay gates the payment. Only its onSuccess starts HLPaySDK.pay,
            // while onFail shows the message as a long toast and passes it to callback.onFail.
            HLAccountSDK.beforePay(activity, new HLAccountSDK.StartPayCallback() {
                @Override
                public void onSuccess() {
                    try {
                        HLPaySDK.pay(activity, payParams, callback);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                @Override
                public void onFail(final String message) {
                    BelrevexToast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    callback.onFail(message);
                }
            });
        } else {
            try {
                // Calls the iapppay class's static startPay with the stored appId and the
                // payment's callback info. A reflective failure is printed and also reported to
                // the callback as the throwable's text.
                iapppay.getMethod("startPay", new Class[]{Activity.class, String.class, String.class,PayParams.class, BuildPackageInfo.class, PayCallback.class}).invoke(
                        null, activity, iappPayAppId, payParams.getCallbackInfo(), payParams, buildPackageInfo, callback);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                callback.onFail(throwable.toString());
            }
        }
    }

    /**
     * This variant takes a UserLoginResponse and adds userType and identityCard to the extend map.
     * It calls HLPaySDK.pay directly, without the beforePay step, so exceptions from that call
     * propagate to the caller.
     */
    public static void pay(Activity activity, UserLoginResponse userInfo, PayParams payParams, BuildPackageInfo buildPackageInfo,
                           String initConfigResponse, PayCallback callback) {
        boolean usePay = !"iapppay".equals(payType) || TextUtils.isEmpty(iappPayAppId);
        if (usePay) {
            Map<String, String> extend = new HashMap<String, String>();
            extend.put("accessToken", userInfo.getAccessToken());
            // Concatenating with an empty string turns the uid into text, whatever its type.
            extend.put("userId", userInfo.getUid() + "");
            extend.put("initConfigResponse", initConfigResponse);

            // A login type of -2 sends userType guest; any other value sends userInfo.
            if (AccountManager.getLoginType() == -2) {
                //游客
                extend.put("userType", "guest");
            }else{
                //非游客
                extend.put("userType", "userInfo");
            }
            Object idCard = userInfo.getExtendInfo().get("identityCard");
            // A missing identityCard entry is stored as a null map value, not as the text null.
            extend.put("identityCard", idCard != null ? String.valueOf(idCard) : null);
            payParams.setExtend(extend);
            HLPaySDK.pay(activity, payParams, callback);
        } else {
            try {
                iapppay.getMethod("startPay", new Class[]{Activity.class,String.class, String.class, PayParams.class, BuildPackageInfo.class, PayCallback.class}).invoke(
                        null, activity, iappPayAppId, payParams.getCallbackInfo(), payParams, buildPackageInfo, callback);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                callback.onFail(throwable.toString());
            }
        }
    }

    /**
     * Joins entries as key=value pairs separated by &, in the map's iteration order. For a map
     * holding a=1 and b=2 it yields a=1&b=2 or b=2&a=1. An empty map yields an empty string, and a
     * null value is appended as the text null.
     */
    private static String mapToString(Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder();

        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (stringBuilder.length() != 0) {
                stringBuilder.append("&");
            }

            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(entry.getValue());
        }

        return stringBuilder.toString();
    }
}
