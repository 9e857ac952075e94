/*
 * Shows the checkout screen for the payment held in HLPaySDK.instance: it displays the amount and
 * item name, fetches the available pay channels, preselects one and starts payment through the
 * chosen ChannelModel. The fetched channel list goes into a static field, and so does this
 * activity as click listener, so PayTypeSelectActivity can show the list and send a pick back to
 * onPayTypeClick. The close button, the back key and most payment results report to
 * HLPaySDK.instance.payCallback before the screen finishes. The getResources override holds the
 * font scale at its default.
 */
package com.belrevex.sdk.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.R;
import com.belrevex.sdk.pay.adapter.SdkPayTypesAdapter;
import com.belrevex.sdk.pay.model.ChannelModel;
import com.belrevex.sdk.pay.service.BelrevexService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity implements View.OnClickListener, SdkPayTypesAdapter.OnPayTypeClickListener {
    /**
     * Shared with PayTypeSelectActivity, which hands it to its adapter. It is set in initDatas and
     * cleared in onDestroy only if it still points at this instance, so a newer PayActivity's
     * registration is not wiped.
     */
    static SdkPayTypesAdapter.OnPayTypeClickListener listener;
    /**
     * Replaced by the fetched list on success. It starts empty, so the selection screen shows
     * nothing until the fetch returns.
     */
    static List<ChannelModel> data = new ArrayList<ChannelModel>();
    private TextView tvAmount;
    private TextView tvItemName;
    private ImageView selectedIcon;
    private TextView selectedText;
    private TextView doPayBtn;
    /**
     * The selected channel; it stays null until one is chosen, and the pay button refuses to act
     * while it is null.
     */
    private ChannelModel channelModel;
    /**
     * Read once when the activity is constructed, so HLPaySDK.instance and its channel info must
     * already be set up.
     */
    private boolean landscape = HLPaySDK.instance.channelInfo.isLandscape();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysUtil.setFuLLScreen(this);
        setContentView(R.layout.hl_pay_activity_main);
        initViews();
        BelrevexService.saveOpenLog();
        // Must run after initViews because it writes into the views found there.
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In landscape the window is stretched to the full screen width, and this is applied again
        // on every resume.
        if (landscape) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener == this) {
            listener = null;
        }
    }

    private void initDatas() {
        listener = this;
        // The amount is held in cents: 1999 / 100.0F gives 19.99, shown as ￥19.99.
        // changePayTypeSelect later overwrites it with the chosen channel's own amount text.
        tvAmount.setText("￥" + HLPaySDK.instance.amount.intValue() / 100.0F);
        tvItemName.setText(HLPaySDK.instance.itemName);
        BelrevexService.getRealPayChannels(this, new BelrevexService.HttpResult<List<ChannelModel>>() {
            @Override
            public void onSuccess(List<ChannelModel> list) {
                data = list;
                processSelectedPayType(list);
            }

            @Override
            public void onFail(String msg) {
                BelrevexToast.makeText(PayActivity.this, msg, Toast.LENGTH_LONG).show();
                // With no channels there is nothing to pay with, so the screen closes after the
                // toast; no payCallback is fired on this path.
                finish();
            }
        });
    }

    /**
     * Selects the channel whose type matches the last type stored in preferences, and falls back
     * to the first channel. It returns that channel's index, or -1 for an empty list or a null
     * first entry, in which case nothing is selected.
     */
    private int processSelectedPayType(List<ChannelModel> list) {
        char payType = HLPaySDK.instance.preferencesUtil.getLastPayType();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == payType) {
                changePayTypeSelect(list.get(i));
                return i;
            }
        }
        if (!list.isEmpty() && list.get(0) != null) {
            changePayTypeSelect(list.get(0));
            return 0;
        } else {
            return -1;
        }
    }

    private void initViews() {
        findViewById(R.id.hl_btn_close).setOnClickListener(this);
        findViewById(R.id.hl_open_pay_types).setOnClickListener(this);
        doPayBtn = (TextView) findViewById(R.id.hl_btn_doPay);
        doPayBtn.setOnClickListener(this);
        tvAmount = (TextView) findViewById(R.id.hl_tv_amount);
        tvItemName = (TextView) findViewById(R.id.hl_tv_itemName);
        selectedText = (TextView) findViewById(R.id.hl_tv_pay_desc_selected);
        selectedIcon = (ImageView) findViewById(R.id.hl_iv_pay_icon_selected);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.hl_btn_close) {
            // Closing counts as a failed payment so the caller still gets a result; the message is
            // the same one the back key sends.
            HLPaySDK.instance.payCallback.onFail("onKeyDown KEYCODE_BACK");
            finish();
        } else if (v.getId() == R.id.hl_open_pay_types) {
            startActivity(new Intent(this, PayTypeSelectActivity.class));
        } else if (v.getId() == R.id.hl_btn_doPay) {
            if (channelModel == null) {
                BelrevexToast.makeText(PayActivity.this, "请选择支付方式", Toast.LENGTH_LONG).show();
            } else {
                // Stored on the SDK so the payment flow started by doPay can reach the chosen
                // channel.
                HLPaySDK.instance.channelModel = channelModel;
                channelModel.doPay(this);
            }
        }
    }

    @Override
    public void onPayTypeClick(ChannelModel model) {
        changePayTypeSelect(model);
        // A channel marked for direct pay skips the tap on the pay button and starts paying at
        // once through that button's click handler.
        if (model.isDirectPay()) {
            doPayBtn.callOnClick();
        }
    }

    private void changePayTypeSelect(ChannelModel model) {
        channelModel = model;
        tvAmount.setText(channelModel.getAmountText(this));
        selectedIcon.setImageResource(channelModel.getIconResId());
        selectedText.setText(channelModel.getName());
        doPayBtn.setText(channelModel.getPayBtnText());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Request code 10 with RESULT_OK carries a status and msg, where status 100 means success.
        // Every other result is read from the pay_result extra instead.
        if (resultCode == RESULT_OK && requestCode == 10) {
            int status = data.getIntExtra("status", 0);
            String message = data.getStringExtra("msg");
            LogUtil.d("UgtPay result, status=" + status + ",msg=" + message);
            if (status == 100) {
                HLPaySDK.instance.payCallback.onSuccess("支付成功！");
                JSONObject response = null;
                try {
                    response = new JSONObject(message);
                    String bizContent = response.optString("biz_content");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                HLPaySDK.instance.payCallback.onFail("支付失败！");
            }
        } else {
            // No data means no verdict, so the method returns without reporting anything and
            // without finishing.
            if (data == null) {
                return;
            }
            String payResult = data.getExtras().getString("pay_result");
            LogUtil.d("pay_result=" + payResult + ",result_data=" + data.getExtras().getString("result_data"));
            // Compared case-insensitively. Any value other than success or cancel, including a
            // missing one, is reported as a failure.
            if ("success".equalsIgnoreCase(payResult)) {
                HLPaySDK.instance.payCallback.onSuccess("支付成功！");
            } else if ("cancel".equalsIgnoreCase(payResult)) {
                HLPaySDK.instance.payCallback.onFail("用户取消了支付");
            } else {
                HLPaySDK.instance.payCallback.onFail("支付失败！");
            }
        }
        // Reached by every path that had data, so the screen closes once a result has been
        // reported.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            // The back key is consumed here and reported as a failed payment, the same as the
            // close button.
            HLPaySDK.instance.payCallback.onFail("onKeyDown KEYCODE_BACK");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called for its side effect, which resets a non-default font scale before
        // the new configuration is applied.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Any font scale other than 1 is replaced by a default Configuration, so a system setting
        // of 1.3 becomes 1 and text sizes ignore the system font setting.
        if (config.fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

}
