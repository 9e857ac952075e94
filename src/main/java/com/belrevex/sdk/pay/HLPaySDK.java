/*
 * Routes an in-game payment to the payment screen after deciding whether the player must bind a
 * phone, pass real-name checks or stay under spending limits. init builds one shared HLPaySDK from
 * the build package's channel data and registers a handler for server payment callbacks. Each pay
 * call stores the order's callback info, amount, item name and a wrapping callback in public
 * fields on that instance, which outlive the call. Server switches from the pay params choose the
 * route. For registered non-guest users, a limit request to the charge API decides whether the
 * amount is allowed. init must run first, or the pay entry points report "must init first!".
 */
package com.belrevex.sdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import association.AbsActionImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.ServerPayCallback;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.pay.activity.PayActivity;
import com.belrevex.sdk.pay.channel.wxh5.Wxh5Pay;
import com.belrevex.sdk.pay.model.ChannelModel;
import com.belrevex.sdk.pay.util.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the current payment's state in one process-wide instance; every pay call overwrites these
 * public fields, so only one payment at a time is tracked.
 */
public class HLPaySDK {

    /**
     * Wrapper rebuilt on each pay call: on success it saves the current channelModel's type
     * through preferencesUtil and then forwards to the caller's callback; channelModel is not
     * assigned in this class and must be set before onSuccess runs.
     */
    public PayCallback payCallback;

    public PreferencesUtil preferencesUtil;
    public BuildPackageInfo buildPackageInfo;//BUILD参数
    public BelrevexPayChannelInfo channelInfo;//当前使用的充值渠道信息
    public ChannelModel channelModel;//当前使用的充值渠道
    /**
     * Raw order info from the caller; getArg reads items from it, with segments split by "|||" and
     * the items of the first segment split by "|".
     */
    public String callBackInfo;
    public String itemName;
    /**
     * Order amount; limit checks compare it directly with server limits that are shown divided by
     * 100 as yuan, so it uses the same fen units.
     */
    public Integer amount;

    /**
     * Created once by init and not replaced anywhere in this class; null until then.
     */
    public static HLPaySDK instance;
    /**
     * Process-wide flag for real-name mode 1: it is 0 until the first pay that reaches that branch
     * and 1 afterwards, since this class never resets it.
     */
    private static int mFirstAction;

    // 取以"|||"分段后第一段中以"|"分隔的第index项，空值或"null"返回null
    private String getArg(String info, int index) {
        // Example: "42|x|7|||more" with index 2 gives segments[0] "42|x|7" and items
        // ["42","x","7"], so the result is "7"; index 3 fails the length check and returns null.
        String[] segments = info.split("\\|\\|\\|");
        if (segments.length == 0) {
            return null;
        } else {
            String[] items = segments[0].split("\\|");
            if (items.length < index + 1) {
                return null;
            } else {
                if (Strings.isNullOrEmpty(items[index])) {
                    return null;
                }
                // A literal "null" item is treated like a missing one, so callers get null rather
                // than that text.
                if ("null".equals(items[index])) {
                    return null;
                }
                return items[index];
            }
        }
    }

    public Long getUId() {
        // Reads item 0 of callBackInfo as a number; Long.valueOf throws NumberFormatException when
        // that item is absent or not numeric.
        return Long.valueOf(getArg(instance.callBackInfo, 0));
    }

    public String getNotLoginUid() {
        // Item 2 of callBackInfo, or null when it is missing, empty or "null".
        return getArg(instance.callBackInfo, 2);
    }

    private HLPaySDK(BuildPackageInfo buildPackageInfo, boolean landscape) {
        this.buildPackageInfo = buildPackageInfo;
        // The channel's extend info must be JSON for BelrevexPayChannelInfo. The landscape flag
        // comes from the init argument, not the JSON.
        this.channelInfo = JSON.parseObject(buildPackageInfo.getChannelInfo().getExtendInfo(), BelrevexPayChannelInfo.class);
        this.channelInfo.setLandscape(landscape);
    }

