/*
 * Shows a screen that binds an account name to the current login by posting to
 * /login/bindAccount.hl. Need-bind login types must also enter a password. The token and ids come
 * from the shared HLAccountSDK.instance.response. On success the returned "value" JSON becomes the
 * login info and the nickname is updated. For need-bind types the guest recovery entry is replaced
 * by the new account. The isAuto argument set by getFragment picks the exit path: with it the
 * title offers a switch to SdkBindPhoneFragment and the activity finishes after binding, without
 * it the fragment removes itself.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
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
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.model.BELREVEXChannelInfo;
import com.belrevex.sdk.model.LoginInfo;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.BelrevexCheckUtil;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.SaveAccountInfoUtil;
import com.belrevex.sdk.utils.SaveRecoveryCodeUtil;
import com.belrevex.sdk.utils.ShowLoginToastUtil;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * isAuto is read from the arguments, so instances should come from getFragment; the flag falls
 * back to false when the key is missing.
 */
public class SdkBindNameFragment extends BaseFragment {
    private View baseView;
    private Activity activity;

    /**
     * 登录响应，封装了login接口返回的所有信息
     */
    private UserLoginResponse response;
    /**
     * Login type read once when the fragment is built. It decides whether the password is shown,
     * checked and sent, and it becomes belrevex after a successful need-bind bind so a later
     * submit takes the no-password path.
     */
    private int type;

