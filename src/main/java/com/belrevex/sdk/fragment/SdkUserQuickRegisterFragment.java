/*
 * Offers registration by binding the current trial login to a typed account and password, plus
 * tiles for other login routes. The bind button validates the input and asks
 * SdkRegistPhoneFragment.trialLoginAndBind to run a BindAccountRunnable. That runnable's response
 * and activity come from setParas, so setParas must run before run. run posts the bind, rewrites
 * the server reply with loginInfoToUserLoginResponse and hands it to
 * QuickRegisterFragment.onUserLoginResponse, saving credentials only when that returns true.
 * initData picks the first stored account, which quickRegister and login use for one-step
 * re-login; otherwise quickRegister asks the server to create an account.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.service.BelrevexService;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.BelrevexCheckUtil;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.SaveAccountInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class SdkUserQuickRegisterFragment extends BaseFragment implements View.OnClickListener{
    private Activity activity;
    private TextView tv_account;
    private TextView tv_pwd;


    private View baseView;

    String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();
    String productId = HLAccountSDK.instance.buildPackageInfo.getProductId()+"";
    private AccountManager.AccountInfo curAccountInfo;
    private LinearLayout quickLogin;

    public View findViewById(int id) {
        return baseView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        baseView = inflater.inflate(R.layout.hl_sdk_user_regist, container, false);
        String titleText = activity.getResources().getText(R.string.hl_register_company_access).toString();
        TitleFragment.setValues(activity, baseView, titleText);
        // A null hint is passed, leaving the password field's hint to PasswordFragment.
        PasswordFragment.setHint(activity, baseView, null);

        tv_account = (TextView) findViewById(getResources().getIdentifier("hl_login_edit_account", "id", getPackageName()));
        // Oversea builds replace the account hint; the field's validation comes from
        // BelrevexCheckUtil either way.
        if(HLAccountSDK.isOversea()){
            tv_account.setHint(R.string.hl_sdk_bind_name_input_oversea);
        }
        tv_pwd = (TextView) findViewById(getResources().getIdentifier("hl_login_edit_pwd", "id", getPackageName()));
        Button btn_bindAccount = (Button) findViewById(R.id.hl_Bind_account);
        btn_bindAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindTrialAccount(v);
            }
        });
        LinearLayout wx_login = (LinearLayout) findViewById(R.id.hl_sdk_wx_login);
        wx_login.setOnClickListener(this);
        LinearLayout qq_login = (LinearLayout) findViewById(R.id.hl_sdk_qq_login);
        qq_login.setOnClickListener(this);
        LinearLayout user_login = (LinearLayout) findViewById(R.id.hl_sdk_user_login);
        user_login.setOnClickListener(this);
        initData();
        return baseView;
    }

    /**
     * Only when stored accounts exist and the last login type was belrevex is curAccountInfo set,
     * to the entry at index 0; otherwise it stays null.
     */
    private void initData() {
        if(AccountManager.getmCount()>0) {
            if (AccountManager.getLoginType() == LoginTypeConstants.belrevex) {
                setAccountAndPassword(0);
            }
        }
    }

    /**
     * 根据索引设置当前账号
     * @param position 索引
     */
    private void setAccountAndPassword(int position) {
        this.curAccountInfo = AccountManager.getAccountByIndex(position);
    }

    /**
     * Validation runs on the typed values. The bind request itself is built later, inside
     * BindAccountRunnable.
     */
    private void bindTrialAccount(View v){
        String account = tv_account.getText().toString();
        String password = tv_pwd.getText().toString();

        if (!preCheck(account, password)) {
            return;
        }
        // The channel id from the build package info is passed as a string; the trial login itself
        // and the timing of run are handled by trialLoginAndBind.
        SdkRegistPhoneFragment.trialLoginAndBind(activity, HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getId()+"", new BindAccountRunnable() );
    }

    /**
     * Its account and pwd fields are captured at construction, while response and activity arrive
     * later through setParas from the trial login.
     */
    private class BindAccountRunnable implements SdkRegistPhoneFragment.TrialLoginRunnable{
        @Override
        public void setParas(UserLoginResponse response, Activity activity){
            this.response = response;
            this.activity = activity;
        }
        private UserLoginResponse response;
        private Activity activity;
        // Account and password are read when preCheck has passed, so a later edit is not sent.
        private final String account = tv_account.getText().toString();
        private final String pwd = tv_pwd.getText().toString();
        @Override
        public void run() {

            // All identity fields come from the trial login's response, so the server binds this
            // account and password to that trial uid.
            Map<String, String> params = new HashMap<String, String>();
            params.put("password", pwd);
            params.put("productId", productId);
            params.put("accessToken", response.getAccessToken());
            params.put("uid", response.getUid()+"");
            params.put("channelUid", response.getChannelUid());
            params.put("channel", response.getChannel());
            params.put("account", account);

            new HttpTask(activity, new AsyncHttpResponse() {
                @Override
                public void getMsg(int responseCode, String msg) {
                    Log.d("fastaccess", "登录请求结果：" + msg);
                    if(1==responseCode){
                        if(Util.isSuccess(msg)){
                            String resp_str = loginInfoToUserLoginResponse(msg, response, account);
                            // Success is reported with the reshaped response string, not the raw
                            // reply, so that onUserLoginResponse sees a UserLoginResponse under
                            // "value".
                            if(QuickRegisterFragment.onUserLoginResponse(activity, resp_str, new AccountManager.AccountInfo(account, pwd, ""), LoginTypeConstants.belrevex, null)){
                                // The guest recovery record for the trial uid is replaced by the
                                // new belrevex credentials before the user is offered to save
                                // them.
                                AccountManager.removeGuestRecoveryAndStoreNew(response.getUid(), account, pwd, LoginTypeConstants.belrevex);
                                SaveAccountInfoUtil.alertAndSave(account, pwd);
                            }
                        }else{
                            JSONObject result = JSON.parseObject(msg);
                            BelrevexToast.makeText(activity, Util.createFailInfo(result), Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // Non-1 codes show the raw status number in a fixed Chinese message
                        // instead of a string resource.
                        BelrevexToast.makeText(activity, "请求失败，status="+responseCode, Toast.LENGTH_LONG).show();
                    }
                }
            }).setUrl(url+"/login/bindAccount.hl").setParams(params).executeOnHttpTaskExecutor();

        }
    }



    @Override
     public void onClick(View v) {
        // The WeChat and QQ tiles only show a toast; only the user-login tile opens another
        // fragment.
        if(v.getId() == R.id.hl_sdk_wx_login){
            Toast.makeText(activity,"微信登录",Toast.LENGTH_SHORT).show();

        }else if(v.getId() == R.id.hl_sdk_qq_login){
            Toast.makeText(activity,"QQ登录",Toast.LENGTH_SHORT).show();

        }else if(v.getId() == R.id.hl_sdk_user_login){
            Toast.makeText(activity,"用户登录",Toast.LENGTH_SHORT).show();
            addFragment(new SdkLoginBelrevexFragment1());
        }

    }
    /**
     * Reshapes a bind reply: the server's "value" text moves into extendInfo under "logininfo",
     * the nickname becomes the account, and "value" is replaced by the response object. For
     * example {"value":"abc"} comes back with value holding the response whose
     * extendInfo.logininfo is "abc". The passed response is changed in place, and its previous
     * extendInfo map is replaced.
     */
    public static String loginInfoToUserLoginResponse(String login_info, UserLoginResponse response, String account){
        JSONObject login_info_json = JSON.parseObject(login_info);
        Map<String , Object> extendInfo = new HashMap<String, Object>();
        extendInfo.put("logininfo", login_info_json.getString("value"));

        response.setExtendInfo(extendInfo);
        response.setNickName(account);

        login_info_json.put("value", response);

        return login_info_json.toJSONString();
    }

    /**
     * The && stops at the first failure, so at most one toast is shown and the password is not
     * checked when the account is invalid.
     */
    private boolean preCheck(String account, String password) {
        return BelrevexCheckUtil.checkAccountAndToast(activity, account) && BelrevexCheckUtil.checkPasswordAndToast(activity, password);
    }

    /**
     * 快速注册（试玩）
     */
    private void quickRegister() {
        // With any stored account this logs in again with curAccountInfo instead of creating a new
        // account.
        if (AccountManager.getmCount() > 0) {
            login(curAccountInfo);
        } else {
            // quickLogin is null-checked because it may not be bound to a view; it is disabled for
            // the request and re-enabled in the callback whatever the outcome.
            if (quickLogin != null) {
                quickLogin.setEnabled(false);
            }

            final View view = baseView.findViewById(activity.getResources().getIdentifier("fullscreen_loading_indicator", "id", activity.getPackageName()));
            view.setVisibility(View.VISIBLE);
            final long startTime = System.currentTimeMillis();


            final String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();
            final String productId = HLAccountSDK.instance.buildPackageInfo.getProductId()+"";
            final Map<String, String> params = new HashMap<String, String>();
            // The channel id is read from AbstractChannelInterfaceImpl.buildPackageInfo here,
            // while productId comes from HLAccountSDK.instance.buildPackageInfo.
            params.put("channelId", AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo().getId()+"");

            params.put("productId", productId);

            // The request carries signed headers from AccessHttpService.setSignInfo and turns off
            // the HttpTask progress dialog, as the full-screen indicator above already shows
            // progress.
            new HttpTask(activity, new AsyncHttpResponse() {
                @Override
                public void getMsg(int status, String msg) {
                    if (quickLogin != null) {
                        quickLogin.setEnabled(true);
                    }
                    view.setVisibility(View.GONE);
                    if (1 == status) {
                        // 响应中含有账号密码，不写入日志
                        Log.d("fastaccess", "快速注册请求完成");
                        if(!Util.checkHttpResponse(msg)){
                            Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                        }
                        try {
                            JSONObject jsonObject = JSON.parseObject(msg);
                            // The generated credentials are read from the "value" object's
                            // extendInfo under quickRegisterAccount and quickRegisterPassword.
                            UserLoginResponse userLoginResponse = jsonObject.getObject("value", UserLoginResponse.class);
                            String account = "" + userLoginResponse.getExtendInfo().get("quickRegisterAccount");
                            String password = "" + userLoginResponse.getExtendInfo().get("quickRegisterPassword");
                            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                                // The unchanged raw reply is passed here, unlike the bind path,
                                // because it already has a UserLoginResponse under "value".
                                if (QuickRegisterFragment.onUserLoginResponse(activity, msg, new AccountManager.AccountInfo(account, password, ""), LoginTypeConstants.belrevex, null)) {
                                    SaveAccountInfoUtil.alertAndSave(account, password);
                                }
                            }
                        }catch (Exception e){
                            // Any parse or field error, such as a missing "value" or extendInfo,
                            // is logged and nothing else happens, so no toast appears on that
                            // path.
                            LogUtil.e(e.getMessage(), e);
                        }
                    } else {
                        Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                    }
                }
            }).setUrl(url+"/login/quickRegister.hl").setHeaders(AccessHttpService.setSignInfo(activity, new HashMap<>())).setParams(params).setShowProgressDialog(false).executeOnHttpTaskExecutor();
        }
    }


    /**
     * Logs in with stored credentials, then hands the reply to the shared onUserLoginResponse
     * handler; on a rejected reply it opens the login screen for that account.
     */
    private void login(AccountManager.AccountInfo accountInfo) {
        final View view = baseView.findViewById(activity.getResources().getIdentifier("fullscreen_loading_indicator", "id", activity.getPackageName()));
        view.setVisibility(View.VISIBLE);
        final long startTime = System.currentTimeMillis();
        BelrevexService.login(activity, accountInfo.getAccount(), accountInfo.getPassword(), accountInfo.getLoginType(), false, new BelrevexService.HttpResult() {
            @Override
            public void onSuccess(String msg) {
                view.setVisibility(View.GONE);
                long endTime = System.currentTimeMillis();

                // A reply faster than 300 ms adds a 500 ms pause; for example a 120 ms reply
                // reaches onUserLoginResponse after about 620 ms.
                if (endTime - startTime < 300) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A false result means the reply was not accepted as a login, so the full login
                // screen is opened with the account filled in.
                if (!QuickRegisterFragment.onUserLoginResponse(activity, msg, new AccountManager.AccountInfo(accountInfo.getAccount(), accountInfo.getPassword(), ""), accountInfo.getLoginType(), null)) {
                    addFragment(SdkLoginBelrevexFragment.getLoginFragment(accountInfo.getAccount()));
                }
            }

            @Override
            public void onFail(String msg) {
                view.setVisibility(View.GONE);
                // Failure is reported through curAccountInfo rather than the accountInfo argument,
                // and the hosting activity is then finished unless it is already finishing.
                HLAccountSDK.onLoginFinish(false, new BelrevexUserLoginResponse(), curAccountInfo.getAccount(), curAccountInfo.getLoginType(), false, msg);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }


}
