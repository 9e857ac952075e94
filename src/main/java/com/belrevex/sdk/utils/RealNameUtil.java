/*
 * Fetches a user's real-name and age status from the open API and reports it through
 * RealNameCallBack, and sends the BI events used in that flow. getRealNameInfo skips the request
 * when the login response is already marked adult. Otherwise it logs a BI event, posts the
 * product, channel and user identifiers to the realNameAndAge endpoint, and maps the reply to
 * onSuccess or onFail. AuthorCodeUtil also uses sendRealNameBi.
 */
package com.belrevex.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.ReturnValue;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.callback.RealNameCallBack;
import com.belrevex.sdk.channel.Constants;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;

import java.util.HashMap;
import java.util.Map;

public class RealNameUtil {
    public static void getRealNameInfo(final Activity activity, BelrevexUserLoginResponse userLoginResponse, final RealNameCallBack callBack) {
        // An adult response is answered at once without a network call, and the identity fields
        // are left null.
        if (userLoginResponse.isAdult()) {
            callBack.onSuccess(true, true, userLoginResponse.getIdentityCardType(), null, null, null);
            return;
        }
        sendRealNameBi(activity,userLoginResponse.getUid(),"get_realName_info","check","90");
        // Product and channel ids come from the SDK's build package info and are sent as strings.
        String accessOpenApiUrl = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();
        String productId = "" + HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getProductId();
        String channelId = "" + HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getId();
        Map<String, String> map = new HashMap<>();
        map.put("productId", productId);
        map.put("channelId", channelId);
        map.put("accessToken", userLoginResponse.getAccessToken());
        map.put("uid", userLoginResponse.getUid() + "");
        map.put("channelUid", userLoginResponse.getChannelUid());
        map.put("channel", userLoginResponse.getChannel());

        new HttpTask(activity, new AsyncHttpResponse() {
            @Override
            public void getMsg(int what, String msg) {
                // what 1 means a reply arrived; any other value fails with a different string
                // resource than the network error.
                if (1 == what) {
                    // Util.checkHttpResponse gates parsing, and a rejected reply is reported as a
                    // network error.
                    if (Util.checkHttpResponse(msg)) {
                        // The reply carries the identity number and real name, so only the status is logged.
                        LogUtil.i("请求结果：" + what);
                        boolean success = false;
                        JSONObject value = null;
                        // msg is parsed twice: once as ReturnValue for the success flag, and once
                        // as a raw object to read the "value" payload.
                        try {
                            ReturnValue result = JSON.parseObject(msg, ReturnValue.class);
                            value = JSON.parseObject(msg).getJSONObject("value");
                            success = result.isSuccess();
                        } catch (Exception e) {
                            // msg可能不是json（异常）
                            callBack.onFail(activity.getString(R.string.hl_net_work_error));
                            return;
                        }
                        if (success) {
                            // A successful reply with realName 0 still fails, with the message
                            // "未实名"; any other value reports the fields below.
                            if (value.getIntValue("realName") == 0) {
                                callBack.onFail("未实名");
                            } else {
                                // The two booleans come from comparing codes with the Constants
                                // values; age and card type are passed as ints, and identityCard
                                // and name as strings.
                                callBack.onSuccess(value.getIntValue("authenticationType") == Constants.AUTHENTICATION_PASS.intValue(),
                                        value.getIntValue("adult") == Constants.ADULT_ALREADY.intValue(),
                                        value.getIntValue("age"), value.getIntValue("identityCardType"),
                                        value.getString("identityCard"), value.getString("name"));
                            }
                        } else {
                            // For an unsuccessful reply, Util.createFailInfo builds the failure
                            // text from the parsed reply.
                            callBack.onFail(Util.createFailInfo(JSON.parseObject(msg)));
                        }
                    } else {
                        callBack.onFail(activity.getString(R.string.hl_net_work_error));
                    }
                } else {
                    callBack.onFail(activity.getString(R.string.hl_java_code_community2));
                }
            }
        }).setUrl(accessOpenApiUrl + "/real_name/realNameAndAge.hl").setParams(map).executeOnHttpTaskExecutor();
    }

    /**
     * CLASSFIELD joins the uid and the detail; for example, uid 42 with "check" gives
     * "uid:42,check", and a null uid gives "uid:null,check".
     */
    public static void sendRealNameBi(Context context, Long uid, String action, String classField, String phylum) {
        Map<String, String> map = new HashMap<>();
        map.put("ACTION", action);
        map.put("PHYLUM", phylum);
        map.put("CLASSFIELD", "uid:" + uid + "," + classField);
        // Reporting exceptions are logged and not rethrown, so a BI failure does not interrupt the
        // calling flow.
        try {
            FastSdk.setUserExtData(context, map);
        } catch (Exception e) {
            LogUtil.e("报送bi异常", e);
        }
    }
}
