/*
 * Tests the real channel's pay after a phone login, against a local SdkServer whose behaviour each
 * test bends by subclassing it. An instance initializer changes settings before start; overriding
 * answer records or replaces replies per path; overriding isPaid decides which orders count as
 * paid. The pay screen is opened from the game's pay button, its channel picked through the change
 * link, and results are read from the game's event text, the host log or captured request
 * parameters.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import sdkserver.SdkServer;

/**
 * The real channel's pay after a phone login: the pay-type screen, its channels against the
 * server stand-in (which leaves every order unpaid unless a test has it paid), the minors' limit
 * and the before-pay real-name check.
 */
public class BelrevexPayTest extends BelrevexFlows {

    /**
     * Starts the game against the given server and logs in with a fixed phone, so pay tests begin
     * logged in.
     */
    private void login(SdkServer sdkServer) throws Exception {
        start(sdkServer);
        phoneLogin("13800000001");
    }

    /** Opens the pay screen and pays with the channel of this name. */
    private void payWith(String channel) {
        host.press("pay");
        // The pay screen opens on one channel; the change link lists the others to pick from.
        host.press("更换 ›");
        host.press(channel);
    }

    @Test
    public void unpaidOrderEndsInFailWhenThePersonLeaves() throws Exception {
        login(new SdkServer());
        payWith("财付通支付");
        // The order stays unpaid here, so the log notes it.
        assertTrue(host.log.toString().contains("，未支付"));
        host.back();
        // Leaving with back while unpaid reports a failure naming the back key.
        assertTrue(events().contains("pay onFail onKeyDown KEYCODE_BACK"));
    }

    @Test
    public void paidOrdersReachTheGameThroughEachWebChannel() throws Exception {
        login(new FastAccessJobsTest.PaidServer());
        payWith("财付通支付");
        payWith("京东支付");
        payWith("MO9支付");
        payWith("银行卡支付");
        // Four paid channels give four successes; splitting with limit -1 makes four matches four
        // pieces plus one.
        assertTrue(events().split("pay onSuccess", -1).length - 1 == 4);
    }

    @Test
    public void minorUnderEightMayNotPay() throws Exception {
        // Login goes through the real-name form; the identity typed below is the minor's, so pay
        // is refused before the pay screen starts.
        login(new BelrevexRealNameTest.RealNameServer(5400));
        host.type("请输入真实姓名", "王五");
        host.type("请输入身份证号码", "110101202003071238");
        host.press("提交认证");
        host.press("pay");
        assertTrue(events().contains("pay onFail 依据国家新闻出版署"));
        assertFalse(host.log.toString().contains("starts PayActivity"));
    }

    @Test
    public void realNameBeforeTheFirstPayOpensTheFormThenPayOpensThePayScreen() throws Exception {
        start(new SdkServer() {
            {
                // Asks for the real-name check before pay: the first pay press opens the form, not
                // the pay screen.
                settings.getJSONObject("initConfig").put("showRealNameAuthBeforePay", 1);
            }
        });
        host.press("账号密码");
        host.press("一键注册");
        host.back();
        host.press("pay");
        host.type("请输入真实姓名", "张三");
        host.type("请输入身份证号码", "110101199003071233");
        host.press("提交认证");
        assertFalse(host.log.toString().contains("starts PayActivity"));
        host.press("pay");
        assertTrue(host.log.toString().contains("starts PayActivity"));
    }

    @Test
    public void channelsWithoutTheirAppOrServiceSaySo() throws Exception {
        login(new SdkServer());
        payWith("银联支付");
        assertTrue(host.log.toString().contains("[toast] 手机终端尚未安装支付控件"));
        host.back();
        payWith("百度钱包支付");
        // Either the order-info request was sent or the pay failed: both mean the channel was
        // tried.
        assertTrue(host.log.toString().contains("/getBaiduPayOrderInfo.hl") || events().contains("pay onFail"));
        host.back();
        payWith("UGT");
        host.press("立即兑换");
        assertTrue(Host.texts(host.window()).contains("未安装ug钱包"));
        host.press("取消");
        host.back();
        payWith("支付宝支付");
        // Waits long enough for the channel to report the cancel as an event.
        host.step("wait:8000");
        assertTrue(events().contains("pay onFail 用户主动取消支付"));
    }

