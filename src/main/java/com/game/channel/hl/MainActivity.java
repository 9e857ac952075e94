package com.game.channel.hl;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

/**
 * The Unity host activity: each message to Unity carries its code, so the types stay distinct.
 */
public class MainActivity extends Activity {

    public static void AndSentToUnity(int code, String msg) {
        Constants.AndSentToUnity("AndroidSDK", "AndroidCallBack", new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg).toJSONString());
    }
}
