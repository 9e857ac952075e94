/*
 * A bean whose uid is boxed, so a reply without one leaves it null rather than 0. extendInfo holds
 * extra values keyed by name. The getters and setters carry no logic.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.Map;

/**
 * A login as the server's reply gives it in "value", handed to the game on success.
 */
public class UserLoginResponse {

    /**
     * Long, not long, so a missing uid stays null; callers that unbox it must check for null
     * first.
     */
    private Long uid;
    private String accessToken;
    private String channelUid;
    private String channel;
    private String nickName;
    /**
     * May hold values of any type, or String values only when set from a String map.
     */
    private Map<String, Object> extendInfo;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Map<String, Object> getExtendInfo() {
        return extendInfo;
    }

    /**
     * Takes maps of any value type, such as the String maps that binding answers carry.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setExtendInfo(Map extendInfo) {
        // The cast changes only the static type: no entry is checked or copied, so the stored map
        // is the caller's own object.
        this.extendInfo = (Map<String, Object>) extendInfo;
    }

    @Override
    public String toString() {
        // Prints every field; extendInfo goes through the map's own toString, and null fields
        // print as "null".
        return "uid=" + uid + ", nickName=" + nickName + ", channel=" + channel + ", channelUid=" + channelUid
                + ", accessToken=" + accessToken + ", extendInfo=" + extendInfo;
    }
}
