/*
 * Shows the account screens as fragments inside one full-screen activity with no title bar. The
 * int "type" extra picks the first fragment in onCreate, and on destroy the same value decides
 * which result reaches HLAccountSDK. Other classes open it through start. QQ login results arrive
 * through onActivityResult. getResources pins the font scale at 1, so layouts keep their size
 * whatever the system font setting.
 */
package com.belrevex.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;

import com.belrevex.open.fastaccess.channel.EquipmentDataSender;
import com.belrevex.open.fastaccess.channel.UserExtDataKeys;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.fragment.QqLoginFragment;
import com.belrevex.sdk.fragment.SdkAuthorizationCodeFragment;
import com.belrevex.sdk.fragment.SdkBindPhoneFragment;
import com.belrevex.sdk.fragment.SdkDefaultFragment;
import com.belrevex.sdk.fragment.SdkLoginHeadFragment;
import com.belrevex.sdk.fragment.SdkLogoutFragment;
import com.belrevex.sdk.fragment.SdkPhoneRegisterFragment;
import com.belrevex.sdk.fragment.SdkRealNameAuthFragment;
import com.belrevex.sdk.utils.AccountManager;

public class BaseContentActivity extends BaseActivity {
    /**
     * Screen types 0 to 6, passed as the "type" extra. Type_wx has no branch in firstFragment, so
     * that type opens no fragment.
     */
    public static final int Type_Login = 0;
    public static final int Type_Logout = Type_Login + 1;
    public static final int Type_Bind = Type_Logout + 1;
    public static final int Type_RealNameAuth = Type_Bind + 1;
    public static final int Type_AuthorCode = Type_RealNameAuth + 1;
    public static final int Type_Phone_Regiest_login = Type_AuthorCode + 1;
    public static final int Type_wx = Type_Phone_Regiest_login + 1;

    /**
     * Stays -1 until firstFragment reads the extra. onDestroy uses it to choose which result to
     * report.
     */
    private int currentLoginType = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, so it comes before the layout is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        SysUtil.setFuLLScreen(this);
        setContentView(R.layout.hl_ac_activity_main);
        // Runs after setContentView, because the fragments go into R.id.id_content from that
        // layout.
        firstFragment();
    }


    private void firstFragment() {
        // A missing extra falls back to Type_Login.
        currentLoginType = getIntent().getIntExtra("type", Type_Login);

        // Sent for every type, before the type is checked.
        EquipmentDataSender.send(UserExtDataKeys.Action.show_login_page, "OK");
        if (currentLoginType == Type_Login) {// 第一次进入登陆界面 显示登陆界面
            addFragment(new SdkLoginHeadFragment());
        } else if (currentLoginType == Type_Logout) {// 注销
            addFragment(new SdkLogoutFragment());
        } else if (currentLoginType == Type_Bind) {// 绑定
            addFragment(SdkBindPhoneFragment.getFragment(true));
        } else if (currentLoginType == Type_RealNameAuth) {// 实名认证
            addFragment(new SdkRealNameAuthFragment());
        } else if (currentLoginType == Type_AuthorCode) {// 授权码
            addFragment(new SdkAuthorizationCodeFragment());
        } else if (currentLoginType == Type_Phone_Regiest_login) {// 快速注册首页
            // With at least one stored account (getmCount() > 0), the default fragment opens. With
            // none, phone registration opens.
            if (AccountManager.getmCount() > 0) {
                addFragment(new SdkDefaultFragment());
            } else {
                addFragment(new SdkPhoneRegisterFragment());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("BaseContentActivity onDestroy currentLoginType=" + currentLoginType);

        // Closing either login screen reports a login failure here. Bind and real-name screens
        // pass their type to onPayCheckFinish instead, and the remaining types report nothing.
        if (currentLoginType == Type_Phone_Regiest_login
                || currentLoginType == Type_Login) {//登录界面关闭则表示登录失败
            HLAccountSDK.onLoginFail("user close login page");
        } else if (currentLoginType == Type_Bind || currentLoginType == Type_RealNameAuth) {
            HLAccountSDK.onPayCheckFinish(this, currentLoginType);// 实名认证和绑定-需要通知游戏结果
        }
    }

    @Override
    protected int getFragmentContentId() {
        return R.id.id_content;
    }

    public static void start(Activity activity, int type) {
        start(activity, type, null);
    }

    public static void start(Activity activity, int type, Bundle extras) {
        LogUtil.d("start BaseContentActivity type=" + type);
        // When the SDK instance is null, the current call stack is logged as warnings, one frame
        // per line. The activity still starts.
        if (HLAccountSDK.instance == null) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                LogUtil.w(stackTraceElement.toString());
            }
        }
        Intent i = new Intent(activity, BaseContentActivity.class);
        i.putExtra("type", type);
        // putExtras runs after putExtra, so a "type" key inside extras overrides the type
        // argument.
        if (extras != null) {
            i.putExtras(extras);
        }
        activity.startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed to the QqLoginFragment singleton before super, whatever the request code.
        QqLoginFragment.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 设置为不随系统字体大小改变
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here resets the font scale before the configuration change is
        // handed on.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Example: a system font scale of 1.3 differs from 1, so the resources are updated with a
        // default configuration whose scale is 1, and sp text sizes stay unscaled.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }

        return res;
    }

}
