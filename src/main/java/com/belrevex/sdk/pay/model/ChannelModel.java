/*
 * Holds the fixed table of payment channels, each keyed by a single character, and builds the
 * display text and pay action for one of them. The static block fills allChannel once at class
 * load, and getByType looks entries up by that character. The other methods read the SDK's current
 * amount and discount to format labels. Only the 'd' entry consults the discount, and its
 * constructor reads it while the table is being built, so HLPaySDK.instance.channelInfo has to be
 * set before this class is first touched.
 */
package com.belrevex.sdk.pay.model;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.Toast;

import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.R;
import com.belrevex.sdk.pay.channel.AbstractChannelPay;
import com.belrevex.sdk.pay.channel.ali.AliPay;
import com.belrevex.sdk.pay.channel.baidu.BaiduPay;
import com.belrevex.sdk.pay.channel.jd.JdPay;
import com.belrevex.sdk.pay.channel.mo9.Mo9Pay;
import com.belrevex.sdk.pay.channel.ten.TenPay;
import com.belrevex.sdk.pay.channel.ugt.UgtPay;
import com.belrevex.sdk.pay.channel.union.UnionPay;
import com.belrevex.sdk.pay.channel.wxh5.Wxh5Pay;
import com.belrevex.sdk.pay.channel.yee.YeePay;
import com.belrevex.sdk.pay.channel.yj.YjPay;
import com.belrevex.sdk.pay.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChannelModel {
	/**
	 * Filled once by the static block below and kept in registration order; getByType returns the
	 * first entry whose character matches, or null if none does.
	 */
	public static final List<ChannelModel> allChannel = new ArrayList<ChannelModel>();
	
	public static ChannelModel getByType(char type){
		for (ChannelModel channelModel : allChannel) {
			if (channelModel.type == type) {
				return channelModel;
			}
		}
		return null;
	}
	
	static {
		allChannel.add(new ChannelModel('1', R.drawable.hl_pay_logo_ali, "支付宝支付", "推荐支付宝用户使用", new AliPay()));
		allChannel.add(new ChannelModel('2', R.drawable.hl_pay_logo_yee, "充值卡支付", "", new YeePay()));
		// Registered with no pay handler, so doPay on type '3' only shows the unsupported-method
		// toast.
		allChannel.add(new ChannelModel('3', R.drawable.hl_pay_logo_wx, "微信支付", "推荐微信用户使用", null));
		allChannel.add(new ChannelModel('4', R.drawable.hl_pay_logo_ten, "财付通支付", "推荐财付通用户使用", new TenPay()));
		allChannel.add(new ChannelModel('5', R.drawable.hl_pay_logo_yj, "银行卡支付", "支持信用卡及储蓄卡", new YjPay(false)));
		allChannel.add(new ChannelModel('7', R.drawable.hl_pay_logo_bd, "百度钱包支付", "推荐百度钱包用户使用", new BaiduPay()));
		allChannel.add(new ChannelModel('8', R.drawable.hl_pay_logo_jd, "京东支付", "推荐京东用户使用", new JdPay()));
		allChannel.add(new ChannelModel('9', R.drawable.hl_pay_logo_wx, "微信支付", "推荐微信用户使用", new YjPay(true)));
		allChannel.add(new ChannelModel('a', R.drawable.hl_pay_logo_mo9, "MO9支付", "推荐MO9用户使用", new Mo9Pay()));
		allChannel.add(new ChannelModel('b', R.drawable.hl_pay_logo_wx, "微信支付", "推荐微信用户使用", new Wxh5Pay()));
		// The warning string id goes into anotherInfoId here; getPayWarning looks up the same id
		// for type 'c'.
		allChannel.add(new ChannelModel('c', R.drawable.hl_pay_logo_union, "银联支付", "推荐银行卡用户使用", new UnionPay(), R.string.hl_warning_union_pay_limit));
		allChannel.add(new ChannelModel('d', R.drawable.hl_pay_logo_ugt, "UGT", "", new UgtPay(), false));
	}
	
	private char type;
	
	private CharSequence name;
	
	private String desc;
	
	private int iconResId;
	
	private int anotherInfoId;
	
	private AbstractChannelPay channelPay;
	
	private boolean directPay = true;
	
	/**
	 * Main constructor; the other two delegate here, with anotherInfoId defaulting to 0 and
	 * directPay to true. For a discounted channel the name becomes a span whose '(N折)' suffix is
	 * red, using the discount value read at construction time.
	 */
	public ChannelModel(char type, int iconResId, CharSequence name, String desc, AbstractChannelPay channelPay, int anotherInfoId) {
		super();
		this.type = type;
		this.iconResId = iconResId;
		this.name = name;
		this.desc = desc;
		this.channelPay = channelPay;
		this.anotherInfoId = anotherInfoId;
		if(needDiscount()){
			String text = this.name + "(" + HLPaySDK.instance.channelInfo.getUgt_discountValue() + "折)";
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.setSpan(new ForegroundColorSpan(Color.RED),this.name.length(),text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			this.name = style; 
		}
	}

	public ChannelModel(char type, int iconResId, CharSequence name, String desc, AbstractChannelPay channelPay) {
		this(type, iconResId, name, desc, channelPay, 0);
	}
	
	public ChannelModel(char type, int iconResId, CharSequence name, String desc,
			AbstractChannelPay channelPay, boolean directPay) {
		this(type, iconResId, name, desc, channelPay);
		this.directPay = directPay;
	}
	
	
	
	public String getDiscountStr(){
		if(needDiscount()){
			return HLPaySDK.instance.channelInfo.getUgt_discountValue() + "折";
		}
		return "";
	}
	
	public String getPayBtnText(){
		if(type == 'd')
			return "立即兑换";
		return "立即支付";
	}
	
	/**
	 * True only for type 'd' with a discount strictly between 0 and 10, so a value of 0 or less,
	 * or 10 or more, means no discount.
	 */
	public boolean needDiscount(){
		return (type == 'd' && HLPaySDK.instance.channelInfo.getUgt_discountValue() > 0.0d && HLPaySDK.instance.channelInfo.getUgt_discountValue() < 10.0d);
	}
	
	public String getPayWarning(Activity activity){
		if(type == 'c'){
			return activity.getResources().getString(R.string.hl_warning_union_pay_limit);
		}
		return "";
	}
	
	public CharSequence getAmountText(Activity activity){
		// The amount is divided by 100 for display; 1000 gives '￥10.0', and the '.0' is then
		// stripped to leave '￥10'.
		String text = "￥" + (HLPaySDK.instance.amount.intValue() / 100.0);
		if(text.endsWith(".0"))
			text = text.substring(0, text.length() - 2);
		if(needDiscount()){
			// Discounted price is the amount times the discount times 10, plus 0.1 before
			// truncating, then divided by 10000. For amount 1000 and discount 8.5 this is 85000.1,
			// truncated to 85000, and shown as '￥8.5 '. The trailing space separates it from the
			// original price.
			String discountedText = "￥" + (((int) (HLPaySDK.instance.amount.intValue() * HLPaySDK.instance.channelInfo.getUgt_discountValue() * 10 + 0.1d)) / 10000f) + " ";
			
			text = discountedText + text;
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// These spans cover only the original price that follows the discounted one, greying
			// it, striking it through and resizing it to 24sp.
			style.setSpan(new ForegroundColorSpan(Color.LTGRAY),discountedText.length(),text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new StrikethroughSpan(),discountedText.length(),text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new AbsoluteSizeSpan(Utils.spToPx(activity, 24)),discountedText.length(),text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return style;
		}
		return text;
	}
	
	public void doPay(Activity activity){
		if(channelPay != null)
			channelPay.process(activity);
		else {
			Toast.makeText(activity, "暂时不支持此种支付方式，请选择其它支付类型", Toast.LENGTH_LONG).show();
		}
	}

	public char getType() {
		return type;
	}

	public String getDesc() {
		return desc;
	}

	public int getIconResId() {
		return iconResId;
	}

	public CharSequence getName() {
		return name;
	}

	public int getAnotherInfoId() {
		return anotherInfoId;
	}
	
	public void setAnotherInfoId(int anotherInfoId) {
		this.anotherInfoId = anotherInfoId;
	}

	public boolean isDirectPay() {
		return directPay;
	}

	public void setDirectPay(boolean directPay) {
		this.directPay = directPay;
	}
	
}
