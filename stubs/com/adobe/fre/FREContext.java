/* Stand-in for Adobe AIR's native-extension API (com.adobe.fre.FREContext), which only the AIR SDK ships. */
package com.adobe.fre;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An extension context. The host gives it its Activity with {@link #setActivity(Activity)}; status
 * events meant for ActionScript are logged and kept, in order, for the host to read with
 * {@link #getStatusEvents()}, each as {code, level}.
 */
public abstract class FREContext {

    private Activity activity;
    private final List<String[]> statusEvents = new ArrayList<String[]>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void dispatchStatusEventAsync(String code, String level) {
        Log.d("FREContext", "status event " + code + ": " + level);
        statusEvents.add(new String[]{code, level});
    }

    public List<String[]> getStatusEvents() {
        return statusEvents;
    }
}
