/*
 * Runs a periodic heartbeat request for a logged-in user and turns one server command into a
 * dialog. startBeat reads the beat config, stores the interval and path in static fields and posts
 * message 1. The main-looper Handler built by initBeat then posts message 2 to itself every
 * interval, and each time sends user and channel data to the open-API URL plus path. A response
 * with commandType "6" becomes message 3, which shows a dialog whose buttons post 5 (log out), 6
 * (leave the app) or 7 (bind a phone). All state is static and shared by the whole process.
 */
package com.belrevex.sdk.beat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.AlertUtil;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.activity.BaseContentActivity;
import com.belrevex.sdk.channel.Constants;
import com.belrevex.sdk.model.BELREVEXChannelInfo;

import java.util.HashMap;
import java.util.Map;

public class BeatServiceImpl implements BeatInterface {

    /**
     * Holds the last dialog shown by message 3. It is checked before another is shown, so repeated
     * server commands while it is open do not stack dialogs.
     */
    public static AlertDialog alertDialog;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static BeatInterface beatInterface;

    /**
     * True while a delayed message 2 is pending. Message 1 starts the loop only when this is
     * false, so a second startBeat does not start a second loop.
     */
    private static boolean isStart = false;

    /**
     * Interval in milliseconds, or null when the heartbeat is off. stopBeat, logout and exit clear
     * it so the next tick does not schedule another.
     */
    private static Long beatTime;

    /**
     * Added to the open-API base URL for each request; when it is empty a tick does nothing.
     */
    private static String path;

    /**
     * Created once by initBeat. The static button listeners check it for null because they exist
     * before it does.
     */
    private static Handler handler;

