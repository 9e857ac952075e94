/*
 * Styles SDK screens for one branding: each public switch method resolves an entity through
 * UISwitchEnum.getEntity(uiType) and copies its logo, icon, colors, texts or agreement links onto
 * the views passed in. The key uiType and the flag giftPng are static state read at each call, so
 * setUiType and setGiftPng must run before views are styled, and later changes only affect views
 * styled afterwards. Background colors flow through setViewBgColor, getSelector and getDrawable
 * into rounded state-list drawables sized with dipToPx. privacyAgreement builds a span text whose
 * links open WebViewActivity with the chosen URL.
 */
package com.belrevex.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.WebViewActivity;

import java.util.Locale;

/**
 * Runs once, when the class loads. Any locale other than zh_CN (zh_TW too) rewrites the shared
 * belrevex entity, so every later lookup of that entity gets the English branding and links.
 */
public class UISwitchUtil {


    static {
        // Both language and country must match zh_CN to skip the rewrite, so a locale of plain
        // "zh" with an empty country also gets the rewritten entity. Because this runs during
        // class initialization, the change is in place before any method of this class reads the
        // entity.
        Locale locale = Locale.getDefault();
        if (!(locale.getLanguage().equals(Locale.CHINA.getLanguage())
                && locale.getCountry().equals(Locale.CHINA.getCountry())

        )) {
            UISwitchEntity uiSwitchEntity = UISwitchEnum.belrevex.getEntity();
            uiSwitchEntity.setCompanyName("Acme ");
            uiSwitchEntity.setHeadBtnText("Acme ");
            uiSwitchEntity.setTitleLogoResId(R.drawable.hl_sdk_screenshot_logo_en);
            uiSwitchEntity.setPrivacyAgreementUrl("https://portal.example/m/privacyPolicy.html");
            uiSwitchEntity.setUserAgreementUrl("https://portal.example/m/serviceAgreement.html ");


        }
    }


    /**
     * Key handed to UISwitchEnum.getEntity by every lookup and compared, ignoring case, by isHule.
     */
    private static String uiType;
    private static boolean giftPng;

    public static void setUiType(String uiType) {
        UISwitchUtil.uiType = uiType;
    }
    public static void setGiftPng(boolean gift) {
        UISwitchUtil.giftPng = gift;
    }

    /**
     * Calling equalsIgnoreCase on the literal means a null uiType yields false instead of
     * throwing.
     */
    private static boolean isHule() {
        return "huleshikong".equalsIgnoreCase(uiType);
    }

    public static void switchLogo(ImageView logoIv) {
        logoIv.setImageResource(UISwitchEnum.getEntity(uiType).getTitleLogoResId());
    }

    public static void switchHeader(ImageView headerIv) {
        headerIv.setImageResource(UISwitchEnum.getEntity(uiType).getDefaultIconResId());
    }

    /**
     * showTv goes straight to setVisibility, so the entity must hold one of the View visibility
     * constants such as VISIBLE or GONE.
     */
    public static void switchBottom(View bottomLl, ImageView bottomIv, TextView bottomTv) {
        UISwitchEntity entity = UISwitchEnum.getEntity(uiType);
        int bottomBgColor = entity.getBottomBgColor();
        int defaultIconResId = entity.getDefaultIconResId();
        int showTv = entity.getShowTv();
        setViewBgColor(bottomBgColor,bottomLl);
        bottomTv.setVisibility(showTv);
        bottomIv.setImageResource(defaultIconResId);

    }


    public static int[] getFloatWindowDefLeftRight() {
        return UISwitchEnum.getEntity(uiType).getFloatWindowResIds();
    }

    public static void switchFloatWindow(ImageView floatWindowIv) {
        floatWindowIv.setBackgroundResource(UISwitchEnum.getEntity(uiType).getFloatWindowDefaultResId());
    }


    public static String getCompanyName() {
        return UISwitchEnum.getEntity(uiType).getCompanyName();
    }


