/*
 * Runs the real channel's account flows end to end on the example game against a local SdkServer:
 * phone code login, name and phone registration, quick register, saved accounts, password reset,
 * guest recovery, activation codes, the privacy page, logout and exit, and refused input. Tests
 * move through screens by pressing labels and typing into fields found by their hints, with two
 * private helpers for reaching the account form, and check GameActivity's event text, the host log
 * or the window's texts. Repeat logins are proved by counting login lines with the shared count
 * helper. The post helper talks to the server directly, as a second device would.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import sdkserver.SdkServer;

/**
 * The real channel's account flows, pressed on the example game as a person would, with the
 * server stand-in running.
 */
public class BelrevexAccountTest extends BelrevexFlows {

    /**
     * The hint of the name field on the registration form, used to find that field.
     */
    private static final String NAME_HINT = "请输入账号（4-20位字母、数字或下划线）";







    /** From the first login screen to the account form. */
    private void accountForm() {
        // The account form is one press beyond the password login screen.
        host.press("账号密码");
        host.press("hl_faceLay_Belrevex");
    }

    /** Logs out, then goes from the saved-account screen to the account form. */
    private void logoutToAccountForm() {
        // After logout, login opens the saved-account screen; the other-methods button leads back
        // to the first login screen.
        host.press("logout");
        host.press("login");
        host.press("其他方式登录");
        accountForm();
    }

    @Test
    public void phoneCodeLogsInThenTheSavedAccountLogsInAgain() throws Exception {
        start(new SdkServer());
        phoneLogin("13800000001");
        assertTrue(events().contains("onLoginSuccess uid=10001"));
        assertTrue(events().contains("nickName=13800000001"));
        // Pressing login again logs in with the saved account, with no code, so the uid appears
        // twice.
        host.press("login");
        assertEquals(2, count(events(), "onLoginSuccess uid=10001"));
    }

    @Test
    public void registerByNameOffersToSaveThenTheNameLogsIn() throws Exception {
        start(new SdkServer());
        accountForm();
        host.press("账号注册");
        host.type(NAME_HINT, "alice");
        host.type("请输入密码", "secret1");
        host.press("注册并登录");
        assertTrue(events().contains("nickName=alice"));
        // Registration shows a prompt to save the account details; back closes it before logging
        // out.
        assertTrue(Host.texts(host.window()).contains("请保存您的账号信息"));
        host.back();
        logoutToAccountForm();
        host.type("请输入账号或手机号", "alice");
        host.type("请输入密码", "secret1");
        host.press("登录");
        assertEquals(2, count(events(), "nickName=alice"));
    }

    @Test
    public void registerByPhoneThenThePhoneLogsInWithItsPassword() throws Exception {
        start(new SdkServer());
        accountForm();
        host.press("手机注册");
        code("13800000002");
        host.type("请输入密码", "secret2");
        host.press("注册并登录");
        assertTrue(events().contains("nickName=13800000002"));
        logoutToAccountForm();
        host.type("请输入账号或手机号", "13800000002");
        host.type("请输入密码", "secret2");
        host.press("登录");
        assertEquals(2, count(events(), "nickName=13800000002"));
    }

    @Test
    public void quickRegisterLogsInWithTheCredentialsItMade() throws Exception {
        start(new SdkServer());
        host.press("账号密码");
        host.press("一键注册");
        assertTrue(events().contains("onLoginSuccess uid=10001"));
        assertTrue(Host.texts(host.window()).contains("请保存您的账号信息"));
    }

    @Test
    public void savedAccountsAreOfferedAndOneCanBeRemoved() throws Exception {
        start(new SdkServer());
        phoneLogin("13800000003");
        host.press("logout");
        host.press("login");
        host.press("其他方式登录");
        host.press("账号密码");
        // The phone used to log in must now be offered in the saved-account list; pressing the
        // delete option removes it.
        assertTrue(Host.texts(host.window()).contains("13800000003"));
        host.press("more_user");
        host.press("option_item_del");
        assertFalse(Host.texts(host.window()).contains("13800000003"));
    }

