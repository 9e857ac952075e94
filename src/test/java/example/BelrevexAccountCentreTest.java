/*
 * Covers the account centre reached after a login: the float window, phone binding and rebinding,
 * customer service and a refused bind. Each test starts the game against a fresh SdkServer through
 * the shared start step, presses the UI by its labels, then checks the host log or the game's
 * event text. Repeat logins are counted by splitting the event text on the login line.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sdkserver.SdkServer;

/**
 * The real channel's float window and account centre after a login, with the server stand-in
 * running.
 */
public class BelrevexAccountCentreTest extends BelrevexFlows {

    @Test
    public void floatWindowOpensTheAccountCentreAndGoesAtLogout() throws Exception {
        start(new SdkServer());
        phoneLogin("13800000001");
        // Exactly one float view is shown after login; the logout below must leave none.
        assertEquals(1, host.floating().size());
        host.press("FloatView");
        host.press("账号");
        assertTrue(host.log.toString().contains("starts BaseContentActivity"));
        host.press("退出登录");
        assertTrue(events().contains("onLogout"));
        assertTrue(host.floating().isEmpty());
    }

    @Test
    public void accountBindsAPhoneTellsFunctionOneAndThePhoneThenLogsIn() throws Exception {
        start(new SdkServer());
        host.press("账号密码");
        host.press("一键注册");
        host.back();
        // Typing 1 and invoking the function sets function 1, so the bind below is reported as
        // "function 1 true".
        host.type("value", "1");
        host.press("invoke function");
        host.press("account");
        host.press("绑定手机");
        code("13800000002");
        host.press("绑定");
        assertTrue(events().contains("function 1 true"));
        host.type("请输入真实姓名", "张三");
        host.type("请输入身份证号码", "110101199003071233");
        host.press("提交认证");
        host.press("logout");
        host.press("login");
        host.press("其他方式登录");
        phoneLogin("13800000002");
        // Splitting with limit -1 keeps the trailing piece, so two matches give three pieces and a
        // count of 2.
        assertEquals(2, events().split("onLoginSuccess uid=10001 ", -1).length - 1);
    }

    @Test
    public void boundPhoneIsReplacedWithCodesToTheOldAndTheNew() throws Exception {
        start(new SdkServer());
        phoneLogin("13800000003");
        host.press("account");
        host.press("更换手机");
        // This first code is asked for without a phone being typed, for the phone already bound.
        host.press("获取验证码");
        host.type("请输入验证码", "@code");
        host.press("下一步");
        code("13800000004");
        host.press("确认换绑");
        host.press("退出登录");
        host.press("login");
        host.press("其他方式登录");
        phoneLogin("13800000004");
        assertEquals(2, events().split("onLoginSuccess uid=10001 ", -1).length - 1);
    }

    @Test
    public void customerServiceOpensItsPage() throws Exception {
        start(new SdkServer());
        host.back();
        host.press("customer service");
        assertTrue(host.log.toString().contains("opens android.intent.action.VIEW http://accesstest.local:18080/access/customerService.html"));
    }

    @Test
    public void bindingWithAWrongCodeIsRefused() throws Exception {
        start(new SdkServer());
        host.press("账号密码");
        host.press("一键注册");
        host.back();
        host.press("account");
        host.press("绑定手机");
        host.type("请输入手机号", "13800000005");
        host.press("获取验证码");
        // Picks a code that cannot be the one the server last sent: "111111" when that code was
        // "000000", otherwise "000000".
        host.type("请输入验证码", "000000".equals(SdkServer.lastCode) ? "111111" : "000000");
        host.press("绑定");
        assertTrue(host.log.toString().contains("[toast] 验证码错误或已失效"));
        // The refusal toast must not come straight after the screen closes: the bind screen stays
        // open when the code is wrong.
        assertFalse(host.log.toString().contains("closes BaseContentActivity\n[toast] 验证码错误"));
    }
}
