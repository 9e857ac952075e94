/*
 * Draggable floating icon shown in its own panel window over an Activity. A touch that moves less
 * than MAX_OFFSET pixels counts as a tap and asks MyWindowManager to show the large menu. A drag
 * moves the window and, on release, snaps it to the nearer screen edge, storing the side in the
 * static isRight that FloatWindowBigView also reads. A Timer started in the constructor posts to
 * the UI looper every 3 seconds to restore the edge icon until onDestroy cancels it. onDraw adds a
 * red dot placed according to the icon currently set.
 */
package com.belrevex.sdk.floatwindow;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends ImageView {
    private static final int MAX_OFFSET = 10;
    private WindowManager.LayoutParams windowManagerParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;
    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;
    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;
    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;
    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;
    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;
    /**
     * Static, so the chosen side outlives this view and is shared with FloatWindowBigView;
     * MyWindowManager.onLogout resets it to left.
     */
    public static boolean isRight = false;
    private int defaultResource;
    private int leftResource;
    private int rightResource;
    private int focusLeftResource;
    private int focusRightResource;

    /**
     * Created with no looper argument, so it is bound to the thread that builds the view, and
     * RefreshTask's work runs there rather than on the Timer thread.
     */
    private Handler handler = new Handler();

    /**
     * 定时任务
     */
    private Timer timer;

    public FloatView(Activity activity, WindowManager.LayoutParams windowManagerParams) {
        super(activity);
        //获取drawable资源
        defaultResource = Util.getResID(activity, "alias_fw_icon_default", "drawable");
        focusLeftResource = Util.getResID(activity, "alias_fw_icon_default", "drawable");
        focusRightResource = Util.getResID(activity, "alias_fw_icon_default", "drawable");
        leftResource = Util.getResID(activity, "alias_fw_icon_left", "drawable");
        rightResource = Util.getResID(activity, "alias_fw_icon_right", "drawable");

        // These ids replace the ones looked up above: index 0 is used for the default and both
        // focus icons, index 1 for left and index 2 for right.
        int[] floatWindowResource = UISwitchUtil.getFloatWindowDefLeftRight();
        focusRightResource = focusLeftResource = defaultResource = floatWindowResource[0];
        leftResource = floatWindowResource[1];
        rightResource = floatWindowResource[2];

        this.windowManagerParams = windowManagerParams;
        windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        windowManagerParams.format = PixelFormat.RGBA_8888;
        windowManagerParams
                .flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowManagerParams.x = 0;
        windowManagerParams.y = 0;
        // Both sides use the big menu's viewHeight, making the icon square; FloatWindowBigView
        // must already be built so that value is set.
        windowManagerParams.width = FloatWindowBigView.viewHeight;
        windowManagerParams.height = FloatWindowBigView.viewHeight;
        if (isRight) {
            setImageResource(rightResource);
        } else {
            setImageResource(leftResource);
        }

        startTimer();//启动定时显示
    }

    public void startTimer() {
        // The null check stops repeated calls from stacking timers; onDestroy nulls the field so a
        // later call can start a fresh one.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new RefreshTask(), 3000L, 3000L);
        }
    }

    Paint paint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!showRedDot) return;

        paint.setAntiAlias(true);
        paint.setColor(Color.RED);

        // r is the dot radius (3dp) and p the padding (2dp). Example: width 120 px at density 2
        // gives r = 6 and p = 4, so x is 70 for the right icon, 50 for the left icon and 110
        // otherwise, with y = 10.
        int r = dipToPixels(3);
        int p = dipToPixels(2);

        int x = p + r;
        int y = p + r;

        if (currentResource == rightResource) {
            x = getWidth() / 2 + p + r;
        } else if (currentResource == leftResource) {
            x = getWidth() / 2 - p - r;
        } else {
            x = getWidth() - p - r;
        }
        canvas.drawCircle(x, y, r, paint);
    }

    private boolean showRedDot;
    private int currentResource;

    protected void showOrHideRedDot(boolean show) {
        showRedDot = show;
        invalidate(); // this is important for redraw
    }

    /**
     * Every icon change passes through here, so currentResource always names the drawable that
     * onDraw compares against.
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        currentResource = resId;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is taken as the status bar height and subtracted from raw
        // y, to match the window's top-left gravity.
        int statusBarHeight = frame.top;

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        switch (event.getAction()) {
            //ACTION_DOWN  0
            case MotionEvent.ACTION_DOWN:
                // 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
                xInView = event.getX();
                yInView = event.getY();

                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - statusBarHeight;

                xInScreen = xDownInScreen;
                yInScreen = yDownInScreen;

                //设置浮窗被点击的情况
                if (isRight) {
                    setImageResource(focusRightResource);
                } else {
                    setImageResource(focusLeftResource);
                }
                break;
            //ACTION_UP   1
            case MotionEvent.ACTION_UP:
                //如果手指离开屏幕时,xDownInScreen和xInScreen相差小于10,且yDownInScreen和yInScreen相差小于10,则视为触发了单击事件。
                if (Math.abs(xDownInScreen - xInScreen) < MAX_OFFSET
                        && Math.abs(yDownInScreen - yInScreen) < MAX_OFFSET) {
                    //小悬浮窗点击事件监听,
                    MyWindowManager.onClick_Show();
                } else {
                    setImageResource(defaultResource);
                    // The snap uses the last MOVE position. Example: on a 1080 px screen with a
                    // 120 px icon, a release right of 540 gives x = 1080 - 120 = 960, and a
                    // release at or left of it gives x = 0.
                    if (xInScreen <= screenWidth / 2) {
                        xInScreen = -0 + xInView;
                        isRight = false;
                    } else {
                        xInScreen = screenWidth - windowManagerParams.width + xInView;
                        isRight = true;
                    }
                    updateViewPosition();
                }
                break;
            //ACTION_MOVE 2
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - statusBarHeight;
                // 手指移动的时候更新小悬浮窗的位置
                setImageResource(defaultResource);
                updateViewPosition();
                break;
        }
        // Consuming every event keeps MOVE and UP coming to this view for the whole gesture.
        return true;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition() {
        // Subtracting the touch offset inside the view keeps the grabbed point under the finger.
        windowManagerParams.x = (int) (xInScreen - xInView);
        windowManagerParams.y = (int) (yInScreen - yInView);
        MyWindowManager.getWindowManager().updateViewLayout(this, windowManagerParams);
    }

    //停止定时器
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 定时将悬浮窗图标恢复为贴边状态
     **/
    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        if (isRight) {//处于右边时图标处理
                            setImageResource(rightResource);
                            //贴靠到屏幕右边
                            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                            int width = displayMetrics.widthPixels;
                            // On the right side, x is pinned to the display's full width; on the
                            // left side only the icon changes.
                            windowManagerParams.x = width;
                            MyWindowManager.getWindowManager().updateViewLayout(FloatView.this, windowManagerParams);
                        } else {//处于左边时图标处理
                            setImageResource(leftResource);
                        }
                    } catch (Exception e) {
                        // Exceptions are logged here instead of propagating out of the posted
                        // runnable on the UI looper.
                        LogUtil.e(e.getMessage(), e);
                    }
                }
            });
        }
    }

    private int dipToPixels(int dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getResources().getDisplayMetrics());
    }
}
