/*
 * A plain bean that fastjson fills in through these setters when ServerInfos converts the reply's
 * lists.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * One game server of the server list.
 */
public class ServerInfo {

    private String serverId;
    private String serverName;
    private String status;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Leaves out status; a bean with no fields set prints "null:null".
        return serverId + ":" + serverName;
    }
}
