/*
 * Adapts the account SDK class HLAccountSDK and the payment helper PayImpl to the ChannelInterface
 * contract, and passes login, payment, role and lifecycle events on to up to five optional
 * tracking helpers. The constructor reads the channel's extend-info JSON once and fixes which
 * helpers are active, and every later helper call checks its flag first. applicationInit registers
 * the login callback with HLAccountSDK and initializes PayImpl, so login results reach
 * loginCallback2 and customer-service setup only after it has run. Share, phone-binding and
 * real-name features are reached through numbered special-function codes.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BindPhoneCallback;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.CommonCallback;
import com.belrevex.open.fastaccess.channel.EquipmentDataSender;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserExtDataKeys;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.customerservice.CustomerServiceVoidImpl;
import com.belrevex.open.fastaccess.channel.customerservice.IMessageNotice;
import com.belrevex.open.fastaccess.channel.permission.Permission;
import com.belrevex.open.fastaccess.channel.permission.PermissionUtil;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.callback.ShareCallback;
import com.belrevex.sdk.floatwindow.RedDotType;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.share.ShareUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Beyond the five flags it keeps no state of its own; the user, config and callbacks it uses
 * (userLoginResponse, initConfigResponse, loginCallback2, initCallback) are inherited from
 * AbstractChannelInterfaceImpl.
 */
public class BELREVEXChannelInterfaceImpl extends AbstractChannelInterfaceImpl implements ChannelInterface {

    /**
     * Each flag is fixed in the constructor and guards every call into its helper class, so an
     * inactive helper is never touched after construction.
     */
    private final boolean hasTouTiao;
    private final boolean hasUc;
    private final boolean hasGdT;
    private final boolean hasKuaishou;
    private final boolean hasBaidu;

