/*
 * Decides after login whether activation-code gating lets the user continue, based on the "active"
 * entry of the response's extendInfo. Each check is first reported to BI. The result then does one
 * of three things: it passes through the callback; it opens the activation-code page and hands the
 * callback to SdkAuthorizationCodeFragment; or it shows an error toast, clears the stored login
 * type and reports a blocked login.
 */
package com.belrevex.sdk.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.BaseContentActivity;
import com.belrevex.sdk.fragment.SdkAuthorizationCodeFragment;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;

public class AuthorCodeUtil {

    /**
     * Server values of "active" that block login with a specific toast; matching uses the string
     * values, which differ from some of the constant names.
     */
    public static final String noBetaVersion = "noBetaVersion";//未配置测试版本记录错误

    public static final String platformNotEqual = "platformNotEqual";//平台不相等

    public static final String betaTimeLater = "betaTimeExpired";//时间过晚


    public static final String betaTimeEarly = "betaTimeNotUp";//时间过早

    /**
     * 激活码校验：非字符串或active不阻止登录；unActive需要填写激活码；其余字符串（如false、空字符串）阻止登录
     *
     * @param activity
     * @param value
     * @param callBack 阻止登录时回调 return_login
     */
    public static void checkAuthor(Activity activity, BelrevexUserLoginResponse value, CommonCallback callBack) {
        // value.getExtendInfo() must not be null; a missing key gives a non-String value, so the
        // login passes.
        Object o = value.getExtendInfo().get("active");
        RealNameUtil.sendRealNameBi(activity, value.getUid(), "start_activation", "弹窗激活码：" + o, "90");
        if (o instanceof String && !"active".equals(o)) {
            if ("unActive".equals(o)) {//需要填写激活码
                Bundle bundle = new Bundle();
                bundle.putInt("openRealNameType", 1);
                bundle.putString("openRealNameData", JSON.toJSONString(value));
                // Opens page type 4 with openRealNameType 1 and the whole response as JSON; the
                // callback is not called here but left with the fragment to report the outcome.
                BaseContentActivity.start(HLAccountSDK.getGameActivity(), 4, bundle);

                SdkAuthorizationCodeFragment.setCallBack(callBack);
            } else {
                // 0 means no message, so an unknown blocking string such as "false" clears the
                // login type and blocks without a toast.
                int langFlag = 0;
                if (platformNotEqual.equals(o)) {
                    langFlag = R.string.hl_sdk_authorization_err_type;
                } else if (betaTimeLater.equals(o)) {
                    langFlag = R.string.hl_sdk_authorization_err_time_later;
                } else if (betaTimeEarly.equals(o)) {
                    langFlag = R.string.hl_sdk_authorization_err_time_early;
                } else if (noBetaVersion.equals(o)) {
                    langFlag = R.string.hl_sdk_authorization_err_config;
                }
                if (langFlag != 0) {
                    Toast.makeText(HLAccountSDK.getGameActivity(), langFlag, Toast.LENGTH_SHORT).show();
                }
                AccountManager.clearLoginType();
                if (callBack != null) {
                    // 1 << 0 is 1, the code this method sends for a blocked login.
                    callBack.process(1 << 0, false, "return_login");
                }
            }
        } else {
            if (callBack != null) {
                callBack.process(0, true);
            }
        }
    }
}