    /**
     * LinkMovementMethod is what routes touches on the text to the ClickableSpans; without it the
     * links render but do nothing when tapped.
     */
    public static void privacyAgreement(Activity activity, TextView registerAgreementEt) {
        registerAgreementEt.setText(getClickableSpan(activity));
        registerAgreementEt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static SpannableString getClickableSpan(Activity activity) {

        // The trailing space separates prefix and terms, and the span offsets below count from the
        // prefix length including that space.
        String prefix = activity.getString(R.string.hl_protocol_msg_prefix) + " ";
        String terms = activity.getString(R.string.hl_protocol_msg_privacy_and_user);
        String text = prefix + terms;
        UISwitchEntity entity = UISwitchEnum.getEntity(uiType);


        final String privacyUrl = entity.getPrivacyAgreementUrl();
        String userAgreementUrl =  entity.getUserAgreementUrl();


        // For this branding only the privacy link is shown: the shorter text replaces the combined
        // one, and the null user URL makes the second span block below be skipped.
        if (isHule()) {
            text = prefix + activity.getString(R.string.hl_protocol_msg_privacy);
            userAgreementUrl = null;
        }

        // Each tap opens WebViewActivity with the URL stored under the "url" key of the extras.
        final View.OnClickListener clickListener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", privacyUrl);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        };

        // The anonymous listener below can only capture an effectively final value, and
        // userAgreementUrl may have been reassigned above, hence this copy.
        final String userUrl = userAgreementUrl;
        final View.OnClickListener clickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", userUrl);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        };

        // Span ranges are fixed offsets into the terms string rather than searched positions, so
        // they must be kept in step with the resource texts. With a prefix of length 10, the first
        // link covers [10, 14) and the second starts at 15 and runs to the end of the text.
        int preLength = prefix.length();
        int start1Length = preLength;
        int start2Length = preLength;
        int end1Length = 0;
        int end2Length = 0;

        end1Length = start1Length + 4;
        start2Length = start2Length+5;
        end2Length = text.length();


        // the English texts are longer, so the span ranges are widened
        if (text.contains("Agreement")){
            // With the same prefix of length 10, the widened ranges become [10, 27) for the
            // privacy link and [32, end) for the user link.
            start2Length = start2Length+17;
            end1Length = end1Length+13;
        }




        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan privacySpan = new ForegroundColorSpan(0xff33B5E5);

        spannableString.setSpan(privacySpan,  start1Length, end1Length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new Clickable(clickListener1), start1Length, end1Length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // TextUtils.isEmpty treats both null and "" as empty, so either one leaves the second part
        // without color or click handling.
        if (!TextUtils.isEmpty(userAgreementUrl)) {
            ForegroundColorSpan userSpan = new ForegroundColorSpan(0xff33B5E5);
            spannableString.setSpan(userSpan, start2Length, end2Length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new Clickable(clickListener2), start2Length, end2Length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Adapts a plain click listener to a span so both links share the same WebViewActivity launch
     * code; a null listener would throw on the first tap, since onClick dereferences it without a
     * check.
     */
    static class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        /**
         * Forwards the click to the wrapped listener.
         *
         * @param widget The view associated with the click.
         */
        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);

        }

    }


    public static void switchHeadBtn(Button... btns) {
        setViewBgColor(UISwitchEnum.getEntity(uiType).getHeadBtnColor(), btns);
    }

    /**
     * getSelector runs once per view, so each view receives its own drawable rather than one
     * shared instance. setBackground only exists from API 16, which is why older devices take the
     * setBackgroundDrawable path.
     */
    private static void setViewBgColor(int color, View... views) {
        for (View view : views) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(getSelector(color, color));
            } else {
                view.setBackgroundDrawable(getSelector(color, color));
            }
        }
    }

    /**
     * Both branches set the same five properties, so calling again after setGiftPng changes fully
     * swaps one style for the other. In the gift style the -20dp compound padding pulls the gift
     * icon back toward the text, offset by the 10dp right padding.
     */
    public static void switchPhoneBtn(Button... btns) {
        for (Button b:btns) {
            if (giftPng){
                b.setTextColor(Color.WHITE);
                b.setPadding(0,0,dipToPx(10),0);
                b.setCompoundDrawablePadding(dipToPx(-20));
                Drawable drawable =  b.getContext().getResources().getDrawable(R.drawable.hl_sdk_gift);
                // 必须设定图片大小 否则没有效果
                drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                b.setCompoundDrawables(null,null, drawable,null);
                b.setBackgroundResource(R.drawable.hl_selector_button_color_register_phone);
            }else{
                b.setTextColor(b.getContext().getResources().getColor(R.color.TextColorGray2));
                b.setPadding(0,0,0,0);
                b.setCompoundDrawablePadding(0);
                b.setCompoundDrawables(null,null,null,null);
                b.setBackgroundResource(R.drawable.hl_selector_button_color_register);
            }

        }
    }

    /**
     * The entity's head-button text is substituted as the format argument of the
     * hl_btn_text_login_head string.
     */
    public static void switchHeadBtnText(Context context, Button headBtn) {
        headBtn.setText(context.getString(R.string.hl_btn_text_login_head, UISwitchEnum.getEntity(uiType).getHeadBtnText()));
    }


    public static void switchBtn(Button... btns) {
        setViewBgColor(UISwitchEnum.getEntity(uiType).getTailBtnColor(), btns);
    }

    public static void switchLogoutBtn(Button btn) {
        setViewBgColor(UISwitchEnum.getEntity(uiType).getLogoutBtnColor(), btn);
    }


    /**
     * switch bg color
     */
    private static StateListDrawable getSelector(int bgColor, int bgColorPress) {
        // 设置shape 颜色
        StateListDrawable sld = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match, so pressed wins over
        // disabled, and the empty array placed last is the fallback for every other state. The
        // minus on state_enabled makes that entry match only a disabled view, which then shows
        // light gray.
        sld.addState(new int[]{android.R.attr.state_pressed}, getDrawable(bgColorPress, dipToPx(5)));
        sld.addState(new int[]{-android.R.attr.state_enabled}, getDrawable(0xffd3d3d3, dipToPx(5)));
        sld.addState(new int[]{}, getDrawable(bgColor, dipToPx(5)));


        return sld;
    }

    private static GradientDrawable getDrawable(int bgColor, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }


    /**
     * dp to px
     */
    private static int dipToPx(float dp) {
        // Uses the game activity's display metrics, so HLAccountSDK.getGameActivity() must return
        // an activity before any styling call. At density 2.0, 5dp gives 10px and -20dp gives
        // -40px; the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, HLAccountSDK.getGameActivity().getResources().getDisplayMetrics());
    }

}
