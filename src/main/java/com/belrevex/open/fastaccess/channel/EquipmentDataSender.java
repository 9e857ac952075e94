/*
 * Builds one JSON record per event and posts it to the BI url on a background thread. The send
 * overloads differ only in the event part, either an action name with optional data or a copy of a
 * user-ext-data map, and report merges that part over the shared BI fields.
 */
package com.belrevex.open.fastaccess.channel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the SDK's events ("equipment" metric) with the device and login values of
 * ChannelInfo.BI_MAP and BI_EXTRA. A report is always logged, and sent when a BI url is set.
 */
public class EquipmentDataSender {

    public static void send(UserExtDataKeys.Action action) {
        // Sends the action with an empty data string.
        send(action, "");
    }

    public static void send(UserExtDataKeys.Action action, String data) {
        JSONObject event = new JSONObject();
        event.put("action", action.name());
        event.put("data", data);
        report(event);
    }

    /**
     * Each key of the map becomes a top-level field of the record.
     */
    public static void send(Map<String, String> userExtData) {
        report(new JSONObject(new HashMap<String, Object>(userExtData)));
    }

    private static void report(JSONObject event) {
        final JSONObject record = new JSONObject();
        record.put("metric", ChannelInfo.BI_METRIC);
        record.put("snid", ChannelInfo.BI_SNID);
        record.put("gameId", ChannelInfo.BI_GAME_ID);
        record.put("clientId", ChannelInfo.BI_CLIENTID);
        // Later putAll calls override earlier keys: BI_MAP overrides the fixed fields, BI_EXTRA
        // overrides BI_MAP, and the event wins over all, so an "action" key in BI_MAP is replaced
        // by the event's action.
        record.putAll(ChannelInfo.BI_MAP);
        record.putAll(ChannelInfo.BI_EXTRA);
        record.putAll(event);
        final String body = JSON.toJSONString(record);
        LogUtil.bi(body);
        final String url = ChannelInfo.getBiUrl(ChannelInfo.BI_METRIC);
        if (Strings.isNullOrEmpty(url)) {
            return;
        }
        // The post runs on a new thread so the caller does not wait. A failure is only logged and
        // is not retried.
        new Thread() {
            @Override
            public void run() {
                try {
                    AccessHttpService.doPost(url, body);
                } catch (Exception e) {
                    LogUtil.bi("equipment report failed", e);
                }
            }
        }.start();
    }
}
