/*
 * Wires the shared top bar of an SDK screen onto a view that is already inflated. It finds the
 * logo, the title, two close buttons and a switch button, then sets their visibility and click
 * handling. The static setValues overloads are the entry point: each builds a TitleFragment around
 * the activity, binds the view with onCreateView, and then applies the title and the listeners.
 * The shorter overloads pass null for whatever they leave out. The click handlers read the
 * listener fields at click time, so a listener set after binding still takes effect.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.BaseActivity;
import com.belrevex.sdk.utils.UISwitchUtil;

//顶部栏
public class TitleFragment {
    /**
     * Assigned in onCreateView. setSwitchBtnClickListener dereferences it, so that setter must run
     * after onCreateView or it throws NullPointerException.
     */
    private View switchBtn;
    private TextView textView;
    /**
     * Fallback target of both close buttons: when no close listener is set, a close click calls
     * removeFragment on this activity.
     */
    private BaseActivity baseActivity;

    public TitleFragment(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    private CloseBtnClickListener closeBtnClickListener;
    /**
     * A null listener hides the button with INVISIBLE, which keeps its layout space. A non-null
     * one shows it, and later clicks go to that listener.
     */
    public void setSwitchBtnClickListener(SwitchBtnClickListener switchBtnClickListener) {
        if(switchBtnClickListener==null){
            switchBtn.setVisibility(View.INVISIBLE);  //没有切换事件时隐藏右上角切换按钮
        }else{
            switchBtn.setVisibility(View.VISIBLE);
        }
        this.switchBtnClickListener = switchBtnClickListener;
    }

    public void setCloseBtnClickListener(CloseBtnClickListener closeBtnClickListener) {
        this.closeBtnClickListener = closeBtnClickListener;
    }

    //创建顶栏
    public View onCreateView(View view) {
        ImageView logoView=view.findViewById(R.id.id_logo);
        UISwitchUtil.switchLogo(logoView);
        textView = view.findViewById(R.id.hl_sdk_title);
        View closeBtn = view.findViewById(R.id.Hl_Sdk_Close);
        // Both close buttons share closeListener, so they behave identically.
        closeBtn.setOnClickListener(closeListener);
        //这个是视频联运切换游戏 开发者传一个closeBtnClickListener进来处理
        View closeBtn2 = view.findViewById(R.id.Hl_Sdk_Close2);
        closeBtn2.setOnClickListener(closeListener);
        // The second close button starts GONE and stays hidden unless other code changes its
        // visibility.
        closeBtn2.setVisibility(View.GONE);
        switchBtn = view.findViewById(R.id.hl_sdk_switch);
        // Hidden until setSwitchBtnClickListener receives a non-null listener.
        switchBtn.setVisibility(View.INVISIBLE);
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers clicks that arrive before any listener is set.
                if (switchBtnClickListener != null) {
                    switchBtnClickListener.onClick();
                }
            }
        });
        return view;
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, the activity removes the current fragment. A set listener
            // replaces that default entirely instead of adding to it.
            if (closeBtnClickListener == null) {
                baseActivity.removeFragment();
            } else {
                // CP处理
                closeBtnClickListener.onClick();
            }
        }
    };

    private SwitchBtnClickListener switchBtnClickListener;

    public interface CloseBtnClickListener {
        public void onClick();
    }

    public interface SwitchBtnClickListener {
        public void onClick();
    }

    /**
     * Does nothing when onCreateView has not yet bound the title view.
     */
    private void setTitle(String title) {
        if(textView!=null){
            textView.setText(title);
        }
    }

    /**
     * 初始化顶栏
     *
     * @param activity
     * @param view
     * @param title        标题
     * @param closeBtnClickListener      关闭按钮事件处理
     * @param switchBtnClickListener  切换按钮事件处理
     */
    public static void setValues(Activity activity, View view, String title, CloseBtnClickListener closeBtnClickListener, SwitchBtnClickListener switchBtnClickListener) {
        // The cast throws ClassCastException if activity is not a BaseActivity.
        TitleFragment titleFragment = new TitleFragment((BaseActivity) activity);
        // Binding has to come first, because setSwitchBtnClickListener below uses the switch
        // button found here.
        titleFragment.onCreateView(view);
        titleFragment.setTitle(title);
        titleFragment.setCloseBtnClickListener(closeBtnClickListener);
        titleFragment.setSwitchBtnClickListener(switchBtnClickListener);
    }

    /**
     * 初始化顶栏
     *
     * @param activity
     * @param view
     * @param title        标题
     * @param closeBtnClickListener      关闭按钮事件处理
     */
    public static void setValues(Activity activity, View view, String title, CloseBtnClickListener closeBtnClickListener) {
        setValues(activity, view, title, closeBtnClickListener, null);
    }

    /**
     * 初始化顶栏
     *
     * @param activity
     * @param view
     * @param title                  标题
     * @param switchBtnClickListener 切换按钮事件处理
     */
    public static void setValues(Activity activity, View view, String title, SwitchBtnClickListener switchBtnClickListener) {
        setValues(activity, view, title, null, switchBtnClickListener);
    }

    /**
     * 初始化顶栏
     *
     * @param activity
     * @param view
     * @param title        标题
     */
    public static void setValues(Activity activity, View view, String title) {
        setValues(activity, view, title, null, null);
    }


}
