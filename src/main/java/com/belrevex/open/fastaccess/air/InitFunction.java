/*
 * Bridges an AIR native-extension call to FastSdk and reports results back through
 * SDKExtension.callback. On the first call for an instance it runs FastSdk.init and then onCreate
 * with the context's Activity. On every call it passes init, login and pay listeners to
 * applicationInit. Each listener turns its SDK event into an event name plus a string payload,
 * either JSON built from channel and user data or a plain message.
 */
package com.belrevex.open.fastaccess.air;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.LoginCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.ReturnValue;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;

public class InitFunction implements FREFunction {
    /**
     * Per instance, this flag limits init and onCreate to the first call, while applicationInit
     * below still runs on every call and registers a fresh set of listeners each time.
     */
    private boolean isInit = false;

    @Override
    public FREObject call(final FREContext context, FREObject[] args) {
        // 获取Activity
        Activity activity = context.getActivity();
        LogUtil.d("fastaccess_Ane", ">>>>>>>HLSDKContext<<<<<<<<INIT" + activity);

        // init must come before onCreate; both get the same Activity that was just logged.
        if (!isInit) {
            FastSdk.init(activity);
            FastSdk.onCreate(activity);
            isInit = true;
        }

        FastSdk.applicationInit(context.getActivity(), new InitCallback() {
            @Override
            public void onInitSuccess(String message) {
                LogUtil.d("fastaccess_Ane", ">>>>>>>HLSDKContext<<<<<<<<onInitSuccess");
                JSONObject data = new JSONObject();
                // Prefixing with "" turns the id into a string here, while login_success below
                // stores the raw getId() value, so the two payloads may carry different JSON types
                // for channelId.
                data.put("channelId", "" + FastSdk.getChannelInfo().getId());
                data.put("channel", FastSdk.getChannelInfo().getChannel());
                // A null or empty biChannel is sent as the literal "unknow", so the payload never
                // carries an empty value for this key.
                data.put("biChannel", Strings.isNullOrEmpty(FastSdk.getChannelInfo().getBiChannel())
                        ? "unknow" : FastSdk.getChannelInfo().getBiChannel());
                data.put("productId", "" + FastSdk.getChannelInfo().getProductId());
                LogUtil.d("fastaccess_Ane", ">>>>>>>HLSDKContext<<<<<<<<INIT2");
                SDKExtension.callback("init_success", data.toJSONString());
            }

            @Override
            public void onInitFail(String message) {
                LogUtil.d("fastaccess_Ane", ">>>>>>>HLSDKContext<<<<<<<<onInitFail");
                SDKExtension.callback("init_fail", message);
            }
        }, new LoginCallback() {
            @Override
            public void onLogout(Object extra) {
                // Logout carries no data, so the payload is an empty string rather than JSON.
                SDKExtension.callback("logout", "");
            }

            @Override
            public void onLoginSuccess(UserLoginResponse user, Object extra) {
                ChannelInfo info = FastSdk.getChannelInfo();

                JSONObject data = new JSONObject();
                data.put("uid", user.getUid());
                data.put("userName", user.getNickName());
                data.put("token", user.getAccessToken());
                // Channel id and product id come from FastSdk's channel info, while the channel
                // name comes from the user object.
                data.put("channelId", info.getId());
                data.put("channel", user.getChannel());
                data.put("productId", info.getProductId());
                data.put("channelUid", user.getChannelUid());
                SDKExtension.callback("login_success", data.toJSONString());
            }

            @Override
            public void onLoginFailed(ReturnValue<?> returnValue, Object extra) {
                // The ReturnValue and extra are dropped, so the receiver gets only the event name
                // with an empty payload.
                SDKExtension.callback("login_fail", "");
            }
        }, new PayCallback() {
            @Override
            public void onSuccess(String message) {

                SDKExtension.callback("pay_success", message);
            }

            @Override
            public void onFail(String message) {
                SDKExtension.callback("pay_fail", message);
            }
        });

        // Nothing is returned to the caller; every outcome arrives only through the
        // SDKExtension.callback events above.
        return null;
    }
}
