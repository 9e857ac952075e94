package com.belrevex.open.fastaccess.channel.customerservice;

import android.os.Message;

/**
 * Told of customer-service messages: what 0 with arg1 the count of unread ones.
 */
public interface IMessageNotice {

    void notice(Message msg);
}
