/*
 * Static controller for the floating icon window and the expanded menu window. init stores the
 * context and window manager and builds both views once. onClick_Show and onClick_Hide swap which
 * view is attached, onPause and onResume detach and reattach whichever is current, and onLogout
 * tears everything down so the next init rebuilds it. isShowFloatWindow tracks whether a window is
 * attached, isShowBig which one, and shownRedDots which badge types are lit. attach and detach go
 * through the Activity's WindowManager and log any error it throws.
 */
package com.belrevex.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.HashSet;
import java.util.Set;

public class MyWindowManager {

    /**
     * 当前显示的红点类型
     */
    protected static Set<RedDotType> shownRedDots = new HashSet<RedDotType>();

    /**
     * Set by init only while null and cleared by onLogout; onPause and onResume return early
     * without it, and FloatView reads it through getWindowManager.
     */
    private static WindowManager windowManager;
    /**
     * 用于更新小悬浮窗的位置
     */
    private static WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    /**
     * 用于更新大悬浮窗的位置
     */
    private static WindowManager.LayoutParams bigWindowParams = new WindowManager.LayoutParams();

    private static FloatView floatView = null;
    private static FloatWindowBigView bigWindow = null;

    /**
     * True while one of the two windows is attached.
     */
    private static boolean isShowFloatWindow = false;
    private static boolean isShowBig = false;

    private static Context context;

    public static void init(Context c, WindowManager w) {
        context = c;
        if (windowManager == null) {
            windowManager = w;
        }
        createFloatWindow(c);
    }

    public static void onLogout() {
        // Runs first, while windowManager is still set, because onPause returns early once it is
        // null.
        onPause();
        isShowBig = false;
        windowManager = null;
        floatView = null;
        bigWindow = null;
        shownRedDots.clear();
        FloatView.isRight = false;
    }

    public static WindowManager getWindowManager() {
        return windowManager;
    }

    private static void createFloatWindow(Context context) {
        try {
            // A repeated init with an existing icon only restarts its timer, and only while the icon
            // is attached.
            if (floatView != null) {
                if (isShowFloatWindow && !isShowBig) {
                    floatView.startTimer();
                }
            } else {
                // Built before the icon so viewWidth and viewHeight exist when bigWindowParams and
                // FloatView read them; the menu is not attached yet.
                bigWindow = new FloatWindowBigView(context); //建立大窗口，大窗口立即变成隐藏状态

                bigWindowParams.x = 0;
                bigWindowParams.y = 0;
                bigWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                bigWindowParams.format = PixelFormat.RGBA_8888;
                bigWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                bigWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                bigWindowParams.width = FloatWindowBigView.viewWidth;
                bigWindowParams.height = FloatWindowBigView.viewHeight;

                floatView = new FloatView((Activity) context, windowParams);//生成小浮窗口,并显示出来
                attach(context, floatView, windowParams);

                isShowFloatWindow = true;
            }
        } catch (Exception e) {
            Log.e("fastaccess", "createFloatWindow", e);
        }
    }

    /**
     * 创建大悬浮窗。
     */
    private static void createBigWindow() {
        try {
            if (bigWindow == null) {
                return;
            }

            bigWindow.showAndHide();
            // At x = 0 the menu opens at the left edge; otherwise its right edge lines up with the
            // icon's. Example: icon x = 960, viewHeight = 120, viewWidth = 600 gives 960 + 120 -
            // 600 = 480.
            bigWindowParams.x = windowParams.x == 0 ? 0 : windowParams.x + FloatWindowBigView.viewHeight - FloatWindowBigView.viewWidth;
            bigWindowParams.y = windowParams.y;
            attach(context, bigWindow, bigWindowParams);
        } catch (Exception e) {
            Log.e("fastaccess", "createBigWindow", e);
        }
    }

    public static void onClick_Show() {
        try {
            // The timer is stopped first so RefreshTask no longer moves the icon once it leaves
            // the window.
            floatView.onDestroy();
            isShowBig = true;
            detach(context, floatView);
            createBigWindow();
        } catch (Exception e) {
            Log.e("fastaccess", "onClick_Show", e);
        }
    }

    public static void onClick_Hide() {
        try {
            // Hide handles call this on every touch event, so the guard turns repeated calls into
            // no-ops.
            if (!isShowBig) return;
            isShowBig = false;
            floatView.startTimer();
            detach(context, bigWindow);
            attach(context, floatView, windowParams);
        } catch (Exception e) {
            Log.e("fastaccess", "onClick_Hide", e);
        }
    }

    public static void onPause() {
        try {
            if (windowManager == null) return;
            if (isShowFloatWindow) {
                isShowFloatWindow = false;
                // Only the currently shown window is attached, so only that one is detached, and
                // the icon's timer is stopped with it.
                if (isShowBig) {
                    detach(context, bigWindow);
                } else {
                    floatView.onDestroy();
                    detach(context, floatView);
                }
            }
        } catch (Exception e) {
            Log.e("fastaccess", "onPause", e);
        }
    }

    public static void onResume() {
        try {
            if (windowManager == null) return;
            if (!isShowFloatWindow) {
                isShowFloatWindow = true;
                if (isShowBig) {
                    attach(context, bigWindow, bigWindowParams);
                } else {
                    floatView.startTimer();
                    attach(context, floatView, windowParams);
                }
            }
        } catch (Exception e) {
            Log.e("fastaccess", "onResume", e);
        }
    }

    /**
     * ****************************************** 以下对系统 WindowManager 的添加、更新、移除进行封装 ******************************************************
     */
    public static void attach(Context context, View view, WindowManager.LayoutParams windowParam) {
        if (context == null | windowParam == null) return;

        if (view != null) {
            view.setLayoutParams(windowParam);
            // No window token means the view is not yet added, so it is added; if it is already
            // added, or the add throws, its layout is updated instead.
            if (view.getWindowToken() == null) {
                try {
                    ((Activity) context).getWindowManager().addView(view, windowParam);
                    return;
                } catch (Throwable e) {
                    LogUtil.e("", e);
                }
            }
            try {
                ((Activity) context).getWindowManager().updateViewLayout(view, windowParam);
            } catch (Throwable e) {
                LogUtil.e("", e);
            }
        }
    }

    public static void detach(Context context, View view) {
        // A view with no window token is not attached, so detaching it twice is a no-op.
        if (view != null && view.getWindowToken() != null) {
            try {
                ((Activity) context).getWindowManager().removeView(view);
            } catch (Throwable e) {
                LogUtil.e("", e);
            }
        }
    }

    //停止定时器
    public static void onDestroy() {
        if (floatView != null) {
            floatView.onDestroy();
        }
    }

    /**
     * 显示或隐藏红点
     *
     * @param show
     * @param type
     */
    public static void showOrHideRedDot(boolean show, RedDotType type) {
        try {
            // The set is updated before the views so their red-dot checks see the new state; a
            // HashSet makes repeated adds or removals harmless. A null bigWindow before init ends
            // in the catch below.
            if (show) shownRedDots.add(type);
            else shownRedDots.remove(type);
            bigWindow.showOrHideRedDot(show, type);
            floatView.showOrHideRedDot(show);
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }
}
