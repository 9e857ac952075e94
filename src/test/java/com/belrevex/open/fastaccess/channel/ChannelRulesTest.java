/*
 * Robolectric tests of the channel framework's rules, run through the example game. Each test
 * starts a local SdkServer whose login-validation reply it can script, launches GameActivity
 * through Host, presses "init" and takes the channel's static instance. The tests check how
 * callback info is wrapped, how role data is checked and filled, how each validation reply code is
 * handled, and which special function codes answer.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.impl.fastaccess.FASTACCESSChannelInterfaceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import example.GameActivity;
import example.Host;
import sdkserver.SdkServer;

/**
 * The channel framework's rules, on the test channel as FastSdk joins it to the example game.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {

    /** A server whose login validation gives the reply a test sets. */
    static class ValidationServer extends SdkServer {
        /**
         * JSON text answered for "/login/loginByChannel.hl"; every other path gets SdkServer's
         * usual answer.
         */
        String reply;

        @Override
        protected String answer(String path, Map<String, String> p) {
            return "/login/loginByChannel.hl".equals(path) ? reply : super.answer(path, p);
        }
    }

    private final ValidationServer server = new ValidationServer();
    private final Host host = new Host();
    private Activity game;
    private FASTACCESSChannelInterfaceImpl channel;

    @Before
    public void setUp() throws Exception {
        server.start();
        game = host.start(GameActivity.class);
        host.press("init");
        // Read after init is pressed; every test works on this one channel object.
        channel = FASTACCESSChannelInterfaceImpl.instance;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void callbackInfoIsWrappedOnce() {
        // With no login response and an empty game server id, the result is nine pipe-separated
        // fields, e.g. "0|1|s1|<any>|true|null|||o9"; the regex allows any pipe-free fourth field.
        AbstractChannelInterfaceImpl.userLoginResponse = null;
        channel.gameServerId = "";
        String wrapped = channel.getCallBackInfo("s1", true, "o9");
        assertTrue(wrapped, wrapped.matches("0\\|1\\|s1\\|[^|]*\\|true\\|null\\|\\|\\|o9"));
        // A string that is already wrapped comes back unchanged, so info is never wrapped twice.
        assertEquals(wrapped, channel.getCallBackInfo(null, null, wrapped));
    }

    @Test
    public void roleDataOfBaseActionsIsCheckedAndFilled() {
        Map<String, String> role = new HashMap<String, String>();
        // ACTION "2" fills missing ROLE_ID, ZONE_ID and ZONE_NAME with "1", "1" and "1区". A
        // non-numeric ROLE_LEVEL stays as given, and a toast names it.
        role.put("ACTION", "2");
        role.put("ROLE_NAME", "hero");
        role.put("ROLE_LEVEL", "ten");
        FastSdk.setUserExtData(game, role);
        assertEquals("1", role.get("ROLE_ID"));
        assertEquals("1", role.get("ZONE_ID"));
        assertEquals("1区", role.get("ZONE_NAME"));
        assertEquals("ten", role.get("ROLE_LEVEL"));
        assertTrue(ShadowToast.showedToast("setUserExtData[ROLE_LEVEL]必须为数字,当前值为:ten"));

        Map<String, String> other = new HashMap<String, String>();
        // The "login_finish" action gets no defaults.
        other.put("ACTION", "login_finish");
        FastSdk.setUserExtData(game, other);
        assertNull(other.get("ROLE_ID"));
    }

    private String validate(String reply) {
        server.reply = reply;
        final StringBuilder result = new StringBuilder();
        // Appends before the failure text, so a test can check that the maintenance callback runs
        // first.
        channel.onMaintenanceCallback = msg -> result.append("maintenance ").append(msg).append(';');
        channel.validateSid(game, new IResponse() {
            @Override
            public void callback(ReturnValue<UserLoginResponse> value) {
                result.append("success ").append(value.getValue().getUid());
            }

            @Override
            public void failed(ReturnValue<UserLoginResponse> value) {
                result.append("failed ").append(value.getCode());
            }
        });
        // Lets the asynchronous reply arrive before result is read.
        host.settle();
        return result.toString();
    }

    @Test
    public void validationRepliesAreHandledByCode() {
        // SUCCESS stores the login response statically, so uid 7 can be read back on the next
        // line.
        assertEquals("success 7", validate("{\"code\":\"SUCCESS\",\"value\":{\"uid\":7,\"accessToken\":\"t\"}}"));
        assertEquals(Long.valueOf(7), AbstractChannelInterfaceImpl.userLoginResponse.getUid());
        // USER_VALIDATE_FAILED fails and logs a toast. MAINTAINING calls the maintenance callback
        // and then fails. Text that is not JSON fails with SYSTEM_ERROR.
        assertEquals("failed USER_VALIDATE_FAILED", validate("{\"code\":\"USER_VALIDATE_FAILED\",\"desc\":\"no\"}"));
        assertTrue(host.log.toString().contains("[toast] fastaccess"));
        assertEquals("maintenance 维护中;failed MAINTAINING", validate("{\"code\":\"MAINTAINING\",\"desc\":\"维护中\"}"));
        assertTrue(validate("not json").startsWith("failed SYSTEM_ERROR"));
    }

    @Test
    public void specialFunctionsAnswerListedCodesOnly() {
        final StringBuilder result = new StringBuilder();
        // Code 103 is answered with its own code, and the first extra's text starts with "[" and
        // names java.lang.String.
        FastSdk.invokeSpecialFunction(103, "level", (CommonCallback) (code, ok, extra) -> result.append(code).append(extra[0]));
        assertTrue(result.toString(), result.toString().startsWith("103[") && result.toString().contains("java.lang.String"));
        // Code 99 is not listed, so invoking it only shows a toast.
        assertFalse(FastSdk.getSpecialFunctionCodes().containsKey(99));
        FastSdk.invokeSpecialFunction(99);
        assertTrue(ShadowToast.showedToast("无该FunctionCode"));
    }
}
