/*
 * Shows a screen that binds a phone number (an email on oversea builds) to the current login with
 * a verification code. The code button sends a code request to /login/getBindPhoneCode.hl. After
 * enough successful sends it switches to the audio code endpoint. Submit posts the phone, code and
 * ids from the shared HLAccountSDK.instance.response to /login/bindPhoneWithPassword.hl. On
 * success it updates the login info and nickname and stores the phone under the phoneNumber type,
 * reusing the password and extendInfo of the stored account at index 0. It then starts a real-name
 * lookup that opens the real-name screen if the lookup fails.
 */
package com.belrevex.sdk.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.BaseActivity;
import com.belrevex.sdk.activity.BaseContentActivity;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.callback.ActivityCallBack;
import com.belrevex.sdk.callback.RealNameCallBack;
import com.belrevex.sdk.model.BELREVEXChannelInfo;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.model.LoginInfo;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.RealNameUtil;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class SdkBindPhoneFragment extends BaseFragment implements ActivityCallBack {
    private View baseView;
    /**
     * Account field that holds the phone number or the email. It is shared by the code-request and
     * submit listeners.
     */
    private TextView phoneView;

    private BaseActivity activity;

    /**
     * 登录响应，封装了login接口返回的所有信息
     */
    UserLoginResponse response;

    private int bindType;
    /**
     * Counts successful code sends for this fragment instance only; failed sends do not count.
     * Once it reaches SMS_TO_PHONE_COUNT, later requests use the audio code endpoint.
     */
    private int getCodeCount = 0;

    /**
     * Looks up views inside the inflated layout, so it only works after onCreateView has set
     * baseView.
     */
    public View findViewById(int id){
        return baseView.findViewById(id);
    }

    public static BaseFragment getFragment(boolean fromRecovery) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isAuto", fromRecovery);
        SdkBindPhoneFragment f = new SdkBindPhoneFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * The response is the object HLAccountSDK.instance holds at construction. Its extendInfo and
     * nickname are changed in place after a successful bind.
     */
    public SdkBindPhoneFragment() {
        super();
        response = HLAccountSDK.instance.response;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        baseView = inflater.inflate(R.layout.hl_sdk_bind_phone, container, false);
        final ImageView logoView = baseView.findViewById(R.id.id_logo);
        UISwitchUtil.switchLogo(logoView);
        final TextView titleView = baseView.findViewById(R.id.hl_sdk_title);
        // The title is cleared and the close icon swapped for a back arrow that only removes this
        // fragment.
        titleView.setText("");
        findViewById(R.id.Hl_Sdk_Close).setVisibility(View.GONE);
        ImageView backView = (ImageView) findViewById(R.id.Hl_Sdk_Close2);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
            }
        });

        PasswordFragment.setHint(activity, baseView, null);

        // Both branches hide the password field with INVISIBLE, so it keeps its layout space. Any
        // other login type leaves the field visible. The local type is captured by the listeners
        // below and never changes.
        int type = AccountManager.getLoginType();
        if (LoginTypeConstants.isNeedBind(type)) {
            findViewById(R.id.id_fragment_password).setVisibility(View.INVISIBLE);
        } else if (type == LoginTypeConstants.belrevex) {
            // 隐藏密码输入框
            findViewById(R.id.id_fragment_password).setVisibility(View.INVISIBLE);
        }

        phoneView = (TextView) findViewById(R.id.hl_login_edit_account);

        VerifyCodeFragment.setVerifyCodeBtnClickListener(activity, phoneView, baseView, new VerifyCodeFragment.VerifyCodeBtnClickListener() {
            @Override
            public void onClick(final VerifyCodeFragment.SendResultListener sendResultListener) {
                String phone = phoneView.getText().toString();
                // Oversea builds expect an email in the account field, others a phone number. On a
                // bad value onFial is reported first so the code button can reset, and no request
                // is sent.
                if (HLAccountSDK.isOversea()) {
                    if (!Util.checkEmail(phone)) {
                        sendResultListener.onFial();
                        Toast.makeText(activity, R.string.hl_input_correct_email, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (!Util.checkPhone(phone)) {
                        sendResultListener.onFial();
                        Toast.makeText(activity, R.string.hl_input_correct_phone, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();
                String productId = HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getProductId()+"";
                Map<String, String> param = new HashMap<>();

                param.put("mobile", phone);
                param.put("productId", productId);
                param.put("accessToken", response.getAccessToken());
                param.put("uid", response.getUid() + "");
                param.put("channelUid", response.getChannelUid());
                param.put("channel", response.getChannel());

                String httpUrl;
                // Example: with getCodeCount at 0 the text-code endpoint is used. Each successful
                // send adds one, and from SMS_TO_PHONE_COUNT on the audio-code endpoint is used.
                if (getCodeCount < LoginTypeConstants.SMS_TO_PHONE_COUNT) {
                    httpUrl = url + "/login/getBindPhoneCode.hl";
                } else {
                    httpUrl = url + "/login/getAudioBindPhoneCode.hl";
                }

                new HttpTask(activity, new AsyncHttpResponse() {
                    @Override
                    public void getMsg(int what, String result) {
                        // Every failure path calls onFial before its toast, so the code button is
                        // never left waiting. A non-1 what is appended to the generic message.
                        if (1 == what) {
                            if (!Util.checkHttpResponse(result)) {
                                Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                                sendResultListener.onFial();
                                return;
                            }
                            Log.d("fastaccess", "请求结果：" + result);
                            boolean ret = Util.isSuccess(result);
                            if(ret){
                                getCodeCount++;
                                sendResultListener.onSuccess();
                                Toast.makeText(
                                        activity,
                                        R.string.hl_send_code_success,
                                        Toast.LENGTH_LONG).show();
                            }else {
                                sendResultListener.onFial();
                                BelrevexToast.makeText(
                                        activity,
                                        Util.createFailInfo(JSON.parseObject(result)),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            sendResultListener.onFial();
                            Toast.makeText(activity, activity.getString(R.string.hl_java_code_community2) + what, Toast.LENGTH_LONG).show();
                        }
                    }
                }).setUrl(httpUrl).setParams(param).executeOnHttpTaskExecutor();
            }
        });

        final Button btn = (Button) findViewById(R.id.hl_Submit);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password field is looked up through the activity rather than baseView.
                final TextView pwdView = activity.findViewById(R.id.hl_login_edit_pwd);
                final String phone = phoneView.getText().toString();
                final String code = VerifyCodeFragment.getVerifyCode(activity);
                // Need-bind types and type 0 hide the password field, so a fixed valid value passes
                // the check for them; the other types check the typed password.
                final String pwd = LoginTypeConstants.isNeedBind(type) || type == LoginTypeConstants.belrevex ? "abc123" : pwdView.getText().toString();
                // preCheck validates the phone, password and code together, and nothing is sent
                // unless it passes.
                if (SdkRegistPhoneFragment.preCheck(activity, phone, pwd, code)) {
                    String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();
                    // This productId comes from buildPackageInfo directly, while the code request
                    // takes it from the channel info.
                    String productId = HLAccountSDK.instance.buildPackageInfo.getProductId() + "";

                    Map<String, String> param = new HashMap<>();
                    param.put("phone", phone);
                    param.put("code", code);
                    param.put("productId", productId);
                    param.put("accessToken", response.getAccessToken());
                    param.put("uid", response.getUid() + "");
                    param.put("channelUid", response.getChannelUid());
                    param.put("channel", response.getChannel());

                    // Need-bind logins send a fresh random password with the bind request, type 0
                    // sends none, and the other types send the typed one.
                    if (LoginTypeConstants.isNeedBind(type)) {
                        // The random password is made per submit and is not kept here. The stored
                        // entry below uses the index-0 account's password instead.
                        param.put("password", randomPassword());
                    } else if (type != LoginTypeConstants.belrevex) {
                        param.put("password", pwd);
                    }

                    new HttpTask(activity, new AsyncHttpResponse() {
                        @Override
                        public void getMsg(int what, String result) {
                            if (1 == what) {
                                if (!Util.checkHttpResponse(result)) {
                                    Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                Log.d("fastaccess", "请求结果：" + result);
                                boolean ret = Util.isSuccess(result);
                                if(ret){
                                    // The SDK is told about the bind first. Then extendInfo gets a
                                    // map if it had none, and the raw "value" string is stored
                                    // under "logininfo" and parsed into LoginInfo.
                                    HLAccountSDK.instance.doBindPhoneSuccess();

                                    if (null == response.getExtendInfo()) {
                                        response.setExtendInfo(new HashMap<String, String>());
                                    }

                                    JSONObject object = JSON.parseObject(result);
                                    response.getExtendInfo().put("logininfo", object.getString("value"));
                                    LoginInfo loginInfo = JSON.parseObject(object.getString("value"), LoginInfo.class);
                                    HLAccountSDK.instance.channelInfo.setUserLoginInfo(loginInfo);
                                    // The nickname comes from the channel info's bind passport
                                    // after setUserLoginInfo, so these calls must stay in this
                                    // order.
                                    response.setNickName(HLAccountSDK.instance.channelInfo.getBindPassport());


                                    // Takes the stored account at index 0 and carries its
                                    // extendInfo and password into a new phoneNumber entry for the
                                    // phone. A null or empty password becomes "".
                                    AccountManager.AccountInfo accountByIndex = AccountManager.getAccountByIndex(0);
                                    String extendInfo = accountByIndex.getExtendInfo();
                                    String passwordIn = accountByIndex.getPassword();
                                    if (Strings.isNullOrEmpty(passwordIn)){
                                        passwordIn = "";
                                    }
                                    AccountManager.recoveryAndStoreNew(HLAccountSDK.instance.response.getUid(), phone,  passwordIn, LoginTypeConstants.phoneNumber,extendInfo);

                                    //获取实名认证信息
                                    RealNameUtil.getRealNameInfo(HLAccountSDK.getGameActivity(), (BelrevexUserLoginResponse)response, new RealNameCallBack(){
                                        @Override
                                        public void onFail(String resultMsg) {
                                            // On a failed real-name lookup the fragment is removed
                                            // and the real-name screen is opened with
                                            // openRealNameType 3.
                                            LogUtil.d("realNameInfo fail:"+resultMsg);
                                            removeFragment();

                                            Bundle bundle = new Bundle();
                                            bundle.putInt("openRealNameType", 3);
                                            BaseContentActivity.start(activity, BaseContentActivity.Type_RealNameAuth, bundle);
                                        }
                                        @Override
                                        public void onSuccess(boolean isAuthentication, boolean isAdult, int identityCardType, Integer ageRea, String identityCard, String nameRea) {
                                            LogUtil.d("realName Info onSuccess isAuthentication:"+isAuthentication+",adult:"+isAdult+
                                                    ",identityCardType:"+identityCardType + ",age:"+ageRea);
                                        }
                                    });

                                    // The fragment is removed right after the real-name lookup is
                                    // started, whatever its outcome.
                                    removeFragment();
                                }else {
                                    BelrevexToast.makeText(
                                            activity,
                                            Util.createFailInfo(JSON.parseObject(result)),
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(activity, R.string.hl_java_code_community2, Toast.LENGTH_LONG).show();
                            }
                        }
                    }).setUrl(url + "/login/bindPhoneWithPassword.hl").setParams(param).executeOnHttpTaskExecutor();
                }
            }
        });

        // For tryLogin the Done key submits from the password field, for other types from the code
        // field.
        if (type == LoginTypeConstants.tryLogin) {
            Util.processKeyDone((TextView) findViewById(R.id.hl_login_edit_pwd), btn);
        } else {
            Util.processKeyDone((TextView) findViewById(R.id.hl_yzm_editText), btn);
        }

        PrivacyAgreementUtil.process(activity, baseView, BELREVEXChannelInfo.isAgreementConfig(),btn);
        return baseView;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Builds a 13-character string of decimal digits, each drawn with SecureRandom.nextInt(10),
     * for example "4071938265510".
     */
    private static String randomPassword() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 13; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
}
