/*
 * Shows a payment order summary built from intent extras, then asks the user for a callback
 * address in a dialog that cannot be cancelled and is shown again if committed empty. On commit,
 * the address replaces each "notifyUrl" token in the "data" extra. The result is stored in the
 * data field, displayed, and saved to a private file; on the next launch, the part of that file
 * before '?' pre-fills the dialog. Three buttons act on that field: one sends an HTTP request to
 * the URL and reports success to the channel's pay callback when the reply is "ok", one copies the
 * URL to the clipboard, and one reports a cancel and finishes.
 */
package com.belrevex.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.impl.fastaccess.FASTACCESSChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.SysUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Reads these extras: "payParams" (JSON for PayParams), "itemName", "amount" (in hundredths),
 * "NOTIFY_URL_KEY" and "data" (a template holding the "notifyUrl" token).
 */
public class FastAccessNotifyActivity extends Activity {


    /**
     * Input shown inside the address dialog and read back by mNotifyUrlCommitListener, so it must
     * be assigned before the dialog is shown.
     */
    private EditText mEtNotifyUrl = null;

    private TextView notifyUrlView;

    /**
     * Null until the first successful commit; after that it holds the final URL used by the
     * request and copy buttons and written to the file.
     */
    private String data;


    /**
     * The int cast truncates rather than rounds, e.g. 100 dp at density 2.0 gives 200 px and 2.5
     * px becomes 2.
     */
    private int dipToPx(float dipValue, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Uses the scaled density, so paddings built with it grow with the user's font size setting.
     */
    private int spToPx(float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }

    /**
     * Builds the whole view tree in code: a colored summary, the URL label, a button row, all
     * inside a ScrollView. It then opens the address dialog that fills in data.
     */
    @Override            
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysUtil.setFuLLScreen(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        String itemId = "";
        String extendInfo = "";
        //扩展信息
        String extendTip = "";
        String itemIdTip = "";
        String currency = "";
        // If this yields null or no item id, the block is skipped and the item-id and extension
        // pieces stay empty, so the summary starts at the product name.
        PayParams payParams = JSON.parseObject(getIntent().getStringExtra("payParams"), PayParams.class);
        if(payParams != null && !TextUtils.isEmpty(payParams.getItemId())){
            itemIdTip = "产品ID（海外版必审核）：";
            extendTip = "\n扩展信息：";
            itemId = payParams.getItemId() + "\n";
            // The currency also replaces the default "￥" prefix of the amount below.
            currency =  payParams.getExtendParam("currency");
            if(!TextUtils.isEmpty(currency)){
                extendInfo = extendInfo + "币种=" + currency + ",\n    ";
            }
            String payType =  payParams.getExtendParam("payType");
            // A missing payType and "1" both map to the wallet label, "2" maps to the card/SMS
            // label, and any other value is labelled as an error.
            if(TextUtils.isEmpty(payType)){//为空默认充值为钱包支付
                extendInfo = (extendInfo + "支付方式=钱包,\n    ");
            } else if("1".equals(payType)){
                extendInfo = (extendInfo + "支付方式=钱包,\n    ");
            }else if("2".equals(payType)){
                extendInfo = (extendInfo + "支付方式=钱点卡短代类,\n    ");
            }else {
                extendInfo = (extendInfo + "支付方式错误,\n    ");
            }

            String isSupportThirdPayment =  payParams.getExtendParam("isSupportThirdPayment");

            // Only the exact string "false" shows false; a missing value or anything else shows
            // true.
            if("false".equals(isSupportThirdPayment)){
                extendInfo = extendInfo + "显示第三方支付=false";
            }else {
                extendInfo = extendInfo + "显示第三方支付=true";
            }
        }

        String productName = getIntent().getStringExtra("itemName");
        // For example, amount 1999 with no currency gives "￥19.99"; a missing amount defaults to 0
        // and gives "￥0.0".
        String money = TextUtils.isEmpty(currency)?"￥":currency;
        money = money + getIntent().getIntExtra("amount",0) / 100.0f;
        String notifyUrl = getIntent().getStringExtra("NOTIFY_URL_KEY");
        String fastAccessMsg = "1、默认产品密钥为：aaabbbccc\n" +
                "2、下面地址默认也会存放在手机根目录的notifyUrl.txt文件中";
        // The span offsets below depend on this exact order of pieces; reordering or editing any
        // literal here needs the lengths below to be recounted.
        String msg = itemIdTip + itemId  + "产品名称：" + productName + "\n" + "支付金额：" + money +
                extendTip + extendInfo + "\n" + fastAccessMsg;
        SpannableStringBuilder style = new SpannableStringBuilder(msg);
        ForegroundColorSpan fcsDarkGray = new ForegroundColorSpan(0xff3f3f3f);
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan fcsBlue = new ForegroundColorSpan(Color.BLUE);
        ForegroundColorSpan fcsOrange = new ForegroundColorSpan(0xffe58c37);


        // start/end act as a cursor: each span begins where the previous one ended. Empty pieces
        // give zero-length spans and leave the cursor in place.
        int start = 0;
        //itemIdTip
        int end = start + itemIdTip.length();
        style.setSpan(fcsDarkGray, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //itemId
        start = end;
        end = start + itemId.length();
        style.setSpan(fcsRed, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //产品名称：
        start = end;
        // 5 is the length of "产品名称：".
        end = start + 5;
        style.setSpan(fcsDarkGray, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //productName
        start = end;
        end = start + productName.length();
        style.setSpan(fcsBlue, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //支付金额：
        start = end;
        // 6 covers the "\n" after the product name plus the five characters of "支付金额：".
        end = start + 6;
        style.setSpan(fcsDarkGray, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        //money
        start = end;
        end = start + money.length();
        style.setSpan(fcsOrange, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //extendTip
        start = end;
        end = start + extendTip.length();
        style.setSpan(fcsDarkGray, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        //extendInfo
        start = end;
        end = start + extendInfo.length();
        style.setSpan(fcsOrange, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        //fastAccessMsg
        start = end;
        // 11 covers the "\n" before fastAccessMsg plus the 10 characters before the key on its
        // first line.
        end = start + 11;
        style.setSpan(fcsDarkGray, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //产品密钥
        start = end;
        // 9 is the length of the key text, which is colored red.
        end = start + 9;
        style.setSpan(fcsRed, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //fastAccessMsg
        start = end;
        // 36 covers the rest of fastAccessMsg: the newline, "2、" and the remainder of the second
        // line.
        end = start + 36;
        style.setSpan(fcsDarkGray, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView orderInfoView = new TextView(this);
        orderInfoView.setBackgroundColor(Color.WHITE);
        orderInfoView.setText(style);
        orderInfoView.setTextColor(0xff3f3f3f);
        orderInfoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        orderInfoView.setPadding(spToPx(7),spToPx(7),0,spToPx(7));
        LayoutParams lp1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, unlike the button margins, which are converted from dp.
        lp1.setMargins(15, 62, 15, 0);
        root.addView(orderInfoView,lp1);

        notifyUrlView = new TextView(this);
        notifyUrlView.setBackgroundColor(Color.WHITE);
        notifyUrlView.setTextColor(0xff3f3f3f);
        notifyUrlView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        notifyUrlView.setPadding(spToPx(7),spToPx(7),0,spToPx(7));
        LayoutParams lp2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp2.setMargins(15, 15, 15, 0);
        root.addView(notifyUrlView,lp2);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        Button toUrl = new Button(this);
        toUrl.setText("直接访问");
        toUrl.setGravity(Gravity.CENTER);
        toUrl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toUrl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A reply counts only when status is 1, the result is non-null and it does not
                // begin with the connection-failure text; every other outcome shows the timeout
                // toast.
                new HttpTask(FastAccessNotifyActivity.this, new AsyncHttpResponse() {
                    @Override
                    public void getMsg(int status, String result) {
                        if(status == 1 && result != null && !result.startsWith("failed to connect to")){
                            Toast.makeText(FastAccessNotifyActivity.this, result, Toast.LENGTH_SHORT).show();
                            // Only a case-insensitive "ok" reports success and closes the screen;
                            // any other reply is just shown as a toast and the screen stays open.
                            if ("ok".equalsIgnoreCase(result)){
                                FASTACCESSChannelInterfaceImpl.instance.getPayCallback().onSuccess("");
                                FastAccessNotifyActivity.this.finish();
                            }
                        }else {
                            Toast.makeText(FastAccessNotifyActivity.this, "请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
                        }
                    }
                }).setUrl(data).executeOnHttpTaskExecutor();
            }

        });
        LayoutParams lpbt = new LayoutParams(dipToPx(100F, this), LayoutParams.WRAP_CONTENT);
        lpbt.setMargins(dipToPx(2F, this), dipToPx(2F, this),
                dipToPx(2F, this),dipToPx(2F, this));
        layout.addView(toUrl, lpbt);

        Button copyUrl = new Button(this);
        copyUrl.setText("复制地址");
        copyUrl.setGravity(Gravity.CENTER);
        copyUrl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        copyUrl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the final URL held in data, not the text in the dialog input.
                cmb.setText(data); //将内容放入剪贴板
                Toast.makeText(FastAccessNotifyActivity.this, "成功复制到剪切板！", Toast.LENGTH_SHORT).show();
            }

        });
        LayoutParams lpbt1 = new LayoutParams(dipToPx(100F, this), LayoutParams.WRAP_CONTENT);
        lpbt1.setMargins(dipToPx(2F, this), dipToPx(2F, this),
                dipToPx(2F, this),dipToPx(2F, this));
        layout.addView(copyUrl, lpbt1);

        Button close = new Button(this);
        close.setText("关闭");
        close.setGravity(Gravity.CENTER);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Reports the cancel through the same shared pay callback that the request button uses for
        // success, then finishes.
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //总SDK取消购买回调
                FASTACCESSChannelInterfaceImpl.instance.getPayCallback().onFail("Pay Cancel");
                FastAccessNotifyActivity.this.finish();
            }

        });
        LayoutParams lpbt2 = new LayoutParams(dipToPx(100F, this), LayoutParams.WRAP_CONTENT);
        lpbt2.setMargins(dipToPx(2F, this), dipToPx(2F, this),
                dipToPx(2F, this),dipToPx(2F, this));
        layout.addView(close, lpbt2);

        LayoutParams lpbtl = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        root.addView(layout, lpbtl);

        // The ScrollView keeps the summary and buttons reachable when the content is taller than
        // the screen.
        ViewGroup.LayoutParams urlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ScrollView sc = new ScrollView(this);
        sc.addView(root, urlp);
        this.setContentView(sc, urlp);

        mEtNotifyUrl = new EditText(this);
        mEtNotifyUrl.setHint("这里输入回调地址(由游戏服务端开发提供)");
        if(!TextUtils.isEmpty(notifyUrl)) {
            mEtNotifyUrl.setText(notifyUrl);
        }
        // A saved file wins over the NOTIFY_URL_KEY extra because it is applied second.
        String dataAll = readFile();
        if(dataAll != null){
            String address = dataAll.split("\\?")[0];
            mEtNotifyUrl.setText(address);
        }
        // The dialog cannot be cancelled, and Commit with an empty address shows it again, so it
        // closes only once an address is committed.
        new AlertDialog.Builder(this)
                .setTitle("请输入回调地址(由游戏服务端开发提供)")
                .setCancelable(false)
                .setView(mEtNotifyUrl)
                .setPositiveButton("Commit",mNotifyUrlCommitListener )
                .show();
    }

    /**
     * Name shared by writeFile and readFile; it sits in the app's private files directory.
     */
    private String fileName = "notify.txt";
    /**
     * Handles the dialog's Commit button and is the only place data is set.
     */
    private DialogInterface.OnClickListener mNotifyUrlCommitListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(final DialogInterface dialog, int which) {
            if(which == DialogInterface.BUTTON_POSITIVE){
                String address = mEtNotifyUrl.getText().toString().trim();
                // The button click also dismisses the dialog, so show() is posted to run after
                // that instead of being called directly.
                if(!TextUtils.isEmpty(address)){
                    if(!address.startsWith("http://") && !address.startsWith("https://")){
                        address = "http://" + address;
                    }
                    Intent intent = getIntent();
                    // String.replace substitutes every occurrence of the literal "notifyUrl", and
                    // the "data" extra must be present.
                    data = intent.getStringExtra("data").replace("notifyUrl",address);
                    notifyUrlView.setText(data);
                    // Saving here is what lets readFile pre-fill the dialog on the next launch.
                    writeFile(data);
                } else {
                    // 地址为空时重新显示对话框
                    mEtNotifyUrl.post(new Runnable() {
                        @Override
                        public void run() {
                            ((AlertDialog) dialog).show();
                        }
                    });
                }
            }
        }
    };

    //写入手机文件
    private void writeFile(String str) {
        // MODE_PRIVATE truncates the file, so it only ever holds the latest URL. Any failure is
        // printed and swallowed without telling the user.
        FileOutputStream out = null;
        try {
            out = openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            out.write(str.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(out  != null){
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
    //读取手机文件
    public String readFile(){
        // Returns null when the file cannot be opened or read, for example before the first
        // commit, and onCreate treats that as no saved address. The content is read in 100-byte
        // chunks, and each chunk is decoded on its own.
        FileInputStream in = null;
        try {
            StringBuilder sb = new StringBuilder();
            byte []buf = new byte[100];
            int len;
            in = openFileInput(fileName);
            while((len = in.read(buf)) != -1){
                sb.append(new String(buf, 0, len));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(in != null){
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }
}
