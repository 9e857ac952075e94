/*
 * Shows the quick-login screen with the most recent saved account. From here the user can pick or
 * delete saved accounts in a popup, switch to phone registration, or log in. Logging in branches
 * on the selected account's login type to the tap, QQ, WeChat or password/phone flows of the
 * service classes. curAccountInfo, list and mAccountText are shared between the popup callbacks
 * and these flows. Successful responses go through QuickRegisterFragment.onUserLoginResponse;
 * failures are reported through HLAccountSDK.onLoginFinish, and network failures also finish the
 * host activity.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.model.BELREVEXChannelInfo;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.service.BelrevexService;
import com.belrevex.sdk.service.QqLoginService;
import com.belrevex.sdk.service.TapLoginService;
import com.belrevex.sdk.service.WxLoginService;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.AccountManager.AccountInfo;
import com.belrevex.sdk.utils.DialogUtils;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.UISwitchUtil;
import com.belrevex.sdk.view.MorePopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkDefaultFragment extends BaseFragment implements View.OnClickListener {
    private View baseView;
    private Activity activity;
    private TextView mAccountText;
    private MorePopWindow mPopWindow;
    private List<String> list = new ArrayList<String>();
    private LinearLayout mParentLayout;
    private AccountInfo curAccountInfo;

    BELREVEXChannelInfo channelInfo;
    BuildPackageInfo buildPackageInfo;

    /**
     * Copies channel and package info from the SDK singleton; if the singleton is null both stay
     * null, and onCreateView then finishes the activity.
     */
    public SdkDefaultFragment() {
        if (HLAccountSDK.instance != null) {
            channelInfo = HLAccountSDK.instance.channelInfo;
            buildPackageInfo = HLAccountSDK.instance.buildPackageInfo;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getHoldingActivity();
        // finish() does not return from this method, so the layout below is still inflated and
        // wired up.
        if (channelInfo == null) {
            if (activity != null)
                activity.finish();
        }

        baseView = inflater.inflate(getResources().getIdentifier("hl_sdk_quick_login_head", "layout", activity.getPackageName()), parent, false);

        mParentLayout = baseView.findViewById(getResources().getIdentifier("hl_ll_account", "id", activity.getPackageName()));
        mAccountText = baseView.findViewById(getResources().getIdentifier("hl_login_account_tv", "id", activity.getPackageName()));

        baseView.findViewById(Util.getResID(activity, "more_user", "id")).setOnClickListener(this);
        baseView.findViewById(getResources().getIdentifier("hl_sdk_other_login", "id", activity.getPackageName())).setOnClickListener(this);

        Button button = baseView.findViewById(getResources().getIdentifier("hl_sdk_login", "id", activity.getPackageName()));
        UISwitchUtil.switchBtn(button);
        // Gives PrivacyAgreementUtil the login button and the agreement flag, so it can tie the
        // button to the agreement UI.
        PrivacyAgreementUtil.process(activity, baseView, BELREVEXChannelInfo.isAgreementConfig(), button);
        button.setOnClickListener(this);


        String title = parent.getResources().getText(R.string.hl_company_name).toString();
        TitleFragment.setValues(activity, baseView, title);

        // Index 0 of the saved names becomes the selected account; with no saved names,
        // curAccountInfo stays null.
        list = AccountManager.getmUserNames();
        if (list.size() > 0) {
            AccountInfo accountInfo = AccountManager.getAccountByIndex(0);
            curAccountInfo = accountInfo;
            // The literal guest account is labelled with AccountManager.SP_GUEST_CN instead of its
            // raw account name.
            if ("guest".equals(accountInfo.getAccount())) {
                mAccountText.setText(AccountManager.SP_GUEST_CN);
            } else {
                mAccountText.setText(accountInfo.getAccount());
            }
        }

        // Auto-login starts while the view is being created whenever the stored login type is not
        // defaultType; it reads curAccountInfo, so it depends on the list above having at least
        // one account.
        if (AccountManager.getLoginType() != LoginTypeConstants.defaultType) {
            autoLogin();
        }


        // This screen shows the Hl_Sdk_Close2 button and hides Hl_Sdk_Close.
        baseView.findViewById(R.id.Hl_Sdk_Close2).setVisibility(View.VISIBLE);
        baseView.findViewById(R.id.Hl_Sdk_Close).setVisibility(View.GONE);
        return baseView;
    }

    /**
     * Dispatches on the selected account's stored type: tap goes to tapLogin; belrevex and
     * phoneNumber both go to login; qq and wx build their own parameters. Any other type, tryLogin
     * included, does nothing after the toast.
     */
    private void autoLogin() {
        Toast.makeText(activity,"进入登录",Toast.LENGTH_SHORT).show();
        int loginType = curAccountInfo.getLoginType();
        LogUtil.d("login loginType:" + loginType);
        if (loginType == LoginTypeConstants.tap) {
            tapLogin(curAccountInfo);
        } else if (loginType == LoginTypeConstants.belrevex) {
            login(curAccountInfo);
        } else if (loginType == LoginTypeConstants.qq) {
            qqLogin();
        } else if (loginType == LoginTypeConstants.wx) {
            wxLogin();
        } else if (loginType == LoginTypeConstants.phoneNumber) {
            login(curAccountInfo);
        }
    }

    private void tapLogin(AccountInfo accountInfo) {
        Map<String, String> map = new HashMap<String, String>();
        // For tap accounts the extend info is the token string itself, while the WeChat and QQ
        // branches parse it as JSON.
        map.put("accessToken", accountInfo.getExtendInfo());
        TapLoginService.login(activity, map);
    }

    private void wxLogin() {
        Map<String, Object> paramsMap = new HashMap<>();
        // The extend info is expected to be JSON carrying channelToken, refreshToken and openId.
        JSONObject jsonObject = JSON.parseObject(curAccountInfo.getExtendInfo());
        String access_token = jsonObject.getString("channelToken");
        String refresh_token = jsonObject.getString("refreshToken");
        String openid = jsonObject.getString("openId");
        // A null or empty channel token is sent as an empty sessionId, so the key is always
        // present.
        if (Strings.isNullOrEmpty(access_token)) {
            paramsMap.put("sessionId", "");
        } else {
            paramsMap.put("sessionId", access_token);
        }
        paramsMap.put("openId", openid);
        paramsMap.put("nickName", refresh_token);
        WxLoginService.login(activity, paramsMap);
    }

    private void qqLogin() {
        Map<String, Object> paramsMap = new HashMap<>();
        String extendInfo = curAccountInfo.getExtendInfo();
        JSONObject jsonObject = JSON.parseObject(extendInfo);
        String openid = jsonObject.getString("openId");
        String access_token = jsonObject.getString("token");
        // The full extend-info string is forwarded alongside the openId and token taken from it,
        // with the account name as nickname.
        paramsMap.put("nickname", curAccountInfo.getAccount());
        paramsMap.put("extendInfo", extendInfo);
        paramsMap.put("openId", openid);
        paramsMap.put("token", access_token);
        QqLoginService.login(activity, paramsMap);
    }

    /**
     * Trial login: it shows the full-screen indicator, calls BelrevexService.tryLogin and saves
     * the result as a tryLogin account with the server's nickname, uid and auth token and an empty
     * password.
     */
    private void tryLogin() {
        final View view = baseView.findViewById(activity.getResources().getIdentifier("fullscreen_loading_indicator", "id", activity.getPackageName()));
        view.setVisibility(View.VISIBLE);
        final long startTime = System.currentTimeMillis();
        BelrevexService.tryLogin(activity, new BelrevexService.HttpResult() {
            @Override
            public void onSuccess(String result) {
                view.setVisibility(View.GONE);
                // Responses that arrive in under 300 ms are held for another 500 ms; for example,
                // a reply at 120 ms is handled at about 620 ms. The indicator is already hidden by
                // then.
                if (System.currentTimeMillis() - startTime < 300) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    BelrevexUserLoginResponse response = JSON.parseObject(result).getObject("value", BelrevexUserLoginResponse.class);
                    AccountInfo info = new AccountInfo();
                    info.setAccount(response.getNickName());
                    info.setLoginType(LoginTypeConstants.tryLogin);
                    info.setUid(response.getUid());
                    info.setExtendInfo((String) response.getExtendInfo().get("authToken"));
                    info.setPassword("");
                    // A false result from the shared handler is reported as a failed login under
                    // the currently selected account's name and type.
                    boolean res = QuickRegisterFragment.onUserLoginResponse(activity, result, info, LoginTypeConstants.tryLogin, null);
                    if (!res) {
                        HLAccountSDK.onLoginFinish(false, new BelrevexUserLoginResponse(), curAccountInfo.getAccount(), curAccountInfo.getLoginType(), false, null);
                    }
                } catch (Exception e) {
                    BelrevexToast.makeText(activity, Util.createFailInfo(JSON.parseObject(result)), Toast.LENGTH_LONG).show();
                    LogUtil.d("tryLogin 登录异常:" + e.getMessage() + "\n response:" + result);
                }
            }

            @Override
            public void onFail(String result) {
                // A transport failure reports the raw result and closes the host activity unless
                // it is already finishing.
                view.setVisibility(View.GONE);
                HLAccountSDK.onLoginFinish(false, new BelrevexUserLoginResponse(), curAccountInfo.getAccount(), curAccountInfo.getLoginType(), false, result);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The flag is set on every click, even one that only opens the account popup.
        HLAccountSDK.isLogining = true;
        if (v.getId() == R.id.more_user) {
            if (AccountManager.getmCount() > 0) {
                // The popup is built once from the list and the layout width at that moment; later
                // clicks reuse it and only reattach the listener.
                if (mPopWindow == null) {
                    mPopWindow = new MorePopWindow(getActivity(), mParentLayout.getWidth(), list);
                }
                mPopWindow.showPopupWindow(mParentLayout);
                mPopWindow.setPopuClickListener(new MorePopWindow.PopuClickListener() {
                    @Override
                    public void onSelected(int selectedIndex) {
                        // The index is used for both list and AccountManager, which relies on both
                        // keeping the same order.
                        curAccountInfo = AccountManager.getAccountByIndex(selectedIndex);
                        mAccountText.setText(list.get(selectedIndex));
                    }

                    @Override
                    public void onDeleted(int index, boolean switchUser) {
                        // Deleting is ignored when one account remains, so at least one entry
                        // always stays. Both collections drop the same index to stay aligned; for
                        // example, with three accounts, deleting index 1 with switchUser selects
                        // the new index 0.
                        if (list.size() > 1) {
                            list.remove(index);
                            AccountManager.removeAccountByIndex(index);
                            if (switchUser) {
                                curAccountInfo = AccountManager.getAccountByIndex(0);
                                mAccountText.setText(list.get(0));
                            }
                        }
                    }
                });
            }
        } else if (v.getId() == R.id.hl_sdk_other_login) {
            // Other login methods go through the phone registration screen.
            addFragment(new SdkPhoneRegisterFragment());
            return;
        } else if (v.getId() == R.id.hl_sdk_login) {
            // The login button reruns the type dispatch with whichever account is currently
            // selected.
            autoLogin();
            return;
        }
    }

    /**
     * Password or phone login for the given account. A non-empty extend info is treated as an auth
     * token and sent, with passport and password, through phoneLogin; otherwise it does a plain
     * password login.
     */
    private void login(final AccountInfo accountInfo) {
        final View view = baseView.findViewById(activity.getResources().getIdentifier("fullscreen_loading_indicator", "id", activity.getPackageName()));
        view.setVisibility(View.VISIBLE);
        final long startTime = System.currentTimeMillis();

        // The label text, not accountInfo, is the account name used by the password branch below.
        String account = mAccountText.getText().toString();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("passport", accountInfo.getAccount());
        map.put("password", accountInfo.getPassword());

        String token = accountInfo.getExtendInfo();
        if (!Strings.isNullOrEmpty(token)) {
            map.put("authToken", token);
            BelrevexService.phoneLogin(activity, map, true, new BelrevexService.HttpResult() {
                @Override
                public void onSuccess(String result) {
                    view.setVisibility(View.GONE);
                    if (System.currentTimeMillis() - startTime < 300) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        BelrevexUserLoginResponse response = JSON.parseObject(result).getObject("value", BelrevexUserLoginResponse.class);
                        Map<String, Object> extenderInfo = response.getExtendInfo();
                        Object authToken = extenderInfo.get("authToken");
                        AccountInfo info = new AccountInfo();
                        info.setAccount(response.getNickName());
                        info.setLoginType(LoginTypeConstants.phoneNumber);
                        info.setPassword(accountInfo.getPassword());
                        info.setExtendInfo((String) authToken);
                        // The saved info is typed phoneNumber, but the handler receives the
                        // original account's login type.
                        boolean res = QuickRegisterFragment.onUserLoginResponse(activity, result, info, accountInfo.getLoginType(), null);
                        if (!res) {
                            HLAccountSDK.onLoginFinish(false, new BelrevexUserLoginResponse(), curAccountInfo.getAccount(), curAccountInfo.getLoginType(), false, null);
                        }
                    } catch (Exception e) {
                        // When parsing fails, the response's code decides the UI:
                        // TIMES_NOT_ALLOW_LOGIN shows the hl_account_anti prompt, and any other
                        // code toasts the server's desc.
                        String errCode = JSON.parseObject(result).getString("code");
                        String errDesc = JSON.parseObject(result).getString("desc");
                        LogUtil.d("phoneLogin 登录异常:" + e.getMessage() + "\n response:" + result);
                        if (TextUtils.equals(errCode, "TIMES_NOT_ALLOW_LOGIN")) {
                            DialogUtils.showPrompt(mActivity,
                                    mActivity.getResources().getText(R.string.hl_account_anti).toString(), "确定");
                        } else {
                            BelrevexToast.makeText(mActivity, errDesc, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFail(String result) {
                    view.setVisibility(View.GONE);
                    HLAccountSDK.onLoginFinish(false, new BelrevexUserLoginResponse(), curAccountInfo.getAccount(), curAccountInfo.getLoginType(), false, result);
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            });
        } else {
            final String pwd = accountInfo.getPassword();
            // This branch passes the belrevex type and has no short-response delay, unlike the
            // token branch.
            BelrevexService.login(activity, account, pwd, LoginTypeConstants.belrevex, true, new BelrevexService.HttpResult() {
                @Override
                public void onSuccess(String result) {
                    view.setVisibility(View.GONE);
                    try {
                        BelrevexUserLoginResponse response = JSON.parseObject(result).getObject("value", BelrevexUserLoginResponse.class);
                        Map<String, Object> extenderInfo = response.getExtendInfo();
                        String accessToken = "";
                        // authToken is taken only when it is a String; otherwise the saved extend
                        // info is an empty string, so the next login takes this password branch
                        // again.
                        if (extenderInfo.get("authToken") != null && extenderInfo.get("authToken") instanceof String) {
                            accessToken = (String) extenderInfo.get("authToken");
                        }
                        AccountInfo info = new AccountInfo();
                        info.setAccount(account);
                        info.setPassword(pwd);
                        info.setExtendInfo(accessToken);
                        boolean res = QuickRegisterFragment.onUserLoginResponse(activity, result, info, LoginTypeConstants.belrevex, null);
                        if (!res) {
                            HLAccountSDK.onLoginFinish(false, new BelrevexUserLoginResponse(), curAccountInfo.getAccount(), curAccountInfo.getLoginType(), false, null);
                        }
                    } catch (Exception e) {
                        String errCode = JSON.parseObject(result).getString("code");
                        String errDesc = JSON.parseObject(result).getString("desc");
                        LogUtil.d("tryLogin 登录异常:" + e.getMessage() + "\n response:" + result);
                        if (TextUtils.equals(errCode, "TIMES_NOT_ALLOW_LOGIN")) {
                            DialogUtils.showPrompt(mActivity,
                                    mActivity.getResources().getText(R.string.hl_account_anti).toString(), "确定");
                        } else {
                            BelrevexToast.makeText(activity, errDesc, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFail(String result) {
                    view.setVisibility(View.GONE);
                    // This failure is reported with an empty account name and the belrevex type,
                    // not the selected account's values.
                    HLAccountSDK.onLoginFinish(false, new BelrevexUserLoginResponse(), "", LoginTypeConstants.belrevex, false, result);
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            });
        }
    }

}
