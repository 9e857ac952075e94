/*
 * Card payment form: it shows the order amount and item name, lets the user pick a card type and a
 * face value from two spinners, checks the typed card number and password, and posts the card
 * details to the charge API. The amount, item name and merchant id come from the shared HLPaySDK
 * instance, while the callback info, notify URL and API base URL arrive as intent extras set by
 * YeePay.process. The server reply is shown as a toast, and among request outcomes only a status
 * of 1 with a reply that passes Util.checkHttpResponse closes the screen.
 */
package com.belrevex.sdk.pay.channel.yee;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 易宝支付
 *
 */
public class YeePayActivity extends Activity {
    /**
     * 订单金额
     */
    private int amount;
    /**
     * 附带信息
     */
    private String callBackInfo;
    /**
     * 充值统一URL
     */
    private String chargeOpenApiUrl;


    /**
     * 充值回调服务器地址
     */
    private String notifyUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SysUtil.setFuLLScreen(this);
        setContentView(R.layout.hl_pay_yee);
        // The return button and the return view below both just finish the activity, and no
        // payment callback is sent from here.
        Button button = (Button) findViewById(Util.getResID(this, "hl_return_btn01", "id"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View queryBack = findViewById(Util.getResID(this, "hl_return_view", "id"));
        queryBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 获得参数
        Bundle bundle = getIntent().getExtras();
        // The amount is read again from HLPaySDK.instance rather than from the "amount" extra,
        // while the other three values come from the extras that YeePay.process put in the intent.
        amount = HLPaySDK.instance.amount;
        callBackInfo = bundle.getString("callBackInfo");
        chargeOpenApiUrl = bundle.getString("chargeOpenApiUrl");
        notifyUrl = bundle.getString("notifyUrl");

        TextView tv_pay_amount = (TextView) findViewById(R.id.hl_tv_amount);
        TextView tv_pay_itemName = (TextView) findViewById(R.id.hl_tv_itemName);

        // The amount is held in hundredths, so 1000 is shown as "￥10.0" by the float division.
        tv_pay_amount.setText("￥" + amount / 100f);
        tv_pay_itemName.setText(HLPaySDK.instance.itemName);

        // Resource ids are looked up by name through Util.getResID, and the item order of
        // "plantes1" must match the positions the click handler switches on.
        final Spinner cardTypeSpinner = (Spinner) findViewById(Util.getResID(YeePayActivity.this, "Spinner01", "id"));
        ArrayAdapter<CharSequence> cardTypeAdapter = ArrayAdapter.createFromResource(YeePayActivity.this,
                Util.getResID(YeePayActivity.this, "plantes1", "array"),
                android.R.layout.simple_spinner_item);
        cardTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cardTypeSpinner.setAdapter(cardTypeAdapter);
        // 选项选择监听
        cardTypeSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        cardTypeSpinner.setVisibility(View.VISIBLE);

        // The positions of "plantes2" map to the face values "10", "20", "30" and "100" in the
        // click handler.
        final Spinner cardAmountSpinner = (Spinner) findViewById(Util.getResID(YeePayActivity.this, "Spinner02", "id"));
        ArrayAdapter<CharSequence> cardAmountAdapter = ArrayAdapter.createFromResource(YeePayActivity.this,
                Util.getResID(YeePayActivity.this, "plantes2", "array"),
                android.R.layout.simple_spinner_item);
        cardAmountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cardAmountSpinner.setAdapter(cardAmountAdapter);

        // 选项选择监听
        cardAmountSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        cardAmountSpinner.setVisibility(View.VISIBLE);

        // On click the checks run in this order: face value against amount, card number length,
        // then password length. The first failure shows a toast and returns, so no request is
        // sent.
        Button btn_yeepay = (Button) findViewById(Util.getResID(this, "btn_yeepay", "id"));
        btn_yeepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取得该资源的ID
                TextView accountNum = (TextView) findViewById(getResources().getIdentifier("hl_pay_account", "id", getPackageName()));
                TextView password = (TextView) findViewById(getResources().getIdentifier("hl_pay_pwd", "id", getPackageName()));
                // The merchant id is read at click time from the SDK's channel info.
                String yeepay_p1_MerId = HLPaySDK.instance.channelInfo.getYeepay_p1_MerId();
                String cardno = accountNum.getText().toString();
                String cardpwd = password.getText().toString();
                String cardType = null;
                String cardMoney = null;
                int account_len = 0, cardpwd_len = 0;

                // The position follows the item order of the "plantes1" array. Each card type
                // fixes the exact card-number and password lengths, for example UNICOM needs 15
                // and 19. With no matching position, cardType stays null and both lengths stay 0.
                switch (cardTypeSpinner.getSelectedItemPosition()) {
                    case 0:
                        cardType = "SZX";
                        account_len = 17;
                        cardpwd_len = 18;
                        break;
                    case 1:
                        cardType = "UNICOM";
                        account_len = 15;
                        cardpwd_len = 19;
                        break;
                    case 2:
                        cardType = "TELECOM";
                        account_len = 19;
                        cardpwd_len = 18;
                        break;
                }

                // The position becomes a face value string in whole units, for example position 3
                // gives "100".
                switch (cardAmountSpinner.getSelectedItemPosition()) {
                    case 0:
                        cardMoney = "10";
                        break;
                    case 1:
                        cardMoney = "20";
                        break;
                    case 2:
                        cardMoney = "30";
                        break;
                    case 3:
                        cardMoney = "100";
                        break;
                }

                // The face value times 100 must equal the order amount. For amount 3000 only
                // position 2 ("30") passes, since 30 * 100 = 3000.
                if (Integer.parseInt(cardMoney) * 100 != amount) {
                    Toast.makeText(YeePayActivity.this, "面值必须与支付金额一致！", Toast.LENGTH_LONG).show();
                    return;
                }

                // Only the lengths are compared with the type's rule. With TELECOM a 19-character
                // number and an 18-character password pass.
                if (cardno.length() != account_len) {
                    Toast.makeText(YeePayActivity.this, "卡号输入错误！", Toast.LENGTH_LONG).show();
                    return;
                }
                if (cardpwd.length() != cardpwd_len) {
                    Toast.makeText(YeePayActivity.this, "密码输入错误！", Toast.LENGTH_LONG).show();
                    return;
                }

                // The map keys are the field names sent to the server, and the card number and
                // password go as typed while pd_FrpId carries the card type code.
                Map map = new HashMap();
                map.put("p1_MerId", yeepay_p1_MerId);
                map.put("pa_MP", callBackInfo);
                map.put("pa7_cardAmt", cardMoney);
                map.put("pa8_cardNo", cardno);
                map.put("pa9_cardPwd", cardpwd);
                map.put("pd_FrpId", cardType);
                map.put("notifyUrl", notifyUrl);

                AsyncHttpResponse cb = new AsyncHttpResponse() {

                    @Override
                    public void getMsg(int status, String result) {
                        // A status of 1 with a reply that fails Util.checkHttpResponse gets the
                        // timeout toast and keeps the form open.
                        if (1 == status) {
                            if (!Util.checkHttpResponse(result)) {
                                BelrevexToast.makeText(YeePayActivity.this, "请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
                                return;
                            }

                            Log.d("fastaccess", "请求结果："+result);
                            // The reply is parsed as JSON and its "msg" field is shown before the
                            // form closes.
                            JSONObject jsonObject = JSON.parseObject(result);
                            Toast.makeText(YeePayActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            YeePayActivity.this.finish();
                        } else {
                            // Any other status is shown in the toast and the form stays open, so
                            // the user can submit again.
                            BelrevexToast.makeText(YeePayActivity.this, "请求失败，status=" + status, Toast.LENGTH_LONG).show();
                        }
                    }
                };
                // The request is posted asynchronously to the "/yeepay2.hl" endpoint of the charge
                // API, and its outcome arrives in getMsg above.
                new HttpTask(YeePayActivity.this, cb)
                        .setUrl(chargeOpenApiUrl + "/yeepay2.hl")
                        .setParams(map)
                        .executeOnHttpTaskExecutor();
            }
        });
    }


    /**
     * One listener class serves both spinners.
     */
    private class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Log.w("fastaccess"," position= "+position+" id= "+id+" view="+view);
            // If no row view is supplied for position 0, the selection is moved to position 1.
            // Otherwise the selected row text is drawn in black.
            if (view == null) {
                if (position == 0) {
                    parent.setSelection(1);
                }
            } else {
                ((TextView) view).setTextColor(Color.BLACK);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

}
