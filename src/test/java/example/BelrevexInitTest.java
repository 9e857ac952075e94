package example;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/**
 * The real channel starts from the example game: init reports success, and login opens the first
 * login screen once the server's init config has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class BelrevexInitTest {

    @Test
    public void initThenLoginScreen() throws Exception {
        SdkServer server = new SdkServer().start();
        try {
            GameActivity.events.setLength(0);
            Host host = new Host();
            host.start(GameActivity.class);
            host.press("init");
            assertTrue(GameActivity.events.toString().contains("onInitSuccess"));
            host.press("login");
            assertTrue(host.log.toString().contains("starts BaseContentActivity"));
            assertTrue(Host.texts(host.window()).contains("登录 / 注册"));
        } finally {
            server.stop();
        }
    }
}
