/*
 * Shows the first step of replacing the bound phone, or the bound email in oversea mode. The user
 * proves control of the current address by requesting a code to it and then submitting that code.
 * Both requests carry the session's accessToken, uid, channelUid and channel, taken from
 * HLAccountSDK.instance.response when the fragment is created. getCodeCount counts successful
 * sends and switches the code endpoint once it reaches LoginTypeConstants.SMS_TO_PHONE_COUNT. When
 * validateBindPhone succeeds, the code and the current address are passed to
 * SdkReplacePhone2Fragment, which is added as the next screen.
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
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换手机 第一步
 */
public class SdkReplacePhone1Fragment extends BaseFragment {

    private Activity activity;
    /**
     * Counts successful code sends for this instance only. Failed sends leave it unchanged.
     */
    private int getCodeCount = 0;
    private View baseView;
    /**
     * Read once at construction. If HLAccountSDK.instance.response is replaced later, this
     * fragment keeps the earlier object.
     */
    UserLoginResponse response = HLAccountSDK.instance.response;

    final String url           = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();
    String productId     = HLAccountSDK.instance.buildPackageInfo.getProductId() + "";

    public View findViewById(int id) {
        return this.baseView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        baseView = inflater.inflate(R.layout.hl_sdk_replace_phone_1, container, false);
        if (HLAccountSDK.isOversea()) {
            ((TextView)baseView.findViewById(R.id.hl_phone_label)).setText(R.string.hl_sdk_replace_email_1_bind);
        }
        CharSequence hl_unbundle_phone_verification = activity.getResources().getText(R.string.hl_unbundle_phone_verification);
        TitleFragment.setValues(activity, this.baseView, hl_unbundle_phone_verification.toString());


        // The address shown and sent is the stored phone, or the stored email in oversea mode. The
        // user cannot edit it on this screen.
        String phoneNum = HLAccountSDK.instance.channelInfo.getUserLoginInfo().getPhone();
        if (HLAccountSDK.isOversea()) {
            phoneNum = HLAccountSDK.instance.channelInfo.getUserLoginInfo().getEmail();
        }
        ((TextView) findViewById(getResources().getIdentifier("hl_text_view_phone", "id", getPackageName()))).setText(phoneNum);
        // A final copy, so the anonymous listeners below can capture whichever address was chosen.
        final String phoneNum1 = phoneNum;
        // No input view is passed, because the target address is fixed to the one on record.
        VerifyCodeFragment.setVerifyCodeBtnClickListener(activity, null,baseView, new VerifyCodeFragment.VerifyCodeBtnClickListener() {
            @Override
            public void onClick(final VerifyCodeFragment.SendResultListener sendResultListener) {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", phoneNum1);
                params.put("productId", productId);
                params.put("accessToken", response.getAccessToken());
                params.put("uid", response.getUid() + "");
                params.put("channelUid", response.getChannelUid());
                params.put("channel", response.getChannel());
                String phoneUrl;
                // Example: once getCodeCount reaches SMS_TO_PHONE_COUNT, every later tap requests
                // getAudioAAAAABBBBB.hl instead of getValidatePhoneCode.hl.
                if (getCodeCount<LoginTypeConstants.SMS_TO_PHONE_COUNT) {
                    phoneUrl = url +"/login/getValidatePhoneCode.hl";
                } else {
                    phoneUrl = url +"/login/getAudioAAAAABBBBB.hl";
                }
                new HttpTask(activity, new AsyncHttpResponse() {
                    @Override
                    public void getMsg(int responseCode, String responseResult) {
                        // Every failure branch gives the listener onFial. onSuccess comes only
                        // when responseCode is 1, the body passes checkHttpResponse and
                        // Util.isSuccess accepts it.
                        if (1 == responseCode) {
                            if(!Util.checkHttpResponse(responseResult)) {
                                sendResultListener.onFial();
                                Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                                return;
                            }
                            Log.d("fastaccess", "请求结果：" + responseResult);
                            if (Util.isSuccess(responseResult)) {
                                getCodeCount++;
                                sendResultListener.onSuccess();
                                Toast.makeText(activity, R.string.hl_register_code_send_success, Toast.LENGTH_LONG).show();
                            } else {
                                sendResultListener.onFial();
                                JSONObject result = JSON.parseObject(responseResult);
                                BelrevexToast.makeText(activity, Util.createFailInfo(result), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            sendResultListener.onFial();
                            Toast.makeText(activity, R.string.hl_java_code_community2, Toast.LENGTH_LONG).show();
                        }

                    }
                }).setUrl(phoneUrl).setParams(params).executeOnHttpTaskExecutor();
            }
        });


        Button btn_submit= (Button) findViewById(Util.getResID(activity, "hl_Submit", "id"));
        UISwitchUtil.switchBtn(btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String verifyCode = VerifyCodeFragment.getVerifyCode(activity);
                // Same length rule as registration: only 4 or 6 characters pass, null fails, and a
                // failing code sends no request.
                if (verifyCode == null || (verifyCode.length() != 4 && verifyCode.length() != 6)) {
                    Toast.makeText(activity, R.string.hl_verification_code_input_err, Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, String> params = new HashMap<>();
                // The code is checked against the current address and session fields; no new
                // address is involved at this step.
                params.put("phone", phoneNum1);
                params.put("code", verifyCode);
                params.put("productId", productId);
                params.put("accessToken", response.getAccessToken());
                params.put("uid", response.getUid() + "");
                params.put("channelUid", response.getChannelUid());
                params.put("channel", response.getChannel());

                new HttpTask(activity, new AsyncHttpResponse() {
                    @Override
                    public void getMsg(int responseCode, String responseResult) {
                        if (1 == responseCode) {
                            if(!Util.checkHttpResponse(responseResult)) {
                                Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                                return;
                            }
                            Log.d("fastaccess", "请求结果：" + responseResult);
                            if (Util.isSuccess(responseResult)) {
                                // The verified code is carried forward with the current address,
                                // so step two receives both.
                                addFragment(SdkReplacePhone2Fragment.getFragment(verifyCode, phoneNum1));
                            } else {
                                JSONObject result = JSON.parseObject(responseResult);
                                BelrevexToast.makeText(activity, Util.createFailInfo(result), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(activity, R.string.hl_java_code_community2, Toast.LENGTH_LONG).show();
                        }
                    }
                }).setUrl(url + "/login/validateBindPhone.hl").setParams(params).executeOnHttpTaskExecutor();

            }
        });
        return baseView;

    }
}
