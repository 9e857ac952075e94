/*
 * A generic holder whose value type depends on the call, e.g. ReturnValue<UserLoginResponse> for
 * logins.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The server's reply: {"code","desc","value"}, where code "SUCCESS" means success.
 */
public class ReturnValue<T> {

    private String code;
    private String group;
    private String desc;
    private T value;

    /**
     * The literal is on the left, so a null code gives false instead of an exception; the match is
     * case-sensitive, so "success" also gives false.
     */
    public boolean isSuccess() {
        return "SUCCESS".equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
