package example;

import org.junit.After;
import org.junit.runner.RunWith;

import java.util.regex.Pattern;

import sdkserver.SdkServer;

/**
 * What the real channel's flow tests share: the server stand-in, the host, and the steps to the
 * first login screen and through a phone login. Each test runs in a process of its own.
 */
@RunWith(ProcessRunner.class)
public abstract class BelrevexFlows {

    protected SdkServer server;
    protected final Host host = new Host();

    /** Starts the server and the game, then presses init and login. */
    protected void start(SdkServer sdkServer) throws Exception {
        GameActivity.events.setLength(0);
        server = sdkServer.start();
        host.start(GameActivity.class);
        host.press("init");
        host.press("login");
    }

    /** Sends a code to the phone on the current screen and types it as a person would. */
    protected void code(String phone) {
        host.type("请输入手机号", phone);
        host.press("获取验证码");
        host.type("请输入验证码", "@code");
    }

    /** Logs in with a phone and its code on the first login screen. */
    protected void phoneLogin(String phone) {
        code(phone);
        host.press("登录 / 注册");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    protected static String events() {
        return GameActivity.events.toString();
    }

    protected static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }
}
