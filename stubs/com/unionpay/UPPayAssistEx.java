/* Stand-in for UnionPay's payment-plugin launcher (com.unionpay.UPPayAssistEx), which no registry serves. */
package com.unionpay;

import android.content.Context;
import android.util.Log;

/**
 * The UnionPay payment plug-in is never installed here, so no payment is started or made.
 */
public class UPPayAssistEx {

    /**
     * @return -1: the UnionPay payment plug-in is not installed
     */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        Log.d("UPPayAssistEx", "startPay tn=" + tn + " mode=" + mode + ": the UnionPay plug-in is not installed");
        return -1;
    }
}
