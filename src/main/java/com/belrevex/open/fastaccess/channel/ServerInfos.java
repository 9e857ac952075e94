package com.belrevex.open.fastaccess.channel;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * The server list: the servers the player has roles on, and all servers.
 */
public class ServerInfos {

    private final List<ServerInfo> userServerList;
    private final List<ServerInfo> serverList;

    /**
     * Takes the lists as the reply holds them, JSON objects or maps.
     */
    public ServerInfos(List<?> userServerList, List<?> serverList) {
        this.userServerList = toServerInfos(userServerList);
        this.serverList = toServerInfos(serverList);
    }

    private static List<ServerInfo> toServerInfos(List<?> list) {
        return JSON.parseArray(JSON.toJSONString(list == null ? new ArrayList<Object>() : list), ServerInfo.class);
    }

    public List<ServerInfo> getUserServerList() {
        return userServerList;
    }

    public List<ServerInfo> getServerList() {
        return serverList;
    }

    @Override
    public String toString() {
        return "userServerList=" + userServerList + ", serverList=" + serverList;
    }
}
