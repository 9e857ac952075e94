/*
 * Registers an account with a username and password, or, when the device's current account is an
 * unbound trial account, logs that trial in and binds the username and password to it. Both paths
 * run preCheck first. Each hands the server reply to QuickRegisterFragment.onUserLoginResponse and
 * saves the credentials only when that reports success. The bind path goes through
 * SdkRegistPhoneFragment.trialLoginAndBind, which supplies the trial session to
 * BindAccountRunnable before run.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.model.BELREVEXChannelInfo;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.BelrevexCheckUtil;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.SaveAccountInfoUtil;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户名注册
 */
public class SdkRegistNameFragment extends BaseFragment {


    /**
     * Cached in onCreateView and used by preCheck and the register request.
     */
    private Activity activity;
    private View baseView;
    private TextView tv_account;
    private TextView tv_pwd;

    /**
     * Delegates to baseView, so it only works after onCreateView has inflated the layout.
     */
    public View findViewById(int id) {
        return baseView.findViewById(id);
    }

    /**
     * Evaluated when the fragment is constructed, so HLAccountSDK.instance and its build package
     * must already exist by then.
     */
    String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();

    String productId = HLAccountSDK.instance.buildPackageInfo.getProductId() + "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this.getActivity();
        baseView = inflater.inflate(R.layout.hl_sdk_regist_name, container, false);

        String title = activity.getResources().getText(R.string.hl_register_company_access).toString();
        TitleFragment.setValues(activity, baseView, title);

        PasswordFragment.setHint(activity, baseView, null);

        // The account and password views are looked up by resource name at runtime rather than
        // through R.id.
        tv_account = (TextView) findViewById(getResources().getIdentifier("hl_login_edit_account", "id", getPackageName()));
        if (HLAccountSDK.isOversea()) {
            tv_account.setHint(R.string.hl_sdk_bind_name_input_oversea);
        }
        tv_pwd = (TextView) findViewById(getResources().getIdentifier("hl_login_edit_pwd", "id", getPackageName()));

        final Button hl_Submit = (Button) findViewById(R.id.hl_Submit);
        hl_Submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The raw text, untrimmed, is both checked and sent.
                final String account = tv_account.getText().toString();
                final String pwd = tv_pwd.getText().toString();

                if (!preCheck(account, pwd)) {
                    return;
                }

