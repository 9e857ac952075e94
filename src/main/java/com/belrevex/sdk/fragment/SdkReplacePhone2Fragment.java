/*
 * Runs the second step of changing the account's bound phone, or its email in oversea builds:
 * checking the new contact, sending it a verification code and submitting the change. The old
 * phone and old code arrive as fragment arguments set by getFragment. The send-code callback and
 * the submit listener both take productId, url and the login response fields captured at
 * construction. Sending must succeed before the user has a code to enter, and submit posts old and
 * new phone/code pairs together. On success it updates the stored account and the in-memory user
 * info, then leaves the flow.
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
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.util.HashMap;
import java.util.Map;

public class SdkReplacePhone2Fragment extends BaseFragment{
	private Activity activity;
	private TextView tv_account;
	private View baseView;
	/**
	 * Captured once when the fragment is constructed, so HLAccountSDK.instance.response must
	 * already hold the logged-in user; every request here takes its accessToken, uid and channel
	 * fields from it.
	 */
	UserLoginResponse response = HLAccountSDK.instance.response;
	
	/**
	 * Counts successful code sends on this fragment instance only; failed sends leave it
	 * unchanged, so only successes move the user toward the alternate code endpoint.
	 */
	private int getCodeCount = 0;
	final String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();
	String productId = HLAccountSDK.instance.buildPackageInfo.getProductId()+"";

	public View findViewById(int id) {
		return baseView.findViewById(id);
	}



	/**
	 * Carries the first step's verified old phone and code as arguments; the submit handler reads
	 * them back from getArguments, so a fragment created any other way has no Bundle there.
	 */
	public static BaseFragment getFragment(String oldCode, String oldPhone) {
		Bundle bundle = new Bundle();
		bundle.putString("oldCode", oldCode);
		bundle.putString("oldPhone", oldPhone);
		SdkReplacePhone2Fragment fragment = new SdkReplacePhone2Fragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		
		baseView = inflater.inflate(R.layout.hl_sdk_replace_phone_2, container, false);
		
		String titleText = activity.getResources().getText(R.string.hl_new_phone_verification).toString();
		TitleFragment.setValues(activity, baseView, titleText);
		
		// 手机号输入框
		tv_account= (TextView) findViewById(getResources().getIdentifier("hl_login_edit_account", "id", getPackageName()));
		
		// 验证码
		VerifyCodeFragment.setVerifyCodeBtnClickListener(activity, tv_account, baseView, new VerifyCodeFragment.VerifyCodeBtnClickListener() {
			@Override
			public void onClick(final VerifyCodeFragment.SendResultListener sendResultListener) {
				//获取验证码时检查手机号或邮箱
				final String account = tv_account.getText().toString();
				// Oversea builds validate an email and others a phone number; the same rule is
				// repeated on submit so both actions accept the same input.
				if(HLAccountSDK.isOversea()){
					if(!Util.checkEmail(account)){
						sendResultListener.onFial();
						Toast.makeText(activity, R.string.hl_input_correct_email, Toast.LENGTH_SHORT).show();
						return ;
					}
				}else{
					if(!Util.checkPhone(account)){
						sendResultListener.onFial();
						Toast.makeText(activity, R.string.hl_input_correct_phone, Toast.LENGTH_SHORT).show();
						return ;
					}
				}
				
				Map<String, String> params = new HashMap<String, String>();
				// The key stays "mobile" even when the value is an email in oversea builds.
				params.put("mobile", account);
				params.put("productId", productId);
				params.put("accessToken", response.getAccessToken());
				params.put("uid", response.getUid()+"");
				params.put("channelUid", response.getChannelUid());
				params.put("channel", response.getChannel());
				
				// Until getCodeCount reaches LoginTypeConstants.SMS_TO_PHONE_COUNT successful
				// sends, the SMS change-phone endpoint is used; from then on every send goes to
				// the other path.
				String uri = (getCodeCount < LoginTypeConstants.SMS_TO_PHONE_COUNT)?"/login/getChangePhoneCode.hl":"/login/getAudioAAAAABBBBB.hl";
				
				
				AsyncHttpResponse asyncHttpResponse = new AsyncHttpResponse() {
					
					@Override
					public void getMsg(int responseCode, String msg) {
						// A responseCode of 1 means the request completed; the body is then
						// checked for a well-formed reply and finally for a success flag, and each
						// level has its own toast.
						if(1==responseCode){
							if(Util.checkHttpResponse(msg)){
								Log.d("fastaccess","请求结果："+msg);
								if(Util.isSuccess(msg)){
									getCodeCount++;
									sendResultListener.onSuccess();
									Toast.makeText(activity, R.string.hl_register_code_send_success, Toast.LENGTH_LONG).show();
								}else{
									sendResultListener.onFial();
									JSONObject result = JSON.parseObject(msg);
									BelrevexToast.makeText(activity, Util.createFailInfo(result), Toast.LENGTH_LONG).show();
								}
							}else{
								sendResultListener.onFial();
								Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
							}
						}else{
							sendResultListener.onFial();
							Toast.makeText(activity, R.string.hl_java_code_community2, Toast.LENGTH_LONG).show();
						}
					}
				};
				
				new HttpTask(activity, asyncHttpResponse).setUrl(url+uri).setParams(params).executeOnHttpTaskExecutor();
			
			
			}
		});
		
		Button submit = (Button) findViewById(Util.getResID(activity, "hl_Submit", "id"));
		UISwitchUtil.switchBtn(submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final String mobile = tv_account.getText().toString();
				String verifyCode = VerifyCodeFragment.getVerifyCode(activity);

				if(HLAccountSDK.isOversea()){
					if(!Util.checkEmail(mobile)){
						Toast.makeText(activity, R.string.hl_input_correct_email, Toast.LENGTH_SHORT).show();
						return ;
					}
				}else{
					if(!Util.checkPhone(mobile)){
						Toast.makeText(activity, R.string.hl_input_correct_phone, Toast.LENGTH_SHORT).show();
						return ;
					}
				}

				
				// Only 4- or 6-character codes pass; for example "12345" is rejected here before
				// any request is made.
				if(verifyCode.length() != 6 && verifyCode.length() != 4){
					Toast.makeText(activity, R.string.hl_verification_code_input_err, Toast.LENGTH_SHORT).show();
					return;
				}

				Bundle bundle = getArguments();
				final String oldMobile = bundle.getString("oldPhone");
				final String oldCode = bundle.getString("oldCode");
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("oldPhone", oldMobile);
				params.put("oldCode", oldCode);
				params.put("newPhone", mobile);
				params.put("newCode", verifyCode);
				params.put("productId", productId);
				params.put("accessToken", response.getAccessToken());
				params.put("uid", response.getUid()+"");
				params.put("channelUid", response.getChannelUid());
				params.put("channel", response.getChannel());
			
				
				AsyncHttpResponse asyncHttpResponse = new AsyncHttpResponse() {
					
					@Override
					public void getMsg(int responseCode, String msg) {
						if(1==responseCode){
							if(Util.checkHttpResponse(msg)){
								Log.d("fastaccess","请求结果："+msg);
								if(Util.isSuccess(msg)){
									Toast.makeText(activity, R.string.hl_phone_update_success, Toast.LENGTH_LONG).show();
									// The local account list and the in-memory user info are
									// updated only after the server confirms, with email or phone
									// chosen by the same oversea flag used for validation.
									AccountManager.replacePhone(oldMobile, mobile);
									if(HLAccountSDK.isOversea()){
										HLAccountSDK.instance.channelInfo.getUserLoginInfo().setEmail(mobile);
									}else{
										HLAccountSDK.instance.channelInfo.getUserLoginInfo().setPhone(mobile);
									}
									// removeFragment is called twice after a successful change, so
									// two calls unwind the flow rather than one.
									removeFragment();
									removeFragment();
								}else{
									JSONObject result = JSON.parseObject(msg);
									BelrevexToast.makeText(activity, Util.createFailInfo(result), Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
							}
						}else{
							Toast.makeText(activity, R.string.hl_java_code_community2, Toast.LENGTH_LONG).show();
						}
					}
				};
				
				new HttpTask(activity, asyncHttpResponse).setUrl(url+"/login/changePhone.hl").setParams(params).executeOnHttpTaskExecutor();
				

			
			
			}
		});
		
		return baseView;
	}
	
}
