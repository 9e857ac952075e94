/*
 * Shows an alternative login screen with account/password login plus optional third-party and
 * phone entry rows. onCreateView inflates its layout by name, sets the title and password hint,
 * and shows or hides each entry row from the channel flags in HLAccountSDK.instance.channelInfo.
 * Every row that stays active uses this fragment as its click listener, and onClick dispatches on
 * the view id. login() posts the typed credentials, parses the response's "value" object to pull
 * out an authToken, and passes it in an AccountInfo to QuickRegisterFragment.onUserLoginResponse.
 * When that parsing fails, the top-level code and desc decide between a prompt dialog and a toast.
 * tryLogin runs a separate login through BelrevexService.tryLogin that builds the account from the
 * server's response.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.EquipmentDataSender;
import com.belrevex.open.fastaccess.channel.UserExtDataKeys;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.service.BelrevexService;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.DialogUtils;
import com.belrevex.sdk.utils.LoginTypeConstants;

import java.util.Map;

public class SdkLoginBelrevexFragment1 extends BaseFragment implements View.OnClickListener{

	private Activity holdingActivity;
	private View baseView;
	private TextView accountTextView;
	private TextView passwordTextView;

	public View findViewById(int id) {

		return baseView.findViewById(id);
	}

	/**
	 * Same argument rule as the other login fragment: failAccount is put in the Bundle only when
	 * non-null and non-empty.
	 */
	public static BaseFragment getLoginFragment(String failAccount) {
		Bundle b = new Bundle();
		if (!Strings.isNullOrEmpty(failAccount))
			b.putString("failAccount", failAccount);
		SdkLoginBelrevexFragment1 f = new SdkLoginBelrevexFragment1();
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		holdingActivity = getHoldingActivity();
		
		int layoutId = getResources().getIdentifier("hl_sdk_login_hoolainew", "layout", holdingActivity.getPackageName());
		baseView = inflater.inflate(layoutId, container, false);

		CharSequence title = container.getResources().getText(R.string.hl_company_name_access_certificate);
		TitleFragment.setValues(holdingActivity, baseView, title.toString());
		// The password field's hint is set through PasswordFragment using a string resource read
		// from the container.
		CharSequence password = container.getResources().getText(R.string.hl_sdk_include_possword_input);
		PasswordFragment.setHint(holdingActivity, baseView, password.toString());
		
		int btn_Login_id = getResources().getIdentifier("hl_Login", "id", holdingActivity.getPackageName());
		Button hl_Login = (Button) findViewById(btn_Login_id);
		// The click event is sent before login() runs, so it is recorded even when a field is
		// empty and login only shows a toast.
		hl_Login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                //登录点击事件参数
		        EquipmentDataSender.send(UserExtDataKeys.Action.click_passportlogin, "OK");
				login();
			}
		});

		
		accountTextView = (TextView) findViewById(getResources().getIdentifier("hl_login_edit_account", "id", getPackageName()));
		passwordTextView = (TextView) findViewById(getResources().getIdentifier("hl_login_edit_pwd", "id", getPackageName()));
		passwordTextView.setTypeface(Typeface.DEFAULT);
		
		
		//tap登录
		LinearLayout tapLoginLayout = (LinearLayout) findViewById(R.id.hl_sdk_tap_login);
		// The tap row gets a click listener only when the channel enables it; otherwise it is
		// hidden and never clickable.
		if(HLAccountSDK.instance.channelInfo.isShowTapArray()){
			tapLoginLayout.setOnClickListener(this);
		}else{
			tapLoginLayout.setVisibility(View.GONE);
		}
		
		//微信登录
		LinearLayout wxLoginLayout = (LinearLayout) findViewById(R.id.hl_sdk_wx_login);
		//有没有安装微信
		boolean wxNotInstalled = WxLoginFragment.getInstance().isWxAppNotInstalled(holdingActivity);
		// The WeChat row ends up visible only when the app is installed and the channel flag is
		// on; if the app is missing the row stays hidden even though the listener below may still
		// be attached.
		if(wxNotInstalled){
			wxLoginLayout.setVisibility(View.GONE);
		}
		if(HLAccountSDK.instance.channelInfo.isShowWeChatArray()){
			wxLoginLayout.setOnClickListener(this);
		}else{
			wxLoginLayout.setVisibility(View.GONE);
		}
		
		//qq登录
		LinearLayout qqLoginLayout = (LinearLayout) findViewById(R.id.hl_sdk_qq_login);
		if(HLAccountSDK.instance.channelInfo.isShowQQArray()){
			qqLoginLayout.setOnClickListener(this);
		}else{
			qqLoginLayout.setVisibility(View.GONE);
		}
		
		//user 登录 隐藏
		LinearLayout usrLoginLayout = (LinearLayout) findViewById(R.id.hl_sdk_user_login);
		// The user-login and forget-password rows are always hidden here, while the phone row is
		// always shown and clickable.
		usrLoginLayout.setVisibility(View.GONE);
		
		//user忘记密码 隐藏
		LinearLayout userForgetPasswdLayout = (LinearLayout) findViewById(R.id.hl_sdk_user_forgetpasswd);
		userForgetPasswdLayout.setVisibility(View.GONE);
		
		//phone 登录 
		LinearLayout phoneLoginLayout = (LinearLayout) findViewById(R.id.hl_sdk_phone_login);
		phoneLoginLayout.setVisibility(View.VISIBLE);
		phoneLoginLayout.setOnClickListener(this);

		return baseView;
	}

	/**
	 * Validation is the same as in the other login fragment: both fields must be non-empty or only
	 * a toast is shown.
	 */
	private void login() {

		final String account = accountTextView.getText().toString();
		final String pwd = passwordTextView.getText().toString();

		if (account.length() > 0 && pwd.length() > 0) {

			final View view = baseView.findViewById(holdingActivity.getResources().getIdentifier("fullscreen_loading_indicator", "id",
					holdingActivity.getPackageName()));
			view.setVisibility(View.VISIBLE);

			BelrevexService.login(holdingActivity, account, pwd, LoginTypeConstants.belrevex, true, new BelrevexService.HttpResult() {
				@Override
				public void onSuccess(String result) {
					view.setVisibility(View.GONE);
					try {
						// The login payload is read from the response's "value" object; a null
						// object or a null extend-info map throws here and lands in the catch
						// block below.
						BelrevexUserLoginResponse loginResponse = JSON.parseObject(result).getObject("value", BelrevexUserLoginResponse.class);
						Map<String, Object> extendInfoMap = loginResponse.getExtendInfo();
						String authToken = "";
						// The token is kept only when it is a String; for example a numeric
						// authToken leaves authToken as "".
						if(extendInfoMap.get("authToken") != null && extendInfoMap.get("authToken") instanceof String){
							authToken = (String) extendInfoMap.get("authToken");
						}
						AccountManager.AccountInfo info = new AccountManager.AccountInfo();
						info.setAccount(account);
						info.setPassword(pwd);
						info.setExtendInfo(authToken);
						QuickRegisterFragment.onUserLoginResponse(holdingActivity, result, info, LoginTypeConstants.belrevex, null);
					} catch (Exception e) {
						// Error details are read again from the top level of the response, not
						// from "value".
						String code = JSON.parseObject(result).getString("code");
						String desc = JSON.parseObject(result).getString("desc");
						LogUtil.d("wxLogin 登录异常:" + e.getMessage() + "\n response:" + result);
						//禁止登陆
						if(TextUtils.equals(code, "TIMES_NOT_ALLOW_LOGIN")){
							// The code "TIMES_NOT_ALLOW_LOGIN" opens a prompt dialog with the
							// hl_account_anti text, and any other code shows desc in a long toast;
							// both use mActivity rather than holdingActivity.
							DialogUtils.showPrompt(mActivity, mActivity.getResources().getText(R.string.hl_account_anti).toString() , "确定");
						}else{
							BelrevexToast.makeText(mActivity, desc, Toast.LENGTH_LONG).show();
						}
					}
				}

				@Override
				public void onFail(String errmsg) {
					view.setVisibility(View.GONE);
					// A failure is reported with an empty response, an empty account and the error
					// message, and then the host activity is closed unless it is already
					// finishing.
					HLAccountSDK.onLoginFinish(false, new BelrevexUserLoginResponse(), "", LoginTypeConstants.belrevex, false, errmsg);
					if (holdingActivity != null && !holdingActivity.isFinishing()) {
						holdingActivity.finish();
					}
				}
			});

		} else {

			Toast.makeText(holdingActivity, R.string.hl_input_account_password, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The tap, WeChat and QQ rows start their login through each fragment's getInstance() with the
	 * host activity. The phone row removes this fragment before adding the phone register
	 * fragment.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.hl_sdk_tap_login){
			TapLoginFragment.getInstance().login(holdingActivity);
		}else if(v.getId() == R.id.hl_sdk_wx_login){
			WxLoginFragment.getInstance().login(holdingActivity);
		}else if(v.getId() == R.id.hl_sdk_qq_login){
			QqLoginFragment.getInstance().login(holdingActivity);
		}else if(v.getId() == R.id.hl_sdk_phone_login){
			removeFragment();
			addFragment(new SdkPhoneRegisterFragment());
		}
		
	}
	// 试玩按钮
	private void tryLogin() {
		// The indicator is shown and the start time recorded before the request, so the success
		// callback can measure how fast the response came back.
		final View view = baseView.findViewById(holdingActivity.getResources().getIdentifier("fullscreen_loading_indicator", "id", holdingActivity.getPackageName()));
		view.setVisibility(View.VISIBLE);
		final long startTime = System.currentTimeMillis();
		String account = accountTextView.getText().toString();
		BelrevexService.tryLogin(holdingActivity, new BelrevexService.HttpResult() {
			
			@Override
			public void onSuccess(String result) {
				view.setVisibility(View.GONE);
				// A response that arrives in under 300 ms makes the callback block for 500 ms. For
				// example, a reply after 120 ms continues only after at least 620 ms in total.
				if (System.currentTimeMillis() - startTime < 300) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				try {
					// The account is built from the server's nickname, uid and authToken with an
					// empty password; if authToken is not a String, the cast throws and the catch
					// block handles it.
					BelrevexUserLoginResponse loginResponse = JSON.parseObject(result).getObject("value", BelrevexUserLoginResponse.class);
					AccountManager.AccountInfo info = new AccountManager.AccountInfo();
					info.setAccount(loginResponse.getNickName());
					info.setLoginType(LoginTypeConstants.tryLogin);
					info.setUid(loginResponse.getUid());
					info.setExtendInfo((String) loginResponse.getExtendInfo().get("authToken"));
					info.setPassword("");
					
					// When onUserLoginResponse returns false, the SDK is still told the login
					// failed, with this account name and the tryLogin type.
					if (!QuickRegisterFragment.onUserLoginResponse(holdingActivity, result, info, LoginTypeConstants.tryLogin, null)) {
						HLAccountSDK.onLoginFinish(false, new BelrevexUserLoginResponse(), info.getAccount(), info.getLoginType(), false, null);
					}
				}catch (Exception e) {
					// Any exception while reading the response shows a fail message built from the
					// parsed result and logs the raw response.
					BelrevexToast.makeText(holdingActivity, Util.createFailInfo(JSON.parseObject(result)), Toast.LENGTH_LONG).show();
					LogUtil.d("tryLogin 登录异常:" + e.getMessage() + "\n response:" + result);
				}
				
			}
			
			@Override
			public void onFail(String errmsg) {
				view.setVisibility(View.GONE);
				// Failure handling matches login(): the indicator is hidden, the failure is
				// reported with the tryLogin type, and the host activity is finished unless it is
				// already finishing.
				HLAccountSDK.onLoginFinish(false, new BelrevexUserLoginResponse(), "", LoginTypeConstants.tryLogin, false, errmsg);
				if (holdingActivity != null && !holdingActivity.isFinishing()) {
					holdingActivity.finish();
				}
			}
		});
	}

}
