/*
 * Simulates a distribution channel for testing a game's SDK integration: init, login, pay, logout,
 * exit, real-name checks, product queries and special function codes answer with canned data or
 * test dialogs instead of a real channel. Many of these calls are also reported to a server test
 * endpoint through test(). Initialization launches a splash activity and reports success only when
 * that activity returns through onActivityResult. Login wraps the stored login callback once, so
 * each success advances a counter that getRealNameAuth reads to cycle through four verification
 * outcomes. Lifecycle overrides record in shared preferences which host lifecycle methods were
 * really forwarded, so getNotInvokedMethods can list the ones still missing.
 */
package com.belrevex.open.fastaccess.channel.impl.fastaccess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.PayProduct;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.PreferencesUtils;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.activity.FastAccessLoginActivity;
import com.belrevex.sdk.activity.FastAccessNotifyActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FASTACCESSChannelInterfaceImpl extends AbstractChannelInterfaceImpl implements ChannelInterface {
    public static final String SP_LOGIN_TYPE = "demoType";
    public static final String SP_LOGIN_UN_KEY = "demoUserName";
    public static final String SP_LOGIN_PWD_KEY = "demoPassword";
    /**
     * Preference key under which the recorded lifecycle method names are stored as a JSON string
     * array.
     */
    private static final String checkedLifeCycle = "checkedLifeCycleSet";
    /**
     * Full set of lifecycle method names a host is expected to forward; getNotInvokedMethods
     * subtracts the recorded names from these twelve entries.
     */
    private static List<String> allLifeCycle = new ArrayList<String>();
    /**
     * The login callback that was in place before the first login() call; the wrapper installed in
     * login() forwards every event to it.
     */
    private LoginCallback callback;
    /**
     * Supported special function codes mapped to their descriptions; a code counts as supported
     * only if it is a key here with a non-empty description.
     */
    Map<Integer, String> functionCodes;
    /**
     * Set to the most recently constructed instance, so a second construction replaces it.
     */
    public static FASTACCESSChannelInterfaceImpl instance;
    /**
     * Request code for the splash activity; onActivityResult matches it to finish initialization.
     */
    private static final int ACTIVITY_SPLASH = 2;

    static {
        allLifeCycle.add("onCreate");
        allLifeCycle.add("onStart");
        allLifeCycle.add("onResume");
        allLifeCycle.add("onStop");
        allLifeCycle.add("onDestroy");
        allLifeCycle.add("onRestart");
        allLifeCycle.add("onPause");
        allLifeCycle.add("onNewIntent");
        allLifeCycle.add("onConfigurationChanged");
        allLifeCycle.add("onSaveInstanceState");
        allLifeCycle.add("onBackPressed");
        allLifeCycle.add("onRequestPermissionsResult");
    }

    /**
     * Reports an invoked method to the server test endpoint as a fire-and-forget GET whose
     * response is ignored. It does nothing for a null context or when the product id is 1 or less,
     * and the context must be an Activity. Each param is URL-encoded on its own, so "amount=100"
     * is sent as "&params=amount%3D100".
     */
    private void test(Context context, String name, String... params) {
        if (context == null) {
            return;
        }
        long productId = buildPackageInfo.getProductId();
        if (productId <= 1) {
            return;
        }
        String url = buildPackageInfo.getAccessOpenApiUrl() + "/test/testInvokeMethod.hl?name=" + name;
        url += "&productId=" + productId;
        try {
            for (String param : params) {
                url += "&params=" + URLEncoder.encode(param, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpTask((Activity) context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int what, String jsonString) {
            }
        }).setUrl(url).setShowProgressDialog(false).executeOnHttpTaskExecutor();
    }

    //读取包里的productId
    private long getProductId(Context context) {
        int productId;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getInt yields 0 when the key is absent, and a missing meta-data bundle throws and
            // returns -1; callers treat any value of 1 or less as "not configured".
            productId = applicationInfo.metaData.getInt("game_package_product_id");
        } catch (Exception e) {
            LogUtil.w("getProductId: ", e);
            return -1;
        }
        return productId;
    }

    /**
     * Registers the special function codes that invokeSpecialFunction handles and publishes this
     * object through the static instance field.
     */
    public FASTACCESSChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        super(buildPackageInfo);
        functionCodes = new HashMap<Integer, String>();
        functionCodes.put(1, "测试 getSpecialFunctionCodes 方法");
        functionCodes.put(100, "商品列表接口");
        functionCodes.put(101, "支持短代，点卡等定额支付");
        functionCodes.put(102, "上报adjust和facebook 事件接口");
        functionCodes.put(103, "上报BI数据");
        functionCodes.put(104, "Facebook分享_分享链接");
        functionCodes.put(105, "Facebook分享_分享图片");
        functionCodes.put(106, "Facebook分享_分享视频");
        instance = this;
    }

    @Override
    public Map<Integer, String> getSpecialFunctionCodes() {
        return functionCodes;
    }

    @Override
    public boolean hasFunctionCode(int functionCode) {
        // Membership uses only the key set, so a code is reported as supported even if its
        // description is empty, though invokeSpecialFunction would then reject it.
        return functionCodes.keySet().contains(functionCode);
    }

    /**
     * Dispatches special function codes. Code 1 answers the callback passed as the last param.
     * Codes 100 and 101 expect the callback first and return a sample product list or a plain
     * true. Any other registered code echoes its params back as JSON. Codes 100 and 101 are tested
     * before the generic branch, so they never echo.
     */
    @Override
    public void invokeSpecialFunction(int functionCode, Object... params) {
        if (functionCode == 1) {
            LogUtil.d("invokeSpecialFunction 测试成功 *** params:" + params);
            if (params != null && params.length >= 1 && params[params.length - 1] instanceof CommonCallback) {
                LogUtil.d("invokeSpecialFunction 调用回调！");
                ((CommonCallback) params[params.length - 1]).process(functionCode, true, "a", "b", "c");
            }
        } else if (functionCode == 100) {
            // The product list is a fixed JSON string of two sample items and is handed to the
            // callback unparsed.
            if (params.length > 0 && params[0] instanceof CommonCallback) {
                CommonCallback callback = (CommonCallback) params[0];
                String products = "[\n" + "    {\n" + "        \"price\": \"15000\",\n"
                        + "        \"itemId\": \"com.example.google.1\",\n" + "        \"priceTag\": \"IDR 15000\",\n"
                        + "        \"priceLocal\": \"\"\n" + "    },\n" + "    {\n"
                        + "        \"price\": \"75000\",\n" + "        \"itemId\": \"com.example.google.2\",\n"
                        + "        \"priceTag\": \"IDR 75000\",\n" + "        \"priceLocal\": \"\"\n" + "    }\n"
                        + "]";
                String msg = "已调取获取商品列表接口，参数示例:" + products;
                Toast.makeText(getCurrentContext(),msg, Toast.LENGTH_SHORT).show();
                LogUtil.i(msg);
                callback.process(functionCode, true,products);
            }
        } else if(functionCode==101) {//支持short code支付
            if (params.length > 0 && params[0] instanceof CommonCallback) {
                CommonCallback callback = (CommonCallback) params[0];
                callback.process(functionCode, true,true);
            }
        }  else if (!TextUtils.isEmpty(functionCodes.get(functionCode))) {
            // Each param becomes one JSON-text entry holding its class name and JSON form. A null
            // param would fail at getClass().
            JSONArray array = new JSONArray();
            for (int i = 0; i < params.length; i++) {
                Object param = params[i];
                array.add("{ \"class\":\""+param.getClass().getName()+"\",\"value\":\""+ JSON.toJSONString(param)+"\"}");
                boolean isCommonCallback = (param instanceof CommonCallback);
                LogUtil.i("param instanceof:" + isCommonCallback);
                LogUtil.i("param class:" + CommonCallback.class.isAssignableFrom(param.getClass()));
                LogUtil.i("param i:" + (i == (params.length - 1)));
                // The callback is looked for only in the last position. By then the array holds
                // every param including the callback itself, and both callback interface types
                // receive the same JSON string.
                if (i == (params.length - 1)) {
                    isCommonCallback = (param instanceof CommonCallback);
                    LogUtil.i("param instanceof:" + isCommonCallback);
                    if (isCommonCallback) {
                        CommonCallback commonCallback = (CommonCallback) param;
                        commonCallback.process(functionCode, true, array.toJSONString());
                    } else if (param instanceof com.belrevex.open.fastaccess.channel.CommonCallback) {
                        com.belrevex.open.fastaccess.channel.CommonCallback commonCallback = (com.belrevex.open.fastaccess.channel.CommonCallback) param;
                        commonCallback.process(array.toJSONString());
                    } else {
                        LogUtil.d("该functionCode无回调"+array.toJSONString());
                    }
                }
            }
        } else {
            // Reached for unregistered codes and for registered codes whose description is empty.
            Toast.makeText(currentContext, "无该FunctionCode", Toast.LENGTH_SHORT).show();
        }
    }

    public BuildPackageInfo getBuildPackageInfo() {
        return buildPackageInfo;
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        checkLifeCycle(context);
        test(context, "onCreate");
    }

    @Override
    public void applicationInit(Context context) {
        // The product id from the package meta-data overrides the built-in one only when it is
        // greater than 1; otherwise the packaged value stays.
        long productId = getProductId(context);
        if (productId > 1) {
            buildPackageInfo.setProductId((int) productId);
            buildPackageInfo.getChannelInfo().setProductId((int) productId);
            buildPackageInfo.getChannelInfo().setBiGameId(productId + "");
        }
        test(context, "onCreate");
        // The context must be an Activity. Initialization is finished later in onActivityResult,
        // when the splash activity returns with ACTIVITY_SPLASH.
        Activity activity = (Activity) context;
        Intent intent = new Intent(context, FASTACCESSSplashActivity.class);
        activity.startActivityForResult(intent, ACTIVITY_SPLASH);

        checkLifeCycle(context);
    }

    public PayCallback getPayCallback() {
        return payCallback;
    }

    /**
     * Starts at -1 and is incremented only on login success, so the first successful login moves
     * it to 0.
     */
    private int count = -1;

    @Override
    public void getRealNameAuth(Activity activity, RealNameAuthCallBack callBack, boolean required) {
        // Java's remainder keeps the sign, so before any login count is -1, the index is -1 and
        // the default branch reports notSupport. After the first login it is 0 (adult), then 1
        // (minor), 2 (failure), 3 (not supported), and then the cycle repeats.
        int index = count % 4;
        switch (index) {
            case 0:
                LogUtil.d("realName:当前账户已实名，并且已成年");
                callBack.onSuccess(true, 19, null);
                break;
            case 1:
                LogUtil.d("realName:当前账户已实名，未成年");
                callBack.onSuccess(false, 17, null);
                break;
            case 2:
                LogUtil.d("realName:当前账户未实名");
                callBack.onFail("测试未实名");
                break;
            default:
                LogUtil.d("realName:当前渠道不支持");
                callBack.notSupport();
                break;
        }
    }

    @Override
    public void login(Context context, Object obj) {
        // Wrapping happens only once. A second wrap would take the existing wrapper as its target,
        // and forwarding through the callback field would then call itself.
        if (null == this.callback) {
            callback = this.getLoginCallback();
            this.loginCallback2 = new LoginCallback() {
                @Override
                public void onLoginFailed(String s) {
                    FASTACCESSChannelInterfaceImpl.this.callback.onLoginFailed(s);
                }

                @Override
                public void onLoginSuccess(UserLoginResponse userLoginResponse) {
                    FASTACCESSChannelInterfaceImpl.this.callback.onLoginSuccess(userLoginResponse);
                    // The toast announces which outcome the next getRealNameAuth call will
                    // produce, because both use the same count % 4 mapping.
                    count++;
                    int index = count % 4;
                    String msg;
                    switch (index) {
                        case 0:
                            msg = "当前账户已实名，并且已成年";
                            break;
                        case 1:
                            msg = "当前账户已实名，未成年";
                            break;
                        case 2:
                            msg = "当前账户未实名";
                            break;
                        case 3:
                            msg = "当前渠道不支持";
                            break;
                        default:
                            msg = "当前渠道不支持";
                            break;
                    }
                    Toast.makeText(context, "实名加防沉迷测试:" + msg, Toast.LENGTH_LONG).show();

                }

                @Override
                public void onLogout(Object... objects) {
                    FASTACCESSChannelInterfaceImpl.this.callback.onLogout(objects);
                }
            };
        }
        test(context, "login");
        LogUtil.d("fastaccess", "login customParams=" + (obj == null ? null : obj.toString()));
        // The login activity receives the endpoint URL and product id as string extras and
        // performs the login itself.
        String url = buildPackageInfo.getAccessOpenApiUrl() + "/login/login.hl";
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("productId", buildPackageInfo.getChannelInfo().getProductId() + "");
        Intent intent = new Intent(context, FastAccessLoginActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public void pay(final Context context, PayParams payParams, PayCallback payCallback) {
        final String itemName = payParams.getItemName();
        final Integer amount = payParams.getAmount();
        String notifyUrl = payParams.getExtendParam("NOTIFY_URL_KEY");
        String callbackInfo = payParams.getCallbackInfo();
        String userId = null;
        test(context, "pay", "userId=" + userId, "itemName=" + itemName, "amount=" + amount, "callBackInfo=" + callbackInfo);
        String url = buildPackageInfo.getChargeOpenApiUrl();
        String wrappedCallbackInfo = getCallBackInfo(callbackInfo);
        String evokeUrl = null;
        // The product id comes from the channel info, which applicationInit may have overwritten
        // from the package meta-data.
        Integer productId = buildPackageInfo.getChannelInfo().getProductId();
        String productIdParam="";
        // goods_id is appended only when the item id is non-empty.
        if(!TextUtils.isEmpty(payParams.getItemId())){
            productIdParam="&goods_id="+payParams.getItemId();
        }
        try {
            // itemName and the wrapped callback info are URL-encoded because they can hold
            // arbitrary text; productId and amount are numbers and are appended as they are.
            evokeUrl = url + "/validate_belrevex.hl?productId=" + productId + "&amount=" + amount + "&itemName=" + URLEncoder.encode(itemName, "utf-8") + "&callBackInfo=" + URLEncoder.encode(wrappedCallbackInfo, "utf-8")+productIdParam;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtil.d("fastaccess", "充值获取订单信息URL：" + evokeUrl);
        new HttpTask((Activity) context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int resultCode, String jsonString) {
                // The server answers "ok||<data>" on success. With resultCode 1, a body starting
                // with "failed to connect to" is treated as a timeout, and any other body that
                // does not start with "ok" is treated as a failure.
                if (1 == resultCode && jsonString != null && !jsonString.startsWith("failed to connect to")) {
                    if (jsonString.startsWith("ok")) {
                        // The split is on the literal "||", so "ok||abc" gives ["ok","abc"] and
                        // "abc" goes to the notify activity as its data extra.
                        String[] array = jsonString.split("\\|\\|");
                        Intent intent = new Intent(context, FastAccessNotifyActivity.class);
                        intent.putExtra("data", array[1]);
                        intent.putExtra("itemName", itemName);
                        intent.putExtra("amount", (int) amount);
                        intent.putExtra("NOTIFY_URL_KEY", notifyUrl);
                        intent.putExtra("payParams", JSON.toJSONString(payParams));
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "失败！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
                }
            }
        }).setUrl(evokeUrl).executeOnHttpTaskExecutor();
    }


    @Override
    protected void setUserExtData0(Context context, Map<String, String> roleEntity) {
        // The zone id goes through the inherited number check before the dialog shows the raw
        // values.
        checkIsNumber(context, "ZONE_ID", null, roleEntity);
        showSetUserExtDataDialog(context, roleEntity);
    }

    public static void showSetUserExtDataDialog(Context context, Map<String, String> roleEntity) {
        String channel = FastSdk.getChannelInfo().getChannel();
        // The dialog appears only under the FASTACCESS channel, compared ignoring case, so other
        // channels skip it silently.
        if (!channel.equalsIgnoreCase("FASTACCESS")) {
            return;
        }
        String action = roleEntity.get("ACTION");
        // ACTION codes are labelled "3" create role, "1" enter game and "2" level up; any other
        // value, including null, is shown as a custom metric with its raw text.
        String actionLabel = "3".equals(action) ? "创建角色" : "1".equals(action) ? "进入游戏" : "2".equals(action) ? "角色升级" : "自定义指标：[" + action + "]";
        String sROLE_ID = roleEntity.get("ROLE_ID");
        String sROLE_NAME = roleEntity.get("ROLE_NAME");
        String sROLE_LEVEL = roleEntity.get("ROLE_LEVEL");
        String sPARTY_NAME = roleEntity.get("PARTY_NAME");
        String sBALANCE = roleEntity.get("BALANCE");
        String sVIP = roleEntity.get("VIP");
        String sZONE_ID = roleEntity.get("ZONE_ID");
        String sZONE_NAME = roleEntity.get("ZONE_NAME");
        String sSERVER_ID = roleEntity.get("SERVER_ID");
        String sSERVER_NAME = roleEntity.get("SERVER_NAME");
        String sPHYLUM = roleEntity.get("PHYLUM");
        String sCLASSFIELD = roleEntity.get("CLASSFIELD");
        // Missing map entries print as "null", which makes absent fields visible in the dialog.
        String roleEntityValue = "ACTION=" + actionLabel + "\n" +
                "ROLE_ID=" + sROLE_ID + "\n" +
                "ROLE_NAME=" + sROLE_NAME + "\n" +
                "ROLE_LEVEL=" + sROLE_LEVEL + "\n" +
                "PARTY_NAME=" + sPARTY_NAME + "\n" +
                "BALANCE=" + sBALANCE + "\n" +
                "VIP=" + sVIP + "\n" +
                "ZONE_ID=" + sZONE_ID + "\n" +
                "ZONE_NAME=" + sZONE_NAME + "\n" +
                "SERVER_ID=" + sSERVER_ID + "\n" +
                "SERVER_NAME=" + sSERVER_NAME + "\n" +
                "PHYLUM=" + sPHYLUM + "\n" +
                "CLASSFIELD=" + sCLASSFIELD + "\n";
        TextView tv = new TextView(context);
        tv.setText(roleEntityValue);
        tv.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
        tv.setSingleLine(false);
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Scrolling movement plus a 20-line cap keeps long data readable inside the
        // non-cancellable dialog.
        tv.setMaxLines(20);
        new AlertDialog.Builder(context).setTitle("用户扩展数据：" + "（请检查以下值是否正确）").setCancelable(false).setView(tv).setNegativeButton("确定", null).show();
    }

    @Override
    public void logout(final Context context, Object tag) {
        test(context, "logout");
        // Logout happens only after confirmation. It clears the stored login type, then notifies
        // loginCallback2, which after login() is the wrapper that forwards to the original
        // callback.
        new AlertDialog.Builder(context).setTitle("登出二次确认").setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FASTACCESSChannelInterfaceImpl.this.processSharedPreferencesClear(context);
                        FASTACCESSChannelInterfaceImpl.this.loginCallback2.onLogout("登出SDK");
                    }
                }).setCancelable(false).show();
    }

    private int dipToPx(float dip, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts using the screen density and truncates, for example 20dip at density 2.0 gives
        // 40px and 15dip at 1.5 gives 22px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
    }

    @Override
    public void exit(final Context context, Object tag, final ExitCallback exitCallback) {
        test(context, "exit");
        LogUtil.i("fastaccess", "退出SDK");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is shown before its window content is set, so the custom layout at the end
        // replaces the dialog's default content.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.setBackgroundColor(0xffeeeeee);
        topLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView tvTitle = new TextView(context);
        tvTitle.setText("退出逻辑");
        tvTitle.setTextColor(0xff000000);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, dipToPx(20, context), 0, 0);
        topLayout.addView(tvTitle, params);
        TextView tvInfo = new TextView(context);
        tvInfo.setText("请选择要模拟的退出行为");
        tvInfo.setTextColor(0xff3f3f3f);
        tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LinearLayout.LayoutParams paramsInfo = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsInfo.setMargins(0, dipToPx(20, context), 0, 0);
        topLayout.addView(tvInfo, paramsInfo);

        // 自定义退出
        Button button1 = new Button(context);
        button1.setText("模拟渠道无自己的退出界面");
        button1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The custom-exit path leaves the test dialog open and lets the game show its own
                // exit screen.
                exitCallback.onCustomExit("自定义退出代码");
            }
        });
        LinearLayout.LayoutParams pButton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pButton.setMargins(dipToPx(10, context), dipToPx(20, context), dipToPx(10, context), 0);
        topLayout.addView(button1, pButton);

        // 渠道自己的退出界面
        Button button2 = new Button(context);
        button2.setText("模拟渠道有自己的退出界面");
        button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context).setTitle("渠道二次确认").setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The outer exit dialog is dismissed before the game is told that
                                // the exit succeeded.
                                alertDialog.cancel();
                                exitCallback.onExitSuccess("渠道退出成功");
                            }
                        }).setCancelable(false).show();
            }
        });
        LinearLayout.LayoutParams pButton2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pButton2.setMargins(dipToPx(10, context), dipToPx(10, context), dipToPx(10, context), 0);
        topLayout.addView(button2, pButton2);

        ScrollView sv = new ScrollView(context);
        sv.setBackgroundColor(0xffeeeeee);
        LinearLayout.LayoutParams pSv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pSv.setMargins(dipToPx(15, context), dipToPx(15, context), dipToPx(15, context), dipToPx(15, context));

        topLayout.addView(sv, pSv);

        TextView tvI = new TextView(context);
        tvI.setText("关于退出界面：\n\n1.部分渠道要求，玩家触发退出逻辑时，必须弹出渠道的退出界面，玩家由渠道的退出界面退出游戏\n\n" +
                "2.其他渠道没有自己的退出界面，这些渠道要求，当玩家触发退出逻辑时，必须弹出游戏的退出界面，玩家由游戏的退出界面退出\n\n" +
                "3.所以在接入时，退出接口的两种回调都要由游戏实现；此界面只会在母包中出现，在最终打出的渠道包中，我方SDK会根据不同渠道调用退出接口对应的回调，弹出渠道或者游戏的退出界面");
        LinearLayout.LayoutParams paramsI = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sv.addView(tvI, paramsI);

        ViewGroup.LayoutParams pl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-size layout parameters make the custom layout fill the dialog window.
        alertDialog.getWindow().setContentView(topLayout, pl);

    }

    @Override
    public void onActivityResult(final Context context, int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(context, requestCode, resultCode, data);
            test(context, "onActivityResult");
            LogUtil.d("fastaccess", "requestCode=" + requestCode + ",resultCode=" + resultCode);
            // Only the splash request completes initialization; every exception here is logged and
            // swallowed so a failing result cannot crash the host.
            if (requestCode==ACTIVITY_SPLASH) {
                initCallback.onInitSuccess("");
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    public LoginCallback getLoginCallback() {
        return this.loginCallback2;
    }

    public void processSharedPreferencesClear(Context context) {
        // Only the login type entry is removed; the stored username and password keys are left in
        // place.
        PreferencesUtils.remove(context, SP_LOGIN_TYPE);
    }

    @Override
    public void switchAccount(Context context) {
        // Switching accounts reuses the logout confirmation, so the game sees an onLogout and is
        // expected to log in again.
        logout(context, null);
    }

    private List<String> getCheckedLifeCycleSet() {
        List<String> checkedLifeCycleSet = null;
        try {
            // Any missing or unparsable stored value ends in an empty list, so reading never
            // fails.
            checkedLifeCycleSet = JSON.parseArray(PreferencesUtils.getString(getCurrentContext(), checkedLifeCycle), String.class);
        } catch (Exception e) {
        }
        if (checkedLifeCycleSet == null) {
            checkedLifeCycleSet = new ArrayList<String>();
        }
        return checkedLifeCycleSet;
    }

    private void saveCheckedLifeCycleSet(String method) {
        List<String> checkedLifeCycleSet = getCheckedLifeCycleSet();
        if (!checkedLifeCycleSet.contains(method)) {
            checkedLifeCycleSet.add(method);
        }
        // The whole list is rewritten each time, and a name already present is not added twice.
        PreferencesUtils.putString(getCurrentContext(), checkedLifeCycle, JSON.toJSONString(checkedLifeCycleSet));
    }

    public Set<String> getNotInvokedMethods() {
        // A fresh set built from the expected names, minus those recorded so far; an empty result
        // means every lifecycle method has been seen at least once.
        Set<String> diff = new HashSet<String>(allLifeCycle);
        diff.removeAll(getCheckedLifeCycleSet());
        return diff;
    }

    private void checkLifeCycle(Context context) {
        checkLifeCycle(context, null);
    }

    private void checkLifeCycle(String methodName0) {
        checkLifeCycle(null, methodName0);
    }

    private void checkLifeCycle(Context context0, String methodName0) {
        try {
            Context context = context0 != null ? context0 : getCurrentContext();
            StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
            // Without an explicit name, the method name is read from a fixed stack depth (index
            // 4). This assumes the call arrives from a lifecycle override through the one-argument
            // Context overload, so adding or removing a call layer changes which name is read.
            String methodName = Strings.isNullOrEmpty(methodName0) ? stackElements[4].getMethodName() : methodName0;
            for (StackTraceElement element : stackElements) {
                boolean isCalled = false;
                if (context != null) {
                    isCalled = context.getClass().getName().equals(element.getClassName());
                }
                // A name is recorded only when some frame with that method name belongs to the
                // context's own class, meaning the host activity forwarded the call from its own
                // method of that name.
                if (methodName.equals(element.getMethodName()) && isCalled) {
                    saveCheckedLifeCycleSet(methodName);
                }
            }
        } catch (Exception e) {
            LogUtil.e("checkLifeCycle error:" + e.getMessage());
        }
    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);
        checkLifeCycle(context);
        test(context, "onStart");
    }

    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
        checkLifeCycle(context);
        test(context, "onRestart");
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        checkLifeCycle(context);
        test(context, "onResume");
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        checkLifeCycle(context);
        test(context, "onPause");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Overrides without a Context pass the name explicitly and check against the current
        // context.
        checkLifeCycle("onNewIntent");
        test(getCurrentContext(), "onNewIntent");
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        super.onConfigurationChanged(context, newConfig);
        checkLifeCycle(context);
        test(context, "onConfigurationChanged");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        checkLifeCycle("onSaveInstanceState");
        test(getCurrentContext(), "onSaveInstanceState");
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        checkLifeCycle(context);
        test(context, "onStop");
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        checkLifeCycle(context);
        test(context, "onDestroy");
    }

    @Override
    public void onBackPressed() {
        // Back presses are recorded but not reported through test().
        super.onBackPressed();
        checkLifeCycle("onBackPressed");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Context currentContext = getCurrentContext();
        // Recording is skipped when no current context is known, since the stack check compares
        // against its class.
        if (currentContext != null) {
            checkLifeCycle(currentContext);
        }
    }


    @Override
    public void getProductInfo(List<String> itemIds, ProductCallback callback) {
        // A null or empty list becomes an empty list, so the callback then receives no products.
        if (null==itemIds || itemIds.isEmpty()) {
            itemIds = new ArrayList<String>(4);
        }
        LogUtil.i("itemIds="+itemIds.toString());
        List<PayProduct> products = new ArrayList<PayProduct>();
        for (int i = 1; i <= itemIds.size(); i++) {
            PayProduct bean = new PayProduct();
            bean.setPriceLocal("USD");
            bean.setPrice(i + "");
            // Only the number of ids matters, not their values. Item i gets price "i" and tag "USD
            // i/100", so two ids give "USD 0.01" and "USD 0.02".
            bean.setPriceTag("USD " + i / 100f);
            bean.setItemId("setItemId-" + i);
            products.add(bean);
        }
        callback.onProductInfo(products);
    }

    @Override
    public void facebookShare(FacebookShareType facebookShareType, String url, FacebookShareCallback facebookShareCallback) {
        LogUtil.i("facebookShare() called with: type = [" + facebookShareType + "], path = [" + url + "]");
        // Always reports success with a fixed string and never opens a share dialog.
        facebookShareCallback.onSuccess("sucess-111");
    }

    @Override
    public void reportData(String eventName, TreeMap<String, String> params) {
        // Events are only logged, not sent anywhere.
        LogUtil.d("reportData() called with: eventName = [" + eventName + "], params = [" + params + "]");
    }



    @Override
    public Map<String, String> getSupportLanguages(Activity activity) {
        Map<String, String> supportLanguages = super.getSupportLanguages(activity);
        // Two test language codes are added to whatever map the superclass returns.
        supportLanguages.put("L1","测试1");
        supportLanguages.put("L2","测试2");
        return supportLanguages;
    }

    @Override
    public boolean switchLanguage(Activity activity, String languageCode) {
        // The superclass decides the result; this override only logs it.
        boolean b = super.switchLanguage(activity, languageCode);
        LogUtil.d("switchLanguage="+b);
        return b;
    }



}