    public static synchronized void init(AbstractChannelInterfaceImpl impl, BuildPackageInfo buildPackageInfo, boolean landscape) {
        // Later init calls are ignored, so the first build info and landscape flag stay in effect
        // and the server callback is registered once.
        if (instance == null) {
            instance = new HLPaySDK(buildPackageInfo, landscape);
            if (impl != null) {
                // Server notifications arrive as JSON; only channel "weixinh5" is acted on, by
                // handing off to Wxh5Pay, and any other channel is ignored.
                impl.setServerPayCallback(new ServerPayCallback() {

                    @Override
                    public void callback(String msg) {
                        String channel = JSON.parseObject(msg).getString("channel");
                        if ("weixinh5".equals(channel)) {
                            Wxh5Pay.processServerCallback();
                        }
                    }
                });
            }
        }
    }

    /**
     * Copies four server switches from the JSON string stored under "value" into channelInfo.
     * fastjson's getIntValue and getFloatValue return 0 for missing keys, so an absent flag reads
     * as 0. Any parse failure, including a null msg, is caught and logged, and switches set before
     * the failure keep their new values.
     */
    private static void initConfig(String msg) {
        try {

            // Without init there is no channelInfo to update, so the config is dropped.
            if (instance != null) {
                JSONObject params = JSON.parseObject(msg);
                JSONObject value = JSON.parseObject(params.getString("value"));
                LogUtil.d("临时测试:" + value.toString());
                instance.channelInfo.setUgt_discountValue(value.getFloatValue("ugt_discountValue"));
                instance.channelInfo.setShowRealNameAuthType(value.getIntValue("showRealNameAuthType"));
                instance.channelInfo.setShowUpgradeAccountBeforePay(value.getIntValue("showUpgradeAccountBeforePay"));
                instance.channelInfo.setShowRealNameAuthBeforePay(value.getIntValue("showRealNameAuthBeforePay"));

            }
        } catch (Exception e) {
            LogUtil.e("initConfig失败！", e);
        }
    }

    /**
     * 支付
     *
     * @param activity
     */
    public static void pay(final Activity activity, PayParams params, final PayCallback callback) {

        // Server config is applied before routing, so the real-name and upgrade flags read in
        // belrevexPay come from this response.
        String initConfigResponse = params.getExtend().get("initConfigResponse");
        initConfig(initConfigResponse);

        belrevexPay(activity, params, callback);
    }

