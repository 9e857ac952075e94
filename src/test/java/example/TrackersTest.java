/*
 * Tests the real channel with trackers. It starts the game without pressing init, so each test
 * first answers the permission request that appears at start through host.permissions. Tracker
 * calls are checked as lines in the host's log, and one test captures the headers of a request by
 * overriding SdkServer.answer for one path.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.Headers;

import org.junit.Test;

import java.util.Map;

import sdkserver.SdkServer;

/**
 * The real channel with trackers named in its extendInfo (example/BELREVEX_TRACKERS): the SDK's
 * Application part, the permission request the trackers make at start, their events, and the
 * headers each request carries, the device's OAID among them.
 */
public class TrackersTest extends BelrevexFlows {

    /** Starts the server and the game, which asks for the trackers' permission at once. */
    private void open(SdkServer sdkServer) throws Exception {
        // Unlike the start used by the other tests, this does not press init, so the permission
        // request can be answered before the SDK is initialized.
        server = sdkServer.start();
        host.start(GameActivity.class);
    }

    @Test
    public void applicationHandsTheChannelItsStart() throws Exception {
        open(new SdkServer());
        // BaiduAction.init is logged after only opening the game, before init is pressed, so the
        // Application part runs at start.
        assertTrue(host.log.toString().contains("[log] BaiduAction: init appId=20001"));
    }

    @Test
    public void loginAndANewRoleReachTheTrackers() throws Exception {
        open(new SdkServer());
        // Granting the permission first lets the trackers start before init and login.
        host.permissions(true);
        host.press("init");
        host.press("login");
        phoneLogin("13800000001");
        assertTrue(host.log.toString().contains("[log] TurboAgent: onRegister"));
        assertTrue(host.log.toString().contains("[log] BaiduAction: logAction REGISTER"));
        assertTrue(host.log.toString().contains("[log] AppLog: onEventLogin phone true"));
        assertTrue(host.log.toString().contains("[log] GismSDK: onEvent register type=mobile success=true"));
        assertTrue(host.log.toString().contains("[log] GDTAction: onRegister mobile true"));
        // Entering 3 before role data makes it report a new role, which each tracker then logs
        // with the role's id or name.
        host.type("value", "3");
        host.press("role data");
        assertTrue(host.log.toString().contains("[log] TurboAgent: onGameCreateRole r1"));
        assertTrue(host.log.toString().contains("[log] AppLog: onEventCreateGameRole r1"));
        assertTrue(host.log.toString().contains("[log] GismSDK: onEvent role"));
        assertTrue(host.log.toString().contains("[log] GDTAction: onCreateRole hero"));
    }

    @Test
    public void grantedPermissionStartsKuaishouAndADeniedOneIsAskedAgain() throws Exception {
        open(new SdkServer());
        host.permissions(false);
        // Denying the permission makes it be asked again, so the request shows up twice: the first
        // ask and the repeat.
        assertEquals(2, count(host.log.toString(), "asks for [android.permission.READ_PHONE_STATE]"));
        host.permissions(true);
        assertTrue(host.log.toString().contains("closes PermissionsActivity"));
        assertTrue(host.log.toString().contains("[log] TurboAgent: init appId=90001"));
    }

    @Test
    public void requestsCarryTheDeviceOaidAndSignatureHeaders() throws Exception {
        // Keeps the headers of the code-login request, read from the server's headers field while
        // that path is being answered.
        final Headers[] sent = new Headers[1];
        open(new SdkServer() {
            @Override
            protected String answer(String path, Map<String, String> p) {
                if (path.equals("/login/loginByCode.hl")) {
                    sent[0] = headers;
                }
                return super.answer(path, p);
            }
        });
        host.permissions(true);
        host.press("init");
        host.press("login");
        phoneLogin("13800000001");
        // The checks are a 32-character udid, a 64-digit lowercase hex sha256 and a 36-character
        // oaid, which is the length of a UUID string. The same oaid must also reach
        // BaiduAction.setOaid.
        assertEquals(32, sent[0].getFirst("udid").length());
        assertEquals("com.belrevex.slmlb", sent[0].getFirst("packageName"));
        assertTrue(sent[0].getFirst("sha256").matches("[0-9a-f]{64}"));
        assertEquals("android", sent[0].getFirst("os"));
        assertEquals("belrevex", sent[0].getFirst("channel"));
        String oaid = sent[0].getFirst("oaid");
        assertEquals(36, oaid.length());
        assertTrue(host.log.toString().contains("[log] BaiduAction: setOaid " + oaid));
    }
}
