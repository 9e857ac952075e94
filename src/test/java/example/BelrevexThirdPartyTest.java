/*
 * Tests QQ, TapTap and WeChat login and the sharing functions 4 to 7 by pressing through the
 * game's screens with a Host, then reading GameActivity's event text and the host's log. The
 * members start, host, events, count and phoneLogin are not declared here, so they come from
 * BelrevexFlows. Each test starts its own server, and a test that needs a different answer
 * overrides SdkServer.answer for one path and passes every other path to super.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.sdk.account.HLAccountSDK;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import sdkserver.SdkServer;

/**
 * QQ, TapTap and WeChat login on the real channel's first screen, and the sharing functions 4 to
 * 7, through the sign-in stand-ins, the real WeChat SDK with the WeChat app's stand-in, and the
 * server stand-in.
 */
public class BelrevexThirdPartyTest extends BelrevexFlows {

    @Test
    public void qqLoginSignsInTheQqUser() throws Exception {
        // The plain server answers every path its default way, and that default login is the one
        // the uid 10001 check expects.
        start(new SdkServer());
        host.press("hl_sdk_qq_login");
        host.press("授权登录");
        // The uid is checked here and the nickname separately, so a wrong nickname fails apart
        // from a wrong uid.
        assertTrue(events().contains("onLoginSuccess uid=10001"));
        assertTrue(events().contains("nickName=QQ用户"));
    }

    @Test
    public void cancelledQqLoginLeavesTheLoginScreen() throws Exception {
        start(new SdkServer());
        host.press("hl_sdk_qq_login");
        host.press("取消");
        assertFalse(events().contains("onLoginSuccess"));
        // This check reads the texts of the current window, so it holds only while the login
        // screen's title is still showing after the cancel.
        assertTrue(Host.texts(host.window()).contains("登录 / 注册"));
    }

    @Test
    public void qqLoginRefusedByTheServerFails() throws Exception {
        start(new SdkServer() {
            @Override
            protected String answer(String path, Map<String, String> p) {
                // Only the channel-login path is refused; every other request still gets its
                // default answer, so the QQ authorization itself goes through and only the server
                // step fails. The message given here is what the toast check below looks for.
                return path.equals("/login/loginByChannel.hl") ? fail("MAINTAINING", "服务器维护中") : super.answer(path, p);
            }
        });
        host.press("hl_sdk_qq_login");
        host.press("授权登录");
        assertTrue(host.log.toString().contains("[toast] 服务器维护中"));
        assertTrue(events().contains("onLoginFailed"));
    }

    @Test
    public void tapTapLoginSignsInTheTapTapUserUnderTheConfiguredChannel() throws Exception {
        // The map is final so the anonymous server can write to it. If the channel-login path is
        // never asked, it stays empty, asked.get gives null, and the last check fails.
        final Map<String, String> asked = new HashMap<String, String>();
        start(new SdkServer() {
            @Override
            protected String answer(String path, Map<String, String> p) {
                if ("/login/loginByChannel.hl".equals(path)) {
                    asked.putAll(p);
                }
                return super.answer(path, p);
            }
        });
        // The TapTap channel is set after start but before the login press, so it is already in
        // place when the login request is built.
        HLAccountSDK.instance.channelInfo.setTap_Channel("taptap_cn");
        host.press("hl_sdk_tap_login");
        host.press("授权登录");
        assertTrue(events().contains("onLoginSuccess uid=10001"));
        assertEquals("taptap_cn", asked.get("channel"));
    }

    @Test
    public void weChatLoginSignsInThenTheSavedAccountLogsInAgain() throws Exception {
        start(new SdkServer());
        host.press("hl_sdk_wx_login");
        host.press("授权登录");
        assertTrue(events().contains("onLoginSuccess uid=10001"));
        // Going back leaves the login result, so logout and login can be pressed. Entering the
        // game with the saved account must log in a second time, which makes the count exactly 2:
        // one from WeChat and one from the saved account.
        host.back();
        host.press("logout");
        host.press("login");
        host.press("进入游戏");
        assertEquals(2, count(events(), "onLoginSuccess uid=10001"));
    }

    @Test
    public void cancelledWeChatLoginLeavesTheLoginScreen() throws Exception {
        start(new SdkServer());
        host.press("hl_sdk_wx_login");
        host.press("取消");
        assertFalse(events().contains("onLoginSuccess"));
        assertTrue(Host.texts(host.window()).contains("登录 / 注册"));
    }

    /**
     * Starts the game, backs out of the login screen without logging in, types the function number
     * into the value field and invokes it. Each sharing test calls this with one number from 4 to
     * 7.
     */
    private void share(int function) throws Exception {
        start(new SdkServer());
        host.back();
        host.type("value", String.valueOf(function));
        host.press("invoke function");
    }

    @Test
    public void functionFourSharesToQq() throws Exception {
        share(4);
        // The QQ share shows its own screen with the game's text, and the event only arrives after
        // 发送 is pressed.
        assertTrue(Host.texts(host.window()).contains("来一起玩"));
        host.press("发送");
        assertTrue(events().contains("function 4 true"));
    }

    @Test
    public void functionFiveSharesTextToWeChat() throws Exception {
        share(5);
        assertTrue(host.log.toString().contains("[log] WeChat: shares text 来一起玩"));
        assertTrue(events().contains("function 5 true"));
    }

    @Test
    public void functionSixSharesAnImageToWeChat() throws Exception {
        share(6);
        assertTrue(host.log.toString().contains("[log] WeChat: shares image"));
        assertTrue(events().contains("function 6 true"));
    }

    @Test
    public void functionSevenSharesAPageToWeChat() throws Exception {
        share(7);
        // The logged page line carries the address and title the game passed for function 7.
        assertTrue(host.log.toString().contains("[log] WeChat: shares page http://accesstest.local/game Security"));
        assertTrue(events().contains("function 7 true"));
        // A direct call passes null as the last argument. The cast picks CommonCallback as the
        // lambda's type, and the callback appends "no thumbnail" plus its result to the shared
        // events.
        FastSdk.invokeSpecialFunction(7, (CommonCallback) (code, ok, extra) -> GameActivity.events.append("no thumbnail " + ok),
                "http://accesstest.local/game", "Security", "来一起玩", 0, null);
        // The wait step comes before the check so that the callback has a chance to append its
        // event.
        host.step("wait:100");
        assertTrue(events().contains("no thumbnail true"));
    }
}
