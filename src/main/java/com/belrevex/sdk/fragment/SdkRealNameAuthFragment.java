/*
 * Shows a real-name verification screen: it reads the user's session from the launching intent or
 * the SDK login response, checks the entered name and ID card number locally, and posts them to
 * the open API. The result goes out as BI events, a global SDK callback and the static
 * RealNameCallBack, and the fragment is then removed. The static callBack is shared by every
 * instance, so setCallBack must run before a result occurs for it to be told of that result. Each
 * path that reports to callBack clears it first, so the onDestroyView that follows removeFragment
 * does not report a second failure.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.callback.ActivityCallBack;
import com.belrevex.sdk.callback.RealNameCallBack;
import com.belrevex.sdk.channel.Constants;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.BelrevexUtil;
import com.belrevex.sdk.utils.IDCardChecker;
import com.belrevex.sdk.utils.RealNameUtil;

import java.util.HashMap;
import java.util.Map;

public class SdkRealNameAuthFragment extends BaseFragment implements ActivityCallBack {
    /**
     * 登录信息
     */
    private BelrevexUserLoginResponse response;
    /**
     * Static, so it outlives the fragment instance and is replaced without notice by the next
     * setCallBack; it is nulled after onSuccess, after the logout button's onFail and in
     * onDestroyView.
     */
    private static RealNameCallBack callBack;

    private EditText realText;
    private EditText identityText;
    private TextView realMsg;
    /**
     * Starts at 0, is overwritten by the "openRealNameType" extra, and is forced to 2 when the
     * channel's showRealNameAuthType is 1; 1 shows the logout button and 2 swaps the ID card title
     * text.
     */
    private int realNameType;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hl_sdk_real_name_auth, container, false);
        final Activity activity = getActivity();
        Intent intent = activity.getIntent();
        // Defaults are set before the intent is read, so a missing intent leaves type 0 and the
        // SDK's own login response in use.
        realNameType = 0;
        response = HLAccountSDK.instance.response;
        if (intent != null){
            realNameType = intent.getIntExtra("openRealNameType", 0);
            //region 后台返回数据
            String serverData = intent.getStringExtra("openRealNameData");
            // Leaves early only when there is neither valid server data nor an SDK login response.
            // The inflated view is still returned after removal.
            if (!JSON.isValid(serverData) && HLAccountSDK.instance.response == null) {
                removeFragment();
                return view;
            }
            // Valid JSON from the caller replaces the SDK login response as the session used for
            // every request and BI event below.
            if (JSON.isValid(serverData)){
                response = JSON.parseObject(serverData, BelrevexUserLoginResponse.class);
            }
            // endregion
        }
        String headTitleDesc = "";
        TitleFragment.setValues(activity, view, headTitleDesc);
        // When this branch is taken, the logout button setup and the prior-failure message are
        // skipped, so realMsg stays null and the submit handler does not reset it.
        if (HLAccountSDK.instance == null || HLAccountSDK.instance.channelInfo.getShowRealNameAuthType() == 1){
            view.findViewById(R.id.Hl_Sdk_Close2).setVisibility(View.VISIBLE);
            realNameType = 2;
        }else {
            view.findViewById(R.id.Hl_Sdk_Close2).setVisibility(View.GONE);
            Button button = view.findViewById(R.id.hl_real_logout);
            // Only type 1 makes the logout button visible; 0, 2, 3 and any other value leave it
            // hidden.
            if (realNameType == 1){
                button.setVisibility(View.VISIBLE);
            }else{
                button.setVisibility(View.GONE);
            }
            if (realNameType == 3){
                button.setVisibility(View.GONE);
            }
            // Reports onFail("return_login") and nulls the callback before logout and
            // removeFragment, so onDestroyView finds nothing left to report.
            button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name",
                                    "取消验证返回登陆", "93");
                            AccountManager.clearLoginType();
                            if (callBack != null){
                                callBack.onFail("return_login");
                            }
                            callBack = null;
                            HLAccountSDK.logout(activity, null);
                            removeFragment();
                        }
                    });
            // realMsg is assigned only here, which decides whether each submit later resets the
            // text to the tips string.
            if (response.isRealNameAuth()){
                realMsg = view.findViewById(R.id.hl_real_name_msg);
                realMsg.setText("您之前的实名信息未通过认证，请重新录入正确的实名信息重新认证");
            }
        }
        // Type 2 reaches this check either from the intent or from the forced value above; a
        // missing title view is skipped.
        if (realNameType == 2){
            TextView tvMsg = view.findViewById(R.id.hl_identity_card_tit);
            if (tvMsg != null){
                tvMsg.setText(R.string.hl_sdk_real_name_auth_hour);
            }
        }
        view.findViewById(R.id.Hl_Sdk_Close).setVisibility(View.GONE);
        realText = view.findViewById(R.id.hl_real_name);
        identityText = view.findViewById(R.id.hl_identity_card);
        // Both fields are trimmed before checking, so "  张三 " is sent as "张三"; a local failure has
        // already shown a toast in check, and here only a BI event is added.
        view.findViewById(R.id.hl_Submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (realMsg != null){
                    realMsg.setText(R.string.hl_sdk_real_name_auth_tips);
                }
                final String realName = realText.getText().toString().trim();
                final String identityName = identityText.getText().toString().trim();
                if (!check(realName, identityName)){
                    RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name",
                            "未通过本地校验", "93");
                    return;
                }
                submitRealNameAuth(realName, identityName, false);
            }
        });
        TextView tvOverSea = view.findViewById(R.id.hl_pwd_btn010);
        final CheckBox checkOverSea = view.findViewById(R.id.hl_cb_protocol);
        // The overseas option is hidden unless showOverseaRealAuth is exactly 1, and only in that
        // case does it get its label and listener.
        if (HLAccountSDK.instance.channelInfo.getShowOverseaRealAuth() != 1){
            tvOverSea.setVisibility(View.GONE);
            checkOverSea.setVisibility(View.GONE);
        }
        if (tvOverSea != null && HLAccountSDK.instance.channelInfo.getShowOverseaRealAuth() == 1){
            tvOverSea.setText("港澳台及外籍人士");
            if (checkOverSea != null){
                checkOverSea.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only checking the box opens the dialog; both buttons uncheck it again,
                        // and that change arrives here with false and does nothing, so the next
                        // check reopens the dialog.
                        if (isChecked){
                            RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name",
                                    "click_oversea", "93");
                            final String realName = realText.getText().toString();
                            final String identityName = identityText.getText().toString();
                            // 用户确认已满18周岁后，以uid代替姓名和证件号提交
                            AlertDialog alert = new AlertDialog.Builder(getHoldingActivity(), AlertDialog.THEME_HOLO_LIGHT)
                                    .setTitle("")
                                    .setMessage("您选择了港澳台及外籍人士，请确认您已年满18周岁。选择本项，客服人员将会联系您进行身份确认")
                                    .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            checkOverSea.setChecked(false);
                                            RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name",
                                                    "oversea_返回修改", "93");
                                        }
                                    })
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            checkOverSea.setChecked(false);
                                            // The confirm path skips check and submits the uid as
                                            // both name and identity with isOversea true; for uid
                                            // 12345 both fields are "12345".
                                            String realCode = response.getUid() + "";
                                            submitRealNameAuth(realCode, realCode, true);
                                            RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name",
                                                    "oversea_验证成功", "93");
                                        }
                                    })
                                    .setCancelable(false)
                                    .create();
                            alert.setCanceledOnTouchOutside(false);
                            alert.setCancelable(false);
                            alert.show();
                        }
                    }
                });
            }
        }
        // Sent once for each view creation, including when the view is recreated.
        RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "show_real_name",
                "open", "92");
        return view;
    }
    /**
     * Builds the form from the build package ids, the session fields of response and the entered
     * values, with isOversea sent as "true" or "false". It posts the form with a progress dialog.
     * The "开始验证" event on the last line is sent as soon as the request is queued, before the
     * response callback runs.
     */
    private void submitRealNameAuth(final String realName, final String identityName, final boolean isOversea){
        String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();
        String productId = "" + (HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getProductId());
        String channelId = "" + (HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getId());
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("productId", productId);
        map.put("channelId", channelId);
        map.put("accessToken", response.getAccessToken());
        map.put("uid", response
                .getUid() + "");
        map.put("channelUid", response.getChannelUid());
        map.put("channel", response.getChannel());
        map.put("identity", identityName);
        map.put("name", realName);
        map.put("isOversea", isOversea + "");//Boolean

        new HttpTask(getActivity(), new AsyncHttpResponse() {
            @Override
            public void getMsg(int flag, String msg) {
                LogUtil.d("请求结果：" + msg);
                // Only flag 1 means a reply arrived; any other flag goes to the network-failure
                // branch and the screen stays open for another try.
                if (1 == flag) {
                    // A reply that fails Util.checkHttpResponse or is not valid JSON is treated
                    // like a network error, and the fragment stays open.
                    if (!Util.checkHttpResponse(msg) || !JSON.isValid(msg)){
                        Toast.makeText(getActivity(), R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                        RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name_result",
                                "网络异常", "94");
                        return;
                    }
                    JSONObject retObject = JSON.parseObject(msg);
                    // A success envelope alone is not enough: authenticationType must equal
                    // AUTHENTICATION_PASS. Only then are the adult flag, age and identity stored
                    // on the session, and both callbacks notified. The static callback is cleared
                    // before removeFragment, so teardown does not also report onFail.
                    if (Util.isSuccess(msg)) {
                        JSONObject valueObject = retObject.getJSONObject("value");
                        int authType = valueObject.getIntValue("authenticationType");
                        if (authType == Constants.AUTHENTICATION_PASS) {
                            RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name_result",
                                    "验证成功", "94");
                            int isAdult = valueObject.getIntValue("adult");
                            int age = valueObject.getIntValue("age");
                            response.setAdultInfo(isAdult,  age, authType);
                            response.setIdentityCard(identityName);
                            if (HLAccountSDK.instance.getRealNameCallback() != null) {
                                HLAccountSDK.instance.getRealNameCallback().process(0, true, isAdult == Constants.ADULT_ALREADY, age);
                            }
                            if (callBack != null){
                                callBack.onSuccess(true,isAdult == Constants.ADULT_ALREADY,isOversea ? Constants.IDENTITY_TYPE_OVERSEA : Constants.IDENTITY_TYPE_CHINA, age, identityName, realName);
                                callBack = null;
                            }
                            removeFragment();
                        }else{
                            BelrevexToast.makeText(getActivity(), getString(R.string.hl_input_real_card_err), Toast.LENGTH_LONG).show();
                            RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name_result",
                                    "未通过腾讯云校验", "94");
                        }
                    } else {
                        // The server's failure envelope is turned into the toast text by
                        // Util.createFailInfo.
                        BelrevexToast.makeText(getActivity(), Util.createFailInfo(retObject), Toast.LENGTH_LONG).show();
                        RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name_result",
                                "身份证信息异常被拦截", "94");
                    }
                } else {
                    // 请求失败
                    RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name_result",
                            "用户网络异常", "94");
                    Toast.makeText(getActivity(), R.string.hl_java_code_community2, Toast.LENGTH_LONG).show();
                }
            }
        }).setUrl(url + "/real_name/realNameAuth.hl").setShowProgressDialog(true).setParams(map).executeOnHttpTaskExecutor();
        RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name",
                "开始验证", "93");
    }

    /**
     * Checks the name before the card and stops at the first failure, showing only that rule's
     * toast. The name needs at least two characters and no digits, so "张" and "Li1" are both
     * rejected. The card number must pass IDCardChecker.verify.
     */
    private boolean check(String realName, String identityCard ){
        if (realName == null || realName.length() < 2 || BelrevexUtil.containNumeric(realName)){
            Toast.makeText(getActivity(), R.string.hl_input_real_name, Toast.LENGTH_LONG).show();
            return false;
        }
        if (identityCard == null || !new IDCardChecker().verify(identityCard)) {
            Toast.makeText(getActivity(), R.string.hl_input_real_card_number, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any teardown while a callback is still pending reports onFail with an empty reason,
        // once: the callback is cleared first, so only one that onFail registers again stays.
        if (callBack != null){
            RealNameCallBack failed = callBack;
            callBack = null;
            failed.onFail("");
        }
    }

    /**
     * Replaces any earlier callback without notifying it.
     */
    public static void setCallBack(RealNameCallBack callback){
        callBack = callback;
    }
    /**
     * Reports every back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }
}