    /**
     * fromRecovery is stored as "isAuto". True adds the phone/email switch to the title and makes
     * a successful bind finish the whole activity.
     */
    public static BaseFragment getFragment(boolean fromRecovery) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isAuto", fromRecovery);
        SdkBindNameFragment f = new SdkBindNameFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * The response is the object HLAccountSDK.instance holds at construction time, so the
     * extendInfo and nickname changes made after binding are seen by every holder of that object.
     */
    public SdkBindNameFragment() {
        response = HLAccountSDK.instance.response;
        type = AccountManager.getLoginType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        baseView = inflater.inflate(R.layout.hl_sdk_bind_name, container, false);
        PasswordFragment.setHint(activity, baseView, null);

        final boolean isAuto = getArguments().getBoolean("isAuto", false);
        String titleText = container.getResources().getText(R.string.hl_recovery_guest_access_account).toString();

        if (isAuto) {
            TitleFragment.setValues(activity, baseView, titleText, new TitleFragment.SwitchBtnClickListener() {
                @Override
                public void onClick() {
                    // The switch hands the same isAuto flag to the phone bind screen and adds it
                    // on top of this one.
                    BaseFragment fragment = SdkBindPhoneFragment.getFragment(isAuto);
                    getHoldingActivity().addFragment(fragment, false);
                }
            });
            ImageView switchView = baseView.findViewById(R.id.hl_sdk_switch);
            // The switch icon shows email for oversea builds and phone otherwise, matching what
            // SdkBindPhoneFragment validates.
            if (HLAccountSDK.isOversea()) {
                switchView.setImageResource(R.drawable.hl_sdk_email);
            } else {
                switchView.setImageResource(R.drawable.hl_sdk_phone);
            }
        } else {
            TitleFragment.setValues(activity, baseView, titleText);
        }

        TextView focusView = null;

        final TextView pwdView = baseView.findViewById(R.id.hl_login_edit_pwd);
        final TextView accountView = baseView.findViewById(R.id.hl_login_edit_account);
        if (HLAccountSDK.isOversea()) {
            accountView.setHint(R.string.hl_sdk_bind_name_input_oversea);
        }

        // The Done key submits from the last visible field: the password for need-bind types, the
        // account when the password is hidden for belrevex. Any other type leaves focusView null,
        // so no Done key is wired.
        if (LoginTypeConstants.isNeedBind(type)) {
            focusView = pwdView;
        } else if (type == LoginTypeConstants.belrevex) {
            // 隐藏密码输入框
            baseView.findViewById(R.id.id_fragment_password).setVisibility(View.GONE);
            focusView = accountView;
        }

        final Button btn = baseView.findViewById(R.id.hl_Submit);
        UISwitchUtil.switchBtn(btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String account = accountView.getText().toString();
                final String pwd = pwdView.getText().toString();
                 // The account check runs first and shows its own toast on failure. The password
                 // is checked and added only for need-bind types, and a bad password returns
                 // before any request is built.
                 if (BelrevexCheckUtil.checkAccountAndToast(activity, account)) {
                    String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();
                    String productId = HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getProductId() + "";

                    Map<String, String> param = new HashMap<>();
                    if (LoginTypeConstants.isNeedBind(type)) {
                        if (BelrevexCheckUtil.checkPasswordAndToast(activity, pwd)) {
                            param.put("password", pwd);
                        } else {
                            return;
                        }
                    }

                    param.put("productId", productId);
                    param.put("accessToken", response.getAccessToken());
                    param.put("uid", response.getUid() + "");
                    param.put("channelUid", response.getChannelUid());
                    param.put("channel", response.getChannel());
                    param.put("account", account);

                    // what == 1 means the request produced a body. Any other value shows the
                    // generic network toast, and a body that fails checkHttpResponse shows the
                    // network-error toast.
                    new HttpTask(activity, new AsyncHttpResponse() {
                        @Override
                        public void getMsg(int what, String result) {
                            if (1 == what) {
                                if (!Util.checkHttpResponse(result)) {
                                    Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                Log.d("fastaccess", "请求结果：" + result);
                                boolean isSuccess = Util.isSuccess(result);
                                if(isSuccess){
                                    // extendInfo may be null on a fresh response, so a map is
                                    // created before the raw "value" string is stored under
                                    // "logininfo".
                                    if(null==response.getExtendInfo()){
                                        response.setExtendInfo(new HashMap<String,String>());
                                    }
                                    JSONObject object = JSON.parseObject(result);
                                    response.getExtendInfo().put("logininfo", object.getString("value"));
                                    // The same "value" string is parsed a second time into
                                    // LoginInfo. The nickname is then taken from the channel
                                    // info's bind passport after that info is set, so the two
                                    // steps must stay in this order.
                                    LoginInfo loginInfo = JSON.parseObject(object.getString("value"),LoginInfo.class);
                                    HLAccountSDK.instance.channelInfo.setUserLoginInfo(loginInfo);
                                    response.setNickName(HLAccountSDK.instance.channelInfo.getBindPassport());
                                    Toast.makeText(activity,
                                            R.string.hl_java_code_SdkBindNameFragment_bind ,
                                            Toast.LENGTH_LONG).show();

                                    if (LoginTypeConstants.isNeedBind(type)) {
                                        // Removes the guest recovery entry for this uid and stores
                                        // the account and password under the phoneNumber login
                                        // type.
                                        AccountManager.removeGuestRecoveryAndStoreNew(response.getUid(), account, pwd, LoginTypeConstants.phoneNumber);
                                        type = LoginTypeConstants.belrevex;
                                        ShowLoginToastUtil.tryAlertRealName(activity);
                                        SaveRecoveryCodeUtil.tryCancelDialog();
                                    }

                                    // With isAuto the activity is finished first and the account
                                    // is saved without an activity. Otherwise the save gets the
                                    // activity, which it may use to alert, and then this fragment
                                    // is removed.
                                    if (isAuto) {
                                        activity.finish();
                                        SaveAccountInfoUtil.alertAndSave(account, pwd);
                                    } else {
                                        SaveAccountInfoUtil.alertAndSave(activity, account, pwd);
                                        removeFragment();
                                    }
                                }else {
                                    // A failed bind shows the server's failure info, built from
                                    // the parsed result, in a BelrevexToast.
                                    BelrevexToast.makeText(
                                            activity,
                                            Util.createFailInfo(JSON.parseObject(result)),
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(activity, R.string.hl_java_code_community2, Toast.LENGTH_LONG).show();
                            }
                        }
                    }).setUrl(url + "/login/bindAccount.hl").setParams(param).executeOnHttpTaskExecutor();
                }
            }
        });

        if (focusView != null) {
            // Pressing Done on the chosen field triggers the submit button.
            Util.processKeyDone(focusView, btn);
        }
        PrivacyAgreementUtil.process(activity, baseView, BELREVEXChannelInfo.isAgreementConfig(),btn);
        return baseView;
    }
}
