/*
 * Expanded floating menu inflated from a layout, with customer-service, account, hide and
 * community buttons. The constructor hides the buttons the channel disables, shrinks the container
 * by 50dp for each, and publishes the size in the static viewWidth and viewHeight that FloatView
 * and MyWindowManager use for their windows. Left and right hide handles follow FloatView.isRight,
 * and touching either collapses back to the icon. Red-dot badges follow
 * MyWindowManager.shownRedDots: the side badge shows while that set is non-empty, and the
 * customer-service badge is created on first use.
 */
package com.belrevex.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.model.BELREVEXChannelInfo;
import com.belrevex.sdk.utils.UISwitchUtil;
import com.belrevex.sdk.view.BadgeView;

/**
 * 悬浮窗口大窗体
 */
public class FloatWindowBigView extends LinearLayout {

    /**
     * 记录大悬浮窗的宽度
     */
    public static int viewWidth;
    /**
     * 记录大悬浮窗的高度
     */
    public static int viewHeight;

    private BadgeView badgeViewLeft;
    private BadgeView badgeViewRight;

    public FloatWindowBigView(final Context context) {
        super(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // The cast requires an Activity context.
        Activity activity = (Activity) context;
        inflater.inflate(Util.getResID(activity, "hl_float_window_big", "layout"), this);

        //大窗口
        View bigWindowLayout = findViewById(Util.getResID(activity, "big_window_layout", "id"));
        View kefuView = findViewById(Util.getResID(activity, "hl_kefu", "id"));
        View accountView = findViewById(Util.getResID(activity, "hl_account", "id"));
        View bbsView = findViewById(Util.getResID(activity, "hl_bbs", "id"));
        View hideView = findViewById(Util.getResID(activity, "hl_hide", "id"));

        // HLAccountSDK.instance and its channelInfo must be non-null here; neither is checked.
        BELREVEXChannelInfo channelInfo = HLAccountSDK.instance.channelInfo;
        //设置是否显示该按键
        LayoutParams layoutParams = (LayoutParams) bigWindowLayout.getLayoutParams();
        if (!channelInfo.isService()) {
            kefuView.setVisibility(View.GONE);
            // Example: at density 3, 50dp is 150 px, so hiding both customer service and community
            // subtracts 300 px from the layout width.
            layoutParams.width -= (int) getRawSize(TypedValue.COMPLEX_UNIT_DIP, 50, context);
        }

        if (!channelInfo.isBbs()) {
            bbsView.setVisibility(View.GONE);
            layoutParams.width -= (int) getRawSize(TypedValue.COMPLEX_UNIT_DIP, 50, context);
        }
        bigWindowLayout.setLayoutParams(layoutParams);

        // Static and overwritten by each construction; these values size both the big window
        // params and the square FloatView.
        viewWidth = layoutParams.width;
        viewHeight = layoutParams.height;
        //判断左和右显示的样式
        View hideLeftView = findViewById(Util.getResID(activity, "hl_hide_left", "id"));
        View hideRightView = findViewById(Util.getResID(activity, "hl_hide_right", "id"));
        badgeViewLeft = new BadgeView(context, hideLeftView);
        badgeViewRight = new BadgeView(context, hideRightView);

        UISwitchUtil.switchFloatWindow((ImageView) hideLeftView);
        UISwitchUtil.switchFloatWindow((ImageView) hideRightView);

        //点击事件
        kefuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FastSdk.customerService(context);
            }
        });

        accountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HLAccountSDK.accountManage();
            }
        });

        hideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置悬浮窗不显示
                HLAccountSDK.instance.channelInfo.setClientShow(false);
                // onLogout detaches and drops both windows, so the menu stays gone until init
                // builds it again.
                MyWindowManager.onLogout();
            }
        });

        //社区，未开通
        bbsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        hideLeftView.setOnTouchListener(hideTouchListener);
        hideRightView.setOnTouchListener(hideTouchListener);
        showAndHide();
    }

    OnClickListener hideClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            MyWindowManager.onClick_Hide();
        }
    };
    OnTouchListener hideTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Fires on every touch event, including the down; MyWindowManager.onClick_Hide ignores
            // calls once the menu is hidden, so later events in the same gesture do nothing.
            // Returning false leaves the event unconsumed.
            MyWindowManager.onClick_Hide();
            return false;
        }
    };

    private float getRawSize(int unit, float value, Context context) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    /**
     * The badge for the side named by FloatView.isRight is made visible and the other GONE, then
     * the red-dot state is applied again.
     */
    public void showAndHide() {
        if (FloatView.isRight) {//使用右悬浮框
            badgeViewLeft.setVisibilityParent(View.GONE);
            badgeViewRight.setVisibilityParent(View.VISIBLE);
        } else {
            badgeViewLeft.setVisibilityParent(View.VISIBLE);
            badgeViewRight.setVisibilityParent(View.GONE);
        }
        mainRedDotProcess();
    }

    /**
     * 总红点处理
     */
    private void mainRedDotProcess() {
        // An empty shownRedDots hides both side badges; otherwise only the badge on the current
        // side is shown.
        if (MyWindowManager.shownRedDots.size() == 0) {
            badgeViewLeft.setVisibility(View.INVISIBLE);
            badgeViewRight.setVisibility(View.INVISIBLE);
        } else {
            if (FloatView.isRight) {
                badgeViewRight.setVisibility(View.VISIBLE);
                badgeViewLeft.setVisibility(View.INVISIBLE);
            } else {
                badgeViewLeft.setVisibility(View.VISIBLE);
                badgeViewRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void showOrHideRedDot(boolean show, RedDotType type) {
        if (show) showRedDot(type);
        else hideRedDot(type);
    }

    /**
     * 点亮红点 //客服红点的显示
     */
    private void showRedDot(RedDotType type) {
        try {
            // MyWindowManager updates shownRedDots before calling in, so this already reflects the
            // new type.
            mainRedDotProcess();

            if (type == RedDotType.CustomerService) {
//              客服
                if (badgeViewKefu == null) {
                    Activity activity = (Activity) getContext();
                    View kefuView = findViewById(Util.getResID(activity, "id_fw_kf", "id"));
                    // Looked up from the inflated tree on first use, then reused by both
                    // showRedDot and hideRedDot.
                    badgeViewKefu = new BadgeView(getContext(), kefuView);
                }
                badgeViewKefu.setVisibility(VISIBLE);
            }


        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * 熄灭红点
     */
    private void hideRedDot(RedDotType type) {
        try {
            if (type == RedDotType.CustomerService) {
                if (badgeViewKefu != null) {
                    badgeViewKefu.setVisibility(INVISIBLE);
                }
            }
            mainRedDotProcess();
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    private BadgeView badgeViewKefu;
}