                Map<String, Object> paramMap = new HashMap<String, Object>();
                paramMap.put("account", account);
                paramMap.put("password", pwd);
                paramMap.put("productId", productId);
                new HttpTask(activity, new AsyncHttpResponse() {

                    @Override
                    public void getMsg(int flag, String msg) {

                        // The same reply handling as the other login flows; the credentials are
                        // saved only when it returns true.
                        boolean isSuccess = QuickRegisterFragment.onUserLoginResponse(activity, msg, new AccountManager.AccountInfo(account, pwd, ""), LoginTypeConstants.belrevex, null);
                        if (isSuccess) {
                            SaveAccountInfoUtil.alertAndSave(account, pwd);
                        }


                    }
                }).setUrl(url + "/login/register.hl").setHeaders(AccessHttpService.setSignInfo(activity, new HashMap<String, String>())).setParams(paramMap).executeOnHttpTaskExecutor();

            }
        });

        final Button hl_Bind_account = (Button) findViewById(R.id.hl_Bind_account);
        UISwitchUtil.switchBtn(hl_Submit, hl_Bind_account);
        hl_Bind_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                bindTrialAccount(v);

            }
        });

        // Only one of the two buttons is shown, and the password field's keyboard done action is
        // wired to that visible button.
        if (HLAccountSDK.instance.channelInfo.isCurrentDeviceAccountAndNotBind()) {
            hl_Bind_account.setVisibility(View.VISIBLE);
            Util.processKeyDone(tv_pwd, hl_Bind_account);
            hl_Submit.setVisibility(View.GONE);
        } else {
            hl_Bind_account.setVisibility(View.GONE);
            Util.processKeyDone(tv_pwd, hl_Submit);
            hl_Submit.setVisibility(View.VISIBLE);
        }

        PrivacyAgreementUtil.process(activity, baseView, BELREVEXChannelInfo.isAgreementConfig(), hl_Submit, hl_Bind_account);


        return baseView;
    }

    /**
     * Validates the input first. BindAccountRunnable then performs the bind once
     * trialLoginAndBind supplies the trial login response.
     */
    private void bindTrialAccount(View v) {


        String account = tv_account.getText().toString();
        String pwd = tv_pwd.getText().toString();

        if (!preCheck(account, pwd)) {
            return;
        }

        // The channel id comes from the build package, and trialLoginAndBind calls
        // BindAccountRunnable with the trial session.
        String channelId = "" + HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getId();

        SdkRegistPhoneFragment.trialLoginAndBind(activity, channelId, new BindAccountRunnable());
    }

    /**
     * setParas must be called before run, because run reads the trial session's token, uid,
     * channelUid and channel from response.
     */
    private class BindAccountRunnable implements SdkRegistPhoneFragment.TrialLoginRunnable {

        private UserLoginResponse response;
        private Activity activity;
        // The fields are read when preCheck has passed, so a later edit is not sent.
        private final String account = tv_account.getText().toString();
        private final String pwd = tv_pwd.getText().toString();

        @Override
        public void setParas(UserLoginResponse response, Activity activity) {
            this.response = response;
            this.activity = activity;
        }

        /**
         * Sends the trial session fields together with the new account and password to the bind
         * endpoint.
         */
        @Override
        public void run() {


            Map<String, Object> paramMap = new HashMap<String, Object>();

            paramMap.put("password", pwd);

            paramMap.put("productId", productId);

            paramMap.put("accessToken", response.getAccessToken());
            paramMap.put("uid", "" + response.getUid());
            paramMap.put("channelUid", response.getChannelUid());
            paramMap.put("channel", response.getChannel());
            paramMap.put("account", account);

            new HttpTask(activity, new AsyncHttpResponse() {

                @Override
                public void getMsg(int flag, String msg) {
                    Log.d("fastaccess", "登录请求结果：" + msg);

                    if (1 == flag) {

                        // On a successful bind, the reply is rewritten so that its value holds the
                        // trial session, and then it goes through the normal login handling. If
                        // that succeeds, the guest recovery entry for the trial uid is replaced by
                        // the new account before the credentials are saved.
                        if (Util.isSuccess(msg)) {
                            // bind success
                            String newResponse = SdkRegistNameFragment.loginInfoToUserLoginResponse(msg, response, account);

                            boolean isSuccess = QuickRegisterFragment.onUserLoginResponse(BindAccountRunnable.this.activity, newResponse, new AccountManager.AccountInfo(account, pwd, ""), LoginTypeConstants.belrevex, null);

                            if (isSuccess) {
                                AccountManager.removeGuestRecoveryAndStoreNew(BindAccountRunnable.this.response.getUid(), account, pwd, LoginTypeConstants.belrevex);
                                SaveAccountInfoUtil.alertAndSave(account, pwd);
                            }
                        } else {
                            // A non-success envelope is turned into the toast text by
                            // Util.createFailInfo.
                            JSONObject response = JSON.parseObject(msg);
                            BelrevexToast.makeText(activity, Util.createFailInfo(response), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // 请求失败
                        BelrevexToast.makeText(activity, "请求失败，status=" + flag, Toast.LENGTH_LONG).show();
                    }
                }
            }).setUrl(url + "/login/bindAccount.hl").setParams(paramMap).executeOnHttpTaskExecutor();
        }
    }

    /**
     * Changes the given response in place. The server's original "value" string is stored under
     * extendInfo "logininfo", the nickname becomes the account, and "value" is replaced by the
     * response object before serialising. For example, {"value":"X"} becomes {"value":{...response
     * fields, nickName: account, extendInfo:{logininfo:"X"}}}.
     */
    public static String loginInfoToUserLoginResponse(String msg, UserLoginResponse response, String userAccount) {
        JSONObject all = JSON.parseObject(msg);

        Map<String, Object> logininfo = new HashMap<String, Object>();
        logininfo.put("logininfo", all.getString("value"));
        response.setExtendInfo(logininfo);

        response.setNickName(userAccount);
        all.put("value", response);

        return all.toJSONString();
    }

    /**
     * Checks the account before the password and stops at the first failure; each check shows its
     * own toast.
     */
    private boolean preCheck(String account, String pwd) {
        if (!BelrevexCheckUtil.checkAccountAndToast(activity, account)) {
            return false;
        }

        if (!BelrevexCheckUtil.checkPasswordAndToast(activity, pwd)) {
            return false;
        }
        return true;
    }
}
