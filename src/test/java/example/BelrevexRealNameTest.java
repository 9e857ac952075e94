/*
 * Covers the real-name check and anti-addiction limits after a phone login. RealNameServer asks
 * for the real-name form at login, sends a heartbeat every 10 s and sets how long a minor may
 * play. Most tests log in through the login helper, which sets function 2 first so the check's
 * result reaches the game, then submit a name and identity through the form. Results are read from
 * the game's event text, the window's texts, the host log and Robolectric's captured log.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import sdkserver.SdkServer;

/**
 * The real channel's real-name and anti-addiction flows after a phone login, with the server
 * stand-in asking for the real-name check at login.
 */
public class BelrevexRealNameTest extends BelrevexFlows {

    private static final String ADULT_ID = "110101199003071233";
    /**
     * The minor's identity, used where the limit on a minor's play is tested.
     */
    private static final String MINOR_ID = "11010120150307123X";


    /** The server stand-in with the real-name check at login and a heartbeat every 10 s. */
    static class RealNameServer extends SdkServer {
        /**
         * Changes the init config before start: real-name type 0, a 10 s heartbeat and the minor's
         * play time in seconds.
         */
        RealNameServer(int minorPlaySeconds) {
            JSONObject config = settings.getJSONObject("initConfig");
            config.put("showRealNameAuthType", 0);
            config.getJSONObject("beat").put("beatTime", 10);
            settings.put("minorPlaySeconds", minorPlaySeconds);
        }
    }

    /** Sets the real-name callback (function 2) and logs in with a new phone; the real-name form follows. */
    private void login(int minorPlaySeconds) throws Exception {
        GameActivity.events.setLength(0);
        server = new RealNameServer(minorPlaySeconds).start();
        host.start(GameActivity.class);
        host.press("init");
        // Typing 2 and invoking the function sets function 2 before login, so the real-name result
        // is reported to the game.
        host.type("value", "2");
        host.press("invoke function");
        host.press("login");
        phoneLogin("13800000001");
    }


    private void submit(String name, String identity) {
        host.type("请输入真实姓名", name);
        host.type("请输入身份证号码", identity);
        host.press("提交认证");
    }



    @Test
    public void loginWaitsForTheFormThenAnAdultPlays() throws Exception {
        login(5400);
        // The login is not reported until the real-name form is submitted.
        assertFalse(events().contains("onLoginSuccess"));
        submit("张三", ADULT_ID);
        assertTrue(events().contains("onLoginSuccess uid=10001"));
        assertTrue(events().contains("function 2 true [true, 36]"));
    }

    @Test
    public void theNextLoginLooksTheRealNameUpWithoutLoggingIt() throws Exception {
        login(5400);
        submit("张三", ADULT_ID);
        host.press("logout");
        host.press("login");
        host.press("进入游戏");
        assertEquals(2, count(events(), "onLoginSuccess uid=10001"));
        // No captured log line may contain the identity number or the name.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse(line.msg, line.msg.contains(ADULT_ID) || line.msg.contains("张三"));
        }
    }

    @Test
    public void minorIsSentOffWhenHisTimeIsUpAndMayNotLogInAgain() throws Exception {
        // A play time of 0 seconds ends the minor's time at the first heartbeat.
        login(0);
        submit("李四", MINOR_ID);
        assertTrue(events().contains("onLoginSuccess"));
        // 10 s covers the 10 s heartbeat set by RealNameServer.
        host.step("wait:10000");
        assertTrue(Host.texts(host.window()).contains("游戏时间已用完"));
        host.press("返回登录");
        assertTrue(events().contains("onLogout"));
        host.press("login");
        host.press("其他方式登录");
        phoneLogin("13800000001");
        // The same phone is refused at the next login.
        assertTrue(Host.texts(host.window()).contains("当前时段无法登录游戏"));
    }

    @Test
    public void realNameQueryAndFunctionThreeAnswerTheStatusAndAge() throws Exception {
        login(5400);
        submit("张三", ADULT_ID);
        host.press("real name");
        assertTrue(events().contains("realName onSuccess adult=true age=36"));
        host.type("value", "3");
        host.press("invoke function");
        assertTrue(events().contains("function 3 true [{"));
        assertTrue(events().contains("\"age\":36"));
    }

    @Test
    public void queryThatSendsThePlayerBackToLoginOrAnswersNoJsonStillEndsInTheForm() throws Exception {
        start(new RealNameServer(5400) {
            int queries;

            @Override
            protected String answer(String path, Map<String, String> p) {
                if ("/real_name/realNameAndAge.hl".equals(path) && queries++ < 2) {
                    // The first two queries fail: the first with RETURN_LOGIN (queries 0 < 2, then
                    // 1), the second with HTML, not JSON (1 < 2, then 2). The third fails the 2 <
                    // 2 check and gets the normal answer.
                    return queries == 1 ? fail("RETURN_LOGIN", "return_login") : "<html>busy</html>";
                }
                return super.answer(path, p);
            }
        });
        phoneLogin("13800000001");
        // The failed queries are shown as a network error toast, yet the form still follows.
        assertTrue(host.log.toString().contains("[toast] 网络异常，请检查网络连接"));
        submit("张三", ADULT_ID);
        assertTrue(events().contains("onLoginSuccess uid=10001"));
    }

    @Test
    public void identityNumberWithAWrongCheckCharacterIsRefused() throws Exception {
        login(5400);
        // This number differs from ADULT_ID only in its last character and must be refused with no
        // login.
        submit("张三", "110101199003071234");
        assertTrue(host.log.toString().contains("[toast] 请输入正确的身份证号码"));
        assertFalse(events().contains("onLoginSuccess"));
    }
}
