/*
 * Drives the send-verification-code button of a form and the 60-second countdown that replaces it
 * after a successful send. setVerifyCodeBtnClickListener is the entry point. It adapts the
 * phone/email field for overseas builds, prefills a phone number read from the device, binds the
 * view, and stores the caller's listener. A click hands that listener a SendResultListener:
 * onSuccess reports OK and starts the countdown, while onFial reports Fail and leaves the button
 * as it is. The code input field is held statically and read back with getVerifyCode.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.EquipmentDataSender;
import com.belrevex.open.fastaccess.channel.UserExtDataKeys;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;

public class VerifyCodeFragment {
    /**
     * Countdown length in seconds. Multiplied by 1000 it gives the CountDownTimer duration of
     * 60000 ms.
     */
    private final int CD_TIMES = 60;
    private final int countDownInterval = 1000;
    /**
     * Static, so every instance shares it. The most recent onCreateView decides which field
     * getVerifyCode reads, and getVerifyCode throws NullPointerException if none has run.
     */
    private static EditText editText;
    private CountDownTimer timer;
    private VerifyCodeBtnClickListener verifyCodeBtnClickListener;

    /**
     * 点击验证码按钮事件监听器
     */
    public interface VerifyCodeBtnClickListener {
        /**
         * @param sendResultListener 发送验证码结果监听器
         */
        public void onClick(SendResultListener sendResultListener);
    }

    /**
     * 发送验证码"发送成功"、"发送失败"监听器
     */
    public interface SendResultListener {
        /**
         * 发送验证码成功调用
         */
        public void onSuccess();

        /**
         * 发送验证码失败调用
         */
        public void onFial();
    }

    Long time = 0l;

    public View onCreateView(View view) {

        editText = view.findViewById(R.id.hl_yzm_editText);
        final Button button = view.findViewById(R.id.hl_yzm_btn);
        final Button djsBtn = view.findViewById(R.id.hl_yzm_djs);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so it may be assigned after
                // onCreateView, which is what setVerifyCodeBtnClickListener does.
                if (verifyCodeBtnClickListener != null) {
                    /**  通知sdk，点击了发送验证码按钮触发事件，并定义发送成功或者发送失败回调*/

                    verifyCodeBtnClickListener.onClick(new SendResultListener() {
                        @Override
                        public void onSuccess() {
                            //上报发送成功并开始倒计时
                            EquipmentDataSender.send(UserExtDataKeys.Action.get_verification_code, "OK");
                            // The buttons are swapped only after a reported success, so after a
                            // failure the send button stays available for another try.
                            onSendSuccessProcess(button, djsBtn);
                        }
                        @Override
                        public void onFial() {
                            //上报发送失败
                            EquipmentDataSender.send(UserExtDataKeys.Action.get_verification_code, "Fail");
                        }
                    });
                }
            }
        });
        return view;
    }

    private void onSendSuccessProcess(final Button button, final Button djsBtn) {
        try {
            // The send button stays hidden and the countdown button visible for the whole
            // countdown; onFinish swaps them back.
            button.setVisibility(View.GONE);
            djsBtn.setVisibility(View.VISIBLE);
            timer = new CountDownTimer(CD_TIMES * 1000, countDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    time = (millisUntilFinished / 1000)-1l;
                    // Integer division truncates: with 59999 ms left the button shows 59s. Ticks
                    // arrive about once per countDownInterval of 1000 ms.
                    djsBtn.setText((millisUntilFinished / 1000) + "s");
                    time--;
                }

                @Override
                public void onFinish() {
                    button.setVisibility(View.VISIBLE);
                    djsBtn.setVisibility(View.GONE);
                }
            };
            timer.start();
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }


    /**
     * Cancels a running countdown so its callbacks stop changing the buttons. It does nothing when
     * no send succeeded, because timer is then still null.
     */
    public void onDetach() {
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * 初始化验证码按钮事件监听
     *
     */

    public static void setVerifyCodeBtnClickListener(Activity activity, TextView phoneText,
                                                     View verifyCodeView,
                                                     VerifyCodeBtnClickListener verifyCodeBtnClickListener) {
        ImageView ivPhone = verifyCodeView.findViewById(R.id.hl_phone_img);
        // Overseas builds use email instead of phone, so the icon, the hint and the input type
        // change together.
        if (ivPhone != null && HLAccountSDK.isOversea()) {
            ivPhone.setImageResource(R.drawable.hl_sdk_email);
        }
        if (phoneText != null) {
            if (HLAccountSDK.isOversea()) {
                phoneText.setHint(R.string.hl_sdk_include_line_email_email);
                phoneText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            String readPhoneNumber = Util.readPhoneNumber(activity);
            // Only a number that is 11 characters after trimming is prefilled. Null or any other
            // length leaves the field untouched.
            if (readPhoneNumber != null && readPhoneNumber.trim().length() == 11) {
                phoneText.setText(readPhoneNumber);
            }
        }
        VerifyCodeFragment verifyCodeFragment = new VerifyCodeFragment();
        verifyCodeFragment.onCreateView(verifyCodeView);
        verifyCodeFragment.verifyCodeBtnClickListener = verifyCodeBtnClickListener;
    }


    public static String getVerifyCode(Activity activity) {
        return editText.getText().toString();
    }


}