    /**
     * hasTouTiao, hasUc and hasGdT are true only when their key holds a non-empty string, for
     * example a touTiaoAid of "" leaves hasTouTiao false; KuaishouUtil and BaiduUtil decide their
     * own flags from currentContext and the whole parsed object.
     */
    public BELREVEXChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        super(buildPackageInfo);
        JSONObject map = JSON.parseObject(buildPackageInfo.getChannelInfo().getExtendInfo());
        this.hasTouTiao = !TextUtils.isEmpty(map.getString("touTiaoAid"));
        this.hasUc = !TextUtils.isEmpty(map.getString("ucDataAppID"));
        this.hasGdT = !TextUtils.isEmpty(map.getString("gdtUserActionSetID"));
        this.hasKuaishou = KuaishouUtil.hasKuaishou(currentContext, map);
        this.hasBaidu = BaiduUtil.hasBaidu(currentContext, map);
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        if (hasTouTiao) TouTiaoUtil.init(context, buildPackageInfo.getChannelInfo());
        if (hasUc || hasKuaishou || hasBaidu) setPermissionForUc(context);
    }

    @Override
    public void applicationInit(final Context context) {
        Activity activity = (Activity) context;
        HLAccountSDK.init(activity, buildPackageInfo, new LoginCallback() {
            @Override
            public void onLoginFailed(String msg) {
                // The message goes out with a fail: prefix, then to the game's callback, and only
                // after that does each active tracker record the failed attempt without a user id.
                sendLoginCallback("fail:" + msg);
                loginCallback2.onLoginFailed(msg);
                if (hasTouTiao) TouTiaoUtil.login("belrevex", null, false);
                if (hasUc) UcUtil.register("mobile", false);
                if (hasGdT) GDTUtil.register("mobile", false);
                if (hasKuaishou) KuaishouUtil.onRegister();
                if (hasBaidu) BaiduUtil.onRegister(false, "belrevex", null);
            }

            @Override
            public void onLoginSuccess(UserLoginResponse userLoginResponse) {
                // The login_channel action is sent before any binding flags are read or trackers
                // are called.
                sendLoginCallback("success");
                EquipmentDataSender.send(UserExtDataKeys.Action.login_channel);
                // Both flags stay false when the response is not a BelrevexUserLoginResponse, so
                // that user is tracked as belrevex and no binding keys are added to its extend
                // info.
                boolean isBindPhone = false;
                boolean isBindEmail = false;
                if (userLoginResponse instanceof BelrevexUserLoginResponse) {

                    // Creates the extend-info map on demand so the two puts below cannot hit a
                    // null map; the flags then reach loginCallback2 inside the response itself.
                    if (userLoginResponse.getExtendInfo() == null) userLoginResponse.setExtendInfo(new HashMap<String, Object>());
                    BelrevexUserLoginResponse response = (BelrevexUserLoginResponse) userLoginResponse;
                    isBindPhone = response.isBindPhone();
                    isBindEmail = response.isBindEmail();
                    userLoginResponse.getExtendInfo().put("isBindPhone", isBindPhone);
                    userLoginResponse.getExtendInfo().put("isBindEmail", isBindEmail);

                }
                // Phone binding takes precedence over email. A user with both bound is reported as
                // "phone", and a user with neither as "belrevex".
                if (hasTouTiao) TouTiaoUtil.login(isBindPhone ? "phone" : (isBindEmail ? "email" : "belrevex"), userLoginResponse.getUid() + "", true);
                // UcUtil and GDTUtil register as mobile on every success, whatever the binding
                // flags say.
                if (hasUc) UcUtil.register("mobile", true);
                if (hasGdT) GDTUtil.register("mobile", true);
                if (hasKuaishou) KuaishouUtil.onRegister();
                if (hasBaidu) BaiduUtil.onRegister(true, "belrevex", userLoginResponse.getUid());
                // Order is trackers first, then the game's callback, then customer-service setup.
                loginCallback2.onLoginSuccess(userLoginResponse);
                initCustomerService(context);
            }

            @Override
            public void onLogout(Object... extra) {
                // Only TouTiaoUtil records the logout; the other trackers are not told.
                loginCallback2.onLogout();
                if (hasTouTiao) TouTiaoUtil.loginOut();
            }
        });
        // landscape turns the init config into the orientation flag, falling back to true when the
        // config cannot be parsed.
        PayImpl.init(activity, this, buildPackageInfo, landscape(initConfigResponse));
        initCallback.onInitSuccess(null);
    }

    @Override
    public Map<Integer, String> getSpecialFunctionCodes() {
        Map<Integer, String> functionCodes = new HashMap<Integer, String>();
        functionCodes.put(1, "设置绑定手机号回调,参数CommonCallback，收到回调即是绑定成功");
        functionCodes.put(2, "设置实名认证回调,参数CommonCallback，收到回调即是绑定成功");
        functionCodes.put(3, "查询实名制情况及是否成年, 返回Json格式");
        functionCodes.put(4, "QQ分享");
        functionCodes.put(5, "微信消息分享");
        functionCodes.put(6, "微信图片分享");
        functionCodes.put(7, "微信网页分享");
        return functionCodes;
    }

    @Override
    public void invokeSpecialFunction(final int functionCode, Object... parameters) {
        LogUtil.d("invokeSpecialFunction:functionCode=" + functionCode);
        try {
            // Code 1 only registers a listener through the same SDK setter that
            // setBindPhoneCallback uses; the caller's callback fires later, on each successful
            // binding.
            if (functionCode == 1 && parameters != null && parameters.length >= 1) {
                if (parameters[0] instanceof CommonCallback) {
                    final CommonCallback commonCallback = (CommonCallback) parameters[0];
                    HLAccountSDK.setBindPhoneCallback(new BindPhoneCallback() {
                        public void onBindSuccess() {
                            commonCallback.process();
                        }
                    });
                } else if (parameters[0] instanceof com.belrevex.open.fastaccess.channel.callback.CommonCallback) {
                    final com.belrevex.open.fastaccess.channel.callback.CommonCallback commonCallback = (com.belrevex.open.fastaccess.channel.callback.CommonCallback) parameters[0];
                    HLAccountSDK.setBindPhoneCallback(new BindPhoneCallback() {
                        public void onBindSuccess() {
                            commonCallback.process(functionCode, true);
                        }
                    });
                }
            }
            // Code 2 passes the SDK's status flag and extra data through unchanged, swapping in
            // only code 2.
            if (functionCode == 2 && parameters != null && parameters.length >= 1 && parameters[0] instanceof com.belrevex.open.fastaccess.channel.callback.CommonCallback) {
                final com.belrevex.open.fastaccess.channel.callback.CommonCallback commonCallback = (com.belrevex.open.fastaccess.channel.callback.CommonCallback) parameters[0];
                HLAccountSDK.setRealNameCallback(new com.belrevex.open.fastaccess.channel.callback.CommonCallback() {
                    @Override
                    public void process(int interfaceCode, boolean statusFlag, Object... extraData) {
                        commonCallback.process(functionCode, statusFlag, extraData);
                    }
                });
            }
            // Code 3 queries at once instead of registering a listener; getRealNameAuth decodes
            // the JSON result of this same query.
            if (functionCode == 3 && parameters != null && parameters.length >= 1 && parameters[0] instanceof com.belrevex.open.fastaccess.channel.callback.CommonCallback) {
                final com.belrevex.open.fastaccess.channel.callback.CommonCallback commonCallback = (com.belrevex.open.fastaccess.channel.callback.CommonCallback) parameters[0];
                HLAccountSDK.queryRealNameStatusAndAge(getCurrentContext(), new com.belrevex.open.fastaccess.channel.callback.CommonCallback() {
                    @Override
                    public void process(int interfaceCode, boolean statusFlag, Object... extraData) {
                        commonCallback.process(functionCode, statusFlag, extraData);
                    }
                });
            }
            // Code 4 reads eight entries: callback, url, title, description, image url, type,
            // qzoneType and a local image path; with fewer, the index error ends in the outer
            // catch.
            if (functionCode == 4 && parameters != null && parameters.length >= 1
                    && parameters[0] instanceof com.belrevex.open.fastaccess.channel.callback.CommonCallback) {
                final com.belrevex.open.fastaccess.channel.callback.CommonCallback commonCallback = (com.belrevex.open.fastaccess.channel.callback.CommonCallback) parameters[0];
                String url = (String) parameters[1];
                String title = (String) parameters[2];
                String description = (String) parameters[3];
                String imageUrl = (String) parameters[4];
                //type 与 qzoneType 可能以字符串或整数传入
                int type = parameters[5] instanceof String ? Integer.parseInt((String) parameters[5]) : (Integer) parameters[5];
                int qzoneType = parameters[6] instanceof String ? Integer.parseInt((String) parameters[6]) : (Integer) parameters[6];
                String localImageUrl = (String) parameters[7];
                LogUtil.d("qq share url:" + url + ",title:" + title + ",desc:" + description + ",imageUrl:" + imageUrl + ",localImageUrl:"
                        + localImageUrl + ",type:" + type + ",qzoneType:" + qzoneType);
                ShareUtils.shareQqImageText(getCurrentContext(), url, title, description, imageUrl, localImageUrl, type, qzoneType,
                        new ShareCallback() {
                            public void onSuccess(String message) {
                                LogUtil.d("qq share success:" + message);
                                commonCallback.process(functionCode, true, message);
                            }

                            public void onFail(String message) {
                                LogUtil.d("qq share onFail:" + message);
                                commonCallback.process(functionCode, false, message);
                            }

                            // Cancel is reported as a failure carrying the fixed message onCancel,
                            // the same in all four share branches.
                            public void onCancel() {
                                commonCallback.process(functionCode, false, "onCancel");
                            }
                        });
            }
            // Code 5 reads the text at index 1 and the scene at index 2; unlike code 4, a String
            // scene fails the Integer cast.
            if (functionCode == 5 && parameters != null && parameters.length >= 1 && parameters[0] instanceof com.belrevex.open.fastaccess.channel.callback.CommonCallback) {
                final com.belrevex.open.fastaccess.channel.callback.CommonCallback commonCallback = (com.belrevex.open.fastaccess.channel.callback.CommonCallback) parameters[0];
                String text = (String) parameters[1];
                int scene = (Integer) parameters[2];
                ShareUtils.shareText(getCurrentContext(), text, scene, new ShareCallback() {
                    public void onSuccess(String message) {
                        commonCallback.process(functionCode, true, message);
                    }

                    public void onFail(String message) {
                        commonCallback.process(functionCode, false, message);
                    }

                    public void onCancel() {
                        commonCallback.process(functionCode, false, "onCancel");
                    }
                });
            }
            // Code 6 shares with a null image when index 1 is null or not a Bitmap, because the
            // inner catch swallows that cast failure; scene and text must still be an Integer and
            // a String.
            if (functionCode == 6 && parameters != null && parameters.length >= 1 && parameters[0] instanceof com.belrevex.open.fastaccess.channel.callback.CommonCallback) {
                final com.belrevex.open.fastaccess.channel.callback.CommonCallback commonCallback =
                        (com.belrevex.open.fastaccess.channel.callback.CommonCallback) parameters[0];
                Bitmap image = null;
                try {
                    if (parameters[1] != null) image = (Bitmap) parameters[1];
                } catch (Exception e) {
                    LogUtil.e("分享时BitMap异常：" + e.getMessage());
                }
                int scene = (Integer) parameters[2];
                String text = (String) parameters[3];
                ShareUtils.shareImage(getCurrentContext(), image, scene, text, new ShareCallback() {
                    public void onSuccess(String message) {
                        commonCallback.process(functionCode, true, message);
                    }

                    public void onFail(String message) {
                        commonCallback.process(functionCode, false, message);
                    }

                    public void onCancel() {
                        commonCallback.process(functionCode, false, "onCancel");
                    }
                });
            }
            // Code 7 takes url, title, description, an Integer scene and a Bitmap at indexes 1 to
            // 5, and hands title and description to shareUrl ahead of url.
            if (functionCode == 7 && parameters != null && parameters.length >= 1 && parameters[0] instanceof com.belrevex.open.fastaccess.channel.callback.CommonCallback) {
                final com.belrevex.open.fastaccess.channel.callback.CommonCallback commonCallback = (com.belrevex.open.fastaccess.channel.callback.CommonCallback) parameters[0];
                String url = (String) parameters[1];
                String title = (String) parameters[2];
                String description = (String) parameters[3];
                int scene = (Integer) parameters[4];
                Bitmap image = (Bitmap) parameters[5];
                ShareUtils.shareUrl(getCurrentContext(), title, description, url, scene, image, new ShareCallback() {
                    public void onSuccess(String message) {
                        commonCallback.process(functionCode, true, message);
                    }

                    public void onFail(String message) {
                        commonCallback.process(functionCode, false, message);
                    }

                    public void onCancel() {
                        commonCallback.process(functionCode, false, "onCancel");
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.e("调用异常:" + e.getMessage());
        }
    }

    /**
     * Returns early when openCustomerService() is false. Otherwise the module's notices with what
     * == 0 drive the customer-service red dot: arg1 == 0 hides it and any other value shows it.
     * Other what values are ignored, and exceptions at either level are logged, not thrown.
     */
    private void initCustomerService(final Context context) {
        try {
            if (!openCustomerService()) return;
            CustomerServiceVoidImpl.getInterface().init(context, this, buildPackageInfo, new IMessageNotice() {
                public void notice(Message msg) {
                    try {
                        if (msg.what == 0) {
                            if (msg.arg1 == 0) {
                                HLAccountSDK.showOrHideRedDot(false, RedDotType.CustomerService);
                            } else {
                                HLAccountSDK.showOrHideRedDot(true, RedDotType.CustomerService);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                    }
                }
            }
            );
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * Parses the config, takes its value field as a second JSON text and compares its landscape
     * field case-insensitively with "true". For example {"value":"{\"landscape\":\"FALSE\"}"}
     * gives false, and a value of "{}" also gives false because the missing key yields null; any
     * exception during parsing gives true.
     */
    private boolean landscape(String str) {
        try {
            return "true".equalsIgnoreCase(JSON.parseObject(JSON.parseObject(str).getString("value")).getString("landscape"));
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public void login(Context context, Object extra) {
        sendInvokeChannelLogin();
        HLAccountSDK.login(context, initConfigResponse);
        if (hasBaidu) BaiduUtil.setPrivacyStatus();
    }

    @Override
    public void pay(Context context, final PayParams payParams, final PayCallback payCallback) {
        if (false == HLAccountSDK.isLogined()) {
            Toast.makeText(context, "必须先登录！", Toast.LENGTH_LONG).show();
            return;
        }
        if (hasGdT) GDTUtil.openCashier(payParams);
        PayCallback trackingPayCallback = new PayCallback() {

            @Override
            public void onSuccess(String msg) {
                payCallback.onSuccess(msg);
                if (hasTouTiao) TouTiaoUtil.pay(payParams, true);
                if (hasUc) UcUtil.pay(payParams, true);
                if (hasGdT) GDTUtil.pay(payParams, true);
                if (hasKuaishou) KuaishouUtil.onPay(payParams);
                if (hasBaidu) BaiduUtil.onPay(payParams, msg, "success");
            }

            @Override
            public void onFail(String msg) {
                payCallback.onFail(msg);
            }
        };
        // Rewritten before PayImpl.pay so the order carries the value returned by the inherited
        // getCallBackInfo.
        payParams.setCallbackInfo(getCallBackInfo("", false, payParams.getCallbackInfo()));
        PayImpl.pay((Activity) context, userLoginResponse, payParams, buildPackageInfo, initConfigResponse, trackingPayCallback);
    }

    @Override
    public void accountManage(Context context, Object extra) {
        HLAccountSDK.accountManage();
    }

    @Override
    protected void setUserExtData0(Context context, Map<String, String> userExtDatas) {
        HLAccountSDK.setUserExtData(context, userExtDatas);
        if (hasTouTiao) {
            String action = userExtDatas.get("ACTION");
            if ("2".equals(action)) {
                TouTiaoUtil.levelUpdate(userExtDatas.get("ROLE_LEVEL"));
            } else if ("3".equals(action)) {
                // On role creation TouTiaoUtil records both a registration and the new role id.
                TouTiaoUtil.register("belrevex", true);
                TouTiaoUtil.createGameRole(userExtDatas.get("ROLE_ID"));
            }
        }

        if (hasUc) {
            String action = userExtDatas.get("ACTION");
            if ("2".equals(action)) {
                UcUtil.levelUpdate(userExtDatas.get("ROLE_LEVEL"));
            } else if ("3".equals(action)) {
                UcUtil.createRole("belrevex", true);
            }
        }

        if (hasGdT) {
            String action = userExtDatas.get("ACTION");
            if ("2".equals(action)) {
                // ROLE_LEVEL is parsed as an int here and in the KuaishouUtil branch, so "12"
                // becomes 12, while a missing or non-numeric level throws NumberFormatException
                // out of this method after the SDK and earlier trackers have already run.
                GDTUtil.levelUpdate(Integer.parseInt(userExtDatas.get("ROLE_LEVEL")));
            } else if ("3".equals(action)) {
                GDTUtil.createRole(userExtDatas.get("ROLE_NAME"));
            }
        }

        if (hasKuaishou) {
            String action = userExtDatas.get("ACTION");
            if ("2".equals(action)) {
                // The level update is an instance call on a fresh KuaishouUtil, while its other
                // calls are static.
                new KuaishouUtil().onGameUpgradeRole(Integer.parseInt(userExtDatas.get("ROLE_LEVEL")));
            } else if ("3".equals(action)) {
                KuaishouUtil.onGameCreateRole(userExtDatas.get("ROLE_ID"));
            }
        }
    }

    @Override
    public void logout(Context context, Object extra) {
        HLAccountSDK.logout((Activity) context, extra);
    }

    @Override
    public void exit(Context context, Object extra, final ExitCallback exitCallback) {
        AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            SysUtil.setFuLLScreen(window);
            Resources resource = context.getResources();
            String packageName = context.getPackageName();
            int layoutId = resource.getIdentifier("hl_sdk_exit", "layout", packageName);
            final int exitBtnId = resource.getIdentifier("hl_exit_btn", "id", packageName);
            final int cancelBtnId = resource.getIdentifier("hl_cancel_btn", "id", packageName);
            window.setContentView(layoutId);
            window.setGravity(Gravity.CENTER);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                public void onClick(View view) {
                    if (exitCallback != null && view != null && view.getId() == exitBtnId) {
                        if (hasUc) UcUtil.exit();
                        if (hasGdT) GDTUtil.customEvent("EXIT");
                        exitCallback.onExitSuccess("");
                    }
                    dialog.dismiss();
                }
            };
            window.findViewById(exitBtnId).setOnClickListener(onClickListener);
            window.findViewById(cancelBtnId).setOnClickListener(onClickListener);
        }
    }

    @Override
    public void switchAccount(Context context) {
        logout(context, null);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        HLAccountSDK.onPause(context);
        if (hasTouTiao) TouTiaoUtil.isResume(context, false);
        if (hasKuaishou) KuaishouUtil.onPause(context);
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        HLAccountSDK.onResume(context);
        if (hasTouTiao) TouTiaoUtil.isResume(context, true);
        // GDTUtil's launch event fires on every resume, not once per process.
        if (hasGdT) GDTUtil.launchApp();
        if (hasKuaishou) KuaishouUtil.onResume(context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        HLAccountSDK.onDestroy(context);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        HLAccountSDK.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void setBindPhoneCallback(BindPhoneCallback bindPhoneCallback) {
        HLAccountSDK.setBindPhoneCallback(bindPhoneCallback);
    }

    @Override
    public boolean hasAccountManage() {
        return true;
    }

    @Override
    public void getRealNameAuth(Activity activity, final RealNameAuthCallBack callBack, boolean isOpen) {
        HLAccountSDK.queryRealNameStatusAndAge(getCurrentContext(), new com.belrevex.open.fastaccess.channel.callback.CommonCallback() {
            @Override
            public void process(int interfaceCode, boolean statusFlag, Object... extraData) {
                if (statusFlag && extraData != null && extraData.length > 0) {
                    if (extraData[0] instanceof String) {
                        JSONObject resultObj = JSON.parseObject(extraData[0].toString());
                        int realName = resultObj.getIntValue("realName");
                        int adult = resultObj.getIntValue("adult");
                        int age = resultObj.getIntValue("age");
                        // For {"realName":1,"adult":0,"age":15} this calls onSuccess(false, 15,
                        // null); with realName 0 it fails with the Chinese not-verified message.
                        if (1 == realName) {
                            callBack.onSuccess(1 == adult, age <= 0 ? null : age, null);
                            return;
                        } else {
                            callBack.onFail("未实名");
                            return;
                        }
                    }
                }
                // Reached when the query failed, returned no extras or returned a non-String first
                // item, and fails with the Chinese retry message.
                callBack.onFail("网络异常请重试");
            }
        });
    }
    /**
     * The base class handles the result first; BaiduUtil receives it only when hasBaidu is set.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasBaidu) {
            LogUtil.d("baidu_action", "onRequestPermissionsResult----------------------------");
            BaiduUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Registers READ_PHONE_STATE as the permission to request, then asks for it on the Activity,
     * so the context must be an Activity. Only when PermissionUtil calls back are UcUtil launched
     * and KuaishouUtil initialized and activated, each under its own flag.
     */
    public void setPermissionForUc(final Context context) {
        Permission.setPermissions("android.permission.READ_PHONE_STATE", null);
        PermissionUtil.requestPermissions((Activity) context, new Permission() {
            @Override
            public void callBack() {
                if (hasUc) UcUtil.launchApp();
                if (hasKuaishou) {
                    KuaishouUtil.init(context, buildPackageInfo.getChannelInfo());
                    KuaishouUtil.onAppActive();
                }
            }

            @Override
            protected void setPermissionsDetails(Map<String, String> details) {

            }
        });
    }
}