    // 退出游戏
    private static View.OnClickListener exit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (handler != null)
                handler.sendEmptyMessage(6);
        }

    };
    // 返回登录
    private static View.OnClickListener logout = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (handler != null)
                handler.sendEmptyMessage(5);
        }

    };
    // 绑定手机
    private static View.OnClickListener bindPhone = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (handler != null)
                handler.sendEmptyMessage(7);
        }

    };

    public static BeatInterface getInstance() {
        if (beatInterface == null) {
            beatInterface = new BeatServiceImpl();
        }
        return beatInterface;
    }


    /**
     * Builds the handler on the context's main looper, so every message runs on the UI thread.
     * Later calls return at once, so the context from the first call is the one every case uses.
     */
    public void initBeat(final Context context) {

        // A null context leaves handler null, and startBeat then posts nothing.
        if(context == null){
            return;
        }
        if (handler != null) {
            return;
        }

        handler = new Handler(context.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {

                    case 1:
                        if (!isStart) {
                            // Calls handleMessage directly with what 2, so the first request runs
                            // at once on this thread instead of waiting in the queue.
                            Message msg1 = new Message();
                            msg1.what = 2;
                            handleMessage(msg1);
                        }
                        break;
                    case 2:
                        // Cleared first so that if rescheduling below is skipped, isStart is false
                        // and a later message 1 can restart the loop.
                        isStart = false;
                        // The Activity is needed for the HTTP task and the dialogs, the package
                        // info for the URL and channel ids, the login for the user fields and the
                        // path for the endpoint. If any is missing, the tick ends and no next tick
                        // is scheduled.
                        if (context instanceof Activity && AbstractChannelInterfaceImpl.buildPackageInfo != null && AbstractChannelInterfaceImpl.userLoginResponse != null && !TextUtils.isEmpty(path)) {

                            try {
                                String url = AbstractChannelInterfaceImpl.buildPackageInfo.getAccessOpenApiUrl();
                                url += path;
                                String uid = "" + AbstractChannelInterfaceImpl.userLoginResponse.getUid();

                                LogUtil.d("sdkBeat url:" + url + ",uid:" + uid);

                                // Sends uid, access token, channel uid and channel from the login,
                                // plus product and channel ids from the package info.
                                Map<String, String> param = new HashMap<String, String>();
                                param.put("uid", uid);
                                param.put("accessToken", AbstractChannelInterfaceImpl.userLoginResponse.getAccessToken());
                                param.put("channelUid", AbstractChannelInterfaceImpl.userLoginResponse.getChannelUid());
                                param.put("channel", AbstractChannelInterfaceImpl.userLoginResponse.getChannel());
                                ChannelInfo channelInfo = AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo();
                                param.put("productId", "" + channelInfo.getProductId());
                                param.put("channelId", "" + channelInfo.getId());
                                new HttpTask((Activity) context, new AsyncHttpResponse() {
                                    @Override
                                    public void getMsg(int responseCode, String response) {

                                        LogUtil.d("sdkBeat msg:" + response);
                                        try {
                                            if (JSON.isValidObject(response)) {
                                                JSONObject jsonObject = JSON.parseObject(response);
                                                if (jsonObject != null && jsonObject.containsKey("value")) {
                                                    JSONObject jsonObjectValue = jsonObject.getJSONObject("value");
                                                    if (jsonObjectValue.containsKey("commandType")) {

                                                        String commandType = jsonObjectValue.getString("commandType");

                                                        JSONObject data = jsonObjectValue.getJSONObject("data");

                                                        // only commandType "6" (type 3) shows a dialog
                                                        int type = -1;
                                                        String message = data.getString("message");
                                                        // personType defaults to 1, which selects the
                                                        // log-out/exit dialog; only -1 selects the
                                                        // bind-phone dialog.
                                                        int personType = 1;
                                                        if (data.containsKey("personType")) {
                                                            personType = data.getInteger("personType");
                                                        }

                                                        // Maps "0", "1" and "2" to types 0–2 and "6" to 3,
                                                        // and any other command leaves -1. Only type 3 leads
                                                        // to an action, so commandType "1" is parsed but has
                                                        // no effect.
                                                        switch (commandType) {

                                                            case "0":
                                                                type = 0;
                                                                break;
                                                            case "1":
                                                                type = 1;
                                                                break;
                                                            case "2":
                                                                type = 2;
                                                                break;
                                                            case "6":
                                                                type = 3;
                                                                break;

                                                        }
                                                        // Posted to the handler so the dialog is built on
                                                        // its main looper, whatever thread this callback
                                                        // runs on.
                                                        if (type == 3) {
                                                            Message msg1 = new Message();
                                                            msg1.what = 3;
                                                            msg1.obj = message;
                                                            msg1.arg1 = personType;
                                                            handler.sendMessage(msg1);

                                                        }

                                                    }
                                                }

                                            }
                                        } catch (Exception e) {
                                            LogUtil.e("心跳请求异常", e);
                                        }
                                    }
                                }).setUrl(url).setParams(param).setShowProgressDialog(false).executeOnHttpTaskExecutor();

                            } catch (Exception e) {
                                // A failure while building the request is only logged; the
                                // rescheduling below still runs.
                                LogUtil.e("sdkBeat err", e);
                            }

                            // Reschedules only while beatTime is set; a configured 30 seconds
                            // gives one tick every 30000 ms. After beatTime is cleared, a pending
                            // tick still sends one request but schedules no next one.
                            if (beatTime != null && handler != null) {
                                LogUtil.d("心跳:" + beatTime);
                                if (beatTime == null) {
                                    LogUtil.d("stop beat http!");
                                }
                                handler.sendEmptyMessageDelayed(2, beatTime);
                                isStart = true;
                            }

                        }
                        break;
                    case 3:
                        String message = "";
                        if (msg.obj != null) {
                            if (msg.obj instanceof String) {
                                message = (String) msg.obj;
                            }
                        }
                        // arg1 carries the server's personType: -1 offers bind phone and back to
                        // login, and any other value offers back to login and exit.
                        if (msg.arg1 == -1) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                LogUtil.e("dialog is showing");
                            } else {
                                alertDialog = AlertUtil.showAlertDialog((Activity) context, false, "提示", bindPhone, "绑定手机", logout, "返回登录", message);
                            }
                        } else {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                LogUtil.e("dialog is showing");
                            } else {
                                alertDialog = AlertUtil.showAlertDialog((Activity) context, false, "提示", logout, "返回登录", exit, "退出游戏", message);
                            }
                        }
                        break;
                    case 5:// 返回登录

                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }

                        if (handler != null) {
                            // Removes pending start and tick messages so no heartbeat runs after
                            // logout. With beatTime cleared below, only a new startBeat can resume
                            // it.
                            handler.removeMessages(1);
                            handler.removeMessages(2);
                        }

                        try {
                            isStart = false;
                            HLAccountSDK.logout((Activity) context, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }

                        beatTime = null;
                        break;

                    case 6:// 退出游戏

                        // Cleared before the app is closed, so nothing reschedules a tick.
                        beatTime = null;
                        ((Activity) context).moveTaskToBack(true);
                        ((Activity) context).finish();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        // Ends the process after the home intent is sent, so nothing after this
                        // line runs.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        break;
                    case 7:
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        Bundle bundle = new Bundle();
                        // Opens the bind screen with BIND_PHONE_NO_CLOSE passed as
                        // "bindPhoneType".
                        bundle.putInt("bindPhoneType", Constants.BIND_PHONE_NO_CLOSE);
                        BaseContentActivity.start((Activity) context, BaseContentActivity.Type_Bind, bundle);
                        break;
                }

                // Every message counts as handled, including unknown codes.
                return true;
            }
        });

    }

    /**
     * Runs only for channels "belrevex" and "belrevex_mi". The beat config is JSON
     * {"run":"true","beatTime":seconds,"path":..}. A beatTime under 10 or an empty path disables
     * the heartbeat.
     */
    @Override
    public void startBeat(Context context, UserLoginResponse userLoginResponse, BELREVEXChannelInfo channelInfo) {
        // Makes sure the handler exists; after the first call this does nothing.
        initBeat(context);

        try {

            String channel = userLoginResponse.getChannel();
            String beat = channelInfo.getBeat();

            // If the config is not valid JSON, beatTime and path keep their previous values and
            // nothing is posted.
            if (JSON.isValid(beat)) {

                if (Strings.isNullOrEmpty(channel)) {
                    return;
                }

                if (!(userLoginResponse.getChannel().equals("belrevex") || channel.equals("belrevex_mi"))) {
                    return;
                }
                JSONObject jsonObject = JSONObject.parseObject(beat);
                if (jsonObject != null) {
                    String run = jsonObject.getString("run");
                    if ("true".equals(run)) {
                        beatTime = jsonObject.getLong("beatTime");
                        path = jsonObject.getString("path");
                        // A missing or too-short interval, such as 9, or an empty path clears both
                        // settings, which turns the heartbeat off.
                        if (beatTime == null || beatTime < 10 || TextUtils.isEmpty(path)) {
                            beatTime = null;
                            path = null;
                            return;
                        }
                        // Converts seconds to milliseconds, e.g. 30 becomes 30000. Values below 10
                        // were rejected above, so the shortest interval is 10000 ms.
                        beatTime = beatTime * 1000;
                    } else {
                        // When run is not "true" the heartbeat is off; path keeps its value, and
                        // nothing is posted below.
                        beatTime = null;
                    }
                }
                if (handler != null && beatTime != null && !TextUtils.isEmpty(path)) {
                    // Posting 1 rather than 2 lets the handler skip the start when a tick is
                    // already pending.
                    handler.sendEmptyMessage(1);
                }
            }
        } catch (Exception e) {
            LogUtil.e("sdkBeat getUrl", e);
            // Any failure, such as a null channel info, clears both settings so no tick runs with
            // partial values.
            beatTime = null;
            path = null;
        }

    }

    @Override
    public void stopBeat() {
        // Only clears the interval and removes no message: a tick already queued still sends one
        // request and then schedules no next one.
        beatTime = null;
        LogUtil.d("stop beat!");
    }

}
