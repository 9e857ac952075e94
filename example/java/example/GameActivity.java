/*
 * Gives the SDK a host activity to drive: onCreate initialises FastSdk and builds a scrolling
 * column with one text field and a button per SDK call, and the buttons that need an argument read
 * the field through value(). Every callback goes through print, which writes a "[game]" line and
 * appends it to the static events buffer, so all instances share one record. Lifecycle, result,
 * intent, permission and configuration events are each forwarded to the FastSdk method of the same
 * name after the framework's own handling, once onCreate has set inited.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.GetServerListCallback;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.LoginCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.ReturnValue;
import com.belrevex.open.fastaccess.channel.SelectServerCallback;
import com.belrevex.open.fastaccess.channel.ServerInfos;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.PayProduct;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.sdk.pay.activity.TradDetailActivityNew;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A plain game: it starts the SDK when it is created, and has one button for each call a game
 * makes to FastSdk (and one that opens the pay part's recharge records), and a "value" field for the calls
 * that take one (function code, server id, language). Every callback it gets is printed and kept
 * in {@link #events}.
 */
public class GameActivity extends Activity {

    /**
     * Static and never cleared here, so it holds the callbacks of every GameActivity created in
     * the process, one per line, in the order they arrived.
     */
    public static final StringBuilder events = new StringBuilder();
    /**
     * Set only after FastSdk.init and FastSdk.onCreate have returned; the lifecycle forwards below
     * check it so the SDK gets no event before those two calls.
     */
    private boolean inited;
    private EditText value;
    /**
     * Counts pay presses so each order id is new: the first press sends "order-1", the second
     * "order-2".
     */
    private int orders;
    /**
     * One instance is given both to applicationInit in init() and to each FastSdk.pay, so pay
     * results print the same way whichever of the two the SDK reports through.
     */
    private final PayCallback payCallback = new PayCallback() {
        @Override
        public void onSuccess(String msg) {
            print("pay onSuccess " + msg);
        }

        @Override
        public void onFail(String msg) {
            print("pay onFail " + msg);
        }
    };

    /**
     * Writes to standard output and to events alike, so the console and the buffer carry the same
     * lines.
     */
    static void print(String event) {
        System.out.println("[game] " + event);
        events.append(event).append('\n');
    }

    /**
     * The listener only runs the action, so an exception from an SDK call propagates out of
     * performClick to whoever pressed the button.
     */
    private void button(LinearLayout layout, String text, final Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        layout.addView(button);
    }

