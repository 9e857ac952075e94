package com.belrevex.open.fastaccess.air;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The native extension that AIR loads. Its context maps the ActionScript function "init" to
 * InitFunction, and callback hands the SDK's events to ActionScript as status events: the event
 * name as code, its data as level.
 */
public class SDKExtension implements FREExtension {

    private static FREContext context;

    @Override
    public FREContext createContext(String contextType) {
        context = new FREContext() {
            @Override
            public Map<String, FREFunction> getFunctions() {
                Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
                functions.put("init", new InitFunction());
                return functions;
            }

            @Override
            public void dispose() {
            }
        };
        return context;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void dispose() {
        context = null;
    }

    public static void callback(String event, String data) {
        LogUtil.d("fastaccess_Ane", event + ":" + data);
        if (context != null) {
            context.dispatchStatusEventAsync(event, data);
        }
    }
}
