/*
 * Toggles a password field between masked and plain text from a companion button, and can set the
 * field's hint. onCreateView must run first: it binds both views from an already inflated root and
 * registers this object as the button's click listener.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.account.R;

public class PasswordFragment implements View.OnClickListener {

    private TextView textView;

    private Button button;

    /**
     * False means the field is currently masked, so the first click reveals the password.
     */
    private boolean isshow = false;

    public View onCreateView(Activity mActivity, View mRoot) {

        // 控件初始化
        textView = mRoot.findViewById(R.id.hl_login_edit_pwd);

        // 明文显示密码
        button = mRoot.findViewById(R.id.hl_pwd_show);
        button.setOnClickListener(this);
        return mRoot;
    }

    @Override
    public void onClick(View v) {

        if(!isshow){

            textView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            button.setBackgroundResource(R.drawable.hl_sdk_pwd_show);
        }else {

            textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            button.setBackgroundResource(R.drawable.hl_sdk_pwd_hidden);
        }

        // Flipped after the swap so that the next click takes the other branch.
        isshow = !isshow;
    }

    public static void setHint(Activity mActivity, View mRoot, String hint){


        // The new instance becomes the button's click listener, so its toggle state starts again
        // at masked.
        PasswordFragment passwordFragment = new PasswordFragment();
        passwordFragment.onCreateView(mActivity, mRoot);

        // A null or empty hint leaves the field's current hint unchanged.
        if(!Strings.isNullOrEmpty(hint)) passwordFragment.textView.setHint(hint);
    }
}
