package example;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.belrevex.open.fastaccess.air.SDKExtension;

/**
 * AIR's part: it loads the native extension, makes its context on the game's Activity, calls its
 * functions as ActionScript would, and prints the events that reach ActionScript.
 */
public class AirRuntime {

    private final FREContext context = new SDKExtension().createContext("");
    private int printed;

    public AirRuntime(Activity activity) {
        context.setActivity(activity);
    }

    public void call(String function) {
        context.getFunctions().get(function).call(context, new FREObject[0]);
    }

    /** The events not yet printed, each as "event data". */
    public String print() {
        StringBuilder sb = new StringBuilder();
        for (; printed < context.getStatusEvents().size(); printed++) {
            String[] event = context.getStatusEvents().get(printed);
            System.out.println("[air] " + event[0] + " " + event[1]);
            sb.append(event[0]).append(' ').append(event[1]).append('\n');
        }
        return sb.toString();
    }
}
