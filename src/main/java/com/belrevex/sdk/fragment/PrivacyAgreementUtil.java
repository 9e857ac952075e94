/*
 * Ties the given buttons to the privacy-agreement checkbox: they start disabled and then follow
 * its checked state, with a toast whenever it is unchecked.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.sdk.account.R;
import com.belrevex.sdk.utils.UISwitchUtil;

public class PrivacyAgreementUtil {
    public static void process(final Activity activity, View view, boolean isChecked, final Button...buttons){

        TextView textView = view.findViewById(R.id.hl_pwd_btn010);
        UISwitchUtil.privacyAgreement(activity, textView);

        for (Button button:
             buttons) {
            // Disabled before the listener exists, so they stay disabled until the checkbox
            // reports a change.
            button.setEnabled(false);
        }

        CheckBox cb_protocol = view.findViewById(R.id.hl_cb_protocol);
        cb_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (Button button:
                        buttons) {
                    button.setEnabled(isChecked);
                }
                if(!isChecked){
                    // One toast when the box is unchecked, however many buttons there are.
                    Toast.makeText(activity,"请先勾选用户协议",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Called after the listener is set so that this initial state reaches the buttons;
        // CompoundButton notifies only when the state actually changes, so a box already in this
        // state leaves the buttons disabled.
        cb_protocol.setChecked(isChecked);
    }
}
