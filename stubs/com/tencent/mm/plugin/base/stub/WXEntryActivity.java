/* Stand-in for the WeChat app (package com.tencent.mm), which can't be had here: the screen that the WeChat SDK's requests open. */
package com.tencent.mm.plugin.base.stub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.UUID;

/**
 * WeChat as a person meets it: a sign-in asks on a dialog and answers with a new auth code or the
 * cancel; a share is logged (what, and to which scene) and answered with success. The answer goes
 * to the asking app's WeChat entry activity, as WeChat sends it.
 */
public class WXEntryActivity extends Activity {

    private static final String TAG = "WeChat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle request = getIntent().getExtras();
        final String app = request.getString(ConstantsAPI.APP_PACKAGE);
        if (request.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH) {
            final SendAuth.Req req = new SendAuth.Req(request);
            Log.d(TAG, "sign-in asked, scope " + req.scope);
            new AlertDialog.Builder(this).setTitle("微信登录").setMessage("允许该应用使用你的微信账号登录")
                    .setPositiveButton("授权登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SendAuth.Resp resp = new SendAuth.Resp();
                            resp.code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                            resp.state = req.state;
                            answer(app, req.transaction, resp);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SendAuth.Resp resp = new SendAuth.Resp();
                            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                            answer(app, req.transaction, resp);
                        }
                    }).setCancelable(false).show();
        } else {
            SendMessageToWX.Req req = new SendMessageToWX.Req(request);
            Object object = req.message.mediaObject;
            String what = object instanceof WXTextObject ? "text " + ((WXTextObject) object).text
                    : object instanceof WXWebpageObject ? "page " + ((WXWebpageObject) object).webpageUrl + " " + req.message.title
                    : "image";
            Log.d(TAG, "shares " + what + " to scene " + req.scene);
            answer(app, req.transaction, new SendMessageToWX.Resp());
        }
    }

    /** Sends the response to the app's WeChat entry activity, then closes. */
    private void answer(String app, String transaction, BaseResp resp) {
        resp.transaction = transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app;
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + app;
        MMessageActV2.send(this, args);
        finish();
    }
}
