/*
 * Logs a user in through the WeChat channel by posting the session id, openId and nickname to
 * loginByChannel.hl. The reply's value object supplies the nickname and, from its extendInfo map,
 * the channel and refresh tokens. These are packed with the channel uid into a JSON string saved
 * as the account's extendInfo. That AccountInfo, of login type wx, goes to
 * QuickRegisterFragment.onUserLoginResponse; a false return reports an unsuccessful finish with
 * the parsed response and closes the Activity.
 */
package com.belrevex.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
 * 微信登录组件
 */
public class WxLoginService {
    /**
     * Evaluated at class load, so buildPackageInfo must be ready before WxLoginService is first
     * used.
     */
    static final String WX_URL = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/";

    /**
     * 请求登录
     *
     * @param context
     * @param user
     */
    public static void login(final Context context, final Map<String, Object> user) {
        final String url = WX_URL + "login/loginByChannel.hl";
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelId", "" + HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getId());
        // A missing sessionId becomes the text null through String.valueOf, while a missing openId
        // is sent as null.
        params.put("sessionId", String.valueOf(user.get("sessionId")));
        params.put("channelUid", (String) user.get("openId"));
        String channel = HLAccountSDK.instance.channelInfo.getWx_Channel();
        // Uses WEIXIN when no WeChat channel is configured.
        params.put("channel", Strings.isNullOrEmpty(channel) ? "WEIXIN" : channel);
        String nickname = (String) user.get("nickName");
        // nickName is always sent; a null or empty nickname becomes an empty string.
        if (!Strings.isNullOrEmpty(nickname)) {
            params.put("nickName", nickname);
        }else {
            params.put("nickName", "" );
        }

        HttpTask task = new HttpTask((Activity) context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int resultCode, String msg) {
                // The result code is only logged; every reply is parsed as a login response.
                LogUtil.e("hoolai回调 登录回调,Code:" + resultCode + ", msg:" + msg);
                try {
                    BelrevexUserLoginResponse response = JSON.parseObject(msg).getObject("value", BelrevexUserLoginResponse.class);
                    Map<String, Object> extendInfo = response.getExtendInfo();
                    // A reply without an extendInfo map, or with non-String tokens, throws here
                    // and is handled by the catch block.
                    String channelToken = (String) extendInfo.get("channelToken");
                    String refreshToken = (String) extendInfo.get("refreshToken");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("channelToken", channelToken );
                    jsonObject.put("refreshToken",refreshToken );
                    // The saved JSON holds channelToken, refreshToken and openId, the last taken
                    // from the reply's channelUid rather than the openId that was sent.
                    jsonObject.put("openId",response.getChannelUid());
                    final AccountManager.AccountInfo accountInfo = new AccountManager.AccountInfo();
                    accountInfo.setAccount(response.getNickName());
                    accountInfo.setExtendInfo(jsonObject.toString());
                    accountInfo.setPassword("");
                    accountInfo.setLoginType(LoginTypeConstants.wx);
                    if (!QuickRegisterFragment.onUserLoginResponse((Activity) context, msg, accountInfo, LoginTypeConstants.wx, null)) {
                        // Unlike the QQ flow, the parsed server response is passed on rather than
                        // an empty one.
                        HLAccountSDK.onLoginFinish(false, response,
                                accountInfo.getAccount(), accountInfo.getLoginType(),
                                false, null);
                        if (context != null && !((Activity) context).isFinishing())
                            ((Activity) context).finish();
                    }
                } catch (Exception e) {
                    // The error path parses msg again and expects code and desc fields in a JSON
                    // object.
                    String code = JSON.parseObject(msg).getString("code");
                    String desc = JSON.parseObject(msg).getString("desc");
                    LogUtil.d("wxLogin 登录异常:" + e.getMessage() + "\n response:" + msg);
                    if (TextUtils.equals(code, "TIMES_NOT_ALLOW_LOGIN")) {
                        DialogUtils.showPrompt(((Activity) context), context.getResources().getText(R.string.hl_account_anti).toString(), "确定");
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
