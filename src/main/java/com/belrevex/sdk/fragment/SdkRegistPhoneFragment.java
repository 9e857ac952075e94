/*
 * Builds the phone registration screen, which in oversea mode takes an email instead. The user
 * requests a verification code and then either registers a new account with account, code and
 * password, or, when the device holds an unbound trial account, binds those details to that
 * account. Code requests run through VerifyCodeFragment's button listener, and the callback
 * answers it with onSuccess or onFial. The bind path first runs trialLoginAndBind, which posts a
 * trial login and hands the parsed UserLoginResponse to a TrialLoginRunnable through setParas
 * before calling run. BindPhoneRunnable then posts the bind request using that session's tokens,
 * and preCheck guards both submit paths with the same checks.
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
import com.belrevex.open.fastaccess.channel.ReturnValue;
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
import com.belrevex.sdk.utils.UISwitchUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the view references and the per-instance send counter. url and productId are read from
 * HLAccountSDK.instance when the fragment object is constructed, so its buildPackageInfo must
 * already be set up by then.
 */
public class SdkRegistPhoneFragment extends BaseFragment {

    private TextView tv_account;
    private TextView tv_pwd;
    private Activity activity;
    private View baseView;
    /**
     * Counts only the code sends answered with SUCCESS. Failed sends leave it unchanged, and
     * nothing resets it, so a new fragment instance starts again at zero.
     */
    private int getCodeCount = 0;

    final String url           = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();
    String       productId     = HLAccountSDK.instance.buildPackageInfo.getProductId() + "";

