/*
 * Tests each job of the test channel on the example game under Robolectric. Before each test,
 * setUp clears the shared event text, starts a default server and the game, and presses init;
 * tearDown stops whichever server the test last started. Tests that need a different server stop
 * the one setUp started and call start again. The static login helper registers a name and then
 * logs in with it, and it is kept static so other tests can call it with their own Host.
 */
package example;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.PayParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import sdkserver.SdkServer;

/**
 * The test channel's jobs, pressed on the example game as a person would, with the server
 * stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public class FastAccessJobsTest {

    /**
     * Kept so that tearDown can stop it; start replaces it when a test swaps servers.
     */
    private SdkServer server;
    private final Host host = new Host();

    /** A game server that has been paid for every order. */
    static class PaidServer extends SdkServer {
        @Override
        protected boolean isPaid(Map<String, String> order) {
            return true;
        }
    }

    private void start(SdkServer sdkServer) throws Exception {
        // The event text is static and outlives a test, so without clearing it here a contains
        // check could match events left by an earlier test.
        GameActivity.events.setLength(0);
        // The server is started before the game, so it is already up when init is pressed.
        server = sdkServer.start();
        host.start(GameActivity.class);
        host.press("init");
    }

    @Before
    public void setUp() throws Exception {
        start(new SdkServer());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String events() {
        return GameActivity.events.toString();
    }

    private void login(String name) {
        login(host, name);
    }

    /** Registers the name on the test channel's login screen, then logs in with it. */
    static void login(Host host, String name) {
        host.press("login");
        host.press("注册");
        host.type("#1", name);
        host.press("Commit");
        host.type("#1", name);
        host.press("模拟登录");
    }

    @Test
    public void initShowsTheSplashThenReportsSuccess() {
        assertTrue(host.log.toString().contains("starts FASTACCESSSplashActivity"));
        assertTrue(events().contains("onInitSuccess"));
    }

    @Test
    public void loginAfterRegisterGivesUidAndToken() {
        login("alice");
        // (?s) lets . cross line breaks between events, and \d+ and \w+ require a non-empty uid
        // and token. The events are the assert message, so a failure shows them.
        assertTrue(events(), events().matches("(?s).*onLoginSuccess uid=\\d+ token=\\w+ nickName=alice.*"));
    }

    @Test
    public void wrongPasswordFailsTheLogin() {
        // Logging in once first makes sure the account exists, so the second attempt fails on the
        // password and not on an unknown name.
        login("bob");
        host.press("login");
        host.type("#1", "bob");
        host.type("#2", "wrong");
        host.press("模拟登录");
        assertTrue(host.log.toString().contains("[toast] 密码错误"));
        assertTrue(events().contains("onLoginFailed 密码错误"));
    }

    @Test
    public void logoutAsksFirst() {
        login("carol");
        host.press("logout");
        // Logout shows a confirmation first, and the event comes only after 确定 is pressed.
        host.press("确定");
        assertTrue(events().contains("onLogout 登出SDK"));
    }

    @Test
    public void payIsUnpaidUntilTheGameServerIsPaidAndCloseCancels() {
        // The default server does not treat the order as paid, so 直接访问 shows "unpaid". Closing the
        // pay screen then ends the pay with the Pay Cancel failure.
        login("dave");
        host.press("pay");
        host.press("Commit");
        host.press("直接访问");
        assertTrue(host.log.toString().contains("[toast] unpaid"));
        host.press("关闭");
        assertTrue(events().contains("pay onFail Pay Cancel"));
    }

    @Test
    public void notifyAddressMayBeHttps() {
        login("fay");
        host.press("pay");
        host.type("#1", "https://accesstest.local/charge/notify");
        host.press("Commit");
        assertTrue(Host.texts(host.window()).contains("https://accesstest.local/charge/notify"));
        assertFalse(Host.texts(host.window()).contains("http://https"));
    }

    @Test
    public void paidOrderReportsSuccess() throws Exception {
        // setUp already started a server, so it is stopped before the PaidServer is started in its
        // place.
        server.stop();
        start(new PaidServer());
        login("erin");
        host.press("pay");
        host.press("Commit");
        host.press("直接访问");
        assertTrue(events().contains("pay onSuccess"));
    }

    @Test
    public void payOrderKeepsTheGamesCallbackInfo() throws Exception {
        // A one-element array lets the anonymous server hand the value back while the variable
        // stays final. If the validate path is never asked, the value stays null and endsWith
        // throws.
        final String[] sent = new String[1];
        server.stop();
        start(new SdkServer() {
            @Override
            protected String answer(String path, Map<String, String> p) {
                if (path.equals("/validate_belrevex.hl")) {
                    sent[0] = p.get("callBackInfo");
                }
                return super.answer(path, p);
            }
        });
        login("ivan");
        // Paying is called directly with a callback info that holds &, + and #. The check requires
        // it to arrive unchanged after "|||", and settle lets the pending work finish first.
        FastSdk.pay(host.top(), new PayParams("60钻石", 600, "order&1+2#3"), null);
        host.settle();
        assertTrue(sent[0], sent[0].endsWith("|||order&1+2#3"));
    }

    @Test
    public void exitOffersBothExits() {
        host.press("exit");
        // Both exit kinds are tried in one test: the first gives onCustomExit at once, and the
        // second needs 确定 before it reports success.
        host.press("模拟渠道无自己的退出界面");
        assertTrue(events().contains("onCustomExit"));
        host.press("模拟渠道有自己的退出界面");
        host.press("确定");
        assertTrue(events().contains("onExitSuccess 渠道退出成功"));
    }

    @Test
    public void roleDataIsShownForChecking() {
        login("frank");
        host.press("role data");
        assertTrue(host.log.toString().contains("ROLE_NAME=hero"));
    }

    @Test
    public void serversAreListedThenSelected() {
        login("grace");
        // Server 9 is not in the list of 1 to 3, so selecting it fails. After server 2 is
        // selected, the user's list holds only that server.
        host.type("value", "9");
        host.press("select server");
        assertTrue(events().contains("selectServer onFail serverId not exist"));
        host.press("server list");
        assertTrue(events().contains("serverList=[1:一区, 2:二区, 3:三区]"));
        host.type("value", "2");
        host.press("select server");
        assertTrue(events().contains("selectServer onSuccess"));
        host.press("server list");
        assertTrue(events().contains("userServerList=[2:二区]"));
    }

    @Test
    public void specialFunctionsProductsShareAndLanguages() {
        // One test runs several functions in a row and checks all of their events at the end, so
        // the order of the checks does not matter. L1 switches and gives true, while L9 gives
        // false.
        host.press("special functions");
        host.type("value", "1");
        host.press("invoke function");
        host.press("products");
        host.press("facebook share");
        host.press("languages");
        host.type("value", "L1");
        host.press("switch language");
        host.type("value", "L9");
        host.press("switch language");
        String events = events();
        assertTrue(events.contains("100=商品列表接口"));
        assertTrue(events.contains("function 1 true [a, b, c]"));
        assertTrue(events.contains("products [setItemId-1 USD 0.01, setItemId-2 USD 0.02]"));
        assertTrue(events.contains("facebookShare onSuccess"));
        assertTrue(events.contains("L1=测试1"));
        assertTrue(events.contains("switchLanguage true") && events.contains("switchLanguage false"));
    }

    @Test
    public void loginScreenListsLifecycleCallsNotForwarded() {
        host.press("login");
        String screen = Host.texts(host.window());
        assertTrue(screen.contains("onRestart"));
        // The login screen lists the lifecycle calls that are not passed on; onRestart is among
        // them and onResume is not.
        assertFalse(screen.contains("onResume"));
    }

    @Test
    public void customerServiceOpensThePage() {
        host.press("customer service");
        assertTrue(host.log.toString().contains("customerService.html"));
    }

    @Test
    public void versionAndChannel() {
        host.press("version");
        // The expected text joins the version, an empty meta-data value, the channel name and the
        // channel id.
        assertTrue(events().contains("sdkVersion 2.7 v2.7, metaData , channel fastaccess id 1"));
    }
}
