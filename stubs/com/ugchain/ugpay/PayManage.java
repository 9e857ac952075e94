/* Stand-in for the UG wallet pay SDK's payment starter (com.ugchain.ugpay.PayManage), which no registry serves. */
package com.ugchain.ugpay;

import android.app.Activity;
import android.util.Log;

import com.ugchain.ugpay.entity.OrderInfo;

/**
 * Logs the order; no wallet is asked to pay it, so it stays unpaid.
 */
public class PayManage {

    public PayManage(Activity activity) {
    }

    public void pay(OrderInfo orderInfo, int requestCode) {
        Log.d("PayManage", "pay " + orderInfo + " requestCode=" + requestCode + ": not sent, the order stays unpaid");
    }
}
