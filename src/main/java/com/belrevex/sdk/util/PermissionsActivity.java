/*
 * Runs a runtime permission request inside a short-lived activity with no title, and reports the
 * outcome through a static CommonCallback. Callers use request(), which puts the permission list
 * and retry budget into the intent extras and stores the callback. onCreate reads those extras, or
 * the saved state after recreation, and uses checkPermission to drop permissions already granted
 * and decide whether to ask. onRequestPermissionsResult asks again for the remaining ones until
 * the budget runs out, then reports process(0, true) when nothing is left and process(0, false)
 * otherwise. onDestroy releases the static callback.
 */
package com.belrevex.sdk.util;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Window;

import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionsActivity extends Activity {
    /**
     * These keys are shared by request(), onCreate and onSaveInstanceState, so the same keys serve
     * for intent extras and saved state, and one read path handles both.
     */
    public static final String PermissionsKey = "Permissions";
    public static final String RequestCount = "RequestCount";
    public static final String NeedSetting = "NeedSetting";

    /**
     * Set by request() and read when an outcome is reported; because it is static, a later
     * request() replaces it for any activity still running.
     */
    public static CommonCallback toDo; // 请求回调函数
    /**
     * Captured when the instance is constructed, so onDestroy can tell whether the static callback
     * still belongs to this request.
     */
    private final CommonCallback requestToDo = toDo; // 本次请求的回调

    /**
     * Permissions not yet granted; checkPermission and onRequestPermissionsResult remove entries
     * from this same list as they are granted.
     */
    private List<String> needRequest;
    private AlertDialog alertDialog;
    private boolean needSetting = false; // 是否需要显示应用设置界面
    /**
     * Number of system dialogs this activity may still show; it is overwritten from RequestCount,
     * which defaults to 2.
     */
    private int count = 2;// 引导次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // After a recreation the saved bundle holds the current progress; only a fresh start falls
        // back to the launching intent's extras.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            savedInstanceState = intent.getExtras();
        }
        // With no extras at all, or below Android M where runtime requests do not apply, the
        // request is treated as passed.
        if (savedInstanceState == null
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                ) {
            if (toDo != null)
                toDo.process(0, true);// 默认权限请求通过,正常流程
            finish();
        } else {
            needRequest = savedInstanceState.getStringArrayList(PermissionsKey);
            count = savedInstanceState.getInt(RequestCount, 2);
            needSetting = savedInstanceState.getBoolean(NeedSetting, false);
            if (null != needRequest && !needRequest.isEmpty()) {
                // checkPermission also prunes needRequest, so only permissions that are still
                // ungranted are requested below.
                int permissionState = checkPermission(this, needRequest);
                // State 1 means at least one ungranted permission would show no rationale; it is
                // still asked while budget remains. For example, with count 2 the dialog is shown
                // and count becomes 1, but a count already at 0 rejects immediately.
                if (permissionState == 1) {// 需要动态请求权限
                    if (count > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(needRequest.toArray(new String[0]),
                                    23);
                        }
                        count--;
                    } else {
                        if (toDo != null)
                            toDo.process(0, false);// 上次请求为被禁止过，直接拦截
                        finish();
                    }
                } else if (permissionState == 0) {// 未申请过权限
                    // State 0 means every ungranted permission can show a rationale, so the dialog
                    // is shown without checking the budget, though it still uses one unit of it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(needRequest.toArray(new String[0]),
                                23);
                    }
                    count--;
                } else if (permissionState == -1) { // 权限都已经被申请过
                    if (toDo != null)
                        toDo.process(0, true);
                    finish();
                }
            } else {
                // A missing or empty list has nothing to ask for, so the request passes.
                if (toDo != null)
                    toDo.process(0, true);
                finish();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the remaining list, budget and flag lets a recreated activity continue the same
        // request instead of starting over from the intent values.
        outState.putStringArrayList(PermissionsKey, (ArrayList<String>) needRequest);
        outState.putInt(RequestCount, count);
        outState.putBoolean(NeedSetting, needSetting);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 结束时释放本次请求的回调，之后的请求已设置的回调不动
        if (isFinishing() && toDo == requestToDo) {
            // Only a finishing activity releases the callback, and only if no later request() has
            // replaced it, so a newer caller's callback is kept.
            toDo = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permissions[i] is paired with grantResults[i], and granted ones are removed; an
        // empty array removes nothing and falls through to a retry or a rejection.
        if (0 != permissions.length) {
            for (int i = 0, len = permissions.length; i < len; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    needRequest.remove(permissions[i]);
            }
        }
        // Worked case: starting with count 2, the first dialog leaves 1. If one permission is
        // still denied, the dialog is shown again and count reaches 0, and a further denial ends
        // with process(0, false).
        if (!needRequest.isEmpty() && count > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 还有未获得的权限，我们再次获取
            requestPermissions(needRequest.toArray(new String[0]),
                    requestCode);
            count--;
        } else {
            if (needRequest.isEmpty()) {
                if (toDo != null) {
                    toDo.process(0, true);// 权限请求通过
                }
                finish();
            } else {
                if (toDo != null) {
                    toDo.process(0, false);// 未获取到权限需要拦截
                }
                finish();
            }
        }
    }

    // 引导用户授权
    public static void request(Activity activity, ArrayList<String> permissions,
                               int requestCount, CommonCallback toDo) {
        // Extras are added only when they carry something, so a null list makes onCreate pass at
        // once, and a requestCount of 0 keeps the default budget of 2.
        Intent intent = new Intent(activity, PermissionsActivity.class);
        if (permissions != null)
            intent.putExtra(PermissionsKey, permissions);
        if (requestCount != 0)
            intent.putExtra(RequestCount, requestCount);
        activity.startActivity(intent);
        // Replaces any earlier callback; a new activity's requestToDo captures whichever callback
        // is static when that activity is constructed.
        PermissionsActivity.toDo = toDo;
    }

    /**
     * 检测是否需要申请权限
     *
     * @return -1 => 无需申请权限(list中的权限都已经赋予过了)
     * 0 => 需要申请权限
     * 1 => 权限申请被禁止，需要引导用户前往设置界面
     */
    protected static int checkPermission(Activity activity,
                                         List<String> permissionList) {
        // The loop runs over an array copy because granted permissions are removed from
        // permissionList during it.
        String[] needs = permissionList.toArray(new String[0]);
        int needSetting = 0;
        for (int i = 0, len = needs.length; i < len; i++) {
            String permission = needs[i];
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 需要申请权限
                // A single ungranted permission without a rationale is enough to return 1 for the
                // whole list.
                if (!activity.shouldShowRequestPermissionRationale(permission))
                    needSetting = 1;
            } else {
                permissionList.remove(permission);
            }
        }
        // Example: with two permissions, one granted and one denied but with a rationale, the list
        // shrinks to one entry and 0 is returned; if none are left, -1 is returned.
        return permissionList.size() > 0 ? needSetting : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.e("PermissionsActivity:" + event.toString());
        // A touch-down schedules finish() after 1500 ms unless the activity is already finishing;
        // this path closes the activity without calling the callback.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isFinishing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }, 1500);
            }
        }
        return super.onTouchEvent(event);
    }
}
