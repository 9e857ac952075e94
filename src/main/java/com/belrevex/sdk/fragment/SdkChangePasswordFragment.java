/*
 * Shows the change-password screen for the signed-in user. On submit it checks that the two
 * new-password fields match and that the password passes the SDK's strength check. It then posts
 * to accessOpenApiUrl + "/login/changePassword.hl" with the session fields from the SDK's stored
 * login response. On success it updates the locally stored password, closes the fragment and
 * offers to save the account. The old password is shown and sent only when the login type does not
 * need binding.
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
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.BelrevexCheckUtil;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.SaveAccountInfoUtil;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.util.HashMap;
import java.util.Map;

public class SdkChangePasswordFragment extends BaseFragment {
    private View baseView;
    private Activity activity;

    /**
     * Searches only inside the inflated layout, so it works only after onCreateView has assigned
     * baseView; calling it earlier throws NullPointerException.
     */
    public View findViewById(int id) {
        return baseView.findViewById(id);
    }

    /**
     * The response reference is taken from the SDK singleton when the fragment is constructed, and
     * its uid, token and channel fields are what the request sends.
     */
    UserLoginResponse response = HLAccountSDK.instance.response;
    /**
     * Read once at construction; it decides both whether the old-password field is shown and
     * whether oldPassword is sent.
     */
    int type = AccountManager.getLoginType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        baseView = inflater.inflate(getResources().getIdentifier("hl_sdk_change_password", "layout", activity.getPackageName()), parent, false);
        String title = parent.getResources().getText(R.string.hl_sdk_logout_update_password).toString();
        TitleFragment.setValues(activity, baseView, title);
        TextView oldPwdView = (TextView) findViewById(Util.getResID(activity, "hl_sdk_old_pwd", "id"));
        // This check and the one in onClick must stay in step: a hidden old-password field must
        // also be left out of the request map.
        if (LoginTypeConstants.isNeedBind(type)) {
            oldPwdView.setVisibility(View.GONE);
        }

        Button button = (Button) findViewById(Util.getResID(activity, "hl_Submit", "id"));
        UISwitchUtil.switchBtn(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are looked up on each click so that the text current at submit time
                // is read.
                TextView newPwd1View = (TextView) findViewById(Util.getResID(activity, "hl_sdk_new_pwd1", "id"));
                TextView newPwd2View = (TextView) findViewById(Util.getResID(activity, "hl_sdk_new_pwd2", "id"));
                final String new_Pwd1 = newPwd1View.getText().toString();
                final String new_Pwd2 = newPwd2View.getText().toString();

                // The match check runs before the strength check, so mismatched input shows only
                // the mismatch message.
                if (!new_Pwd1.equals(new_Pwd2)) {
                    Toast.makeText(activity, R.string.hl_two_input_err, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!BelrevexCheckUtil.checkPasswordAndToast(activity, new_Pwd1)) {
                    return;
                }

                String accessOpenApiUrl = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();
                // Concatenating with "" sends the product id as a string, whatever its numeric
                // type.
                String productId = HLAccountSDK.instance.buildPackageInfo.getProductId() + "";
                Map<String, Object> map = new HashMap<String, Object>();
                if (!LoginTypeConstants.isNeedBind(type)) {
                    map.put("oldPassword", oldPwdView.getText().toString());
                }
                map.put("newPassword", new_Pwd1);
                map.put("productId", productId);
                map.put("accessToken", response.getAccessToken());
                map.put("uid", response.getUid() + "");
                map.put("channelUid", response.getChannelUid());
                map.put("channel", response.getChannel());
                new HttpTask(activity, new AsyncHttpResponse() {
                    @Override
                    public void getMsg(int status, String result) {
                        // Only status 1 goes on to inspect the body; any other status shows the
                        // generic hl_java_code_community2 message.
                        if (1 == status) {
                            if (Util.checkHttpResponse(result)) {
                                Log.d("fastaccess", "请求结果：" + result);
                                if (Util.isSuccess(result)) {
                                    // Takes the first saved user name and assumes the list is not
                                    // empty; an empty list would throw IndexOutOfBoundsException
                                    // here.
                                    String userName = AccountManager.getmUserNames().get(0);
                                    Toast.makeText(activity, R.string.hl_password_update_success, Toast.LENGTH_LONG).show();
                                    // Stores the new password against the session uid with the
                                    // belrevex login type, before the fragment is removed.
                                    AccountManager.updatePwdByUid(response.getUid(), new_Pwd1, LoginTypeConstants.belrevex);
                                    removeFragment();

                                    // Runs after removeFragment and uses the activity captured in
                                    // onCreateView, not the fragment's own view.
                                    SaveAccountInfoUtil.alertAndSave(activity, userName, new_Pwd1);
                                } else {
                                    JSONObject obj = JSON.parseObject(result);
                                    BelrevexToast.makeText(activity, Util.createFailInfo(obj), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(activity, R.string.hl_java_code_community2, Toast.LENGTH_LONG).show();
                        }
                    }
                }).setUrl(accessOpenApiUrl + "/login/changePassword.hl").setParams(map).executeOnHttpTaskExecutor();
            }
        });

        // Looked up again because the reference inside the click listener is local to onClick.
        TextView newPwd2View = (TextView) findViewById(Util.getResID(activity, "hl_sdk_new_pwd2", "id"));
        Util.processKeyDone(newPwd2View, button);
        return baseView;
    }

}
