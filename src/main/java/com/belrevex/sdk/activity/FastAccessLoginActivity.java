/*
 * Shows a test login screen built entirely in code: account and password fields, a login button, a
 * register button, and scrolling notes listing lifecycle methods the channel implementation
 * reports as not invoked. Login posts the entered credentials to the "url" intent extra. On
 * success it stores them in preferences, publishes the response on AbstractChannelInterfaceImpl,
 * calls the channel's login callback and finishes. Register asks for a name in a dialog, posts it
 * with the fixed default password, and fills the fields on success. Pressing back reports a login
 * failure.
 */
package com.belrevex.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.impl.fastaccess.FASTACCESSChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.DensityUtil;
import com.belrevex.open.fastaccess.channel.util.BelrevexException;
import com.belrevex.open.fastaccess.channel.util.BelrevexHttpResponse;
import com.belrevex.open.fastaccess.channel.util.BelrevexHttpTaskWrapper;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.PreferencesUtils;
import com.belrevex.open.fastaccess.channel.util.SysUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FastAccessLoginActivity extends Activity {

    /**
     * Both click handlers read these, and a successful registration refills them, so they are
     * fields rather than locals.
     */
    private EditText editText_account;
    private EditText editText_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysUtil.setFuLLScreen(this);

        // The root vertical layout holds the account row, the password row, the button row and the
        // scrolling notes, in the order they are added below.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(0xffeeeeee);

        RelativeLayout relativeLayout01 = new RelativeLayout(this);
        relativeLayout01.setBackgroundColor(0xffffffff);
        relativeLayout01.setPadding(0, 21, 0, 10);
        editText_account = new EditText(this);
        // Ids 1 and 2 let each label align its top and bottom to its own field inside that row's
        // RelativeLayout.
        editText_account.setId(1);
        editText_account.setInputType(InputType.TYPE_CLASS_TEXT);
        // The 80sp left padding leaves room for the label. The label is added after the field, so
        // it is drawn over that padding.
        editText_account.setPadding(DensityUtil.sp2px(this, 80f), 0, 0, 0);
        editText_account.setText("");

        editText_account.setTextColor(Color.BLACK);
        editText_account.setSaveEnabled(true);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, DensityUtil.dp2px(this, 1f), 0);
        relativeLayout01.addView(editText_account, layoutParams);

        TextView textView_account = new TextView(this);
        textView_account.setText("用户名：");
        textView_account.setGravity(Gravity.CENTER_VERTICAL);
        textView_account.setTextColor(0xff3f3f3f);
        textView_account.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView_account.setPadding(DensityUtil.dp2px(this, 7f), 0, 0, 0);

        RelativeLayout.LayoutParams layoutParams01 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams01.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
        layoutParams01.addRule(RelativeLayout.ALIGN_TOP, 1);
        relativeLayout01.addView(textView_account, layoutParams01);

        LinearLayout.LayoutParams layoutParams02 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams02.setMargins(15, 62, 15, 0);
        linearLayout.addView(relativeLayout01, layoutParams02);

        RelativeLayout relativeLayout02 = new RelativeLayout(this);
        relativeLayout02.setBackgroundColor(0xffffffff);
        relativeLayout02.setPadding(0, 21, 0, 10);
        editText_password = new EditText(this);
        // The password variation masks the typed characters.
        editText_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText_password.setId(2);
        editText_password.setPadding(DensityUtil.sp2px(this, 80f), 0, 0, 0);
        // defaultPassword is declared below onCreate, but as an instance field initializer it is
        // already set when onCreate runs.
        editText_password.setText(defaultPassword);

        editText_password.setTextColor(Color.BLACK);
        editText_password.setSaveEnabled(true);

        RelativeLayout.LayoutParams layoutParams03 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams03.setMargins(0, 0, DensityUtil.dp2px(this, 1f), 0);
        relativeLayout02.addView(editText_password, layoutParams03);

        TextView textView_password = new TextView(this);
        textView_password.setText("密    码：");
        textView_password.setGravity(Gravity.CENTER_VERTICAL);
        textView_password.setTextColor(0xff3f3f3f);
        textView_password.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView_password.setPadding(DensityUtil.dp2px(this, 7f), 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams04 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams04.addRule(RelativeLayout.ALIGN_BOTTOM, 2);
        layoutParams04.addRule(RelativeLayout.ALIGN_TOP, 2);
        relativeLayout02.addView(textView_password, layoutParams04);
        LinearLayout.LayoutParams layoutParams05 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams05.setMargins(15, 0, 15, 0);
        linearLayout.addView(relativeLayout02, layoutParams05);

        LinearLayout linearLayout01 = new LinearLayout(this);
        linearLayout01.setOrientation(LinearLayout.HORIZONTAL);

        Button button = new Button(this);
        button.setGravity(Gravity.CENTER);
        button.setText("模拟登录");
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read at click time, so whatever the user typed last is sent.
                final String account = editText_account.getText().toString();
                final String password = editText_password.getText().toString();

                // The launching intent must carry extras holding "url" and "productId", since
                // getExtras is used directly.
                Bundle extras = getIntent().getExtras();
                final String url = extras.getString("url");
                final String productId = extras.getString("productId");

                Map<String, String> params = new HashMap<String, String>();
                // Login sends the name as "passport", while registration sends it as "account".
                params.put("passport", account);
                params.put("password", password);
                params.put("productId", productId);
                BelrevexHttpTaskWrapper.getInstance(FastAccessLoginActivity.this, new BelrevexHttpResponse<UserLoginResponse>() {
                    @Override
                    public void onSuccess(UserLoginResponse userLoginResponse) {
                        LogUtil.d(userLoginResponse.getNickName() + "," + userLoginResponse);

                        // Saved so the prefill at the end of onCreate shows the same account and
                        // password on the next launch. demoType is written as 1.
                        PreferencesUtils.putInt(FastAccessLoginActivity.this, "demoType", 1);
                        PreferencesUtils.putString(FastAccessLoginActivity.this, "demoUserName", account);
                        PreferencesUtils.putString(FastAccessLoginActivity.this, "demoPassword", password);

                        // The static field is set first, and the login callback receives that same
                        // object.
                        AbstractChannelInterfaceImpl.userLoginResponse = userLoginResponse;
                        FASTACCESSChannelInterfaceImpl.instance.getLoginCallback().onLoginSuccess(AbstractChannelInterfaceImpl.userLoginResponse);
                        // The screen closes only on success.
                        finish();
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        LogUtil.d(e.getMessage());
                        Toast.makeText(FastAccessLoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        // After an error the screen stays open so the user can edit and retry, and
                        // the channel callback hears of each failure.
                        FASTACCESSChannelInterfaceImpl.instance.getLoginCallback().onLoginFailed(e.getMessage());
                    }

                }).setUrl(url).setParams(params).execute();
            }
        });
        // Both buttons are 100dp wide with 2dp margins on every side. layoutParams08 centres their
        // row.
        LinearLayout.LayoutParams layoutParams06 = new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 100f), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams06.setMargins(DensityUtil.dp2px(this, 2f), DensityUtil.dp2px(this, 2f),
                DensityUtil.dp2px(this, 2f), DensityUtil.dp2px(this, 2f));
        linearLayout01.addView(button, layoutParams06);

        Button button01 = new Button(this);
        button01.setText("注册");
        button01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A new field is created on each click and stored in mEtRegisterAccount, because
                // the shared commit listener reads whichever field was created last.
                mEtRegisterAccount = new EditText(FastAccessLoginActivity.this);
                // Not cancelable, so back and outside touches do not close it. Commit is its only
                // button.
                new AlertDialog.Builder(FastAccessLoginActivity.this)
                        .setTitle("请输入用户名，密码默认为abcdef")
                        .setCancelable(false)
                        .setView(mEtRegisterAccount)
                        .setPositiveButton("Commit", mRegisterCommitListener)
                        .show();
            }
        });


        LinearLayout.LayoutParams layoutParams07 = new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 100f), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams07.setMargins(DensityUtil.dp2px(this, 2f), DensityUtil.dp2px(this, 2f),
                DensityUtil.dp2px(this, 2f), DensityUtil.dp2px(this, 2f));
        linearLayout01.addView(button01, layoutParams07);


        LinearLayout.LayoutParams layoutParams08 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams08.gravity = Gravity.CENTER;
        linearLayout.addView(linearLayout01, layoutParams08);

        // The scroll view fills the remaining height inside 15dp margins and holds the notes text.
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(0xffeeeeee);
        LinearLayout.LayoutParams layoutParams09 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams09.setMargins(DensityUtil.dp2px(this, 15f), DensityUtil.dp2px(this, 15f), DensityUtil.dp2px(this, 15f), DensityUtil.dp2px(this, 15f));
        linearLayout.addView(scrollView, layoutParams09);

        // The list's toString text is shown as is. Its length decides where the red span ends.
        String notInvokedMethods = FASTACCESSChannelInterfaceImpl.instance.getNotInvokedMethods().toString();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("未调用Activity生命周期方法：\n\n" + notInvokedMethods + "\n\n说明：\n\n1.此界面为测试渠道登录界面，仅会出现在游戏母包中，在打出的渠道包中此界面会被替换成各个渠道的登录界面" +
                "\n\n2.登录成功后，会回调onLoginSuccess" +
                "\n\n3.登录失败或取消登录后，通常情况下会回调onLoginFailed，但有部分渠道不会进行回调；所以为了兼容所有渠道，建议游戏添加登录按钮，同时勿在登陆界面做阻塞操作");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        // Index 20 is the length of the heading, 未调用Activity生命周期方法： plus two newlines, which is
        // coloured blue. The method list after it is red, and the 170 characters that follow are
        // grey.
        spannableStringBuilder.setSpan(colorSpan, 0, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        colorSpan = new ForegroundColorSpan(Color.RED);
        spannableStringBuilder.setSpan(colorSpan, 20, 20 + notInvokedMethods.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        colorSpan = new ForegroundColorSpan(0xff3f3f3f);
        spannableStringBuilder.setSpan(colorSpan, 20 + notInvokedMethods.length(), 170 + 20 + notInvokedMethods.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView03 = new TextView(this);
        textView03.setText(spannableStringBuilder);
        scrollView.addView(textView03, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Set only after every child is added, with the root filling the window.
        setContentView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Runs after the views exist, so saved demo credentials replace the defaults when
        // preferences hold them.
        editText_account.setText(PreferencesUtils.getString(this, "demoUserName", defaultAccount));
        editText_password.setText(PreferencesUtils.getString(this, "demoPassword", defaultPassword));
        PreferencesUtils.getInt(this, "demoType", -1);
    }
    
    private final String defaultAccount = "";
    private final String defaultPassword = "abcdef";
    /**
     * Holds the edit text of the register dialog most recently shown. It stays null until the
     * register button is first clicked.
     */
    private EditText mEtRegisterAccount = null;
    /**
     * Shared by every register dialog. It validates the entered name, then posts a registration
     * request, and on success copies the new credentials into the login fields.
     */
    private DialogInterface.OnClickListener mRegisterCommitListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(final DialogInterface dialog, int id) {

            // User clicked Commit button
            if (id == Dialog.BUTTON_POSITIVE) {

                final String account = mEtRegisterAccount.getText().toString().trim();

                // The name must be one or more letters, digits or underscores, and the lookaheads
                // reject a leading or trailing underscore. Example: "user_01" passes, while
                // "_user", "user_" and "user-1" show the toast and send no request.
                if (TextUtils.isEmpty(account) || !Pattern.matches("^(?!_)(?!.*?_$)[a-zA-Z0-9_]+$", account)) {
                    Toast.makeText(FastAccessLoginActivity.this, "请输入合法的账号！\n账号必须只有字母、数字和下划线且不能以下划线开头和结尾", Toast.LENGTH_SHORT).show();
                    return;
                }


                // Product id and base URL come from the channel's build package info, not from the
                // intent extras that login uses.
                final BuildPackageInfo buildPackageInfo = FASTACCESSChannelInterfaceImpl.instance.getBuildPackageInfo();

                Map<String, String> params = new HashMap<String, String>();
                params.put("account", account);
                params.put("password", defaultPassword);
                // Concatenating with an empty string turns the product id into the String the map
                // needs.
                params.put("productId", "" + buildPackageInfo.getProductId());
                BelrevexHttpTaskWrapper.getInstance(FastAccessLoginActivity.this, new BelrevexHttpResponse<UserLoginResponse>() {
                    @Override
                    public void onSuccess(UserLoginResponse userLoginResponse) {
                        Toast.makeText(FastAccessLoginActivity.this, "注册成功！", Toast.LENGTH_LONG).show();

                        // Success fills the login fields with the new account and the default
                        // password, ready for the login button. The response object itself is not
                        // read.
                        editText_account.setText(account);
                        editText_password.setText(defaultPassword);
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        Toast.makeText(FastAccessLoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }).setUrl(buildPackageInfo.getAccessOpenApiUrl() + "/login/register.hl").setParams(params).execute();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Reported with a null message before super handles back and closes the activity.
        FASTACCESSChannelInterfaceImpl.instance.getLoginCallback().onLoginFailed(null);
        super.onBackPressed();
    }
}
