/*
 * Shows an account-and-password login screen and routes the user to the other account screens.
 * onCreateView inflates a layout looked up by name, sets the title, and wires buttons that push
 * the find-password, find-guest, name-register and phone-register fragments through addFragment.
 * The login button reads both text fields, shows a full-screen loading indicator and calls
 * BelrevexService.login. On success the raw result goes to
 * QuickRegisterFragment.onUserLoginResponse; on failure the SDK is told through
 * HLAccountSDK.onLoginFinish and the host activity is finished. holdingActivity, baseView and both
 * text fields are set in onCreateView, so login and findViewById depend on it having run first.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.service.BelrevexService;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.UISwitchUtil;

public class SdkLoginBelrevexFragment extends BaseFragment {

	private Activity holdingActivity;
	private View baseView;
	private TextView accountTextView;
	private TextView passwordTextView;

	/**
	 * Looks only inside the inflated baseView, so it works only after onCreateView has assigned
	 * that view.
	 */
	public View findViewById(int id) {

		return baseView.findViewById(id);
	}

	/**
	 * The failAccount argument is stored only when it is neither null nor empty, so for "" or null
	 * the returned fragment gets an empty arguments Bundle.
	 */
	public static SdkLoginBelrevexFragment getLoginFragment(String failAccount) {
		Bundle b = new Bundle();
		if (!Strings.isNullOrEmpty(failAccount))
			b.putString("failAccount", failAccount);
		SdkLoginBelrevexFragment f = new SdkLoginBelrevexFragment();
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		holdingActivity = getHoldingActivity();
		
		// The layout id is resolved by name in the host package at runtime; getIdentifier returns
		// 0 when no such resource exists.
		int layoutId = getResources().getIdentifier("hl_sdk_login_belrevex", "layout", holdingActivity.getPackageName());
		baseView = inflater.inflate(layoutId, container, false);

		// The title text is read through the container's resources, so this needs a non-null
		// container.
		CharSequence title = container.getResources().getText(R.string.hl_company_name_access_certificate);
		TitleFragment.setValues(holdingActivity, baseView, title.toString());
		
		Button btn_findpassword = (Button) findViewById(Util.getResID(holdingActivity, "hl_pwd_forget", "id"));
		btn_findpassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				addFragment(new SdkFindPasswordFragment());
			}
		});

		Button btn_guest = (Button) findViewById(Util.getResID(holdingActivity, "hl_find_guest", "id"));
		btn_guest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				addFragment(new SdkFindGuestAccountFragment());

			}
		});

		Button btn_regist_name = (Button) findViewById(Util.getResID(holdingActivity, "hl_regist_name", "id"));
		btn_regist_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				addFragment(new SdkRegistNameFragment());
			}
		});

		Button btn_regist_phone = (Button) findViewById(Util.getResID(holdingActivity, "hl_regist_phone", "id"));
		UISwitchUtil.switchPhoneBtn(btn_regist_phone);
		btn_regist_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				addFragment(new SdkRegistPhoneFragment());
			}
		});

		int btn_Login_id = getResources().getIdentifier("hl_Login", "id", holdingActivity.getPackageName());
		Button hl_Login = (Button) findViewById(btn_Login_id);
		UISwitchUtil.switchBtn(hl_Login);
		hl_Login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				login();

			}
		});

		// These two lookups fill the fields that login() reads later.
		int edit_pwd_id = getResources().getIdentifier("hl_login_edit_pwd", "id", getPackageName());
		passwordTextView = (TextView) findViewById(edit_pwd_id);
		int edit_account_id = getResources().getIdentifier("hl_login_edit_account", "id", getPackageName());
		accountTextView = (TextView) findViewById(edit_account_id);

		// In oversea mode only the account hint and the phone-register button's label change; that
		// button still opens SdkRegistPhoneFragment.
		if (HLAccountSDK.isOversea()) {
			accountTextView.setHint(R.string.hl_sdk_login_head_tips_oversea);
			btn_regist_phone.setText(R.string.hl_sdk_login_belrevex_guest_email_register);
		}
		return baseView;
	}

	private void login() {

		final String account = accountTextView.getText().toString();
		final String pwd = passwordTextView.getText().toString();

		// A request is sent only when both fields hold at least one character; whitespace counts,
		// so an account of " " passes this check.
		if (account.length() > 0 && pwd.length() > 0) {

			// The loading indicator is shown before the request and hidden again in both the
			// success and failure callbacks.
			final View view = baseView.findViewById(holdingActivity.getResources().getIdentifier("fullscreen_loading_indicator", "id",
					holdingActivity.getPackageName()));
			view.setVisibility(View.VISIBLE);

			BelrevexService.login(holdingActivity, account, pwd, LoginTypeConstants.belrevex, true, new BelrevexService.HttpResult() {
				@Override
				public void onSuccess(String result) {
					view.setVisibility(View.GONE);
					// The raw result string is handed on unparsed, with the typed account and
					// password saved in an AccountInfo whose third value is empty.
					QuickRegisterFragment.onUserLoginResponse(holdingActivity, result, new AccountManager.AccountInfo(account, pwd, ""), LoginTypeConstants.belrevex, null);

				}

				@Override
				public void onFail(String errmsg) {
					view.setVisibility(View.GONE);
					// A failure is reported with an empty response object, an empty account and
					// the service's error message, and then the host activity is closed unless it
					// is already finishing.
					HLAccountSDK.onLoginFinish(false, new BelrevexUserLoginResponse(), "", LoginTypeConstants.tryLogin, false, errmsg);
					if (holdingActivity != null && !holdingActivity.isFinishing()) {
						holdingActivity.finish();
					}
				}
			});

		} else {

			// When either field is empty no request is made and only this short toast appears.
			Toast.makeText(holdingActivity, R.string.hl_input_account_password, Toast.LENGTH_SHORT).show();
		}

	}

}
