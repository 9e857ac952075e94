package com.belrevex.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.ReturnValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Helpers of the account and pay screens: resources by name, server replies, input checks.
 */
public class Util {

    /**
     * Letters, digits and underscores, not starting or ending with an underscore.
     */
    private static final Pattern ACCOUNT = Pattern.compile("^(?!_)(?!.*?_$)[a-zA-Z0-9_]+$");

    /**
     * 6 to 20 visible ASCII characters (letters, digits, symbols), no spaces.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * The id of a resource of the app's package by name, e.g. getResID(a, "hl_Login", "id"); 0 if
     * there is none.
     */
    public static int getResID(Activity activity, String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    /**
     * Whether a request delivered a reply at all: a body that is empty or a connection error
     * ("failed to connect to ...") is not one.
     */
    public static boolean checkHttpResponse(String body) {
        return !TextUtils.isEmpty(body) && !body.startsWith("failed to connect to");
    }

    /**
     * Whether a server reply {code, desc, value} reports success.
     */
    public static boolean isSuccess(String json) {
        return JSON.parseObject(json, ReturnValue.class).isSuccess();
    }

    /**
     * The text to show for a failed server reply: its desc, or its code when desc is empty.
     */
    public static String createFailInfo(JSONObject reply) {
        String desc = reply.getString("desc");
        if (!TextUtils.isEmpty(desc)) {
            return desc;
        }
        return reply.getString("code");
    }

    /**
     * Makes the keyboard's done action on field click button.
     */
    public static void processKeyDone(TextView field, final Button button) {
        field.setImeOptions(EditorInfo.IME_ACTION_DONE);
        field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    button.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    public static boolean checkPhone(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean checkEmail(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    /**
     * The characters of an account name (its length is checked by the caller).
     */
    public static boolean checkAccount(String account) {
        return account != null && ACCOUNT.matcher(account).matches();
    }

    public static boolean checkPassword(String pwd) {
        return pwd != null && PASSWORD.matcher(pwd).matches();
    }

    /**
     * Formats a time given as milliseconds text, e.g. dateFormat(System.currentTimeMillis() + "",
     * "yyyy-MM-dd").
     */
    public static String dateFormat(String millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
    }

    /**
     * The SIM's phone number, or null if it is unknown or cannot be read (e.g. without the phone
     * permission).
     */
    public static String readPhoneNumber(Activity activity) {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getLine1Number();
        } catch (Exception e) {
            return null;
        }
    }
}
