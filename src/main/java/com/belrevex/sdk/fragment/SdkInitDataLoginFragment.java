/*
 * Drives the account part of an already inflated login view, as a plain helper object bound to an
 * activity and that view rather than a fragment. initData shows the first saved account and
 * builds, or refreshes, a popup list of saved user names. uploadOptionPop toggles that popup,
 * which needs layout_option, so initData must run before the popup is first opened. The popup
 * callbacks update the shown account and curAccountInfo, and after deletions they close the popup.
 * dynamicShow switches the view between three states: saved accounts exist, only a device-bound
 * account exists in channelInfo, or neither exists.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.adapter.SdkUserSelectAdapter;
import com.belrevex.sdk.model.BELREVEXChannelInfo;
import com.belrevex.sdk.utils.AccountManager;

public class SdkInitDataLoginFragment {
    private Activity activity = null;
    private View baseView;

    private TextView accountTextView;
    /**
     * Holds the account currently shown. onItemDelete compares it by reference, so it must be the
     * exact object that AccountManager.getAccountByIndex returned.
     */
    private AccountManager.AccountInfo curAccountInfo;
    private Button oldAccountLoginBtn;

    private View layout_option;

    /**
     * Non-null only while the popup opened by uploadOptionPop exists; every close path also sets
     * this back to null.
     */
    private PopupWindow selectPopupWindow;
    private SdkUserSelectAdapter optionsAdapter;
    /**
     * Both are copied from HLAccountSDK.instance when this object is constructed and stay null if
     * there was no instance then. dynamicShow reads channelInfo whenever no account is saved.
     */
    BELREVEXChannelInfo channelInfo;
    BuildPackageInfo buildPackageInfo;

    public SdkInitDataLoginFragment(Activity activity, View baseView) {
        if (HLAccountSDK.instance != null) {
            channelInfo = HLAccountSDK.instance.channelInfo;
            buildPackageInfo = HLAccountSDK.instance.buildPackageInfo;
        }
        this.activity = activity;
        this.baseView = baseView;
        // Both views are found once, inside baseView, so the constructor needs the login layout to
        // be inflated already.
        accountTextView = baseView.findViewById(Util.getResID(activity, "hl_login_edit_account", "id"));
        oldAccountLoginBtn = baseView.findViewById(Util.getResID(activity, "hl_welcome", "id"));
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // With no saved accounts, the account field is left as it is.
        if (AccountManager.getmCount() > 0) {
            setAccountAndPassword(0);
        }
        // The options layout and adapter are built only once, with no parent view. Later calls
        // just hand the adapter the current name list.
        if (optionsAdapter == null) {
            layout_option = activity.getLayoutInflater().inflate(
                    Util.getResID(activity, "hl_sdk_layout_options", "layout"), null);
            ListView options = layout_option.findViewById(Util.getResID(activity,
                    "layout_options_list", "id"));
            optionsAdapter = new SdkUserSelectAdapter(activity, AccountManager.getmUserNames());
            optionsAdapter.setOnClicked(onItemClicked);
            options.setAdapter(optionsAdapter);
        } else {
            optionsAdapter.setAndUpdate(AccountManager.getmUserNames());
        }
    }

    /**
     * Despite the name, only the account text and curAccountInfo change here; no password field is
     * touched.
     */
    private void setAccountAndPassword(int index) {
        AccountManager.AccountInfo info = AccountManager.getAccountByIndex(index);
        curAccountInfo = info;
        // The stored "guest" account is shown as AccountManager.SP_GUEST_CN instead of its raw
        // name.
        if ("guest".equals(info.getAccount())) {
            accountTextView.setText(AccountManager.SP_GUEST_CN);
        } else {
            accountTextView.setText(info.getAccount());
        }
    }

    private SdkUserSelectAdapter.OnClicked onItemClicked = new SdkUserSelectAdapter.OnClicked() {

        @Override
        public void onItemSelected(int position) {
            setAccountAndPassword(position);
            uploadOptionPop(false);
        }

        @Override
        public void onItemDelete(int position) {
            // The entry is fetched before removal, so the reference check below still works after
            // the later indices shift down by one.
            AccountManager.AccountInfo removed = AccountManager.getAccountByIndex(position);
            AccountManager.removeAccountByIndex(position);
            optionsAdapter.setAndUpdate(AccountManager.getmUserNames());
            // Deleting index 0, the default one shown, or the account shown changes the shown
            // account.
            if (position == 0 || removed == curAccountInfo) {
                if (AccountManager.getmCount() > 0) {
                    setAccountAndPassword(0);      //note:第一个删除后，显示第2个
                } else {
                    accountTextView.setText("");
                    curAccountInfo = new AccountManager.AccountInfo();
                    dynamicShow();
                }
            }
            uploadOptionPop(false);
        }

    };

    /**
     * Passing true toggles the popup: if one exists it is dismissed and dropped, otherwise a new
     * one is created and shown. Passing false only closes it. Example: two calls with true in a
     * row open the list and then close it.
     */
    public void uploadOptionPop(boolean show) {
        if (show) {
            if (selectPopupWindow != null) {
                if (selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
                selectPopupWindow = null;
            } else {
                // The popup wraps its content and is focusable, which is the fourth constructor
                // argument.
                selectPopupWindow = new PopupWindow(layout_option, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                // The list is anchored directly below the hl_ll_account row, with no offset.
                selectPopupWindow.showAsDropDown(baseView.findViewById(Util.getResID(activity, "hl_ll_account", "id")), 0, 0);
                final View decorView = selectPopupWindow.getContentView().getRootView();
                if (decorView != null) {
                    int uiOption = decorView.getSystemUiVisibility();
                    // For versions above HONEYCOMB and below KITKAT, the flags are replaced
                    // outright with the fixed value 8. From KITKAT onward, the immersive
                    // fullscreen flags are OR-ed onto the current ones.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        uiOption = 8;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    }

                    final int uiVisibility = uiOption;

                    // Whenever system UI visibility changes while the popup is up, the chosen
                    // flags are applied again, so the bars are hidden again if they reappear.
                    decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            decorView.setSystemUiVisibility(uiVisibility);
                        }
                    });
                    decorView.setSystemUiVisibility(uiOption);
                }
                // Outside touch is enabled after the popup is shown, so update() is needed for the
                // change to take effect.
                selectPopupWindow.setOutsideTouchable(true);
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
     * The checks run in order: saved accounts first, then a non-empty device-bound account from
     * channelInfo, then the fallback with the register and login buttons.
     */
    public void dynamicShow() {
        if (AccountManager.getmCount() > 0) {
            baseView.findViewById(Util.getResID(activity, "hl_quickRegister", "id")).setVisibility(View.GONE);
            baseView.findViewById(Util.getResID(activity, "hl_trialLogin", "id"))
                    .setVisibility(View.GONE);
            baseView.findViewById(Util.getResID(activity, "hl_Belrevex_Login", "id"))
                    .setVisibility(View.GONE);
            baseView.findViewById(Util.getResID(activity, "hl_ll_account", "id")).setVisibility(View.VISIBLE);
            baseView.findViewById(Util.getResID(activity, "hl_Login", "id")).setVisibility(View.VISIBLE);
            oldAccountLoginBtn.setVisibility(View.GONE);
        } else if (!Strings.isNullOrEmpty(channelInfo.getCurrentDeviceBindAccount())) {
            baseView.findViewById(Util.getResID(activity, "hl_ll_account", "id")).setVisibility(View.GONE);
            baseView.findViewById(Util.getResID(activity, "hl_Login", "id")).setVisibility(View.VISIBLE);
            final LinearLayout fastLoginView = baseView.findViewById(Util.getResID(activity, "hl_fast_login_icons", "id"));
            // The belrevex icon is removed, not hidden, in both no-saved-account states, so it stays
            // gone even if accounts are added later.
            fastLoginView.removeView(baseView.findViewById(Util.getResID(activity, "hl_faceImg_Belrevex", "id")));
            baseView.findViewById(Util.getResID(activity, "hl_quickRegister", "id")).setVisibility(View.GONE);
            baseView.findViewById(Util.getResID(activity, "hl_trialLogin", "id"))
                    .setVisibility(View.GONE);
            baseView.findViewById(Util.getResID(activity, "hl_Belrevex_Login", "id"))
                    .setVisibility(View.GONE);
            oldAccountLoginBtn.setVisibility(View.VISIBLE);
            String head1 = activity.getResources().getText(R.string.hl_sdk_login_head_old_account1).toString();
            String head2 = activity.getResources().getText(R.string.hl_sdk_login_head_login).toString();
            // Example: with bound account "abc", the button reads the first header string, then
            // "abc", a space and the second header string.
            String head = head1 + channelInfo.getCurrentDeviceBindAccount() + " " + head2;
            oldAccountLoginBtn.setText(head);
        } else {
            baseView.findViewById(Util.getResID(activity, "hl_ll_account", "id")).setVisibility(View.GONE);
            baseView.findViewById(Util.getResID(activity, "hl_Login", "id")).setVisibility(View.GONE);
            final LinearLayout fastLoginView = baseView.findViewById(Util.getResID(activity, "hl_fast_login_icons", "id"));
            fastLoginView.removeView(baseView.findViewById(Util.getResID(activity, "hl_faceImg_Belrevex", "id")));
            // In the no-account state, exactly one of the quick-register and trial-login buttons
            // is visible, chosen by HLAccountSDK.isQuickRegister().
            if (HLAccountSDK.isQuickRegister()) {
                baseView.findViewById(Util.getResID(activity, "hl_quickRegister", "id"))
                        .setVisibility(View.VISIBLE);
                baseView.findViewById(Util.getResID(activity, "hl_trialLogin", "id"))
                        .setVisibility(View.GONE);
            } else {
                baseView.findViewById(Util.getResID(activity, "hl_trialLogin", "id"))
                        .setVisibility(View.VISIBLE);
                baseView.findViewById(Util.getResID(activity, "hl_quickRegister", "id"))
                        .setVisibility(View.GONE);
            }
            baseView.findViewById(Util.getResID(activity, "hl_Belrevex_Login", "id"))
                    .setVisibility(View.VISIBLE);
            oldAccountLoginBtn.setVisibility(View.GONE);
        }
    }
}
