/*
 * A login screen where the user signs in with a one-time code sent to a phone number, or to an
 * email address when HLAccountSDK.isOversea() is true. onCreateView inflates baseView first, and
 * every later lookup depends on it. It then wires the send-code button through VerifyCodeFragment,
 * which posts to getRegisterCode2.hl and reports back through SendResultListener. The submit
 * button validates input with preCheck and posts to loginByCode.hl. The parsed nickname and token
 * are handed to QuickRegisterFragment.onUserLoginResponse. Third-party rows route through onClick
 * to singleton login helpers, and saved accounts from AccountManager feed a popup list whose
 * callbacks update curAccountInfo.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.EquipmentDataSender;
import com.belrevex.open.fastaccess.channel.UserExtDataKeys.Action;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.adapter.SdkUserSelectAdapter;
import com.belrevex.sdk.adapter.SdkUserSelectAdapter.OnClicked;
import com.belrevex.sdk.fragment.VerifyCodeFragment.SendResultListener;
import com.belrevex.sdk.fragment.VerifyCodeFragment.VerifyCodeBtnClickListener;
import com.belrevex.sdk.model.BELREVEXChannelInfo;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.service.BelrevexService;
import com.belrevex.sdk.service.BelrevexService.HttpResult;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.AccountManager.AccountInfo;
import com.belrevex.sdk.utils.DialogUtils;
import com.belrevex.sdk.utils.LoginTypeConstants;

import java.util.HashMap;
import java.util.Map;

public class SdkPhoneRegisterFragment extends BaseFragment implements OnClickListener {

	private TextView tv_account;
	private LinearLayout quickLogin;
	/**
	 * Field initializers run before the constructor body, so url and productId read
	 * HLAccountSDK.instance before the null check in the constructor.
	 */
	final String url = HLAccountSDK.instance.buildPackageInfo
			.getAccessOpenApiUrl();
	/**
	 * Appending an empty string turns whatever getProductId returns into the String value that the
	 * request parameter maps need.
	 */
	String productId = HLAccountSDK.instance.buildPackageInfo.getProductId()
			+ "";

	/**
	 * Copied from the SDK at construction; a null channelInfo makes onCreateView finish the host
	 * activity instead of building a view.
	 */
	BELREVEXChannelInfo channelInfo;
	BuildPackageInfo buildPackageInfo;
	private View baseView;
	private PopupWindow selectPopupWindow;
	/** 展示多用户账户弹出 */
	private View layout_option;
	private SdkUserSelectAdapter optionsAdapter;
	private TextView accountTextView;
	/**
	 * Assigned at the start of onCreateView and captured by every listener and HTTP callback
	 * below.
	 */
	private Activity activity;
	/**
	 * The saved account last picked by index; replaced by setAccountAndPassword and reset to an
	 * empty AccountInfo when the final saved account is deleted.
	 */
	private AccountInfo curAccountInfo;

	public SdkPhoneRegisterFragment() {
		if (HLAccountSDK.instance != null) {
			channelInfo = HLAccountSDK.instance.channelInfo;
			buildPackageInfo = HLAccountSDK.instance.buildPackageInfo;
		}
	}

	/**
	 * Lookups are scoped to baseView, so this only works after initPhoneRegisterView has inflated
	 * it.
	 */
	public View findViewById(int id) {
		return baseView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured before inflation because initPhoneRegisterView uses it for the package name and
		// for all toasts.
		activity = getHoldingActivity();
		// Without channel info the host activity is finished and no view is built.
		if (channelInfo == null && activity != null) {
			activity.finish();
			return null;
		}

		// Must run before the title setup and initData, since both read baseView.
		initPhoneRegisterView(inflater, container);

		String companyName = container.getResources()
				.getText(R.string.hl_company_name).toString();
		TitleFragment.setValues(activity, baseView, companyName);
		// Shows the alternate close control and hides the standard one, repeating the hide done
		// during inflation.
		baseView.findViewById(R.id.Hl_Sdk_Close2).setVisibility(View.VISIBLE);
		baseView.findViewById(R.id.Hl_Sdk_Close).setVisibility(View.GONE);

		initData();
		return baseView;
	}

	private void initPhoneRegisterView(LayoutInflater inflater,
			ViewGroup container) {
		// The layout is resolved by name against the host activity's package, so
		// hl_sdk_phone_regist must exist in that package.
		baseView = inflater.inflate(
				this.getResources().getIdentifier("hl_sdk_phone_regist",
						"layout", activity.getPackageName()), container, false);

		baseView.findViewById(R.id.Hl_Sdk_Close).setVisibility(View.GONE);
		
		baseView.findViewById(R.id.Hl_Sdk_Close2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(activity, "登录界面关闭了", Toast.LENGTH_SHORT).show();
				
			}
		});

		// 手机号
		tv_account = (TextView) findViewById(getResources().getIdentifier(
				"hl_login_edit_account", "id", getPackageName()));
		// Gaining focus on the account field is reported as a phone_tap event; losing focus is
		// only logged.
		tv_account
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						LogUtil.i("hasFocus = " + hasFocus);
						if (hasFocus) {
							EquipmentDataSender.send(Action.phone_tap, "OK");
						}
					}
				});
		// 验证码

		VerifyCodeFragment.setVerifyCodeBtnClickListener(activity, tv_account,
				baseView, new VerifyCodeBtnClickListener() {

					@Override
					public void onClick(final SendResultListener sendResultListener) {

						// The account is checked as an email in oversea builds and as a phone
						// number otherwise. Invalid input reports onFial and a toast, and no
						// request is sent.
						final String account = tv_account.getText().toString();
						if (HLAccountSDK.isOversea()) {
							if (!Util.checkEmail(account)) {
								sendResultListener.onFial();
								Toast.makeText(activity,
										R.string.hl_input_correct_email,
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							if (!Util.checkPhone(account)) {
								sendResultListener.onFial();
								Toast.makeText(activity,
										R.string.hl_input_correct_phone,
										Toast.LENGTH_SHORT).show();
								return;
							}
						}

						// The value goes under the key "mobile" even when it is an email address.
						Map<String, String> securityParams = new HashMap<String, String>();
						securityParams.put("mobile", account);
						securityParams.put("productId", productId);
						String verifyUrl = url + "/login/getRegisterCode2.hl";
						HttpTask task = new HttpTask(activity,
								new AsyncHttpResponse() {
									@Override
									public void getMsg(int status, String msg) {
										// Status 1 means the request completed; checkHttpResponse
										// then vets the body, and only a JSON code of "SUCCESS"
										// reports onSuccess.
										if (1 == status) {
											if (!Util.checkHttpResponse(msg)) {
												sendResultListener.onFial();
												Toast.makeText(
														activity,
														R.string.hl_net_work_error,
														Toast.LENGTH_LONG)
														.show();
											} else {
												Log.d("fastaccess",
														"登录请求结果：" + msg);
												JSONObject json = JSON
														.parseObject(msg);
												String code = json
														.getString("code");
												Log.d("fastaccess",
														"登录结果code："
																+ code);
												if (code.equals("SUCCESS")) {
													sendResultListener.onSuccess();
													Toast.makeText(
															activity,
															R.string.hl_register_code_send_success,
															Toast.LENGTH_LONG)
															.show();
												} else {
													sendResultListener.onFial();
													// Any other server code is shown with text built
													// from the parsed JSON by Util.createFailInfo.
													BelrevexToast.makeText(
															activity,
															Util.createFailInfo(json),
															Toast.LENGTH_LONG)
															.show();
												}
											}
										} else {
											sendResultListener.onFial();
											Toast.makeText(activity,
													R.string.hl_java_code_community2,
													Toast.LENGTH_LONG).show();
										}
									}
								});
						task.setUrl(verifyUrl).setParams(securityParams)
								.executeOnHttpTaskExecutor();

					}
				});

		// 登录
		Button loginButton = (Button) findViewById(R.id.hl_Submit);
		quickLogin = (LinearLayout) findViewById(R.id.hl_sdk_quick_login);
		quickLogin.setOnClickListener(this);

		LinearLayout tapLogin = (LinearLayout) findViewById(R.id.hl_sdk_tap_login);
		// Each social row stays visible and clickable only when its channelInfo flag is set. The
		// WeChat row is also hidden when the app is not installed, even if the flag attaches a
		// listener.
		if (HLAccountSDK.instance.channelInfo.isShowTapArray()) {
			tapLogin.setOnClickListener(this);
		} else {
			tapLogin.setVisibility(View.GONE);
		}
		LinearLayout wxLogin = (LinearLayout) findViewById(R.id.hl_sdk_wx_login);
		if (WxLoginFragment.getInstance().isWxAppNotInstalled(activity)) {
			wxLogin.setVisibility(View.GONE);
		}
		if (HLAccountSDK.instance.channelInfo.isShowWeChatArray()) {
			wxLogin.setOnClickListener(this);
		} else {
			wxLogin.setVisibility(View.GONE);
		}
		LinearLayout qqLogin = (LinearLayout) findViewById(R.id.hl_sdk_qq_login);
		if (HLAccountSDK.instance.channelInfo.isShowQQArray()) {
			qqLogin.setOnClickListener(this);
		} else {
			qqLogin.setVisibility(View.GONE);
		}
		LinearLayout userLogin = (LinearLayout) findViewById(R.id.hl_sdk_user_login);
		userLogin.setOnClickListener(this);

		loginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click event is recorded before validation, so it also counts attempts that
				// preCheck rejects.
				EquipmentDataSender.send(Action.click_phonelogin, "OK");
				String account = tv_account.getText().toString();
				String verifyCode = VerifyCodeFragment
						.getVerifyCode(activity);

				// preCheck shows its own toast on rejection, so the handler simply returns.
				if (!preCheck(activity, account, verifyCode)) {
					return;
				}

				Map<String, String> securityParams = new HashMap<String, String>();
				securityParams.put("mobile", account);
				securityParams.put("code", verifyCode);
				securityParams.put("productId", productId);

				// Sign headers come from AccessHttpService.setSignInfo applied to an empty map;
				// the body carries account, code and product id.
				new HttpTask(activity, new AsyncHttpResponse() {

					@Override
					public void getMsg(int status, String json) {

						// The response carries the auth token, so only the status is logged
						LogUtil.e("登录回调 status:" + status);
						try {
							// An error response without a usable "value" or extendInfo throws
							// during this parsing, and the catch block below then reads "code" and
							// "desc" from the same json.
							JSONObject resultInfo = JSON.parseObject(json);
							BelrevexUserLoginResponse loginInfo = resultInfo
									.getObject("value",
											BelrevexUserLoginResponse.class);
							String authToken = (String) loginInfo
									.getExtendInfo().get("authToken");
							// Code login has no password, so an empty one is stored next to the
							// nickname and auth token before the raw json and this account go to
							// onUserLoginResponse.
							final AccountInfo account = new AccountInfo();
							account.setAccount(loginInfo.getNickName());
							account.setExtendInfo(authToken);
							account.setPassword("");

							QuickRegisterFragment.onUserLoginResponse(activity,
									json, account,
									LoginTypeConstants.phoneNumber, null);

						} catch (Exception e) {
							String code = JSON.parseObject(json).getString(
									"code");
							String desc = JSON.parseObject(json).getString(
									"desc");
							LogUtil.d("phoneLogin 登录异常:"
									+ e.getMessage() + "\n response:" + json);

							// The TIMES_NOT_ALLOW_LOGIN code gets a modal prompt with the
							// hl_account_anti text; every other code gets a toast of the server's
							// desc.
							if (TextUtils.equals(code,
									"TIMES_NOT_ALLOW_LOGIN")) {
								DialogUtils
										.showPrompt(
												mActivity,
												mActivity
														.getResources()
														.getText(
																R.string.hl_account_anti)
														.toString(), "确定");
							} else {
								BelrevexToast.makeText(mActivity, desc,
										Toast.LENGTH_LONG).show();
							}

						}

					}
				})
						.setUrl(url + "/login/loginByCode.hl")
						.setHeaders(
								AccessHttpService.setSignInfo(activity,
										new HashMap<String, String>()))
						.setParams(securityParams).executeOnHttpTaskExecutor();
			}
		});

	}

	/**
	 * Preselects the first saved account, then builds the popup list view and adapter once; later
	 * calls only refresh the adapter with the current user names.
	 */
	private void initData() {
		if (AccountManager.getmCount() > 0) {
			this.setAccountAndPassword(0);
		}
		if (optionsAdapter == null) {
			layout_option = activity.getLayoutInflater().inflate(
					Util.getResID(activity, "hl_sdk_layout_options", "layout"),
					null);
			ListView listView = layout_option.findViewById(Util
					.getResID(activity, "layout_options_list", "id"));

			optionsAdapter = new SdkUserSelectAdapter(activity,
					AccountManager.getmUserNames());
			optionsAdapter.setOnClicked(onItemClicked);
			listView.setAdapter(optionsAdapter);
		} else {
			optionsAdapter.setAndUpdate(AccountManager.getmUserNames());
		}
	}

	/**
	 * Only stores the account at the given index in curAccountInfo; no view is filled here.
	 */
	private void setAccountAndPassword(int position) {

		curAccountInfo = AccountManager.getAccountByIndex(position);
	}

	/**
	 * Receives row actions from the saved-account popup list.
	 */
	private SdkUserSelectAdapter.OnClicked onItemClicked = new OnClicked() {

		@Override
		public void onItemSelected(int index) {
			setAccountAndPassword(index);
			uploadOptionPop(false);
		}

		@Override
		public void onItemDelete(int index) {
			// The adapter is refreshed right after removal so its rows match AccountManager's
			// indices. When row 0 is removed, the next account moves to index 0 and becomes
			// selected, or the field is cleared if none remain.
			AccountManager.removeAccountByIndex(index);

			optionsAdapter.setAndUpdate(AccountManager.getmUserNames());
			if (index == 0) {

				if (AccountManager.getmCount() > 0) {
					setAccountAndPassword(0);
				} else {
					accountTextView.setText("");
					curAccountInfo = new AccountInfo();
				}

			}
			// Both selecting and deleting close the popup.
			uploadOptionPop(false);
		}

	};

	/**
	 * Dispatches by view id; the more_user branch opens the account popup only when at least one
	 * saved account exists.
	 */
	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.hl_sdk_tap_login) {
			TapLoginFragment.getInstance().login(activity);
		} else if (view.getId() == R.id.hl_sdk_wx_login) {
			WxLoginFragment.getInstance().login(activity);
		} else if (view.getId() == R.id.hl_sdk_qq_login) {
			QqLoginFragment.getInstance().login(activity);
		} else if (view.getId() == R.id.hl_sdk_user_login) {
			addFragment(new SdkLoginHeadFragment());
		} else if (view.getId() == R.id.more_user) {
			if (AccountManager.getmCount() > 0) {
				uploadOptionPop(true);
			}
		}
	}

	/**
	 * Shows a full-screen loading indicator and calls BelrevexService.tryLogin. Both callbacks
	 * hide the indicator first.
	 */
	private void trylogin() {
		final View view = baseView.findViewById(this.activity
				.getResources().getIdentifier(
						"fullscreen_loading_indicator", "id",
						this.activity.getPackageName()));
		view.setVisibility(View.VISIBLE);
		BelrevexService
				.tryLogin(
						this.activity,
						new HttpResult() {

							@Override
							public void onSuccess(String response) {
								view.setVisibility(View.GONE);
								try {

									JSONObject resultInfo = JSON
											.parseObject(response);
									BelrevexUserLoginResponse loginInfo = resultInfo
											.getObject(
													"value",
													BelrevexUserLoginResponse.class);
									AccountInfo account = new AccountInfo();
									account.setAccount(loginInfo.getNickName());
									// Marked as a tryLogin account so onUserLoginResponse and the
									// later finish report carry that login type.
									account.setLoginType(LoginTypeConstants.tryLogin);
									account.setExtendInfo((String) loginInfo
											.getExtendInfo().get("authToken"));
									boolean success = QuickRegisterFragment.onUserLoginResponse(activity, response, account, LoginTypeConstants.tryLogin, null);
									// A false result from onUserLoginResponse is reported to the
									// SDK as an unsuccessful finish with an empty response object.
									if (!success) {
										HLAccountSDK.onLoginFinish(false,
												new BelrevexUserLoginResponse(),
												account.getAccount(),
												account.getLoginType(), false,
												null);
									}
								} catch (Exception e) {
									BelrevexToast.makeText(
											activity,
											Util.createFailInfo(JSON
													.parseObject(response)),
											Toast.LENGTH_LONG).show();
									LogUtil.d("tryLogin 登录异常:"
											+ e.getMessage() + "\n response:"
											+ response);
								}

							}

							@Override
							public void onFail(String errorMsg) {
								view.setVisibility(View.GONE);
								// Network failure is reported with curAccountInfo's account and
								// type plus the error text, then the host activity is finished if
								// it is still alive.
								HLAccountSDK.onLoginFinish(false,
										new BelrevexUserLoginResponse(),
										curAccountInfo.getAccount(),
										curAccountInfo.getLoginType(), false,
										errorMsg);
								if (activity != null && !activity.isFinishing()) {
									activity.finish();
								}
							}
						});
	}

	/**
	 * Passing true toggles the popup: an existing window is dismissed and dropped, otherwise a new
	 * one is built. Two calls with true in a row therefore open and then close it. Passing false
	 * always closes it.
	 */
	public void uploadOptionPop(boolean showAsDropDown) {
		if (showAsDropDown) {

			if (selectPopupWindow != null) {
				if (selectPopupWindow.isShowing()) {
					selectPopupWindow.dismiss();
				}
				selectPopupWindow = null;
			} else {

				selectPopupWindow = new PopupWindow(layout_option,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						true);
				// On older Android versions PopupWindow only reacts to outside touches when it has
				// a background, which this empty BitmapDrawable provides.
				selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());

				// Anchored directly below the hl_ll_account view with no offset.
				selectPopupWindow
						.showAsDropDown(
								baseView.findViewById(Util.getResID(activity,
										"hl_ll_account", "id")), 0, 0);

				final View decorView = selectPopupWindow.getContentView()
						.getRootView();
				if (decorView != null) {
					int uiOption = decorView.getSystemUiVisibility();
					// Above Honeycomb and below KitKat the flags are replaced by a fixed value.
					// From KitKat on, the hide-navigation, fullscreen, layout-fullscreen and
					// immersive-sticky bits are added to the existing ones. At Honeycomb or lower,
					// nothing changes.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						uiOption = 8;
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
					}

					// Copied into a final local so the listener below can capture it.
					final int option = uiOption;
					// Re-apply the flags whenever the system bars change
					decorView
							.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {

								@Override
								public void onSystemUiVisibilityChange(
										int visibility) {
									decorView.setSystemUiVisibility(option);
								}
							});
					// Applied once immediately; the listener then restores the same flags after
					// each system bar change.
					decorView.setSystemUiVisibility(option);
				}

				selectPopupWindow.setOutsideTouchable(true);
				// Applied after setOutsideTouchable so the already-showing window picks up the
				// change.
				selectPopupWindow.update();
			}
		} else {
			if (selectPopupWindow != null) {
				selectPopupWindow.dismiss();
				selectPopupWindow = null;
			}
		}
	}
	
	/**
	 * 判断验证码和注册账号是否合格
	 */
	public static boolean preCheck(Activity context, String account,
			String verifyCode) {
		// Static so other screens can reuse it. The account rule follows isOversea, as in the
		// send-code handler, and the code must be exactly 4 or 6 characters, so "12345" and null
		// are both rejected with a toast.
		if (HLAccountSDK.isOversea()) {
			if (!Util.checkEmail(account)) {
				Toast.makeText(context, R.string.hl_input_correct_email,
						Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			if (!Util.checkPhone(account)) {
				Toast.makeText(context, R.string.hl_input_correct_phone,
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		if (verifyCode == null
				|| !(verifyCode.length() == 4 || verifyCode.length() == 6)) {
			Toast.makeText(context,
					R.string.hl_verification_code_input_err, Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results reach the QQ login helper before the base fragment handles them.
		QqLoginFragment.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