    /**
     * Stores the order on instance, wraps the callback, then routes by access token and real-name
     * auth type. With a token and type 1, a guest with showUpgradeAccountBeforePay 1 goes to phone
     * binding. Otherwise showRealNameAuthBeforePay chooses the step: 0 pays now, 1 opens real-name
     * once and then pays, 2 opens real-name only when no identity data exists. With type 0, a
     * guest gets the bind-phone popup and everyone else goes through limitPay. No token, or any
     * other type, only shows a network-error toast.
     */
    private static void belrevexPay(final Activity activity, PayParams params, final PayCallback callback) {
        // A null callback cannot be told of the failure, so the call only logs and returns.
        if (callback == null) {
            LogUtil.e("支付回调不能为NULL");
            return;
        }

        if (instance == null) {
            LogUtil.e("HLPaySDK必须先进行初始化");
            callback.onFail("must init first!");
            return;
        }
        instance.callBackInfo = params.getCallbackInfo();
        instance.amount = params.getAmount();
        instance.itemName = params.getItemName();
        // PreferencesUtil is rebuilt from this activity on every call; the success wrapper uses it
        // later.
        instance.preferencesUtil = new PreferencesUtil(activity);
        ChannelInfo channelInfo = instance.buildPackageInfo.getChannelInfo();
        instance.payCallback = new PayCallback() {

            @Override
            public void onSuccess(String jsonStr) {
                instance.preferencesUtil.savePayType(instance.channelModel.getType());
                callback.onSuccess(jsonStr);
            }

            @Override
            public void onFail(String jsonStr) {
                callback.onFail(jsonStr);
            }


        };

        // uid comes from the extend param "userId", not from callBackInfo, and is sent to the
        // limit API as both uid and channelUid.
        String uid=params.getExtendParam("userId");

        String accessToken = params.getExtend().get("accessToken");
        String userType = params.getExtendParam("userType");

        if (!TextUtils.isEmpty(accessToken) && instance.channelInfo.getShowRealNameAuthType() == 1) {
            String identityCard = params.getExtend().get("identityCard");

            // Any showRealNameAuthBeforePay value outside 0 to 2 matches no branch below, so
            // nothing opens and neither callback fires.
            if (userType.equals("guest") && instance.channelInfo.getShowUpgradeAccountBeforePay() == 1) {
                AbsActionImpl.getInstance().BindPhoneAction();
            } else {
                if (instance.channelInfo.getShowRealNameAuthBeforePay() == 0) {
                    actionPay(activity);
                } else if (instance.channelInfo.getShowRealNameAuthBeforePay() == 1) {
                    // Example: the first pay under mode 1 sets the flag and opens real-name; the
                    // next pay in the same process finds 1 and goes straight to PayActivity.
                    if (mFirstAction == 0) {
                        mFirstAction = 1;
                        AbsActionImpl.getInstance().RealNameAction();
                    } else {
                        actionPay(activity);
                    }
                } else if (instance.channelInfo.getShowRealNameAuthBeforePay() == 2) {
                    // Real-name is required only when both the pay params' identityCard and the
                    // saved real-name info are null or empty.
                    if (Strings.isNullOrEmpty(identityCard) && Strings.isNullOrEmpty(AbsActionImpl.getInstance().getRealNameInfo())) {
                        AbsActionImpl.getInstance().RealNameAction();
                    } else {
                        actionPay(activity);
                    }
                }
            }
        } else if (!TextUtils.isEmpty(accessToken) && instance.channelInfo.getShowRealNameAuthType() == 0) {

            if (userType.equals("guest")) {

                // show() comes before setContentView because AlertDialog installs its own content
                // when first shown; replacing the content afterwards keeps the custom layout.
                final AlertDialog dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).create();
                dialog.show();

                Window window = dialog.getWindow();

                if (window != null) {

                    SysUtil.setFuLLScreen(window);
                    Resources resources = activity.getResources();

                    // The layout and ids are looked up by name at runtime, so they must exist
                    // under these names in the resources of the activity's package.
                    int popup = resources.getIdentifier("hl_pay_popup", "layout", activity.getPackageName());
                    int cancel = resources.getIdentifier("hl_pay_btn_cancel", "id", activity.getPackageName());
                    int bindPhone = resources.getIdentifier("hl_pay_btn_bind_phone", "id", activity.getPackageName());

                    window.setContentView(popup);
                    window.setGravity(Gravity.CENTER);

                    // Both buttons close the dialog, and only bind-phone then starts phone
                    // binding; neither invokes the pay callback, so the caller gets no result from
                    // this path.
                    View.OnClickListener listener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (v.getId() == bindPhone) {
                                AbsActionImpl.getInstance().BindPhoneAction();
                            }
                        }
                    };
                    window.findViewById(bindPhone).setOnClickListener(listener);
                    window.findViewById(cancel).setOnClickListener(listener);
                }
            } else {
                limitPay(activity, channelInfo, uid, accessToken, callback);
            }

        } else {
            // Reached when the token is empty or the auth type is neither 0 nor 1; the caller's
            // callback is not invoked.
            Toast.makeText(activity, "网络错误,请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the charge API at /realName/getPaymentLimit.hl for the user's limits and opens
     * PayActivity only if instance.amount fits within them. A status other than 1, an unusable or
     * non-JSON body, a missing oneLimit or amountLimit, or any exception ends in callback.onFail.
     * A limit of -1 skips that check.
     */
    private static void limitPay(final Activity activity, ChannelInfo channelInfo, String uid, String accessToken, final PayCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", "" + channelInfo.getProductId());
        params.put("channelId", "" + channelInfo.getId());
        params.put("accessToken", accessToken);
        params.put("uid", "" + uid);
        params.put("channelUid", uid);
        params.put("channel", channelInfo.getChannel());
        String url = instance.buildPackageInfo.getChargeOpenApiUrl() + "/realName/getPaymentLimit.hl";

        new HttpTask(activity, new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String response) {
                LogUtil.d("响应:" + response);
                if (1 != status) {
                    callback.onFail("请求失败，status=" + status);
                    return;
                }
                if (!Util.checkHttpResponse(response)) {
                    callback.onFail("请求超时，请稍后再试！");
                    return;
                }
                if (!JSON.isValid(response)) {
                    callback.onFail("请求超时，请稍后再试！");
                    return;
                }
                try {
                    JSONObject resultJsonObj = JSON.parseObject(response);

                    Integer amountLimit = resultJsonObj.getInteger("amountLimit"); //可用额度
                    Integer oneLimit = resultJsonObj.getInteger("oneLimit");
                    Integer sumAmount = resultJsonObj.getInteger("sumAmount");
                    if (oneLimit == null || amountLimit == null) {
                        callback.onFail("");
                    } else if (oneLimit == 0 && amountLimit == 0 && sumAmount == 0) {
                        String msg = "依据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》的要求,您单笔金额不得超过" + oneLimit / 100 + "元";
                        HLPaySDK.showToast(activity, msg);
                        callback.onFail(msg);
                    } else if (oneLimit != -1 && oneLimit < instance.amount) {
                        String msg = "依据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》的要求,您单笔金额不得超过" + oneLimit / 100 + "元";
                        HLPaySDK.showToast(activity, msg);
                        callback.onFail(msg);
                    } else if (amountLimit != -1 && amountLimit < instance.amount) {
                        // A negative remaining allowance is shown as 0; for example, amountLimit
                        // -300 with amount 100 reports 0 yuan left.
                        if (amountLimit < 0) {
                            amountLimit = 0;
                        }
                        String msg = "依据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》的要求,您当月已累积充值金额" + sumAmount / 100
                                + "元,您还可以充值：" + amountLimit / 100 + "元";
                        HLPaySDK.showToast(activity, msg);
                        callback.onFail(msg);
                    } else {
                        actionPay(activity);
                    }
                } catch (Exception e) {
                    callback.onFail(e.toString());
                }
            }
        }).setUrl(url).setParams(params).executeOnHttpTaskExecutor();
    }

    /**
     * Only starts PayActivity; the order data is already stored on instance by the caller path.
     */
    private static void actionPay(Activity activity) {
        activity.startActivity(new Intent(activity, PayActivity.class));
    }

    /**
     * Passes openkey as uid, pfkey as pf and null as accessToken, so _pay always takes its first
     * branch and opens PayActivity with no limit request.
     */
    @SuppressWarnings("unused")
    public static void pay(Activity activity, String openid, String openkey, String pf, String pfkey, String itemName, Integer amount, String extra, String info, PayCallback callback) {
        _pay(activity, openkey, pfkey, null, itemName, amount, info, callback);
    }

    /**
     * Stores info, amount and item name on instance as belrevexPay does, then either opens
     * PayActivity directly or runs the limit request inline.
     */
    public static void _pay(final Activity activity, String uid, String pf, String accessToken, String itemName, Integer amount, String info, final PayCallback callback) {
        if (callback == null) {
            LogUtil.e("支付回调不能为NULL");
            return;
        }

        if (instance == null) {
            LogUtil.e("HLPaySDK必须先进行初始化");
            callback.onFail("must init first!");
            return;
        }
        instance.preferencesUtil = new PreferencesUtil(activity);
        instance.callBackInfo = info;
        instance.payCallback = new PayCallback() {

            @Override
            public void onSuccess(String jsonStr) {
                instance.preferencesUtil.savePayType(instance.channelModel.getType());
                callback.onSuccess(jsonStr);
            }

            @Override
            public void onFail(String jsonStr) {
                callback.onFail(jsonStr);
            }


        };
        instance.amount = amount;
        instance.itemName = itemName;
        ChannelInfo channelInfo = instance.buildPackageInfo.getChannelInfo();

        // Unlike belrevexPay, this path skips the guest and real-name steps. An empty token or auth
        // type 1 opens PayActivity with no limit check.
        if (TextUtils.isEmpty(accessToken) || instance.channelInfo.getShowRealNameAuthType() == 1) {
            activity.startActivity(new Intent(activity, PayActivity.class));
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("productId", "" + channelInfo.getProductId());
            params.put("channelId", "" + channelInfo.getId());
            params.put("accessToken", accessToken);
            params.put("uid", "" + uid);
            params.put("channelUid", uid);
            params.put("channel", channelInfo.getChannel());
            String url = instance.buildPackageInfo.getChargeOpenApiUrl() + "/realName/getPaymentLimit.hl";

            LogUtil.d("获取支付限额:" + url);

            new HttpTask(activity, new AsyncHttpResponse() {
                @Override
                public void getMsg(int status, String response) {
                    LogUtil.d("响应:" + response);
                    if (1 != status) {
                        callback.onFail("请求失败，status=" + status);
                        return;
                    }
                    if (!Util.checkHttpResponse(response)) {
                        callback.onFail("请求超时，请稍后再试！");
                        return;
                    }
                    if (!JSON.isValid(response)) {
                        callback.onFail("请求超时，请稍后再试！");
                        return;
                    }
                    try {
                        JSONObject resultJsonObj = JSON.parseObject(response);
                        Integer amountLimit = resultJsonObj.getInteger("amountLimit"); //可用额度
                        Integer oneLimit = resultJsonObj.getInteger("oneLimit");
                        Integer sumAmount = resultJsonObj.getInteger("sumAmount");
                        if (oneLimit == null || amountLimit == null) {
                            callback.onFail("");
                        } else if (oneLimit != -1 && oneLimit < amount) {
                            // Messages on this path put a line break before the amount text,
                            // unlike limitPay.
                            String msg = "依据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》的要求\n您单笔金额不得超过" + oneLimit / 100 + "元";
                            HLPaySDK.showToast(activity, msg);
                            callback.onFail(msg);
                        } else if (amountLimit != -1 && amountLimit < amount) {
                            if (amountLimit < 0) {
                                amountLimit = 0;
                            }
                            String msg = "依据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》的要求\n您当月已累积充值金额" + sumAmount / 100
                                    + "元,您还可以充值：" + amountLimit / 100 + "元";
                            HLPaySDK.showToast(activity, msg);
                            callback.onFail(msg);
                        } else {
                            activity.startActivity(new Intent(activity, PayActivity.class));
                        }
                    } catch (Exception e) {
                        callback.onFail(e.toString());
                    }
                }
            }).setUrl(url).setParams(params).executeOnHttpTaskExecutor();
        }
    }

    /**
     * 获取当前的渠道ID
     *
     * @return 渠道ID
     */
    public static int getChannelId() {
        // Before init this returns 0 instead of throwing.
        if (instance == null) {
            LogUtil.e("HLPaySDK必须先进行初始化");
            return 0;
        }
        return instance.buildPackageInfo.getChannelInfo().getId();
    }

    /**
     * Posts its work to the UI thread, so it can be called from the HTTP response callback; a null
     * activity shows nothing.
     */
    public static void showToast(final Activity activity, final String str) {
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Example: a display 1920 pixels high gives a y offset of -960 + 80 =
                        // -880, which moves the centred toast up to about 80 pixels from the top
                        // edge.
                        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
                        LayoutInflater inflater = LayoutInflater.from(activity);
                        View layout = inflater.inflate(R.layout.hl_pay_toast, null);

                        TextView text = (TextView) layout.findViewById(R.id.hl_toast_msg);
                        text.setText(str);

                        Toast toast = new Toast(activity);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, -(height / 2) + 80);
                        toast.setView(layout);
                        toast.show();
                    } catch (Exception e) {
                        // If the custom layout cannot be built, a plain long toast with the same
                        // text is shown instead.
                        Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
                    }

                }
            });
    }

}
