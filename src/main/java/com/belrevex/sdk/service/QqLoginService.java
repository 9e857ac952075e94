/*
 * Logs a user in through the QQ channel by posting the QQ token, openId and nickname to
 * loginByChannel.hl, then passes the reply to QuickRegisterFragment.onUserLoginResponse with an
 * AccountInfo of login type qq. When that handler returns false, HLAccountSDK is told the login
 * finished unsuccessfully and the Activity is closed. A thrown exception instead shows either the
 * hl_account_anti prompt or the server's desc text.
 */
package com.belrevex.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.fragment.QuickRegisterFragment;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.DialogUtils;
import com.belrevex.sdk.utils.LoginTypeConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ登录组件
 */
public class QqLoginService {
    /**
     * Built once when the class loads, so buildPackageInfo must already be set by then.
     */
    static final String QQ_URL = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/";

    /**
     * 请求登录
     *
     * @param context
     * @param user
     */
    public static void login(final Context context, final Map<String, Object> user) {
        final String url = QQ_URL + "login/loginByChannel.hl";
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelId", "" + HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getId());
        // String.valueOf turns a missing token or openId into the text null rather than leaving
        // the parameter out.
        params.put("sessionId", String.valueOf(user.get("token")));
        params.put("channelUid", String.valueOf(user.get("openId")));
        String channel = HLAccountSDK.instance.channelInfo.getQq_Channel();
        // Falls back to the literal qq when no QQ channel is configured.
        params.put("channel", Strings.isNullOrEmpty(channel) ? "qq" : channel);
        String nickname = (String) user.get("nickname");
        String extendInfo = (String)user.get("extendInfo");
        params.put("nickName", nickname);
        final AccountManager.AccountInfo accountInfo = new AccountManager.AccountInfo();
        accountInfo.setAccount(nickname);
        accountInfo.setExtendInfo(extendInfo);
        accountInfo.setPassword("");
        // The login type here must match the one passed to onUserLoginResponse below.
        accountInfo.setLoginType(LoginTypeConstants.qq);

        HttpTask task = new HttpTask((Activity) context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int resultCode, String msg) {
                // The result code is only logged; every reply, success or not, goes to
                // onUserLoginResponse.
                LogUtil.d("hoolai回调 登录回调,Code:" + resultCode + ", msg:" + msg);
                try {
                    if (!QuickRegisterFragment.onUserLoginResponse((Activity) context, msg, accountInfo, LoginTypeConstants.qq, null)) {
                        // An empty BelrevexUserLoginResponse is passed, so the finish callback
                        // gets no server data.
                        HLAccountSDK.onLoginFinish(false, new BelrevexUserLoginResponse(),
                                accountInfo.getAccount(), accountInfo.getLoginType(),
                                false, null);
                        // The Activity is finished only if it is not already finishing.
                        if (context != null && !((Activity)context).isFinishing())
                            ((Activity)context).finish();
                    }
                } catch (Exception e) {
                    // The error path parses msg as JSON too, so it relies on the body being a JSON
                    // object with code and desc fields.
                    String code = JSON.parseObject(msg).getString("code");
                    String desc = JSON.parseObject(msg).getString("desc");
                    LogUtil.d("tryLogin 登录异常:" + e.getMessage() + "\n response:" + msg);
                    if (TextUtils.equals(code, "TIMES_NOT_ALLOW_LOGIN")) {
                        DialogUtils.showPrompt(((Activity)context), context.getResources().getText(R.string.hl_account_anti).toString(), "确定");
                    } else {
                        BelrevexToast.makeText(context, desc, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // This request is sent without the signature headers that BelrevexService adds.
        task.setUrl(url).setParams(params).executeOnHttpTaskExecutor();
    }

}
