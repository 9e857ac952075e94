/*
 * A mutable holder that the game fills in and passes to FastSdk.pay. The three-argument
 * constructor sets only the item name, the amount and the callback info. It leaves itemId null,
 * count 0 and extend an empty map.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.HashMap;
import java.util.Map;

/**
 * One payment the game asks for: the item, its amount in cents, the game's callback info and
 * extra values by key (NOTIFY_URL_KEY, gpsAdid, currency, payType, userId...).
 */
public class PayParams {

    private String itemName;
    /**
     * Boxed, so it stays null until set; the int constructor boxes its argument, e.g. 600 for
     * 6.00.
     */
    private Integer amount;
    private String callbackInfo;
    private String itemId;
    private int count;
    /**
     * Starts empty, but setExtend can replace it with null, which getExtendParam guards against.
     */
    private Map<String, String> extend = new HashMap<String, String>();

    public PayParams() {
    }

    public PayParams(String itemName, int amount, String callbackInfo) {
        this.itemName = itemName;
        this.amount = amount;
        this.callbackInfo = callbackInfo;
    }

    /**
     * Returns null both for a missing key and when extend has been set to null.
     */
    public String getExtendParam(String key) {
        return extend == null ? null : extend.get(key);
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Map<String, String> getExtend() {
        return extend;
    }

    /**
     * Stores the given map itself, so the caller's later changes to it show up here.
     */
    public void setExtend(Map<String, String> extend) {
        this.extend = extend;
    }
}