    @Test
    public void deletingTheChosenSavedAccountFallsBackToTheFirst() throws Exception {
        start(new SdkServer());
        phoneLogin("13800000001");
        // Three phones are logged in, so three accounts are saved before the deletion below.
        for (String phone : new String[] {"13800000002", "13800000003"}) {
            host.press("logout");
            host.press("login");
            host.press("其他方式登录");
            phoneLogin(phone);
        }
        host.press("logout");
        host.press("login");
        host.press("more_user");
        // Deletes the chosen saved account on the saved-account screen; entering the game then
        // logs in as 13800000002, whose login count goes from 1 to 2.
        host.press("item_del");
        host.press("进入游戏");
        assertEquals(2, count(events(), "nickName=13800000002"));
        host.press("logout");
        host.press("login");
        host.press("其他方式登录");
        host.press("账号密码");
        host.press("more_user");
        host.press("13800000001");
        host.press("more_user");
        ArrayList<View> delete = new ArrayList<View>();
        // This delete option is found by its content description and clicked directly, and settle
        // runs the work the click queues.
        host.window().findViewsWithText(delete, "option_item_del1", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        delete.get(0).performClick();
        host.settle();
        // The chosen account 13800000001 is gone from the window after the delete.
        assertFalse(Host.texts(host.window()).contains("13800000001"));
    }

    @Test
    public void findPasswordResetsItAndLogsIn() throws Exception {
        start(new SdkServer());
        accountForm();
        host.press("手机注册");
        code("13800000004");
        host.type("请输入密码", "old-pass");
        host.press("注册并登录");
        logoutToAccountForm();
        host.press("忘记密码");
        code("13800000004");
        host.type("请输入新密码", "new-pass");
        host.press("重置密码");
        assertEquals(2, count(events(), "nickName=13800000004"));
    }

    @Test
    public void guestRecoversItsAccountByIdAndCode() throws Exception {
        start(new SdkServer());
        // The guest account is made through the server under another udid header, so the recovery
        // ID and code come from its extendInfo and are typed in as a person would.
        JSONObject guest = post("/access/login/trialLogin.hl", "udid", "another-device").getJSONObject("value");
        accountForm();
        host.press("找回游客账号");
        host.type("请输入找回ID", guest.getJSONObject("extendInfo").getString("codeId"));
        host.type("请输入找回码", guest.getJSONObject("extendInfo").getString("codeValue"));
        host.press("找回账号");
        // Recovery succeeds when the login reports the guest's own uid.
        assertTrue(events().contains("onLoginSuccess uid=" + guest.getLong("uid")));
    }

    @Test
    public void unactivatedAccountBindsAnActivationCode() throws Exception {
        start(new SdkServer() {
            {
                // The instance initializer adds an activation code to the settings before start,
                // so the server knows it from the first request.
                settings.getJSONArray("activationCodes").add("BETA01");
            }
        });
        phoneLogin("13800000005");
        // The login is held back until the account is activated.
        assertFalse(events().contains("onLoginSuccess"));
        host.type("请输入激活码", "BETA01");
        host.press("激活");
        assertTrue(events().contains("onLoginSuccess"));
    }

    @Test
    public void privacyAgreementOpensItsPage() throws Exception {
        start(new SdkServer());
        accountForm();
        host.press("账号注册");
        host.press("隐私政策");
        assertTrue(host.log.toString().contains("starts WebViewActivity"));
    }

    @Test
    public void accountCentreLogsOutAndExitOffersBothButtons() throws Exception {
        start(new SdkServer());
        host.press("账号密码");
        host.press("一键注册");
        host.back();
        host.press("account");
        host.press("退出登录");
        assertTrue(events().contains("onLogout"));
        host.press("exit");
        // Choosing to continue the game must not report any exit event.
        host.press("继续游戏");
        assertFalse(events().contains("onExit"));
        host.press("exit");
        host.press("hl_exit_btn");
        assertTrue(events().contains("onExitSuccess"));
    }

    @Test
    public void wrongPasswordWrongCodeAndEmptyPhoneAreRefused() throws Exception {
        start(new SdkServer());
        // The account bob is registered straight on the server, so the password login below has a
        // known account to be wrong about.
        post("/access/login/register.hl?account=bob&password=secret", "channel", "belrevex");
        host.press("获取验证码");
        // Asking for a code before any phone is typed must be refused with a toast.
        assertTrue(host.log.toString().contains("[toast] 请输入正确的手机号"));
        host.type("请输入手机号", "13800000006");
        host.press("获取验证码");
        // A code other than the one the server last sent, so the login is refused.
        host.type("请输入验证码", "000000".equals(SdkServer.lastCode) ? "111111" : "000000");
        host.press("登录 / 注册");
        assertTrue(host.log.toString().contains("[toast] 验证码错误或已失效"));
        accountForm();
        host.type("请输入账号或手机号", "bob");
        host.type("请输入密码", "wrong");
        host.press("登录");
        assertTrue(host.log.toString().contains("[toast] 密码错误"));
        // None of the three refused attempts may reach the game as a login.
        assertFalse(events().contains("onLoginSuccess"));
    }

    /** A request to the server stand-in as another device would send it. */
    private static JSONObject post(String path, String header, String value) throws Exception {
        // Addresses the server on the loopback address at SdkServer.PORT, with one request header
        // set.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + SdkServer.PORT + path).openConnection();
        connection.setRequestProperty(header, value);
        // The whole body is read as UTF-8 and parsed as JSON; try-with-resources closes the stream
        // on success and on failure.
        try (InputStream in = connection.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
