/*
 * Drives the AIR extension's init function as ActionScript would call it, with a local SdkServer
 * running, then checks what reached the AIR side. Results are read from AirRuntime's printed
 * output: each event is one line, its name followed by a space and a JSON body. The server is
 * started first and stopped in a finally block, so it shuts down even when an assertion fails.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/**
 * The AIR extension's init function, called as ActionScript would, reports init and login.
 */
@RunWith(RobolectricTestRunner.class)
public class AirExtensionTest {

    /**
     * Finds the first output line starting with the event name plus a space and parses the rest as
     * JSON; for "init_success {...}" the parse starts just past the 13 characters "init_success ".
     * A missing event fails with the whole output in the message.
     */
    private static JSONObject data(String events, String event) {
        for (String line : events.split("\n")) {
            if (line.startsWith(event + " ")) {
                return JSON.parseObject(line.substring(event.length() + 1));
            }
        }
        throw new AssertionError(event + " not in " + events);
    }

    @Test
    public void initThenLoginReachActionScript() throws Exception {
        SdkServer server = new SdkServer().start();
        try {
            Host host = new Host();
            AirRuntime air = new AirRuntime(host.start(GameActivity.class));
            air.call("init");
            // Lets queued work finish, so the init result is printed before the output is read.
            host.settle();
            JSONObject init = data(air.print(), "init_success");
            assertEquals("1", init.getString("channelId"));
            assertEquals("fastaccess", init.getString("channel"));
            assertEquals("unknow", init.getString("biChannel"));
            assertEquals("1001", init.getString("productId"));

            // The login steps are shared with FastAccessJobsTest and are run on this same host.
            FastAccessJobsTest.login(host, "amy");
            JSONObject login = data(air.print(), "login_success");
            assertEquals("amy", login.getString("userName"));
            assertEquals("fastaccess", login.getString("channel"));
            assertEquals(1, login.getIntValue("channelId"));
            assertTrue(login.getLongValue("uid") > 0);
            // The channel uid must be the same value as uid, compared as strings.
            assertEquals(login.getString("uid"), login.getString("channelUid"));
            assertTrue(login.getString("token").length() > 0);
        } finally {
            server.stop();
        }
    }
}
