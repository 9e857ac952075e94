/*
 * Builds and drives the account-login head screen. It picks a layout from saved accounts and any
 * device-bound account, lets the user choose or delete saved accounts from a drop-down popup, and
 * starts password, trial or quick-register logins. onCreateView inflates the view, wires every
 * clickable view to onClick, fills the account list with initData, chooses visibility with
 * dynamicShow and then tries autoLogin. Login results go to
 * QuickRegisterFragment.onUserLoginResponse; when it returns false, the code opens the full login
 * fragment or hides the loading overlay. The shared state is curAccountInfo, the popup and its
 * adapter.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.adapter.SdkUserSelectAdapter;
import com.belrevex.sdk.model.BELREVEXChannelInfo;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.service.BelrevexService;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.AccountManager.AccountInfo;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.SaveAccountInfoUtil;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SdkLoginHeadFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holding activity, set at the start of onCreateView; every resource lookup and toast below
     * depends on it.
     */
    private Activity                   activity                   = null;
    private View                       baseView;
    private Button                     oldAccountLoginBtn;
    private Button                     hl_quickRegister;
    private Button                     hl_trialLogin;
    private TextView                   accountTextView;
    /**
     * Null whenever no popup exists; uploadOptionPop creates, dismisses and clears it, and
     * clicking the account field also dismisses it.
     */
    private PopupWindow                selectPopupWindow;
    /**
     * Created once, in the first initData call; later calls only push a fresh user list into it.
     */
    private SdkUserSelectAdapter       optionsAdapter;
    /**
     * Account whose name is shown and which hl_Login logs in with. It stays null until initData
     * finds at least one saved account.
     */
    private AccountInfo                curAccountInfo;

    /**
     * Taken from the SDK singleton in the constructor; a null value makes onCreateView finish the
     * activity.
     */
    BELREVEXChannelInfo                  channelInfo;
    BuildPackageInfo buildPackageInfo;
    /**
     * Popup content holding the account ListView. It is inflated once and reused by every popup
     * created in uploadOptionPop.
     */
    private View                       layout_option;

    /**
     * Callbacks handed to the adapter for picking or deleting a row of the account popup.
     */
    private SdkUserSelectAdapter.OnClicked onItemClicked;

    /**
     * Reads channel and build info when the fragment is constructed, so a later change to
     * HLAccountSDK.instance is not seen. If the instance is null, both fields stay null.
     */
    public SdkLoginHeadFragment() {
        if (HLAccountSDK.instance != null) {
            channelInfo = HLAccountSDK.instance.channelInfo;
            buildPackageInfo = HLAccountSDK.instance.buildPackageInfo;
        }

        onItemClicked = new SdkUserSelectAdapter.OnClicked() {
            @Override
            public void onItemSelected(int position) {
                // The chosen row becomes curAccountInfo and fills the account field; the popup
                // then closes.
                setAccountAndPassword(position);
                uploadOptionPop(false);

            }

            @Override
            public void onItemDelete(int position) {
                // The entry is fetched before removal so that it can still be compared by
                // reference with curAccountInfo after the list shifts. For example, deleting index
                // 2 while index 2 is shown makes removed == curAccountInfo.
                AccountInfo removed = AccountManager.getAccountByIndex(position);
                AccountManager.removeAccountByIndex(position);
                // Refreshes the adapter with the shortened list so the popup rows match
                // AccountManager.
                optionsAdapter.setAndUpdate(AccountManager.getmUserNames());

                // Deleting index 0, which initData selects, or the account shown changes the shown
                // account. When the last account goes, a blank AccountInfo keeps curAccountInfo
                // non-null and dynamicShow switches to the no-account layout.
                if (position == 0 || removed == curAccountInfo) {
                    if (AccountManager.getmCount() > 0) {
                        setAccountAndPassword(0);
                    } else {
                        accountTextView.setText("");
                        curAccountInfo = new AccountInfo();
                        dynamicShow();
                    }
                }
                // The popup always closes after a delete, so the next more_user tap builds a new
                // one.
                uploadOptionPop(false);
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ends with null and a finishing activity when channel info is missing; otherwise it
        // returns the fully wired head view.
        super.onCreate(savedInstanceState);
        activity = getHoldingActivity();

        // Without channel info the activity is finished and no view is built.
        if (channelInfo == null) {
            if (activity != null) {
                activity.finish();
            }
            return null;
        }
        // The layout is resolved by name in the host app's package, so it must exist under that
        // exact name.
        baseView = inflater.inflate(getResources().getIdentifier("hl_sdk_login_head", "layout", activity.getPackageName()),
                                    container,
                                    false);
        CharSequence title = container.getResources().getText(R.string.hl_company_name);
        TitleFragment.setValues(activity, baseView, title.toString());
        // This screen shows the second close button and hides the first.
        baseView.findViewById(R.id.Hl_Sdk_Close2).setVisibility(View.VISIBLE);
        baseView.findViewById(R.id.Hl_Sdk_Close).setVisibility(View.GONE);
        // Must run before switchHeadBtn below, which reads oldAccountLoginBtn.
        initViews();

        // 试玩登录
        hl_trialLogin = baseView.findViewById(Util.getResID(activity, "hl_trialLogin", "id"));
        hl_trialLogin.setOnClickListener(this);

        // 快速注册
        hl_quickRegister = baseView.findViewById(Util.getResID(activity, "hl_quickRegister", "id"));
        hl_quickRegister.setOnClickListener(this);

        Button btn = baseView.findViewById(Util.getResID(activity, "hl_Belrevex_Login", "id"));
        btn.setOnClickListener(this);

        View btnBelrevexAccount = baseView.findViewById(Util.getResID(activity, "hl_faceLay_Belrevex", "id"));

        // 修改页面显示
        ImageView btnBelrevexAccountImage = baseView
                                                               .findViewById(Util.getResID(activity, "hl_faceImg_Belrevex", "id"));
        TextView btnBelrevexAccountTxt = baseView.findViewById(Util.getResID(activity, "hl_faceTxt_Belrevex", "id"));

        UISwitchUtil.switchBottom(btnBelrevexAccount, btnBelrevexAccountImage, btnBelrevexAccountTxt);

        btnBelrevexAccount.setOnClickListener(this);

        Button loginBtn = baseView.findViewById(activity.getResources()
                                                     .getIdentifier("hl_Login", "id", activity.getPackageName()));
        loginBtn.setOnClickListener(this);

        // 修改页面显示
        UISwitchUtil.switchHeadBtnText(activity, btn);
        UISwitchUtil.switchHeadBtn(oldAccountLoginBtn, hl_trialLogin);
        UISwitchUtil.switchBtn(btn, loginBtn);

        // The account field is only a display; tapping it just dismisses an open popup, and
        // choosing an account happens through more_user.
        accountTextView = baseView.findViewById(getResources().getIdentifier("hl_login_edit_account",
                                                                                        "id",
                                                                                        activity.getPackageName()));
        accountTextView.setOnClickListener(this);

        LinearLayout lay = baseView.findViewById(Util.getResID(activity, "more_user", "id"));
        lay.setOnClickListener(this);

        // Order matters. initData sets curAccountInfo and the adapter, dynamicShow then picks the
        // layout, and autoLogin runs last because it may simulate a hl_Login click that reads
        // both.
        initData();
        dynamicShow();

        // 执行自动登录
        autoLogin(loginBtn);
        return baseView;
    }

    private void initViews() {
        oldAccountLoginBtn = baseView.findViewById(Util.getResID(activity, "hl_welcome", "id"));
        oldAccountLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the view id with an id resolved by name through Util.getResID at
        // click time.
        int id = v.getId();
        if (id == Util.getResID(activity, "hl_welcome", "id")) {
            // Opens the login fragment pre-filled with the device-bound account that the welcome
            // button shows.
            startBelrevexLogin(channelInfo.getCurrentDeviceBindAccount());
        } else if (id == Util.getResID(activity, "more_user", "id")) {
            int count = AccountManager.getmCount();
            // The account popup is offered only when at least one saved account exists.
            if (count > 0) {
                uploadOptionPop(true);
            }
        } else if (id == Util.getResID(activity, "hl_login_edit_account", "id")) {
            if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                selectPopupWindow.dismiss();
                selectPopupWindow = null;
            }
        } else if (id == Util.getResID(activity, "hl_Login", "id")) {
            // hl_Login appears in two layouts. A visible welcome button means the device-bound
            // layout, where curAccountInfo may still be null, so the blank login fragment opens
            // instead.
            if (oldAccountLoginBtn.getVisibility() == View.VISIBLE) { // 现显示快捷登录
                startBelrevexLogin(null);
                return;
            }

            // 现显示账号登录
            if (curAccountInfo.getLoginType() == LoginTypeConstants.tryLogin) {
                this.tryLogin(false);
            } else {
                login(curAccountInfo);
            }
        } else if (id == Util.getResID(activity, "hl_faceLay_Belrevex", "id")) {
            // Both the account icon row and hl_Belrevex_Login open the login fragment with no
            // account filled in.
            addFragment(SdkLoginBelrevexFragment.getLoginFragment(null));

        } else if (id == Util.getResID(activity, "hl_Belrevex_Login", "id")) {
            addFragment(SdkLoginBelrevexFragment.getLoginFragment(null));

        } else if (id == Util.getResID(activity, "hl_trialLogin", "id")) {
            tryLogin(true);

        } else if (id == Util.getResID(activity, "hl_quickRegister", "id")) {
            quickRegister();

        }
    }

    /**
     * Disables the button until the response arrives, so repeated taps do not send duplicate
     * registrations. It shows the loading overlay and posts channelId and productId to
     * /login/quickRegister.hl.
     */
    private void quickRegister() {
        if (hl_quickRegister != null) {
            hl_quickRegister.setEnabled(false);
        }

        final View loadingView = baseView.findViewById(activity.getResources()
                                                               .getIdentifier("fullscreen_loading_indicator",
                                                                              "id",
                                                                              activity.getPackageName()));
        loadingView.setVisibility(View.VISIBLE);

        // The URL and productId come from the singleton's build info, while channelId comes from
        // this fragment's own buildPackageInfo field.
        String gameApiUrl = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();

        String productId = "" + HLAccountSDK.instance.buildPackageInfo.getProductId();

        Map<String, String> params = new HashMap<String, String>();
        params.put("channelId", "" + buildPackageInfo.getChannelInfo().getId());
        params.put("productId", productId);

        HttpTask httpTask = new HttpTask(activity, new AsyncHttpResponse() {

            @Override
            public void getMsg(int state, String response) {
                // The button is re-enabled and the overlay hidden on every response before its
                // state is checked.
                if (hl_quickRegister != null) {
                    hl_quickRegister.setEnabled(true);
                }

                loadingView.setVisibility(View.GONE);
                // In this callback, state 1 is the only value treated as a completed request; any
                // other value shows a network-error toast.
                if (state != 1) {
                    Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                } else {
                    if (!Util.checkHttpResponse(response)) {
                        Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                    }

                    try {
                        JSONObject json = JSON.parseObject(response);
                        // The generated credentials sit in the extendInfo map of the "value"
                        // object. Objects.toString turns a missing key into "", and the empty
                        // check then ends the callback with no message.
                        UserLoginResponse resp = json.getObject("value", UserLoginResponse.class);

                        String quickAccount = Objects.toString(resp.getExtendInfo().get("quickRegisterAccount"), "");
                        String quickPassword = Objects.toString(resp.getExtendInfo().get("quickRegisterPassword"), "");
                        if (TextUtils.isEmpty(quickAccount) || TextUtils.isEmpty(quickPassword)) {
                            return;
                        }
                        // The generated account and password are passed on as a belrevex login;
                        // they are stored and announced through SaveAccountInfoUtil only when the
                        // handler returns true.
                        if (QuickRegisterFragment.onUserLoginResponse(activity,
                                                                      response,
                                                                      new AccountInfo(quickAccount, quickPassword, ""),
                                                                      LoginTypeConstants.belrevex,
                                                                      null)) {
                            SaveAccountInfoUtil.alertAndSave(quickAccount, quickPassword);
                        }
                    } catch (Exception e) {
                        // Parsing failures, such as a missing value object or a null extendInfo,
                        // are only logged; the overlay is already hidden.
                        LogUtil.e(e.getMessage(), e);
                    }
                }
            }
        });
        // The request sends signed headers and disables the task's own progress dialog, because
        // the fullscreen overlay above serves as the indicator.
        httpTask.setUrl(gameApiUrl + "/login/quickRegister.hl")
                .setHeaders(AccessHttpService.setSignInfo(activity, new HashMap<String, String>()))
                .setParams(params)
                .setShowProgressDialog(false)
                .executeOnHttpTaskExecutor();

    }

    /**
     * A null account opens the login fragment empty; a non-null one pre-fills it.
     */
    private void startBelrevexLogin(String account) {
        addFragment(SdkLoginBelrevexFragment.getLoginFragment(account));
    }

    /**
     * Picks the layout. With saved accounts, it shows the account field and hl_Login. With none
     * but a device-bound account, it shows the welcome button labelled with that account, plus
     * hl_Login. With neither, it shows quick register or trial (per HLAccountSDK.isQuickRegister)
     * and the hl_Belrevex_Login button. It runs again on resume and after the last account is
     * deleted.
     */
    private void dynamicShow() {
        if (AccountManager.getmCount() > 0) {
            baseView.findViewById(Util.getResID(activity, "hl_quickRegister", "id")).setVisibility(View.GONE);
            baseView.findViewById(Util.getResID(activity, "hl_trialLogin", "id")).setVisibility(View.GONE);
            baseView.findViewById(Util.getResID(activity, "hl_Belrevex_Login", "id")).setVisibility(View.GONE);

            baseView.findViewById(Util.getResID(activity, "hl_ll_account", "id")).setVisibility(View.VISIBLE);
            baseView.findViewById(Util.getResID(activity, "hl_Login", "id")).setVisibility(View.VISIBLE);
            this.oldAccountLoginBtn.setVisibility(View.GONE);
        } else if (!Strings.isNullOrEmpty(channelInfo.getCurrentDeviceBindAccount())) {
            baseView.findViewById(Util.getResID(activity, "hl_ll_account", "id")).setVisibility(View.GONE);
            baseView.findViewById(Util.getResID(activity, "hl_Login", "id")).setVisibility(View.VISIBLE);
            ((LinearLayout) baseView.findViewById(Util.getResID(activity, "hl_fast_login_icons", "id")))
                                    .removeView(baseView.findViewById(Util.getResID(activity, "hl_faceImg_Belrevex", "id")));

            baseView.findViewById(Util.getResID(activity, "hl_quickRegister", "id")).setVisibility(View.GONE);
            baseView.findViewById(Util.getResID(activity, "hl_trialLogin", "id")).setVisibility(View.GONE);
            baseView.findViewById(Util.getResID(activity, "hl_Belrevex_Login", "id")).setVisibility(View.GONE);
            this.oldAccountLoginBtn.setVisibility(View.VISIBLE);

            String text1 = activity.getResources()
                                   .getText(R.string.hl_sdk_login_head_old_account1)
                                   .toString();
            String text3 = activity.getResources()
                                   .getText(R.string.hl_sdk_login_head_login)
                                   .toString();
            // Joins the prefix text, the bound account and the login text with one space before
            // the latter. For the account "abc123" this gives text1 + "abc123" + " " + text3.
            String text = text1 + channelInfo.getCurrentDeviceBindAccount() + " " + text3;
            this.oldAccountLoginBtn.setText(text);
        } else {
            baseView.findViewById(Util.getResID(activity, "hl_ll_account", "id")).setVisibility(View.GONE);
            baseView.findViewById(Util.getResID(activity, "hl_Login", "id")).setVisibility(View.GONE);

            ((LinearLayout) baseView.findViewById(Util.getResID(activity, "hl_fast_login_icons", "id")))
                                    .removeView(baseView.findViewById(Util.getResID(activity, "hl_faceImg_Belrevex", "id")));
            // HLAccountSDK.isQuickRegister selects exactly one of quick register or trial; the
            // other is hidden.
            if (HLAccountSDK.isQuickRegister()) {
                baseView.findViewById(Util.getResID(activity, "hl_quickRegister", "id")).setVisibility(View.VISIBLE);
                baseView.findViewById(Util.getResID(activity, "hl_trialLogin", "id")).setVisibility(View.GONE);
            } else {
                baseView.findViewById(Util.getResID(activity, "hl_trialLogin", "id")).setVisibility(View.VISIBLE);
                baseView.findViewById(Util.getResID(activity, "hl_quickRegister", "id")).setVisibility(View.GONE);
            }
            baseView.findViewById(Util.getResID(activity, "hl_Belrevex_Login", "id")).setVisibility(View.VISIBLE);
            this.oldAccountLoginBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Logs in with the password and type stored in info, but takes the account name from the field
     * text. For a non-guest account this equals info's account, as set by setAccountAndPassword.
     */
    private void login(final AccountInfo info) {
        final View loadingView = baseView.findViewById(activity.getResources()
                                                               .getIdentifier("fullscreen_loading_indicator",
                                                                              "id",
                                                                              activity.getPackageName()));
        loadingView.setVisibility(View.VISIBLE);

        // Start time for the minimum-delay check in onSuccess.
        final long startTime = System.currentTimeMillis();
        final String account = accountTextView.getText().toString();
        BelrevexService.login(activity,
                            account,
                            info.getPassword(),
                            info.getLoginType(),
                            true,
                            new BelrevexService.HttpResult() {

                                @Override
                                public void onSuccess(String response) {
                                    loadingView.setVisibility(View.GONE);

                                    // A reply that arrives in under 300 ms is held for another 500
                                    // ms before it is handled. For example, a reply after 120 ms
                                    // is processed at about 620 ms.
                                    if (System.currentTimeMillis() - startTime < 300) {
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // When the handler does not accept the result, the login
                                    // fragment opens pre-filled with the same account so the user
                                    // can retry there.
                                    if (!QuickRegisterFragment.onUserLoginResponse(activity,
                                                                                   response,
                                                                                   new AccountInfo(account,
                                                                                                   info.getPassword(),
                                                                                                   ""),
                                                                                   info.getLoginType(),
                                                                                   null)) {
                                        addFragment(SdkLoginBelrevexFragment.getLoginFragment(account));
                                    }
                                }

                                @Override
                                public void onFail(String response) {
                                    loadingView.setVisibility(View.GONE);
                                    // A failed request reports an unsuccessful login to the SDK
                                    // with an empty response object and the raw response text,
                                    // then closes the activity if it is still open.
                                    HLAccountSDK.onLoginFinish(false,
                                                               new BelrevexUserLoginResponse(),
                                                               "",
                                                               LoginTypeConstants.tryLogin,
                                                               false,
                                                               response);

                                    if (activity != null && !activity.isFinishing()) {
                                        activity.finish();
                                    }
                                }
                            });
    }

    /**
     * Sends the same channelId and productId to /login/trialLogin.hl and handles the reply as a
     * guest account with the tryLogin type. showAlert is true only for a tap on the trial button;
     * account-row and automatic logins pass false.
     */
    private void tryLogin(final boolean showAlert) {
        final View loadingView = baseView.findViewById(activity.getResources()
                                                               .getIdentifier("fullscreen_loading_indicator",
                                                                              "id",
                                                                              activity.getPackageName()));
        loadingView.setVisibility(View.VISIBLE);

        final long startTime = System.currentTimeMillis();
        String gameApiUrl = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();

        String productId = "" + HLAccountSDK.instance.buildPackageInfo.getProductId();

        Map<String, String> params = new HashMap<String, String>();
        params.put("channelId", "" + buildPackageInfo.getChannelInfo().getId());
        params.put("productId", productId);

        HttpTask httpTask = new HttpTask(activity, new AsyncHttpResponse() {

            @Override
            public void getMsg(int state, String response) {
                // On a network error the overlay is hidden and a toast shown. On success the
                // overlay stays up unless the handler returns false.
                if (state != 1) {
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                } else {
                    // Same minimum-delay rule as in login: replies under 300 ms wait 500 ms more.
                    if (System.currentTimeMillis() - startTime < 300) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!QuickRegisterFragment.onUserLoginResponse(activity,
                                                                   response,
                                                                   new AccountInfo("guest", "guest", ""),
                                                                   LoginTypeConstants.tryLogin,
                                                                   showAlert)) {
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }
        });
        httpTask.setUrl(gameApiUrl + "/login/trialLogin.hl")
                .setHeaders(AccessHttpService.setSignInfo(activity, new HashMap<String, String>()))
                .setParams(params)
                .setShowProgressDialog(false)
                .executeOnHttpTaskExecutor();
    }

    private void autoLogin(Button btn) {
        // The login type stored by AccountManager decides what happens on screen open. Belrevex
        // simulates a hl_Login tap, so onClick's layout check and curAccountInfo choose the path.
        // Trial and recovery-code types call the trial endpoint silently, and any other type does
        // nothing.
        int type = AccountManager.getLoginType();
        switch (type) {
        case LoginTypeConstants.belrevex:
            btn.callOnClick();
            break;
        case LoginTypeConstants.tryLogin:
        case LoginTypeConstants.recoveryCodeLogin:
            tryLogin(false);
            break;
        default:
            break;
        }
    }

    /** 设置账号或手机号和密码 */
    private void setAccountAndPassword(int index) {
        // Only the account name is displayed; the password stays in curAccountInfo, and login
        // reads it from there. A stored "guest" account shows the SP_GUEST_CN label instead of its
        // raw name.
        AccountInfo user = AccountManager.getAccountByIndex(index);
        curAccountInfo = user;

        if ("guest".equals(user.getAccount())) {
            accountTextView.setText(AccountManager.SP_GUEST_CN);
        } else {
            accountTextView.setText(user.getAccount());
        }
    }

    /** 显示账号 */
    public void initData() {
        // Selects the first saved account; with none, curAccountInfo keeps its previous value.
        if (AccountManager.getmCount() > 0) {
            setAccountAndPassword(0);
        }

        // The popup layout and adapter are built only on the first call, with onItemClicked
        // attached. Later calls, for example from onResume, only reload the user list.
        if (optionsAdapter == null) {
            layout_option = activity.getLayoutInflater()
                                    .inflate(Util.getResID(activity, "hl_sdk_layout_options", "layout"), null);
            ListView listview_options = layout_option.findViewById(Util.getResID(activity, "layout_options_list", "id"));
            optionsAdapter = new SdkUserSelectAdapter(activity, AccountManager.getmUserNames());
            optionsAdapter.setOnClicked(onItemClicked);
            listview_options.setAdapter(optionsAdapter);

        } else {
            optionsAdapter.setAndUpdate(AccountManager.getmUserNames());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reruns the data load and layout choice so accounts changed on other screens appear. On
        // the first resume this repeats the work just done in onCreateView.
        this.initData();
        this.dynamicShow();

    }

    public void uploadOptionPop(boolean show) {
        // With show true the call toggles: an existing popup is dismissed and cleared instead of
        // shown again, and only a null field creates a new one. With show false it closes any
        // popup.
        if (show) {
            if (selectPopupWindow != null) {
                if (selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
                selectPopupWindow = null;
            } else {
                // A focusable, wrap-content popup anchored under hl_ll_account at zero offset. The
                // drawable background together with setOutsideTouchable lets touches outside it
                // dismiss it.
                selectPopupWindow = new PopupWindow(layout_option, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                selectPopupWindow.showAsDropDown(baseView.findViewById(Util.getResID(activity, "hl_ll_account", "id")), 0, 0);

                // Keep the system bars hidden while the popup is showing
                final View decorView = selectPopupWindow.getContentView().getRootView();
                if (decorView != null) {
                    int uiOptions = decorView.getSystemUiVisibility();
                    // On API levels strictly between Honeycomb and KitKat the current flags are
                    // replaced by a fixed value; from KitKat on, the immersive and fullscreen
                    // flags are OR-ed onto the current ones.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                        uiOptions = 8;
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

                    final int flags = uiOptions;
                    // Reapplies the same flags whenever system UI visibility changes, so bars
                    // revealed by a swipe are hidden again.
                    decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            decorView.setSystemUiVisibility(flags);
                        }
                    });
                    decorView.setSystemUiVisibility(uiOptions);

                }
                selectPopupWindow.setOutsideTouchable(true);
                // Applies the outside-touchable setting to the popup, which is already showing.
                selectPopupWindow.update();
            }
        } else {
            if (selectPopupWindow != null) {
                selectPopupWindow.dismiss();
                selectPopupWindow = null;
            }
        }
    }
}
