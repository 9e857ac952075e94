package com.belrevex.sdk.model;

/**
 * The passports bound to a user, as the server sends them in "logininfo" (or in the init config's
 * "loginInfo"). A field left null means nothing of that kind is bound.
 */
public class LoginInfo {

    private Long uid;
    private String channel;
    private String channelUid;
    /**
     * The device a guest account was made on.
     */
    private String udid;
    private String phone;
    private String account;
    private String email;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
