/*
 * Handles the server reply to a login or quick registration. It checks and parses the reply, fills
 * in a missing account name, records whether the account was seen before, stores the account and
 * then runs the authorization check. The login is reported through HLAccountSDK.onLoginFinish, and
 * the calling activity is closed, only after that check succeeds. A failure whose first value is
 * "return_login" shows the phone-register screen instead. The static mFirstLogin links the
 * stored-account lookup to the tag sent with trial logins.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.ReturnValue;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.BaseActivity;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.AuthorCodeUtil;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.RealNameUtil;

public class QuickRegisterFragment {

    /**
     * Shared across calls. Each successful reply sets it again: "1" when the account already has
     * a saved record, else "0".
     */
    private static String mFirstLogin = "0";

    /**
     * 登录成功回调后处理逻辑
     *
     * @param mActivity 上下文对象
     * @param data      返回结果
     * @param uInfo     用户信息
     * @param editType  编辑类型
     * @param isAlert   是否弹窗，true弹窗，false不弹窗
     */
    public static boolean onUserLoginResponse(final Activity mActivity, String data, final AccountManager.AccountInfo uInfo, final int editType, final Boolean isAlert) {
        // Returns true once the reply is a success and the account is stored. The authorization
        // callback may run later, so true does not mean onLoginFinish has been called. Every other
        // path, including any exception, shows or logs the error and returns false.
        try {
            if (Util.checkHttpResponse(data)) {
                ReturnValue rv = JSON.parseObject(data, ReturnValue.class);
                if (rv.isSuccess()) {
                    // The reply is parsed twice: once for the success flag and once to read the
                    // value object as the login response.
                    JSONObject json = JSON.parseObject(data);
                    final BelrevexUserLoginResponse response = json.getObject("value", BelrevexUserLoginResponse.class);
                    // An empty account name falls back to the nickname, then to the uid; e.g. no
                    // nickname and uid 1024 gives "1024".
                    if (Strings.isNullOrEmpty(uInfo.getAccount())) {
                        if (!Strings.isNullOrEmpty(response.getNickName())) {
                            uInfo.setAccount(response.getNickName());
                        } else {
                            uInfo.setAccount("" + response.getUid());
                        }
                    }

                    // Copies identityCard out of extendInfo onto the response; the cast expects
                    // the server to send it as a string.
                    if (response.getExtendInfo() != null) {
                        Object identityCard = response.getExtendInfo().get("identityCard");
                        if (identityCard != null) {
                            response.setIdentityCard((String) identityCard);
                        }
                    }
                    // 查询该账号是否已有登录记录，不为空则不是第一次登录
                    if (null != AccountManager.getAccountInfoByUidOrLoginType(String.valueOf(response.getUid()), editType)) {
                        // Taken before storeAccount runs, so it reflects records from earlier
                        // logins only.
                        mFirstLogin = "1";
                    } else {
                        mFirstLogin = "0";
                    }

                    // 登录成功后存储账号信息
                    AccountManager.storeAccount(response.getUid(), uInfo.getAccount(),
                            uInfo.getPassword(), editType, uInfo.getExtendInfo());

                    // 判断是否授权
                    AuthorCodeUtil.checkAuthor(HLAccountSDK.getGameActivity(), response, new CommonCallback() {
                        @Override
                        public void process(int what, boolean success, Object... returnValues) {
                            // success is the authorization outcome; the server login had already
                            // succeeded before this callback ran.
                            if (success) {

                                // Type 1 takes the pass path, where trial logins are tagged from
                                // mFirstLogin as it stands; any other type takes the
                                // identity-check path below.
                                if (1 == HLAccountSDK.instance.channelInfo.getShowRealNameAuthType()) {

                                    RealNameUtil.sendRealNameBi(HLAccountSDK.getGameActivity(), response.getUid(), "real_name",
                                            "pass_config_4.5.2", "27");

                                    if (LoginTypeConstants.tryLogin == editType) {

                                        if (mFirstLogin.equals("1")) {
                                            // The isAlert expression turns a null into false; this
                                            // holds for every onLoginFinish call here.
                                            HLAccountSDK.onLoginFinish(true, response, uInfo.getAccount(), editType, (null != isAlert) ? isAlert : false, "tryloginnofirst");
                                        } else {
                                            HLAccountSDK.onLoginFinish(true, response, uInfo.getAccount(), editType, (null != isAlert) ? isAlert : false, "tryloginfirst");
                                        }

                                    } else {
                                        // Non-trial logins pass a null tag.
                                        HLAccountSDK.onLoginFinish(true, response, uInfo.getAccount(), editType, (null != isAlert) ? isAlert : false, null);
                                    }

                                    // Closed only after onLoginFinish, and only if the activity is
                                    // still alive.
                                    if (null != mActivity && !mActivity.isFinishing()) {
                                        mActivity.finish();
                                    }

                                } else {

                                    RealNameUtil.sendRealNameBi(HLAccountSDK.getGameActivity(), response.getUid(), "real_name",
                                            "identity_check_4.5.2", "27");

                                    if (LoginTypeConstants.tryLogin == editType) {

                                        // Here a first trial login also sets mFirstLogin to "1";
                                        // the next reply's stored-account lookup overwrites it
                                        // again before it is read.
                                        if (mFirstLogin.equals("0")) { // 表示第一次试玩登录

                                            mFirstLogin = "1";
                                            HLAccountSDK.onLoginFinish(true, response, uInfo.getAccount(), editType, (null != isAlert) ? isAlert : false, "tryloginfirst");

                                            if (null != mActivity && !mActivity.isFinishing()) {
                                                mActivity.finish();
                                            }

                                        } else { // 第二次登录，已经不是第一次

                                            HLAccountSDK.onLoginFinish(true, response, uInfo.getAccount(), editType, (null != isAlert) ? isAlert : false, "tryloginnofirst");

                                            if (null != mActivity && !mActivity.isFinishing()) {
                                                mActivity.finish();
                                            }
                                        }

                                    } else {
                                        HLAccountSDK.onLoginFinish(true, response, uInfo.getAccount(), editType, (null != isAlert) ? isAlert : false, null);

                                        if (null != mActivity && !mActivity.isFinishing()) {
                                            mActivity.finish();
                                        }
                                    }
                                }

                            } else {

                                // 返回登录
                                if (null != returnValues && returnValues.length > 0 && "return_login".equals(returnValues[0])) {

                                    // The swap needs a BaseActivity; any other activity gets no
                                    // screen change.
                                    if (mActivity instanceof BaseActivity) {
                                        if (null != mActivity && !mActivity.isFinishing()) {

                                            ((BaseActivity) mActivity).cleanFragmentShowOnly(new SdkPhoneRegisterFragment());
                                        }
                                    }

                                }
                            }
                        }
                    });

                } else {
                    // A parsed but unsuccessful reply shows the server's failure text; a reply
                    // that fails checkHttpResponse shows the network error below instead.
                    BelrevexToast.makeText(mActivity, Util.createFailInfo(JSON.parseObject(data)), Toast.LENGTH_LONG).show();
                    return false;
                }
            } else {
                Toast.makeText(mActivity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception e) {
            // Parsing or storage failures end here as false, without a toast.
            LogUtil.e(e.getMessage(), e);
            return false;
        }
        return true;
    }


}
