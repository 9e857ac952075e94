/*
 * Runs the reset-password screen, which works in two steps that share one fragment instance. The
 * verify-code button checks the typed contact (an email when HLAccountSDK.isOversea(), otherwise a
 * phone number) and posts it with the product id to an open-API path. Once getCodeCount successful
 * sends reach SMS_TO_PHONE_COUNT, that path switches to the audio-code endpoint. Submit validates
 * through SdkRegistPhoneFragment.preCheck, then calls BelrevexService.resetPassword. On success it
 * hands the returned login to QuickRegisterFragment.onUserLoginResponse, and if that succeeds it
 * updates the stored password for the uid.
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
import com.belrevex.sdk.utils.LoginTypeConstants;

import java.util.HashMap;
import java.util.Map;

public class SdkFindPasswordFragment extends BaseFragment {
	private Activity activity;
	private View baseView;
	/**
	 * Looked up once in onCreateView and read by both the verify-code and submit listeners.
	 */
	private TextView phoneView;
	private TextView passwordView;

	/**
	 * Searches only inside baseView, so it works only after onCreateView has assigned baseView.
	 */
	public View findViewById(int id) {
		return baseView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		baseView = inflater.inflate(
				getResources().getIdentifier("hl_sdk_find_pwd_phone",
						"layout", activity.getPackageName()), container, false);
		// Like the title, the password hint comes from container's resources, so a non-null
		// container is required.
		String text = container.getResources()
				.getText(R.string.hl_sdk_find_pwd_phone_reset).toString();
		TitleFragment.setValues(activity, baseView, text);
		text = container.getResources().getText(R.string.hl_new_password)
				.toString();
		PasswordFragment.setHint(activity, baseView, text);
		phoneView = (TextView) findViewById(
				getResources().getIdentifier("hl_login_edit_account", "id", activity.getPackageName()));
		passwordView =(TextView)findViewById(getResources().getIdentifier("hl_login_edit_pwd", "id", activity.getPackageName()));
		
		// Every path in the listener below calls exactly one of sendResultListener.onSuccess or
		// onFial, so the verify-code button always gets a result back.
		VerifyCodeFragment.setVerifyCodeBtnClickListener(activity,
				phoneView, baseView,
				new VerifyCodeFragment.VerifyCodeBtnClickListener() {

					@Override
					public void onClick(
							final VerifyCodeFragment.SendResultListener sendResultListener) {
						String mobile = phoneView.getText().toString();
						boolean oversea = HLAccountSDK.isOversea();
						// The same field holds an email or a phone number depending on
						// isOversea(), and either way it is sent under the "mobile" key.
						boolean isLegal = oversea ? Util.checkEmail(mobile) : Util
								.checkPhone(mobile);
						
                        if (!isLegal) {
                        	sendResultListener.onFial();
                            Toast.makeText(activity, oversea?R.string.hl_input_correct_email:R.string.hl_input_correct_phone,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        
                        String url = HLAccountSDK.instance.buildPackageInfo
        						.getAccessOpenApiUrl();
        				// Appending "" turns the product id into the String that the params map
        				// needs.
        				String productId = HLAccountSDK.instance.buildPackageInfo.getProductId()
        						+ "";
        				Map<String, String> params = new HashMap<String, String>();
        				params.put("mobile", mobile);
        				params.put("productId", productId);
        				
        				// getCodeCount counts only successful sends, so failed requests never move
        				// the user toward the audio path. With N = SMS_TO_PHONE_COUNT, sends 1 to
        				// N use the SMS path and send N+1 onward use the audio path.
        				if( getCodeCount < LoginTypeConstants.SMS_TO_PHONE_COUNT)
                        	url += "/login/getFindPasswordCode.hl";
                        else
                        	url += "/login/getAudioFindPasswordCode.hl";
        		
        				
        				new HttpTask(activity, new AsyncHttpResponse() {
        					@Override
        					public void getMsg(int state, String json) {
        						// State 1 means a response arrived. Any other state skips this
        						// block and falls through to the generic error toast at the end.
        						if (1 == state) {
        							// A malformed or empty response is rejected here, before
        							// isSuccess ever parses it.
        							if (!Util.checkHttpResponse(json)) {
        								sendResultListener.onFial();
        								Toast.makeText(activity,R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                                        return;
                                    }
        							Log.d("fastaccess", "请求结果：" + json);
        							if (Util.isSuccess(json)) {
        								// The counter is raised before onSuccess is notified, so
        								// the next tap already sees the new count when it picks
        								// the URL.
        								getCodeCount++;
        								sendResultListener.onSuccess();
        								Toast.makeText(activity, R.string.hl_find_password_code_status,
        										Toast.LENGTH_LONG).show();
        								return;
        							} else {
        								sendResultListener.onFial();
        								// For a well-formed but unsuccessful reply, the message
        								// shown is built from the server's JSON.
        								BelrevexToast.makeText(activity, Util.createFailInfo(JSON.parseObject(json)), Toast.LENGTH_LONG)
        										.show();
        								return;
        							}
        						}
        						sendResultListener.onFial();
        						Toast.makeText(activity, R.string.hl_java_code_community2,
        								Toast.LENGTH_LONG).show();
        						return;
        					}
        				}).setUrl(url).setParams(params)
        						.executeOnHttpTaskExecutor();
					}
				});

		final Button btnSubmit = (Button) findViewById(Util.getResID(activity, "hl_Submit", "id"));
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String mobile = phoneView.getText().toString();
				final String code = VerifyCodeFragment.getVerifyCode(activity);
				final String password = passwordView.getText()
						.toString();
				// When preCheck returns false, nothing is sent.
				if (!SdkRegistPhoneFragment.preCheck(activity, mobile, password, code)) {
					return;
				}

				// Values are Objects here because BelrevexService.resetPassword takes a
				// HashMap<String, Object>, unlike the String map used for the code request.
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("mobile", mobile);
				params.put("code", code);
				params.put("password", password);

				BelrevexService.resetPassword(activity, params, true,
						new BelrevexService.HttpResult() {
							@Override
							public void onSuccess(String response) {
								try {
									// The reply's "value" object is parsed as a login response. A
									// missing value or extendInfo, or an authToken that is not a
									// String, throws and lands in the catch block.
									BelrevexUserLoginResponse loginResp = JSON.parseObject(response).getObject("value",
											BelrevexUserLoginResponse.class);
                                  Object token = loginResp.getExtendInfo().get("authToken");
									AccountManager.AccountInfo info = new AccountManager.AccountInfo();
									info.setAccount(mobile);
									info.setPassword(password);
									info.setExtendInfo((String) token);
                                    // The reset is treated as a belrevex login using the new
                                    // password and the returned token.
                                    boolean success = QuickRegisterFragment.onUserLoginResponse(activity, response ,info, LoginTypeConstants.belrevex, null);
                                    // The stored password is changed only when onUserLoginResponse
                                    // accepted the login, and it is keyed by the uid held in
                                    // HLAccountSDK.instance.response at that point.
                                    if( success )
									   AccountManager.updatePwdByUid(HLAccountSDK.instance.response.getUid(), password, LoginTypeConstants.belrevex);
								} catch (Exception e) {
                                    // On any exception the server's failure info is shown and the
                                    // raw response is logged.
                                    BelrevexToast.makeText(activity, Util.createFailInfo(JSON.parseObject(response)), Toast.LENGTH_LONG)
                                            .show();
                                    LogUtil.d("tryLogin 登录异常:" + e.getMessage() + "\n response:" + response);
								}
							}

                            @Override
                            public void onFail(String detail) {
                                
                            }

                        });
			}
		});
		
		Util.processKeyDone(passwordView, btnSubmit);
		return baseView;
	}

	/**
	 * This counter is per fragment instance and starts at 0. It is only ever incremented here, so
	 * a freshly created fragment goes back to the SMS path.
	 */
	private int getCodeCount = 0;
}