    @Test
    public void cardPaySendsTheCardTypeAndFaceValueChosenOnTheSpinners() throws Exception {
        final Map<String, String> sent = new HashMap<String, String>();
        login(new SdkServer() {
            @Override
            protected String answer(String path, Map<String, String> p) {
                // Records the parameters of the card pay request only, then answers as usual.
                if (path.equals("/yeepay2.hl")) {
                    sent.putAll(p);
                }
                return super.answer(path, p);
            }
        });
        // The amount field is set before the pay screen opens.
        host.type("value", "3000");
        payWith("充值卡支付");
        host.press("Spinner01");
        host.press("联通充值卡");
        host.press("Spinner02");
        host.press("30元");
        host.type("请输入充值卡卡号", "123456789012345");
        host.type("请输入充值卡密码", "1234567890123456789");
        host.press("确认支付");
        // The card type and face value chosen on the two spinners must arrive as these request
        // parameters.
        assertEquals("UNICOM", sent.get("pd_FrpId"));
        assertEquals("30", sent.get("pa7_cardAmt"));
        assertTrue(host.log.toString().contains("已提交，等待处理"));
    }

    @Test
    public void rechargeRecordsListThePlayersOrdersUnderTheirTabs() throws Exception {
        login(new SdkServer() {
            @Override
            protected boolean isPaid(Map<String, String> order) {
                // Only orders paid through the tenpay channel count as paid; every other order
                // stays unpaid.
                return "tenpay".equals(order.get("channel"));
            }
        });
        // The JD order of 1200 stays unpaid and the tenpay order of 600 is paid, giving two
        // orders, one success and one failure.
        host.type("value", "1200");
        payWith("京东支付");
        host.back();
        host.type("value", "600");
        payWith("财付通支付");
        host.press("recharge records");
        String texts = Host.texts(host.window());
        assertTrue(texts, texts.contains("全部（2） | 成功（1） | 失败（1）"));
        host.press("失败（1）");
        // The unpaid 1200 order is listed as 12.0元 under the failure tab; pressing it shows the
        // order's status.
        host.press("12.0元");
        assertTrue(host.log.toString().contains("[toast] 订单10002未支付"));
    }

    @Test
    public void callbackInfoWithQueryCharactersReachesTheServerWholeThroughEachChannel() throws Exception {
        final Map<String, String> sent = new HashMap<String, String>();
        login(new SdkServer() {
            {
                // The payChannels setting is replaced before start.
                settings.put("payChannels", "14578abcd");
            }

            @Override
            protected String answer(String path, Map<String, String> p) {
                // Keeps the last parameters sent to each path, as text, for the checks below.
                sent.put(path, p.toString());
                return super.answer(path, p);
            }
        });
        // The game's own pay callback is read from the top activity by reflection, so each direct
        // pay below reports to the game as its button would.
        PayCallback callback = ReflectionHelpers.getField(host.top(), "payCallback");
        for (String channel : new String[] {"财付通支付", "银行卡支付", "百度钱包支付", "京东支付", "MO9支付", "微信支付", "银联支付", "UGT", "支付宝支付"}) {
            // The callback info holds & and =, the characters that would split it if sent
            // unescaped in a query.
            FastSdk.pay(host.top(), new PayParams("60钻石", 600, "gem=60&role=r1"), callback);
            host.settle();
            host.press("更换 ›");
            host.press(channel);
            // UGT needs the exchange step before back can leave; cancel closes what it opens.
            if (channel.equals("UGT")) {
                host.press("立即兑换");
                host.press("取消");
            }
            host.back();
        }
        for (String path : new String[] {"/getPayUrl.hl", "/pay/mobile_pay.hl", "/getBaiduPayOrderInfo.hl", "/jdAutoSubmit.hl",
                "/getMo9OrderInfo.hl", "/get_mweb_url.hl", "/get_union_tn.hl", "/getUgtOrderInfo.hl", "/getOrderInfo.hl"}) {
            // Each channel's path must have received the callback info whole after "|||";
            // String.valueOf turns a missing entry into "null" so the message names it.
            assertTrue(path + " " + sent.get(path), String.valueOf(sent.get(path)).contains("|||gem=60&role=r1"));
        }
    }

    @Test
    public void rechargeRecordsSayWhenTheServerAnswersAnError() throws Exception {
        login(new SdkServer() {
            @Override
            protected String answer(String path, Map<String, String> p) {
                // The order list request is answered with an error, which the records screen shows
                // as a timeout toast.
                return path.equals("/belrevex_order.hl") ? fail("SYSTEM_ERROR", "系统繁忙") : super.answer(path, p);
            }
        });
        host.press("pay");
        host.back();
        host.press("recharge records");
        assertTrue(host.log.toString().contains("[toast] 请求超时，请稍后再试！"));
    }
}
