package com.belrevex.open.fastaccess.channel.customerservice;

import android.os.Message;

/**
 * Told of customer-service messages: one whose what is 0 carries the count of unread ones in arg1.
 */
public interface IMessageNotice {

    void notice(Message msg);
}