    /**
     * Searches the inflated layout rather than the activity, so it works only after onCreateView
     * has assigned baseView.
     */
    public View findViewById(int id) {
        return baseView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getHoldingActivity();
        // The layout is resolved by name at runtime through getIdentifier against the activity's
        // package name.
        baseView = inflater.inflate(getResources().getIdentifier("hl_sdk_regist_phone", "layout", activity.getPackageName()), container, false);
        CharSequence hl_register_company_access = activity.getResources().getText(R.string.hl_register_company_access);
        TitleFragment.setValues(activity, baseView, hl_register_company_access.toString());
        PasswordFragment.setHint(activity, baseView, null);
        tv_account = (TextView) findViewById(getResources().getIdentifier("hl_login_edit_account", "id", getPackageName()));
        tv_pwd = (TextView) findViewById(getResources().getIdentifier("hl_login_edit_pwd", "id", getPackageName()));

        // In oversea mode the same field takes an email address. Only the hint changes here, and
        // the validation below switches to checkEmail under the same flag.
        if (HLAccountSDK.isOversea()) {
            tv_account.setHint(R.string.hl_sdk_include_line_email_email);
        }
        VerifyCodeFragment.setVerifyCodeBtnClickListener(activity, tv_account, baseView, new VerifyCodeFragment.VerifyCodeBtnClickListener() {
            @Override
            public void onClick(final VerifyCodeFragment.SendResultListener sendResultListener) {
                // The account is validated before any request. On a bad value the listener is told
                // onFial, a toast is shown, and no request is sent.
                final String account   = tv_account.getText().toString();
                if (HLAccountSDK.isOversea()) {
                    if (!Util.checkEmail(account)) {
                        sendResultListener.onFial();
                        Toast.makeText(activity, R.string.hl_input_correct_email, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (!Util.checkPhone(account)) {
                        sendResultListener.onFial();
                        Toast.makeText(activity, R.string.hl_input_correct_phone, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", account);
                params.put("productId", productId);
                // after many sends, fall back to the audio code endpoint
                String requestUrl;
                // Example: if SMS_TO_PHONE_COUNT were 3, the first three successful sends use
                // getRegisterCode. Once getCodeCount is 3 or more, every later tap uses
                // getAudioRegisterCode.
                if (getCodeCount<LoginTypeConstants.SMS_TO_PHONE_COUNT) {
                    requestUrl = url + "/login/getRegisterCode.hl";
                } else {
                    requestUrl = url + "/login/getAudioRegisterCode.hl";
                }

                new HttpTask(activity, new AsyncHttpResponse() {
                    @Override
                    public void getMsg(int responseCode, String responseResult) {
                        // Only responseCode 1 goes on to examine the body. Any other code reports
                        // onFial with a generic toast.
                        if (1 == responseCode) {
                            // Util.checkHttpResponse screens the body before it is parsed as JSON.
                            // A body it rejects reports onFial with the network-error toast.
                            if(!Util.checkHttpResponse(responseResult)) {
                                sendResultListener.onFial();
                                Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                                return;
                            }
                            Log.d("fastaccess", "登录请求结果：" + responseResult);
                            JSONObject json = JSON.parseObject(responseResult);
                            String code = json.getString("code");
                            Log.d("fastaccess", "登录结果code：" + code);

                            // Only the exact string SUCCESS counts as a send. Incrementing
                            // getCodeCount here means the endpoint chosen on the next tap depends
                            // on how many sends have succeeded.
                            if (code.equals("SUCCESS")) {
                                getCodeCount++;
                                sendResultListener.onSuccess();
                                Toast.makeText(activity, R.string.hl_register_code_send_success, Toast.LENGTH_LONG).show();
                            } else {
                                sendResultListener.onFial();
                                // Any other code shows the failure text that Util.createFailInfo
                                // builds from the whole JSON object.
                                BelrevexToast.makeText(activity, Util.createFailInfo(json), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            sendResultListener.onFial();
                            Toast.makeText(activity, R.string.hl_java_code_community2, Toast.LENGTH_LONG).show();
                        }
                    }
                }).setUrl(requestUrl).setParams(params).executeOnHttpTaskExecutor();
            }
        });

        final Button btn_submit= (Button) findViewById(R.id.hl_Submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three inputs are read at tap time. preCheck shows its own toast at the first
                // failing check, so returning here needs no further message.
                final String mobile      = tv_account.getText().toString();
                final String verifyCode  = VerifyCodeFragment.getVerifyCode(activity);
                final String pwd         = tv_pwd.getText().toString();
                if (!preCheck(activity, mobile, pwd, verifyCode)) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("code", verifyCode);
                params.put("productId", productId);
                params.put("password", pwd);
                // The register request carries headers from AccessHttpService.setSignInfo, while
                // the code request above sends none.
                new HttpTask(activity, new AsyncHttpResponse() {
                    @Override
                    public void getMsg(int responseCode, String responseResult) {
                        // The raw body goes to QuickRegisterFragment.onUserLoginResponse, together
                        // with an AccountInfo built from the entered mobile and password and the
                        // belrevex login type.
                        QuickRegisterFragment.onUserLoginResponse(activity, responseResult, new AccountManager.AccountInfo(mobile, pwd, ""), LoginTypeConstants.belrevex, null);
                    }
                }).setUrl(url + "/login/registerByCode2.hl").setHeaders(AccessHttpService.setSignInfo(activity, new HashMap<String, String>())).setParams(params).executeOnHttpTaskExecutor();
            }
        });
        final Button btn_bindAccount = (Button) findViewById(R.id.hl_Bind_account);

        // UISwitchUtil.switchBtn receives both buttons before the branch below decides which one
        // is shown.
        UISwitchUtil.switchBtn(btn_submit, btn_bindAccount);

        btn_bindAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindTrialAccount(v);
            }
        });
        // Exactly one of the two buttons is shown. If the current device's account is not yet
        // bound, the keyboard's done action is wired to bind; otherwise it is wired to register.
        if (HLAccountSDK.instance.channelInfo.isCurrentDeviceAccountAndNotBind()) {
            btn_bindAccount.setVisibility(View.VISIBLE);
            Util.processKeyDone(tv_pwd, btn_bindAccount);
            btn_submit.setVisibility(View.GONE);
        } else {
            btn_bindAccount.setVisibility(View.GONE);
            Util.processKeyDone(tv_pwd, btn_submit);
            btn_submit.setVisibility(View.VISIBLE);
        }

        PrivacyAgreementUtil.process(activity, baseView, BELREVEXChannelInfo.isAgreementConfig(), btn_submit, btn_bindAccount);

        return baseView;
    }

    /**
     * Runs the same preCheck as registration, then starts a trial login for the package's channel
     * id. BindPhoneRunnable reads the form fields again when that login returns, so any edits made
     * in between are what gets bound.
     */
    private void bindTrialAccount(View v) {
        if (!preCheck(activity, tv_account.getText().toString(), tv_pwd.getText().toString(), VerifyCodeFragment.getVerifyCode(activity))) {
            return;
        }
        trialLoginAndBind(activity, HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getId() + "", new BindPhoneRunnable());

    }

    /**
     * Posts a trial login for channelId and productId without a progress dialog. On responseCode 1
     * with a successful ReturnValue, the value field is parsed into a UserLoginResponse, passed to
     * runnable.setParas, and then run is called on the callback. A failed ReturnValue shows its
     * desc, any other code shows the network-error toast, and runnable is not called in either
     * case.
     */
    public static void trialLoginAndBind(final Activity activity, String channelId, final TrialLoginRunnable runnable) {

        final String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();
        String productId = HLAccountSDK.instance.buildPackageInfo.getProductId() + "";
        Map<String, String> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("productId", productId);
        new HttpTask(activity, new AsyncHttpResponse() {
            @Override
            public void getMsg(int responseCode, String responseResult) {
                if (1 == responseCode) {
                    Log.d("fastaccess", "试玩登录结果：" + responseCode);
                    ReturnValue returnValue = JSON.parseObject(responseResult, ReturnValue.class);
                    if (!returnValue.isSuccess()) {
                        BelrevexToast.makeText(activity, returnValue.getDesc(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The body is parsed twice: first as a ReturnValue for the success flag, then
                    // as a JSONObject to pull out the nested value object.
                    UserLoginResponse userLoginResponse = JSON.parseObject(responseResult).getObject("value", UserLoginResponse.class);
                    runnable.setParas(userLoginResponse, activity);
                    runnable.run();

                } else {
                    Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                }
            }
        }).setUrl(url + "/login/trialLogin.hl").setHeaders(AccessHttpService.setSignInfo(activity, new HashMap<String, String>())).setParams(params).setShowProgressDialog(false).executeOnHttpTaskExecutor();
    }

    /**
     * Carries the trial session from setParas into run, so run needs setParas first or response is
     * null. As an inner class, it reads the enclosing fragment's form fields, productId and url.
     */
    private class BindPhoneRunnable implements TrialLoginRunnable {

        private UserLoginResponse response;
        private Activity activity;

        @Override
        public void setParas(UserLoginResponse response, Activity activity) {
            this.response = response;
            this.activity = activity;
        }

        @Override
        public void run() {
            final String mobile      = tv_account.getText().toString();
            final String verifyCode  = VerifyCodeFragment.getVerifyCode(activity);
            final String password    = tv_pwd.getText().toString();
            Map<String, String> params = new HashMap<>();
            params.put("phone", mobile);
            params.put("code", verifyCode);
            params.put("productId", productId);
            // The trial session's accessToken, uid, channelUid and channel identify the account
            // that the phone and password are bound to.
            params.put("accessToken", response.getAccessToken());
            params.put("uid", response.getUid() + "");
            params.put("channelUid", response.getChannelUid());
            params.put("channel", response.getChannel());
            params.put("password", password);

            new HttpTask(activity, new AsyncHttpResponse() {
                @Override
                public void getMsg(int responseCode, String responseResult) {
                    Log.d("fastaccess", "登录请求结果：" + responseCode);
                    if (1 == responseCode) {
                        if (Util.isSuccess(responseResult)) {
                            // On success, SdkRegistNameFragment.loginInfoToUserLoginResponse
                            // combines the bind reply with the trial response and mobile before
                            // the usual login handling.
                            responseResult = SdkRegistNameFragment.loginInfoToUserLoginResponse(responseResult, response, mobile);
                            boolean success = QuickRegisterFragment.onUserLoginResponse(BindPhoneRunnable.this.activity, responseResult, new AccountManager.AccountInfo(mobile, password, ""), LoginTypeConstants.belrevex, null);
                            // Only when login handling reports success is the stored guest
                            // recovery entry for HLAccountSDK.instance.response's uid replaced
                            // with one for the mobile and password.
                            if (success) {
                                AccountManager.removeGuestRecoveryAndStoreNew(HLAccountSDK.instance.response.getUid(), mobile, password, LoginTypeConstants.belrevex);
                            }
                        } else {
                            BelrevexToast.makeText(BindPhoneRunnable.this.activity, Util.createFailInfo(JSON.parseObject(responseResult)), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(BindPhoneRunnable.this.activity, R.string.hl_java_code_community2, Toast.LENGTH_LONG).show();
                    }
                }
            }).setUrl(url + "/login/bindPhoneWithPassword.hl").setParams(params).executeOnHttpTaskExecutor();
        }
    }

    /**
     * A Runnable that receives its login result through setParas, which callers invoke before run.
     */
    public interface TrialLoginRunnable extends Runnable{
        void setParas(UserLoginResponse response, Activity activity);
    }

    /**
     * Checks in order and stops at the first failure with a toast. It checks the account format
     * (email when oversea, phone otherwise), then the verification code, then the password; the
     * result of BelrevexCheckUtil.checkPasswordAndToast is returned as is.
     */
    public static boolean preCheck(Activity activity, String mobile, String password, String verifyCode) {
        if (HLAccountSDK.isOversea()) {
            if (!Util.checkEmail(mobile)) {
                Toast.makeText(activity, R.string.hl_input_correct_email, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if (!Util.checkPhone(mobile)) {
                Toast.makeText(activity, R.string.hl_input_correct_phone, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Only lengths 4 and 6 pass, and the characters themselves are not checked. A 5-character
        // code fails, and so does null.
        if (verifyCode == null || (verifyCode.length() != 4 && verifyCode.length() != 6)) {
            Toast.makeText(activity, R.string.hl_verification_code_input_err, Toast.LENGTH_SHORT).show();
            return false;
        }
        return BelrevexCheckUtil.checkPasswordAndToast(activity, password);
    }
}
