/*
 * Wraps a game's LoginCallback so that a login success passes a real-name and adult check before
 * it is reported. Failures and logouts are forwarded as they come; onLoginSuccess checks the
 * response type, the logininfo entry and the channel's real-name setting before it reports
 * success. The class is also the Callback of a main-looper Handler whose messages drive a
 * countdown (what 1), the end of play for a minor (what 2) and opening the real-name screen (what
 * 4). The uid and activity fields are shared between the login path and these handlers.
 */
package com.belrevex.sdk.callback;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.activity.BaseContentActivity;
import com.belrevex.sdk.fragment.SdkRealNameAuthFragment;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.utils.RealNameUtil;

/**
* 该类作用：判断是否是需要验证的渠道
*            登录时做用户认证用
**/
public class CheckAdultLoginCallBack implements LoginCallback, Handler.Callback {
    /**
     * Receives every outcome; onLoginSuccess calls it with no null check, so a null value is
     * tolerated only by onLoginFailed and onLogout.
     */
    private LoginCallback loginCallback;
    private Activity activity;
    /**
     * Set from each BelrevexUserLoginResponse and sent with the age_logout event; null until such
     * a login succeeds.
     */
    private Long uid;

    public CheckAdultLoginCallBack(LoginCallback loginCallback, Activity activity) {
        this.loginCallback = loginCallback;
        this.activity = activity;
        // Binding the Handler to the activity's main looper makes handleMessage, including the
        // real-name screen launch, run on the UI thread; activity must be non-null here.
        handler = new Handler(activity.getMainLooper(), this);
    }

    @Override
    public void onLoginFailed(String message) {
        if (loginCallback != null) {
            loginCallback.onLoginFailed(message);
        }
    }

    @Override
    public void onLoginSuccess(UserLoginResponse userLoginResponse) {
        // Only a BelrevexUserLoginResponse carries isAdult. Any other response type is reported as a
        // failure instead of a success.
        if (userLoginResponse instanceof BelrevexUserLoginResponse) {
            uid = userLoginResponse.getUid();
            // With no logininfo entry in the extend info, the adult check is skipped and the login
            // is reported as a success at once.
            Object loginObj = userLoginResponse.getExtendInfo().get("logininfo");
            if (loginObj == null) {
                loginCallback.onLoginSuccess(userLoginResponse);
                return;
            }
            // The adult check applies only when the channel's real-name auth type is 0; a missing
            // SDK instance or channel info also lets the login through.
            if (HLAccountSDK.instance != null && HLAccountSDK.instance.channelInfo != null && HLAccountSDK.instance.channelInfo.getShowRealNameAuthType() == 0) {
                boolean adult = ((BelrevexUserLoginResponse) userLoginResponse).isAdult();
                if (adult) {
                    loginCallback.onLoginSuccess(userLoginResponse);
                } else {
                    limitLogin(userLoginResponse);
                }
            } else {
                loginCallback.onLoginSuccess(userLoginResponse);
            }

        } else {
            onLoginFailed("登录数据异常");
        }
    }

    /**
     * 是否限制登录
     *
     * @param userLoginResponse
     */
    private void limitLogin(UserLoginResponse userLoginResponse) {
        loginCallback.onLoginSuccess(userLoginResponse);
    }

    @Override
    public void onLogout(Object... exInfo) {
        if (loginCallback != null) {
            loginCallback.onLogout(exInfo);
        }
    }

    private final Handler handler;

    /**
     * 300000 ms (5 minutes), the longest single delay the countdown schedules, so a longer wait is
     * split into 5-minute steps.
     */
    private long maxDelay = 5 * 60 * 1000;

    @Override
    public boolean handleMessage(Message msg) {
        // Once the stored login response is adult, every message is consumed here and no
        // countdown, logout event or real-name screen follows.
        if (HLAccountSDK.instance != null && HLAccountSDK.instance.response != null && HLAccountSDK.instance.response.isAdult()) {
            //如果是成人就不验证
            return true;
        }

        // arg1 holds the remaining milliseconds. Example: arg1 = 700000 reposts what 1 with 400000
        // after 300000 ms, then 100000 after another 300000 ms, then sends what 2 after the last
        // 100000 ms.
        if (msg.what == 1) {
            int arg1 = msg.arg1;
            LogUtil.d("倒计时：" + arg1);
            if (arg1 <= 0) {
                msg.what = 2;
                handleMessage(msg);
            } else if (arg1 < maxDelay) {
                handler.sendMessageDelayed(handler.obtainMessage(2), arg1);
            } else {
                handler.sendMessageDelayed(handler.obtainMessage(1, (int) (arg1 - maxDelay), (int) maxDelay), maxDelay);
            }
        } else if (msg.what == 2) {
            msg.what = -1;
            handleMessage(msg);
            if (activity == null) {
                activity = HLAccountSDK.getGameActivity();
            }
            if (activity != null) {
                RealNameUtil.sendRealNameBi(activity, uid, "age_logout", "未成年22点限制游戏", "99");
            }
        } else if (msg.what == 4) {
            //显示实名弹窗
            Bundle bundle = new Bundle();
            bundle.putInt("openRealNameType", 1);
            BaseContentActivity.start(HLAccountSDK.getGameActivity(), BaseContentActivity.Type_RealNameAuth, bundle);
            SdkRealNameAuthFragment.setCallBack(new RealNameCallBack() {
                @Override
                public void onFail(String msg) {
                    // Only a return_login failure acts, by forwarding a logout to the wrapped
                    // callback and logging out of FastSdk; other failures are ignored and a
                    // success is only logged.
                    if ("return_login".equals(msg)) {
                        try {
                            CheckAdultLoginCallBack.this.onLogout("");
                            FastSdk.logout(HLAccountSDK.getGameActivity(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onSuccess(boolean isAuthentication, boolean adult, int identityCardType, Integer isFirstActivation, String identityCard, String realName) {
                    LogUtil.d("realName:isAuthentication=" + isAuthentication + ",adult:" + adult + ",identityCardType:" + identityCardType
                            + ",integer:" + isFirstActivation);
                }
            });
        }
        return false;
    }
}
