package com.belrevex.sdk.pay.model;

/**
 * One order of the recharge records (the JSON array that /belrevex_order.hl returns).
 */
public class RechargeRecordModel {

    /**
     * The amount in fen, as an integer string, e.g. "600".
     */
    private String money;

    private String order_date;

    /**
     * Text shown when the record is tapped.
     */
    private String status_desc;

    private boolean success;

    /**
     * The pay-type char of the channel used (see ChannelModel), e.g. "1" for Alipay.
     */
    private String pay_type;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    /**
     * The logo of the record's pay channel, or 0 (no image) for an unknown type.
     */
    public int getIconResId() {
        if (pay_type == null || pay_type.length() == 0)
            return 0;
        ChannelModel channelModel = ChannelModel.getByType(pay_type.charAt(0));
        return channelModel == null ? 0 : channelModel.getIconResId();
    }
}
