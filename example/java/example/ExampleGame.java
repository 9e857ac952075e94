package example;

import com.game.channel.hl.ControlApk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sdkserver.SdkServer;

/**
 * Starts the example game on the channel whose channel_config.json the build packed (-Dchannel),
 * with the server stand-in, and runs the steps of -Dsteps (separated by ";;"); a step
 * "air:FUNCTION" calls a function of the AIR extension, whose events are printed, and
 * "unity:FUNCTION" one of the Unity bridge.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleGame {

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer().start();
        try {
            Host host = new Host();
            AirRuntime air = new AirRuntime(host.start(GameActivity.class));
            for (String step : System.getProperty("steps", "").split(";;")) {
                if (step.trim().startsWith("air:")) {
                    air.call(step.trim().substring(4));
                    host.settle();
                } else if (step.trim().startsWith("unity:")) {
                    unity(host, step.trim().substring(6));
                } else if (!step.trim().isEmpty()) {
                    host.step(step.trim());
                }
                air.print();
            }
            System.out.println("[host] screen: " + Host.texts(host.window()));
        } finally {
            server.stop();
        }
    }

    /** Calls the Unity bridge as Unity's C# does (FUNCTION or FUNCTION=ARGUMENT) and prints its answer. */
    private static void unity(Host host, String call) {
        String function = call.split("=")[0];
        String argument = call.substring(function.length()).replaceFirst("^=", "");
        Object answer = null;
        if (function.equals("IsAppInstalled")) {
            answer = ControlApk.IsAppInstalled(host.top(), argument);
        } else if (function.equals("StartAnotherApp")) {
            ControlApk.StartAnotherApp(host.top(), argument);
        } else if (function.equals("InstallApk")) {
            ControlApk.InstallApk(host.top(), argument);
        } else if (function.equals("GetIsWifiConnected")) {
            answer = ControlApk.GetIsWifiConnected(host.top());
        } else {
            throw new IllegalArgumentException("no Unity bridge function " + function);
        }
        host.settle();
        System.out.println("[unity] " + call + " returns " + answer);
    }
}
