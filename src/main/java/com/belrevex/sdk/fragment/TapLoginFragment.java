/*
 * Wraps the TapTap login SDK in one lazily created shared instance whose client id is read from
 * HLAccountSDK's channel info on construction. login and taptapLogout both call init first, which
 * initialises TapLoginHelper and registers a fresh result callback each time. On authorisation
 * success the access token is serialized to JSON and sent to TapLoginService.login; cancel only
 * logs, while an error logs and shows a toast.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.service.TapLoginService;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

import java.util.HashMap;
import java.util.Map;

public class TapLoginFragment {
    /**
     * Created on the first getInstance call without locking, so HLAccountSDK.instance.channelInfo
     * must be set before then; later changes to the client id are not picked up.
     */
    private static TapLoginFragment taploginFragment;
    private String mClientId;
    public TapLoginFragment(){
        mClientId = HLAccountSDK.instance.channelInfo.getTap_clientId();
    }
    public static TapLoginFragment getInstance(){
        if(taploginFragment==null){
            taploginFragment = new TapLoginFragment();
        }
        return taploginFragment;
    }

    public void init(final Context context){
        LogUtil.d("tap clientId:"+mClientId);
        TapLoginHelper.init(context,mClientId);
        TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
            @Override
            public void onLoginSuccess(AccessToken accessToken) {
                // The whole AccessToken is serialized to JSON and passed under the "accessToken"
                // key as the only entry sent to TapLoginService.
                String tapToken = JSON.toJSONString(accessToken);
                LogUtil.d("TapTap authorization succeed");
                Profile userProfile = TapLoginHelper.getCurrentProfile();
                String tapOpenId = userProfile.getOpenid();
                String tapName = userProfile.getName();
                Map<String,String> tapInfo = new HashMap<>();
                tapInfo.put("accessToken",tapToken);
                TapLoginService.login(context,tapInfo);
            }

            @Override
            public void onLoginCancel() {
                LogUtil.e("TapTap authorization cancelled");
            }

            @Override
            public void onLoginError(AccountGlobalError error) {
                String message = "TapTap authorization failed. cause: " + error.getMessage();
                LogUtil.e(message);
                BelrevexToast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });

    }
    /**
     * The context is cast to Activity for startTapLogin, so callers must pass an Activity; only
     * the public_profile scope is requested.
     */
    public void login(Context context){
        init(context);
        TapLoginHelper.startTapLogin((Activity)context, "public_profile");
    }
    public void taptapLogout(Context context){
        init(context);
        TapLoginHelper.logout();
    }

}
