/*
 * Shows a dialog with a new account's name, password and today's date, and when its save button is
 * pressed, draws a separate offscreen layout holding the same credentials into a bitmap.
 * SaveRecoveryCodeUtil.saveImage then writes that bitmap to storage. Nothing is shown when the
 * SDK's current login response reports a bound phone. The dialog and the saved image are built
 * separately; only the two strings pass from one to the other.
 */
package com.belrevex.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;

public class SaveAccountInfoUtil {
    /**
     * Overload that takes the activity from HLAccountSDK.getGameActivity().
     */
    public static void alertAndSave(String accountName, String accountPwd) {
        alertAndSave(HLAccountSDK.getGameActivity(), accountName, accountPwd);
    }

    public static void alertAndSave(Activity gameActivity, String accountName, String accountPwd) {
        // Returns before building any UI only when a response exists and isBindPhone() is true; a
        // null response still shows the dialog.
        if (HLAccountSDK.instance.response != null && HLAccountSDK.instance.response.isBindPhone()) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(gameActivity, AlertDialog.THEME_HOLO_LIGHT).create();
        // The dialog is shown before setContentView, so the custom layout set below replaces the
        // content AlertDialog installs when it is shown.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        SysUtil.setFuLLScreen(window);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.setContentView(R.layout.hl_sdk_regist_success);
        ImageView id_logo = (ImageView) window.findViewById(R.id.id_logo);
        UISwitchUtil.switchLogo(id_logo);
        String desc = gameActivity.getResources().getText(R.string.hl_account_msg).toString();
        TextView title = (TextView) window.findViewById(R.id.hl_sdk_title);
        title.setText(desc);
        // The switch and first close control of the shared layout are hidden, which leaves the
        // second close control as the way to dismiss this dialog.
        window.findViewById(R.id.hl_sdk_switch).setVisibility(View.INVISIBLE);
        window.findViewById(R.id.Hl_Sdk_Close).setVisibility(View.INVISIBLE);
        window.findViewById(R.id.Hl_Sdk_Close2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        ((TextView) window.findViewById(Util.getResID(gameActivity, "hl_account", "id"))).setText(accountName);
        ((TextView) window.findViewById(Util.getResID(gameActivity, "hl_pwd", "id"))).setText(accountPwd);
        ((TextView) window.findViewById(Util.getResID(gameActivity, "hl_opp_time", "id"))).setText(Util.dateFormat(System.currentTimeMillis() + "", "yyyy-MM-dd"));
        Button saveBtn = (Button) window.findViewById(Util.getResID(gameActivity, "hl_screen_shot", "id"));
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves first and then cancels, passing on the same activity and strings given to
                // alertAndSave.
                saveImage(gameActivity, accountName, accountPwd);
                alertDialog.cancel();
            }
        });
        UISwitchUtil.switchBtn(saveBtn);
    }

    private static void saveImage(Activity gameActivity, String accountName, String accountPwd) {
        String gameName = gameActivity.getPackageManager().getApplicationLabel(gameActivity.getApplicationInfo()).toString();
        String systemTime = Util.dateFormat(System.currentTimeMillis() + "", "yyyy-MM-dd HH:mm:ss");
        String note1 = gameActivity.getResources().getText(R.string.hl_note1).toString();
        String note2 = gameActivity.getResources().getText(R.string.hl_note2).toString();
        String note3 = gameActivity.getResources().getText(R.string.hl_note3).toString();
        String content = note1 + UISwitchUtil.getCompanyName() + note2;
        // The note reads note1, company name, note2, game name, note3 and a full timestamp;
        // content marks where the game name starts.
        SpannableStringBuilder builder = new SpannableStringBuilder(content + gameName + note3 + systemTime);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        // Colours only the game name red. With content of 12 characters and a game name of 5, the
        // span covers indices 12 to 17, exclusive at both ends, so text inserted at either edge is
        // not coloured.
        builder.setSpan(redSpan, content.length(), content.length() + gameName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        LayoutInflater inflater = LayoutInflater.from(gameActivity);
        // Inflated with no parent and never attached; it exists only to be drawn into a bitmap.
        View view = inflater.inflate(R.layout.hl_sdk_recovery_account, null);
        ImageView id_logo = (ImageView) view.findViewById(R.id.id_logo);
        UISwitchUtil.switchLogo(id_logo);
        ((TextView) view.findViewById(R.id.id_recovery_id)).setText(accountName);
        ((TextView) view.findViewById(R.id.id_recovery_code)).setText(accountPwd);
        ((TextView) view.findViewById(R.id.id_note_desc)).setText(builder);
        view.setDrawingCacheEnabled(true);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs let the detached view take its natural size, and layout then fixes it
        // at that size from the origin so the drawing cache has bounds to capture.
        view.measure(w, h);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        view.layout(0, 0, width, height);
        Bitmap bitmap = view.getDrawingCache();
        // Saved as /AccountInfo/account_message_ plus the time formatted as yyyy_MM_dd_hh_mm plus
        // .png, with AccountInfo as the MediaStore subfolder under Pictures.
        SaveRecoveryCodeUtil.saveImage(gameActivity, bitmap, "/AccountInfo/account_message_" + Util.dateFormat(System
                .currentTimeMillis() + "", "yyyy_MM_dd_hh_mm") + ".png", "AccountInfo");
    }
}
