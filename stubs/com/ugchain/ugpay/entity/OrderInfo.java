/* Stand-in for the UG wallet pay SDK's order (com.ugchain.ugpay.entity.OrderInfo), which no registry serves. */
package com.ugchain.ugpay.entity;

/**
 * An order handed to {@link com.ugchain.ugpay.PayManage#pay(OrderInfo, int)}.
 */
public class OrderInfo {

    private String app_id;
    private String biz_content;
    private String charset;
    private String memo;
    private int service_type;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setBiz_content(String biz_content) {
        this.biz_content = biz_content;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setService_type(int service_type) {
        this.service_type = service_type;
    }

    @Override
    public String toString() {
        return "OrderInfo{app_id=" + app_id + ", biz_content=" + biz_content + ", charset=" + charset
                + ", memo=" + memo + ", service_type=" + service_type + "}";
    }
}
