package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import sdkserver.SdkServer;

/**
 * The real channel's float window and account centre after a login, with the server stand-in
 * running.
 */
@RunWith(ProcessRunner.class)
public class BelrevexAccountCentreTest {

    private SdkServer server;
    private final Host host = new Host();

    private void start() throws Exception {
        GameActivity.events.setLength(0);
        server = new SdkServer().start();
        host.start(GameActivity.class);
        host.press("init");
        host.press("login");
    }

    /** Sends a code to the phone on the current screen and types it (or a wrong one). */
    private void code(String phone, boolean right) {
        host.type("请输入手机号", phone);
        host.press("获取验证码");
        host.type("请输入验证码", right ? SdkServer.lastCode : "000000".equals(SdkServer.lastCode) ? "111111" : "000000");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void floatWindowOpensTheAccountCentreAndGoesAtLogout() throws Exception {
        start();
        code("13800000001", true);
        host.press("登录 / 注册");
        assertEquals(1, host.floating().size());
        host.press("FloatView");
        host.press("账号");
        assertTrue(host.log.toString().contains("starts BaseContentActivity"));
        host.press("退出登录");
        assertTrue(GameActivity.events.toString().contains("onLogout"));
        assertTrue(host.floating().isEmpty());
    }

    @Test
    public void accountBindsAPhoneTellsFunctionOneAndThePhoneThenLogsIn() throws Exception {
        start();
        host.press("账号密码");
        host.press("一键注册");
        host.back();
        host.type("value", "1");
        host.press("invoke function");
        host.press("account");
        host.press("绑定手机");
        code("13800000002", true);
        host.press("绑定");
        assertTrue(GameActivity.events.toString().contains("function 1 true"));
        host.type("请输入真实姓名", "张三");
        host.type("请输入身份证号码", "110101199003071233");
        host.press("提交认证");
        host.press("logout");
        host.press("login");
        host.press("其他方式登录");
        code("13800000002", true);
        host.press("登录 / 注册");
        assertEquals(2, GameActivity.events.toString().split("onLoginSuccess uid=10001 ", -1).length - 1);
    }

    @Test
    public void boundPhoneIsReplacedWithCodesToTheOldAndTheNew() throws Exception {
        start();
        code("13800000003", true);
        host.press("登录 / 注册");
        host.press("account");
        host.press("更换手机");
        host.press("获取验证码");
        host.type("请输入验证码", "@code");
        host.press("下一步");
        code("13800000004", true);
        host.press("确认换绑");
        host.press("退出登录");
        host.press("login");
        host.press("其他方式登录");
        code("13800000004", true);
        host.press("登录 / 注册");
        assertEquals(2, GameActivity.events.toString().split("onLoginSuccess uid=10001 ", -1).length - 1);
    }

    @Test
    public void customerServiceOpensItsPage() throws Exception {
        start();
        host.back();
        host.press("customer service");
        assertTrue(host.log.toString().contains("opens android.intent.action.VIEW http://accesstest.local:18080/access/customerService.html"));
    }

    @Test
    public void bindingWithAWrongCodeIsRefused() throws Exception {
        start();
        host.press("账号密码");
        host.press("一键注册");
        host.back();
        host.press("account");
        host.press("绑定手机");
        code("13800000005", false);
        host.press("绑定");
        assertTrue(host.log.toString().contains("[toast] 验证码错误或已失效"));
        assertFalse(host.log.toString().contains("closes BaseContentActivity\n[toast] 验证码错误"));
    }
}
