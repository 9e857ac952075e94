/*
 * Pays through Alipay in two stages. First, process builds an order-info URL from the SDK-wide
 * item name, amount and callback info, plus this channel's notify URL, and fetches it with
 * HttpTask. A status of 1 with a response that passes Util.checkHttpResponse is handed as the
 * order string to Alipay's PayTask on a new thread. That thread posts the raw result to mHandler
 * and finishes the activity; the handler parses it with PayResult and reports to the shared
 * payCallback. Any other status, or a failed check, only shows a toast and never calls
 * payCallback.
 */
package com.belrevex.sdk.pay.channel.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.channel.AbstractChannelPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliPay extends AbstractChannelPay {
    @Override
    public void process(final Activity activity) {
        String notifyUrl = getNotifyUrl("alipay");
        String getOrderInfoUrl = null;
        try {
            String itemName = HLPaySDK.instance.itemName;
            int amount = HLPaySDK.instance.amount;
            String callBackInfo = HLPaySDK.instance.callBackInfo;
            // itemName and callBackInfo are URL-encoded; notifyUrl is appended as it is.
            // If encoding throws, the URL stays null.
            getOrderInfoUrl = HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl() + "/getOrderInfo.hl?"
                    + "notifyUrl=" + notifyUrl + "&amount=" + amount + "&itemName=" + URLEncoder.encode(itemName, "utf-8") + "&callBackInfo=" + URLEncoder.encode(callBackInfo, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d("fastaccess", "充值获取订单信息URL：" + getOrderInfoUrl);

        new HttpTask(activity, new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, final String msg){
                // Only status 1 counts as a completed request; every other value is shown in the
                // failure toast.
                if(1 == status){
                    if(!Util.checkHttpResponse(msg)){
                        BelrevexToast.makeText(activity,"请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
                        return;
                    }

                    Log.d("fastaccess", "请求结果：" + msg);
                    Thread payThread = new Thread(){
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(activity);
                            // Here msg is still the server response, and that body is used
                            // unchanged as the order string passed to pay.
                            String result = alipay.pay(msg, true);

                            Log.i("fastaccess", "Current Alipay Version:" + alipay.getVersion());

                            // This local Message hides the response string msg for the rest of
                            // run; the result travels in obj with what set to 1, the only value
                            // handleMessage acts on.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                            // The activity is finished right after the result is posted, not after
                            // payCallback has run.
                            activity.finish();
                        };

                    };
                    payThread.start();

                }else{
                    BelrevexToast.makeText(activity, "请求失败，status="+ status, Toast.LENGTH_LONG).show();
                }
            }
        }).setUrl(getOrderInfoUrl).executeOnHttpTaskExecutor();
    }

    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that constructs
     * this AliPay object, and handleMessage runs there.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo;
                String resultStatus = payResult.getResultStatus();
                // Only "9000" reaches onSuccess; "8000" and every other status, including null, go
                // to onFail, each with its own message.
                if (TextUtils.equals(resultStatus, "9000")) {
                    resultInfo = "订单支付成功";
                    HLPaySDK.instance.payCallback.onSuccess(resultInfo);
                }else if (TextUtils.equals(resultStatus, "8000")) {
                    resultInfo = "正在处理中";
                    HLPaySDK.instance.payCallback.onFail(resultInfo);
                }else {
                    resultInfo = "用户主动取消支付，或者系统返回的错误";
                    HLPaySDK.instance.payCallback.onFail(resultInfo);
                }
            }
        };
    };;

}
