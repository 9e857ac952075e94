/*
 * Runs the QQ login through the Tencent SDK and hands the result to QqLoginService. login creates
 * the Tencent client on first use and starts authorization. The SDK's reply reaches loginListener,
 * either directly or through onActivityResult; the listener stores the token and openid on the
 * client and then fetches the user profile in updateInfo. That profile callback builds the map for
 * QqLoginService.login, or reopens BaseContentActivity on error, cancel or JSON failure. mContext
 * and mTencent are shared by all these steps, so login must run before the callbacks use them.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.activity.BaseContentActivity;
import com.belrevex.sdk.service.QqLoginService;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * qq登录
 */
public class QqLoginFragment extends BaseFragment {

    /**
     * Set by login and reused by updateInfo for the profile request and the service call.
     */
    private Context mContext;
    private Tencent mTencent;

    private String nickName = "";
    /**
     * Lazily created by getInstance, so callers share one object and the same Tencent client and
     * listener serve both login and onActivityResult.
     */
    private static QqLoginFragment qqLoginFragment = null;

    /**
     * Stores the credentials first and only then requests the profile, because updateInfo checks
     * the session that initOpenidAndToken sets up.
     */
    DefaultUiListener loginListener = new DefaultUiListener() {
        @Override
        public void onComplete(Object o) {
            super.onComplete(o);
            initOpenidAndToken((JSONObject) o);
            updateInfo();
        }
    };

    /**
     * 登录后获取到openId token
     *
     * @param jsonObject qq登录回调信息
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        // A missing key throws JSONException, which is caught and ignored, leaving the client's
        // earlier token and openid untouched.
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    public static QqLoginFragment getInstance() {
        if (null == qqLoginFragment)
            qqLoginFragment = new QqLoginFragment();
        return qqLoginFragment;
    }

    /**
     * qq 登录
     *
     * @param context 上下文
     */
    public void login(Context context) {
        LogUtil.d("登录调用了context:" + context);
        if (context == null) {
            LogUtil.e("Context为null");
            return;
        }
        mContext = context;
        // Created here only if neither an earlier login nor QqlogOut has built it.
        if (null == mTencent)
            initTencent(context);

        if (!mTencent.isSessionValid()) { //isSessionValid token是否有效，返回false则走登录
            HashMap<String, Object> map = new HashMap<String, Object>();
            // context must be an Activity; the cast throws otherwise.
            Activity activity = (Activity) context;
            // Only sensor-landscape orientation asks the SDK to restore landscape; any other
            // orientation sends no such flag.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                map.put(Constants.KEY_RESTORE_LANDSCAPE, true);
            }
            map.put(Constants.KEY_SCOPE, "all");
            map.put(Constants.KEY_QRCODE, false);
            mTencent.login(activity, loginListener, map);
        } else {
            // An existing valid session is logged out and login is called again, so the session
            // check repeats after the logout.
            QqlogOut(context);
            login(context);
        }
    }

    private void initTencent(Context context) {
        // The app id comes from the channel info, and the file-provider authority is the package
        // name plus ".fileprovider", e.g. com.example.game.fileprovider.
        mTencent = Tencent.createInstance(HLAccountSDK.instance.channelInfo.getQq_AppId(), context,
                context.getApplicationContext().getPackageName() + ".fileprovider"); // authorities：包名+".fileprovider"
    }

    /**
     * @param context 上下文
     */
    public void QqlogOut(Context context) {
        LogUtil.d("QQ logout");
        // Builds the client first if needed, so logout works even before any login.
        if (mTencent != null) {
            mTencent.logout(context);
        } else {
            initTencent(context);
            mTencent.logout(context);
        }
    }

    /**
     * QQ 回调
     *
     * @param requestCode 请求code
     * @param resultCode  响应code
     * @param data        参数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("QQ-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // Only the login and app-bar request codes are passed to the SDK; other results are
        // ignored here.
        if (requestCode == Constants.REQUEST_LOGIN ||
                requestCode == Constants.REQUEST_APPBAR) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }


    /**
     * 登录后QQ返回
     */
    private void updateInfo() {
        // Without a valid session no profile is fetched, and none of the outcomes below runs.
        if (mTencent != null && mTencent.isSessionValid()) {

            DefaultUiListener listener = new DefaultUiListener() {

                @Override
                public void onError(UiError e) {
                    super.onError(e);
                    LogUtil.e("QQ登录错误:" + e.toString());

                    Toast.makeText(HLAccountSDK.getGameActivity(), "登录错误:" + e.toString(), Toast.LENGTH_SHORT).show();
                    Bundle bundle = new Bundle();
                    // Error, cancel and JSON failure all reopen BaseContentActivity with the same
                    // type and an empty bundle.
                    BaseContentActivity.start(HLAccountSDK.getGameActivity(), BaseContentActivity.Type_Phone_Regiest_login, bundle);
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    LogUtil.e("QQ取消登录");

                    Toast.makeText(HLAccountSDK.getGameActivity(), "取消登录", Toast.LENGTH_SHORT).show();
                    Bundle bundle = new Bundle();
                    BaseContentActivity.start(HLAccountSDK.getGameActivity(), BaseContentActivity.Type_Phone_Regiest_login, bundle);
                }

                @Override
                public void onComplete(Object o) {
                    super.onComplete(o);
                    try {

                        if (Strings.isNullOrEmpty("" + o)) {
                            LogUtil.e("返回为空登录失败" + o);
                        }
                        JSONObject response = (JSONObject) o;
                        LogUtil.e("QQ登录回调:" + o.toString(), "");
                        String openID = mTencent.getOpenId();
                        String token = mTencent.getAccessToken();
                        // nickName is a field on the shared instance, so it keeps its previous
                        // value when the reply has no nickname.
                        if (response.has("nickname")) {
                            nickName = response.getString("nickname");
                        }

                        // openId and token are sent both inside the extendInfo JSON string and as
                        // top-level map entries.
                        JSONObject extendInfo = new JSONObject();
                        // 扩展字段
                        extendInfo.putOpt("openId", openID);
                        extendInfo.putOpt("token", token);

                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("nickname", nickName);
                        map.put("extendInfo", extendInfo.toString());
                        map.put("openId", openID);
                        map.put("token", token);
                        QqLoginService.login(mContext, map);
                    } catch (JSONException e) {
                        LogUtil.e("QQ登录异常:" + e.getMessage());
                        Toast.makeText(HLAccountSDK.getGameActivity(), "登录错误:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        BaseContentActivity.start(HLAccountSDK.getGameActivity(), BaseContentActivity.Type_Phone_Regiest_login, bundle);
                    }
                }
            };
            // The profile request uses the token set by initOpenidAndToken, and its reply goes to
            // the listener above.
            UserInfo info = new UserInfo(mContext, mTencent.getQQToken());
            info.getUserInfo(listener);
        }

    }

}
