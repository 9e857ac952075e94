/*
 * Runs a TapTap login: it hands the accessToken from params to BelrevexService.tapLogin and, on
 * success, builds an AccountInfo of login type tap from the reply's value object before giving
 * both to QuickRegisterFragment.onUserLoginResponse. A false return reports an unsuccessful finish
 * to HLAccountSDK, and errors end in a prompt or a toast.
 */
package com.belrevex.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.fragment.QuickRegisterFragment;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.DialogUtils;
import com.belrevex.sdk.utils.LoginTypeConstants;

import java.util.Map;

public class TapLoginService {
    /**
     * taptap 登录
     * @param context
     */
    public static void login(final Context context, final Map<String, String> params) {
        // A missing or empty token makes tapLogin call onFail straight away, which toasts its
        // fixed message.
        String accessToken = params.get("accessToken");
        BelrevexService.tapLogin(context, accessToken, new BelrevexService.HttpResult() {
            @Override
            public void onSuccess(String msg) {
                LogUtil.d("taptap login Result :" + msg);
                try {
                    // Any exception in this block, such as one from a body without a usable value
                    // object, falls through to the catch below.
                    BelrevexUserLoginResponse loginResponse = JSON.parseObject(msg).getObject("value", BelrevexUserLoginResponse.class);
                    AccountManager.AccountInfo accountInfo = new AccountManager.AccountInfo();
                    accountInfo.setAccount(loginResponse.getNickName());
                    // The login type must match the one passed to onUserLoginResponse.
                    accountInfo.setLoginType(LoginTypeConstants.tap);
                    // The raw accessToken, not the URL-encoded form sent to the server, is kept as
                    // the account's extendInfo.
                    accountInfo.setExtendInfo(accessToken);
                    if (!QuickRegisterFragment.onUserLoginResponse((Activity)context, msg, accountInfo, LoginTypeConstants.tap, null)) {
                        // Unlike QqLoginService and WxLoginService, the Activity is not finished
                        // here.
                        HLAccountSDK.onLoginFinish(false, new BelrevexUserLoginResponse(),
                                accountInfo.getAccount(), accountInfo.getLoginType(),
                                false, null);
                    }
                } catch (Exception e) {
                    // The catch expects msg to be JSON with code and desc; TIMES_NOT_ALLOW_LOGIN
                    // gets the hl_account_anti dialog, and anything else gets a toast of desc.
                    String code = JSON.parseObject(msg).getString("code");
                    String desc = JSON.parseObject(msg).getString("desc");
                    LogUtil.d("tapLogin 登录异常:" + e.getMessage() + "\n response:" + msg);
                    if (TextUtils.equals(code, "TIMES_NOT_ALLOW_LOGIN")) {
                        DialogUtils.showPrompt(((Activity)context), context.getResources().getText(R.string.hl_account_anti).toString(), "确定");
                    } else {
                        BelrevexToast.makeText(context, desc, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // On a network error BelrevexService has already shown its own toast, so this raw
                // message becomes a second one.
                LogUtil.e("taptap 登录失败:\n response:" + msg);
                BelrevexToast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
