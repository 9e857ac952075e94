/*
 * Runs the screen that recovers a guest account from an ID and a recovery code. The submit tap
 * reads both fields and rejects either one if it is shorter than six characters. It then shows a
 * full-screen loading view and calls BelrevexService.login with the recoveryCodeLogin type. On
 * success the response goes to QuickRegisterFragment.onUserLoginResponse; if that returns true,
 * the guest entry for the resulting uid is removed and a dialog opens on the game activity. On
 * failure the login is reported as failed through HLAccountSDK.onLoginFinish and the activity is
 * finished.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.BaseContentActivity;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.service.BelrevexService;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.UISwitchUtil;

public class SdkFindGuestAccountFragment extends BaseFragment {
    /**
     * Set in onCreateView and captured by the click and HTTP callbacks, so those callbacks use
     * whichever activity the fragment had when its view was built.
     */
    private Activity activity;
    private View baseView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The layout is resolved by name at runtime against the activity's package; if the name is
        // not found, getIdentifier returns 0 and inflate throws.
        baseView = inflater.inflate(getResources().getIdentifier("hl_sdk_recovery_guest","layout", activity.getPackageName()), container, false);
        // Reads resources through container, so this view must be created with a non-null parent
        // container.
        String text = container.getResources().getText(R.string.hl_sdk_login_belrevex_guest_find).toString();
        TitleFragment.setValues(activity, baseView, text);
        Button btnSubmit = baseView.findViewById(Util.getResID(activity, "hl_Submit", "id"));
        UISwitchUtil.switchBtn(btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are looked up through the activity rather than baseView, and on
                // every tap, so the text read is whatever the visible hierarchy holds at that
                // moment.
                TextView idTv = activity.findViewById(activity.getResources().getIdentifier("hl_recovery_id", "id", activity.getPackageName()));
                TextView codeTv = activity.findViewById(activity.getResources().getIdentifier("hl_recovery_code", "id", activity.getPackageName()));


                final String id = idTv.getText().toString();
                final String code = codeTv.getText().toString();

                // Example: id "abc123" (6 chars) with code "12345" (5 chars) shows the input-error
                // toast and sends no request.
                if( code.length()<6 || id.length()<6){
                    Toast.makeText(activity, R.string.hl_recory_input_err, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The loading view belongs to this fragment's layout; each callback below hides it
                // first, before any other work.
                final View loadingView = baseView.findViewById(activity.getResources().getIdentifier("fullscreen_loading_indicator", "id", activity.getPackageName()));
                loadingView.setVisibility(View.VISIBLE);

                BelrevexService.login(activity, id, code, LoginTypeConstants.recoveryCodeLogin, true, new BelrevexService.HttpResult(){

                    @Override
                    public void onSuccess(String result) {
                        loadingView.setVisibility(View.GONE);
                        // The AccountInfo is built from the typed id, the code and an empty third
                        // value. The boolean result decides whether the guest cleanup and success
                        // dialog run.
                        boolean success = QuickRegisterFragment.onUserLoginResponse(activity, result, new AccountManager.AccountInfo(id, code, ""), 
                                LoginTypeConstants.recoveryCodeLogin, null);
                        if(success){
                            // The uid is read only after onUserLoginResponse has returned true.
                            AccountManager.removeGuestByUid(HLAccountSDK.instance.response.getUid());
                            alertRecoverySuccess();
                        }
                    }

                    @Override
                    public void onFail(String detail) {
                        loadingView.setVisibility(View.GONE);
                        // Failure is reported with an empty response object, the tryLogin type and
                        // the server's detail text.
                        HLAccountSDK.onLoginFinish(false, new BelrevexUserLoginResponse(), "",
                                LoginTypeConstants.tryLogin, false, detail);
                        // The activity is finished only when it still exists and is not already
                        // finishing, so finish is not called twice.
                        if(activity != null && !activity.isFinishing()){   
                            activity.finish();
                        }
                    }
                    
                });
                
            }
        });

        return baseView;
    }
    
    /**
     * Static, and it takes its activity from HLAccountSDK.getGameActivity() rather than from this
     * fragment, so it does not rely on the recovery screen's activity.
     */
    private static void alertRecoverySuccess(){
        final Activity activity = HLAccountSDK.getGameActivity();
        final AlertDialog dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).create();
        // The dialog is shown before its window content is replaced, so the custom layout is set
        // on a window that already exists.
        dialog.show();
        // Touching outside does not close the dialog; only its buttons, or the back key if left
        // cancelable, do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.hl_sdk_alert_recovery_success);

        Button enterGameBtn = dialog.getWindow().findViewById(R.id.hl_enter_game);
        enterGameBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button bindAccountBtn = dialog.getWindow().findViewById(R.id.hl_Bind_account);
        bindAccountBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons close the dialog; only this one also starts BaseContentActivity
                // with Type_Bind.
                dialog.cancel();
                BaseContentActivity.start(activity, BaseContentActivity.Type_Bind);
            }
        });

        // Both dialog buttons get the same UISwitchUtil.switchBtn treatment as the submit button.
        UISwitchUtil.switchBtn(enterGameBtn, bindAccountBtn);
    }

}
