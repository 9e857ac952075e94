/*
 * Builds the account panel shown to a signed-in user. onCreateView inflates the layout, shows the
 * nickname and then calls refreshShow, which picks the bind, change and real-name controls that
 * fit the login type and bound phone. onClick sends button taps to sub-screens, logs out or closes
 * the panel. A long press on the avatar copies the UDID. A quick run of avatar taps opens a
 * full-screen dialog with uid, SDK version lines, app version and UDID, and its copy button puts
 * that text on the clipboard.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.model.LoginInfo;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.Queue;

public class SdkLogoutFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Root of the inflated layout, set in onCreateView; findViewById below delegates to it, so any
	 * lookup made before onCreateView runs throws a NullPointerException.
	 */
	private View baseView;
	private TextView hl_TextView_Account;
	private ImageView headImageView;
	/**
	 * Last version-info dialog opened; kept so a newer one can dismiss it first and the copy
	 * button can close it.
	 */
	private AlertDialog versionDialog;
	/**
	 * Host activity captured in onCreateView and used later by the listeners and refreshShow for
	 * resources, clipboard and toasts.
	 */
	private Activity activity;


	public View findViewById(int id) {
		return baseView.findViewById(id);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		baseView = inflater.inflate(R.layout.hl_sdk_logout, container, false);
		baseView.findViewById(R.id.Hl_Sdk_Close).setOnClickListener(this);
		Button loginoutBtn = baseView.findViewById(R.id.hl_sdk_logout);
		loginoutBtn.setOnClickListener(this);

		// 长按头像复制 UDID
		headImageView = (ImageView) findViewById(Util.getResID(activity, "hl_iv_head", "id"));
		// Returning false leaves the long press unconsumed, so Android still delivers a normal
		// click when the finger lifts, and that click also reaches the avatar tap counter in
		// onClick.
		headImageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clip != null) {
					clip.setPrimaryClip(ClipData.newPlainText("udid", AccessHttpService.getUDID()));
					Toast.makeText(activity, R.string.hl_udid_copy_success, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		headImageView.setOnClickListener(this);

		hl_TextView_Account = (TextView) findViewById(Util.getResID(activity, "hl_TextView_Account", "id"));
		String account = HLAccountSDK.instance.response.getNickName();
		// 游客文案不是“游客”时，昵称前缀“游客”显示为 Guest
		if (AccountManager.SP_GUEST_CN != null && !AccountManager.SP_GUEST_CN.equals("游客") && !TextUtils.isEmpty(account) && account.startsWith("游客")) {
			account = account.replaceFirst("游客", "Guest ");
		}
		hl_TextView_Account.setText(account);
		// Must come after setText above, because refreshShow reads the account text back from the
		// TextView.
		refreshShow(AccountManager.getLoginType(), HLAccountSDK.instance.channelInfo.getUserLoginInfo());
		return baseView;
	}

	/**
	 * Needs onCreateView to have run, since it uses baseView, activity and headImageView, and
	 * loginInfo must be non-null because getPhone is called on it. Each call re-attaches the click
	 * listeners and resets visibility, so it can be called again after a bind or change flow.
	 */
	public void refreshShow(int type, LoginInfo loginInfo) {

		String loginTxt = hl_TextView_Account.getText().toString();
		boolean check = Util.checkPhone(loginTxt);
		// When the shown name looks like a phone number and the login info holds a different
		// phone, both the label and the cached nickname take the login phone, so the next read of
		// the nickname stays in step.
		if (check && !Strings.isNullOrEmpty(loginInfo.getPhone())) {
			if (!loginTxt.equals(loginInfo.getPhone())) {
				hl_TextView_Account.setText(loginInfo.getPhone());
				HLAccountSDK.instance.response.setNickName(loginInfo.getPhone());
			}
		}

		Button bindPhone = (Button) findViewById(Util.getResID(activity,
				"hl_sdk_bind_phone", "id"));
		Button replacePhone = (Button) findViewById(Util.getResID(activity,
				"hl_sdk_replace_phone", "id"));

		// Hidden by default; only the branch for a bound phone in the type checks below makes it
		// visible again.
		replacePhone.setVisibility(View.GONE);

		UISwitchUtil.switchPhoneBtn(bindPhone);

		Button bindName = (Button) findViewById(Util.getResID(activity,
				"hl_sdk_bind_account", "id"));
		bindPhone.setOnClickListener(this);
		replacePhone.setOnClickListener(this);
		bindName.setOnClickListener(this);

		Button changePassword = (Button) findViewById(Util.getResID(activity,
				"hl_sdk_change_pwd", "id"));

		TextView hl_sdk_notice = (TextView) findViewById(Util.getResID(activity,
				"hl_sdk_notice", "id"));
		// Overseas builds reuse the phone buttons for email binding and only swap their labels and
		// the notice text.
		if (HLAccountSDK.isOversea()) {
			hl_sdk_notice.setText(R.string.hl_sdk_logout_tips_oversea);
			bindPhone.setText(R.string.hl_sdk_logout_bind_email);
			replacePhone.setText(R.string.hl_sdk_logout_change_email);
		}

		final TextView hl_sdk_realname_auth = (TextView) findViewById(R.id.hl_sdk_realname_auth);
		View hl_sdk_change_id= findViewById(Util.getResID(activity,
				"hl_sdk_change_id", "id"));
		hl_sdk_change_id.setOnClickListener(this);

		// 支持实名认证的登录类型：未认证显示认证入口，已认证显示认证标识
		if (!LoginTypeConstants.isBelrevexRealNameAlter(type)) {
			hl_sdk_change_id.setVisibility(View.GONE);
			hl_sdk_realname_auth.setVisibility(View.INVISIBLE);
		} else if (!HLAccountSDK.instance.response.isAuthentication()) {
			hl_sdk_change_id.setVisibility(View.VISIBLE);
			hl_sdk_realname_auth.setVisibility(View.INVISIBLE);
		} else {
			hl_sdk_change_id.setVisibility(View.GONE);
			hl_sdk_realname_auth.setVisibility(View.VISIBLE);
		}

		headImageView.setImageResource(R.drawable.hl_sdk_user_icon);

		UISwitchUtil.switchHeader(headImageView);
		// The branches are checked in order: a type that needs binding wins even if it also equals
		// belrevex, and the bound-phone branch runs only for the remaining types. The last branch
		// hides the notice and the whole hl_ll_bind row.
		if (LoginTypeConstants.isNeedBind(type)) {
			changePassword.setVisibility(View.GONE);
			bindName.setVisibility(View.GONE);
			bindPhone.setVisibility(View.VISIBLE);
			View view = findViewById(Util.getResID(activity, "hl_zhanwei",
					"id"));
			view.setVisibility(View.INVISIBLE);
		} else if (type == LoginTypeConstants.belrevex) {
			View view = findViewById(Util.getResID(activity, "hl_zhanwei",
					"id"));
			view.setVisibility(View.GONE);
			changePassword.setVisibility(View.GONE);
			replacePhone.setVisibility(View.GONE);
			bindName.setVisibility(View.INVISIBLE);
			bindPhone.setVisibility(View.VISIBLE);
		} else if (!Strings.isNullOrEmpty(loginInfo.getPhone())) {
			headImageView.setImageResource(R.drawable.hl_sdk_user_icon);
			UISwitchUtil.switchHeader(headImageView);
			bindName.setVisibility(View.INVISIBLE);
			changePassword.setVisibility(View.GONE);
			bindPhone.setVisibility(View.GONE);
			replacePhone.setVisibility(View.VISIBLE);
		} else {
			hl_sdk_notice.setVisibility(View.GONE);
			View view = findViewById(Util.getResID(activity, "hl_ll_bind",
					"id"));
			view.setVisibility(View.INVISIBLE);
			changePassword.setVisibility(View.GONE);
			replacePhone.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.hl_sdk_change_id) {
			addFragment(new SdkRealNameAuthFragment());
		} else if (id == R.id.hl_sdk_bind_account) {
			addFragment(SdkBindNameFragment.getFragment(false));
		} else if (id == R.id.hl_sdk_bind_phone) {// 绑定手机
			addFragment(SdkBindPhoneFragment.getFragment(false));
		} else if (id == R.id.hl_sdk_replace_phone) {// 换绑手机
			addFragment(new SdkReplacePhone1Fragment());
		} else if (id == R.id.hl_sdk_change_pwd) {
			addFragment(new SdkChangePasswordFragment());
		} else if (id == R.id.hl_sdk_logout) {
			// Logs out through the SDK first and then removes this panel; the null second argument
			// is passed as is.
			HLAccountSDK.logout(activity, null);
			removeFragment();
		} else if (id == R.id.Hl_Sdk_Close) {
			removeFragment();
		} else if (id == R.id.hl_iv_head) {
			// 点击头像五次，检测间隔必须小于5秒才会显示
			long currentTimeMillis = System.currentTimeMillis();
			// timeClick is static, so tap times are shared by every instance and survive
			// recreating the fragment. Taps at 0, 800, 1600, 2400 and 3200 ms fill the queue; a
			// sixth tap at 4000 polls 0, finds the gap under 5000 and opens the dialog. A sixth
			// tap at 6000 instead drops 0 and queues 6000.
			if (timeClick.size() >= 5) {
				// The oldest entry is removed even when it is too old. The current click is then
				// added below, so the queue never holds more than five entries.
				Long poll = timeClick.poll();
				if (poll != null && currentTimeMillis - poll < 5000) {
					// Emptied so the next dialog needs a fresh run of taps rather than one more
					// tap.
					timeClick.clear();
					String sdkVerStr = "";
					InputStream ins = null;
					BufferedReader br = null;
					try {
						ins = getHoldingActivity().getAssets().open(
								"sdk_version.txt");
						br = new BufferedReader(new InputStreamReader(ins));
						// Only the first two lines of the asset are read, trimmed, with ':' turned
						// into the full-width '：' used by the other labels. A missing file is
						// logged, sdkVerStr stays empty and that section is left out below.
						String sdkVer1 = br.readLine();
						if (!TextUtils.isEmpty(sdkVer1)) {
							sdkVerStr = sdkVer1.trim().replace(":", "：");
						}
						String sdkVer2 = br.readLine();
						if (!TextUtils.isEmpty(sdkVer2)) {
							sdkVerStr += "\n\n" + sdkVer2.trim().replace(":", "：");
						}
					} catch (Exception e) {
						LogUtil.e("获取sdk版本文件失败", e);
					} finally {
						// Closing the reader also closes the asset stream it wraps.
						if (br != null) {
							try {
								br.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Stays 0 when the SDK has no login response yet, so the dialog shows "uid：0".
					long uid = 0;
					if (HLAccountSDK.instance != null && HLAccountSDK.instance.response != null) {
						uid = HLAccountSDK.instance.response.getUid();
					}
					StringBuilder sb = new StringBuilder();
					sb.append("\nuid：").append(uid).append("\n");
					if (!TextUtils.isEmpty(sdkVerStr)) {
						sb.append("\n").append(sdkVerStr).append("\n");
					}
					try {
						// If the package lookup fails, the stack trace is printed and the Version
						// line is omitted; the other lines still appear.
						PackageInfo info = getHoldingActivity().getPackageManager().getPackageInfo(getPackageName(), 0);
						sb.append("\nVersion：").append(info.versionName).append("\n");
					} catch (Exception e) {
						e.printStackTrace();
					}
					sb.append("\n").append("UDID：").append(AccessHttpService.getUDID()).append("\n");
					// 关闭已显示的版本信息弹框
					if (versionDialog != null && versionDialog.isShowing()) {
						versionDialog.dismiss();
					}
					// 创建全屏显示对话框
					versionDialog = new AlertDialog.Builder(getHoldingActivity(), AlertDialog.THEME_HOLO_LIGHT).show();
					Window window = versionDialog.getWindow();
					if (window != null) {
						window.setContentView(R.layout.hl_sdk_alert_guest);
						TextView txtTitle = window
								.findViewById(R.id.hl_msg_title);
						txtTitle.setText(R.string.hl_version_info);
						TextView msgTxt = window
								.findViewById(R.id.hl_msg_text);
						msgTxt.setText(sb.toString());
						// 获取复制按钮
						Button mBtn_Commit = window
								.findViewById(R.id.hl_commit);
						mBtn_Commit.setText(R.string.hl_copy);
						// The full text rides on the button's tag; the hl_commit branch in onClick
						// copies it from there and skips views whose tag is not a String.
						mBtn_Commit.setTag(sb.toString());
						mBtn_Commit.setOnClickListener(this);
						// 设置view为全屏显示
						SysUtil.setFuLLScreen(window);
					}
					return;
				}
			}
			timeClick.offer(currentTimeMillis);
		} else if (id == R.id.hl_commit && v.getTag() instanceof String) {
			ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clip != null) {
				clip.setPrimaryClip(ClipData.newPlainText(getString(R.string.hl_version_info), "" + v.getTag()));
			}
			// The toast appears even when no clipboard service was found and nothing was copied.
			Toast.makeText(activity, R.string.hl_copy_success, Toast.LENGTH_SHORT).show();
			if (versionDialog != null && versionDialog.isShowing()) {
				// The listener is removed and the reference cleared, so a stale button cannot copy
				// again and the next dialog starts from a null field.
				v.setOnClickListener(null);
				versionDialog.dismiss();
				versionDialog = null;
			}
		}
	}

	/**
	 * 连续点击头像5次的时间内容
	 */
	private static final Queue<Long> timeClick = new LinkedList<Long>();

}
