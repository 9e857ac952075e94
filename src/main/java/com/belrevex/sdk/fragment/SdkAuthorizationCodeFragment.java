/*
 * Shows the activation-code screen after login and sends the typed code to the server. The user
 * record comes from HLAccountSDK.instance.response, or from the JSON under openRealNameData when
 * the activity's intent carries valid JSON there. The static callBack reports the outcome to
 * whoever set it: true after a successful bind, "return_login" on logout, or "finish fragment"
 * when the view is destroyed while a callback is still set. Success and logout clear callBack
 * before removeFragment, so onDestroyView does not report a second outcome for them.
 */
package com.belrevex.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.callback.ActivityCallBack;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.RealNameUtil;

import java.util.HashMap;
import java.util.Map;

public class SdkAuthorizationCodeFragment extends BaseFragment implements ActivityCallBack, View.OnClickListener{

    private EditText authCodeEdit;
    private BelrevexUserLoginResponse response;
    /**
     * Static, so it is shared by every instance and survives after the fragment is removed.
     */
    private static CommonCallback callBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mRoot = inflater.inflate(R.layout.hl_sdk_authorization_code, container, false);

        Intent intent = getActivity().getIntent();
        // The SDK's stored response is the default; valid JSON in the intent replaces it.
        response = HLAccountSDK.instance.response;
        if (intent != null) {
            String data = intent.getStringExtra("openRealNameData");

            // With neither an intent payload nor a stored response there is no user to bind, so
            // the fragment removes itself and returns the bare layout.
            if (TextUtils.isEmpty(data) && HLAccountSDK.instance.response == null) {
                removeFragment();
                return mRoot;
            }

            if (JSON.isValid(data)) {
                response = JSON.parseObject(data, BelrevexUserLoginResponse.class);
            }
        }

        String versionName = "";
        // 标题
        TitleFragment.setValues(getActivity(), mRoot, versionName);

        // 隐藏关闭按钮
        mRoot.findViewById(R.id.Hl_Sdk_Close2).setVisibility(View.GONE);
        mRoot.findViewById(R.id.Hl_Sdk_Close).setVisibility(View.GONE);

        authCodeEdit = mRoot.findViewById(R.id.hl_quick_edit);

        mRoot.findViewById(R.id.hl_auth).setOnClickListener(this);
        mRoot.findViewById(R.id.hl_logout).setOnClickListener(this);
        mRoot.findViewById(R.id.hl_quick_clean).setOnClickListener(this);

        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(null!= callBack){
            // Reached when no earlier outcome has cleared the callback, e.g. when the fragment is
            // removed by other means.
            callBack.process(1, false,"finish fragment");
        }
    }

    // 设置fragment的callback回调
    public static void setCallBack(CommonCallback callback){
        callBack = callback;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.hl_auth){

            final String authCode = authCodeEdit.getText().toString();

            // Codes of three characters or fewer are rejected locally; e.g. "abc" stops here,
            // while "abcd" goes to the server.
            if (TextUtils.isEmpty(authCode) || authCode.length() <= 3){
                RealNameUtil.sendRealNameBi(getActivity(), response.getUid(), "activation_result",
                        "激活码小于8位，" + authCode, "91");
                BelrevexToast.makeText(getActivity(), getActivity().getString(R.string.hl_sdk_authorization_msg_err_length), Toast.LENGTH_LONG).show();
                return;
            }

            final String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();
            final String productId = HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getProductId() + "";
            final String channelId = HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getId() + "";

            // The bind request identifies the product, the channel and the logged-in user
            // alongside the code.
            Map map = new HashMap<>();
            map.put("productId", productId);
            map.put("channelId", channelId);
            map.put("accessToken", response.getAccessToken());
            map.put("uid", response.getUid() + "");
            map.put("channelUid", response.getChannelUid());
            map.put("channel", response.getChannel());
            map.put("code", authCode);

            new HttpTask(getActivity(), new AsyncHttpResponse() {
                @Override
                public void getMsg(int what, String result){

                    LogUtil.d("请求结果：" + result);
                    // The analytics result starts with the code and then gains the server error;
                    // e.g. code ABCD with failure text X gives "code:ABCD,X".
                    String resultBi = "code:" + authCode + ",";

                    if (JSON.isValid(result)) {
                        JSONObject obj = JSON.parseObject(result);
                        if (Util.isSuccess(result)) {
                            resultBi = "success";

                            if(null!= callBack){
                                callBack.process(1, true);
                                // Cleared here so that the removal below does not also trigger
                                // onDestroyView's report.
                                callBack = null;
                            }

                            removeFragment();
                        } else {
                            String errorMsg = Util.createFailInfo(obj);
                            resultBi += errorMsg;
                            BelrevexToast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A non-JSON reply is treated as a network failure.
                        resultBi = "网络异常";
                        Toast.makeText(getActivity(), R.string.hl_java_code_community2, Toast.LENGTH_LONG).show();
                    }

                    // Sent for all three outcomes, carrying "success", the code plus the error, or
                    // the network text.
                    RealNameUtil.sendRealNameBi(getActivity(), response.getUid(), "activation_result",
                            resultBi, "91");
                }
            }).setUrl(url + "/login/bindActiveCode.hl").setShowProgressDialog(true).setParams(map).executeOnHttpTaskExecutor();

        } else if (vId == R.id.hl_logout) {
            // Clears the stored login type before telling the caller to return to login.
            AccountManager.clearLoginType();

            if(null!= callBack){
                // "return_login" is the same string that QuickRegisterFragment's authorization
                // callback checks for.
                callBack.process(1, false, "return_login");
            }
            callBack = null;

            removeFragment();

        } else if (vId == R.id.hl_quick_clean) {
            authCodeEdit.setText("");
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
