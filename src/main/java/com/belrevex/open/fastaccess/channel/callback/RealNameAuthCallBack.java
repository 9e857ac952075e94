package com.belrevex.open.fastaccess.channel.callback;

public interface RealNameAuthCallBack {

    /**
     * @param age null when the age is not known
     */
    void onSuccess(boolean adult, Integer age, Object extra);

    void onFail(String msg);

    void notSupport();
}