    /**
     * Trimmed, so " 600 " and "600" read alike; an empty field gives "".
     */
    private String value() {
        return value.getText().toString().trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FastSdk.init comes before FastSdk.onCreate, and both run before the layout and its
        // buttons are built.
        FastSdk.init(this);
        FastSdk.onCreate(this);
        inited = true;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        value = new EditText(this);
        value.setHint("value");
        layout.addView(value);
        button(layout, "init", this::init);
        button(layout, "login", () -> FastSdk.login(this, null));
        button(layout, "logout", () -> FastSdk.logout(this, null));
        button(layout, "switch account", () -> FastSdk.switchAccount(this));
        button(layout, "pay", this::pay);
        button(layout, "recharge records", () -> startActivity(new Intent(this, TradDetailActivityNew.class)));
        button(layout, "exit", () -> FastSdk.exit(this, null, new ExitCallback() {
            @Override
            public void onExitSuccess(String msg) {
                print("onExitSuccess " + msg);
            }

            @Override
            public void onCustomExit(String msg) {
                print("onCustomExit " + msg);
            }
        }));
        button(layout, "role data", this::roleData);
        button(layout, "server list", () -> FastSdk.getServerList(this, "1.0", new GetServerListCallback() {
            @Override
            public void onSuccess(ServerInfos serverInfos) {
                print("getServerList onSuccess " + serverInfos);
            }

            @Override
            public void onFail(String code, String desc) {
                print("getServerList onFail " + code + " " + desc);
            }
        }));
        // The server id is the field's text unchecked, so an empty field sends "".
        button(layout, "select server", () -> FastSdk.selectServer(this, value(), new SelectServerCallback() {
            @Override
            public void onSuccess() {
                print("selectServer onSuccess");
            }

            @Override
            public void onFail(String code, String desc) {
                print("selectServer onFail " + code + " " + desc);
            }
        }));
        button(layout, "account", () -> FastSdk.accountManage(this, null));
        button(layout, "customer service", () -> FastSdk.customerService(this));
        button(layout, "real name", () -> FastSdk.getRealNameAuth(this, new RealNameAuthCallBack() {
            @Override
            public void onSuccess(boolean adult, Integer age, Object extra) {
                print("realName onSuccess adult=" + adult + " age=" + age);
            }

            @Override
            public void onFail(String msg) {
                print("realName onFail " + msg);
            }

            @Override
            public void notSupport() {
                print("realName notSupport");
            }
        }, true));
        // Prints the codes that the invoke function button can then be given through the field.
        button(layout, "special functions", () -> print("functions " + FastSdk.getSpecialFunctionCodes()));
        // Java evaluates Integer.parseInt(value()) before functionParams, so a field that is empty
        // or not a whole number throws NumberFormatException from the click before any callback is
        // built.
        button(layout, "invoke function", () -> FastSdk.invokeSpecialFunction(Integer.parseInt(value()),
                functionParams(new CommonCallback() {
                    @Override
                    public void process(int interfaceCode, boolean statusFlag, Object... extraData) {
                        print("function " + interfaceCode + " " + statusFlag + " " + Arrays.toString(extraData));
                    }
                })));
        // The product ids are fixed; the reply arrives only through onProductInfo, which prints
        // the list.
        button(layout, "products", () -> FastSdk.getProductInfo(Arrays.asList("gem.6", "gem.30"), new ProductCallback() {
            @Override
            public void onProductInfo(List<PayProduct> products) {
                print("products " + products);
            }
        }));
        button(layout, "facebook share", () -> FastSdk.facebookShare(FacebookShareType.LINK, "http://accesstest.local/game",
                new FacebookShareCallback() {
                    @Override
                    public void onSuccess(String result) {
                        print("facebookShare onSuccess " + result);
                    }
                }));
        // A TreeMap keeps the data's keys sorted; here it holds the single pair level=10 under the
        // event "level_up".
        button(layout, "report data", () -> {
            TreeMap<String, String> data = new TreeMap<String, String>();
            data.put("level", "10");
            FastSdk.reportData("level_up", data);
        });
        button(layout, "languages", () -> print("languages " + FastSdk.getSupportLanguages(this)));
        // The typed value is passed as the language, and the call's return value is printed.
        button(layout, "switch language", () -> print("switchLanguage " + FastSdk.switchLanguage(this, value())));
        // Prints both getSdkVersion overloads side by side, the meta-data entry whose key is typed
        // in the field, and the channel name and id from getChannelInfo.
        button(layout, "version", () -> print("sdkVersion " + FastSdk.getSdkVersion(this) + " " + FastSdk.getSdkVersion()
                + ", metaData " + FastSdk.getMetaDataConfig(this, value()) + ", channel "
                + FastSdk.getChannelInfo().getChannel() + " id " + FastSdk.getChannelInfo().getId()));
        // Wrapped in a ScrollView so buttons below the screen's height can still be reached; Host
        // scrolls such a view when a named button is not yet on screen.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }

    private void init() {
        // The init button, not onCreate, makes this call. The login and logout buttons pass null
        // for their callback argument, so the LoginCallback registered here is the one this game
        // gives the SDK for sign-in and logout results.
        FastSdk.applicationInit(this, new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
                print("onInitSuccess " + msg);
            }

            @Override
            public void onInitFail(String msg) {
                print("onInitFail " + msg);
            }
        }, new LoginCallback() {
            @Override
            public void onLoginSuccess(UserLoginResponse user, Object extra) {
                // Prints uid, token and nick name as the response carries them, with no check that
                // user is non-null.
                print("onLoginSuccess uid=" + user.getUid() + " token=" + user.getAccessToken() + " nickName="
                        + user.getNickName());
            }

            @Override
            public void onLoginFailed(ReturnValue<?> returnValue, Object extra) {
                print("onLoginFailed " + returnValue.getDesc());
            }

            @Override
            public void onLogout(Object extra) {
                print("onLogout " + extra);
            }
        }, payCallback);
    }

    private void pay() {
        // The amount in fen is the value typed, 600 if none.
        PayParams params = new PayParams("60钻石", value().matches("\\d+") ? Integer.parseInt(value()) : 600, "order-" + (++orders));
        // Item id and the notify address in extend are fixed; only the amount and the order id
        // change between presses.
        params.setItemId("gem.60");
        Map<String, String> extend = new HashMap<String, String>();
        extend.put("NOTIFY_URL_KEY", "accesstest.local:18080/charge/notify");
        params.setExtend(extend);
        FastSdk.pay(this, params, payCallback);
    }

    /**
     * The callback, then what the game shares through the real channel's functions 4 to 7: a QQ
     * link, a WeChat text, image and web page.
     */
    private Object[] functionParams(CommonCallback callback) {
        // The 64 by 64 bitmap is made on each call, even for codes that do not use it.
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // Parses the field a second time; the click has already parsed the same text, so this
        // parse cannot fail on its own.
        switch (Integer.parseInt(value())) {
            case 4:
                return new Object[] {callback, "http://accesstest.local/game", "Security", "来一起玩", "http://accesstest.local/icon.png", 1, 0, null};
            case 5:
                return new Object[] {callback, "来一起玩", 0};
            case 6:
                return new Object[] {callback, image, 0, "来一起玩"};
            case 7:
                return new Object[] {callback, "http://accesstest.local/game", "Security", "来一起玩", 0, image};
            // Any code other than 4 to 7 gets the callback alone.
            default:
                return new Object[] {callback};
        }
    }

    /** The role data of the action typed (1 enter game, 2 create role, 3 level up), 1 if none. */
    private void roleData() {
        // A HashMap, so the order in which the SDK sees the keys is unspecified.
        Map<String, String> role = new HashMap<String, String>();
        // Only a single digit 1, 2 or 3 is taken: "2" gives ACTION 2, while "4", "12" or an empty
        // field give 1.
        role.put("ACTION", value().matches("[123]") ? value() : "1");
        role.put("ROLE_ID", "r1");
        role.put("ROLE_NAME", "hero");
        role.put("ROLE_LEVEL", "10");
        role.put("ZONE_ID", "1");
        role.put("ZONE_NAME", "一区");
        role.put("BALANCE", "100");
        role.put("VIP", "1");
        role.put("PARTY_NAME", "guild");
        FastSdk.setUserExtData(this, role);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each forward below calls super first, then the SDK, so the SDK sees the event after the
        // activity's own handling.
        if (inited) FastSdk.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (inited) FastSdk.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (inited) FastSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (inited) FastSdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (inited) FastSdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inited) FastSdk.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started for a result arrive here; under Host they come from
        // closeFinished through callOnActivityResult.
        if (inited) FastSdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (inited) FastSdk.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (inited) FastSdk.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (inited) FastSdk.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, which by default finishes the activity, before the SDK
        // is told.
        super.onBackPressed();
        if (inited) FastSdk.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Host.permissions calls this directly on the top activity with one answer for every
        // permission asked.
        if (inited) FastSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
