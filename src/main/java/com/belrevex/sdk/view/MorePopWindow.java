/*
 * Shows a list of strings as a dropdown under an anchor view, one RecyclerView row per item
 * through BelrevexAccountAdapter. Select and delete taps on a row are forwarded to the
 * PopuClickListener and then close the popup, while selectIndex remembers which row counts as
 * current, starting at 0. setPopuClickListener must be called before any row is tapped, as both
 * callbacks use the listener without a null check.
 */
package com.belrevex.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belrevex.sdk.account.R;
import com.belrevex.sdk.adapter.BelrevexAccountAdapter;

import java.util.List;

public class MorePopWindow extends PopupWindow{

    private RecyclerView mRecyclerView;
    private PopuClickListener popuClickListener;
    private int selectIndex=0;
    private View contentView;

    public MorePopWindow(Activity context, int w, List<String> list) {
        //初始化视图
         contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hl_sdk_popup_dialog, null);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.hl_sdk_popup_recyclerView);

        setContentView(contentView);

        //点击PopUpWindow外部区域消失，需要设置下面三个条件
        setWidth(w);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 弹出框高度 自适应
        setFocusable(true);

        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setAnimationStyle(R.style.BelrevexPopupWindowAnimation);

        BelrevexAccountAdapter mAdapter = new BelrevexAccountAdapter(context);
        mAdapter.add(list);
        mAdapter.setOnClicked(new BelrevexAccountAdapter.OnClicked() {
            @Override
            public void onItemDelete(int index) {
                // isCurr reports whether the deleted row was the current one; if so selectIndex
                // falls back to 0, otherwise it is kept. With selectIndex 2, deleting row 2
                // reports true and resets to 0, while deleting row 1 reports false and leaves 2.
                popuClickListener.onDeleted(index,index==selectIndex);
                selectIndex = index!=selectIndex?selectIndex:0;
                dismiss();
            }

            @Override
            public void onItemSelect(int index) {
                selectIndex = index;
                popuClickListener.onSelected(index);
                dismiss();
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // 设置布局管理器
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        //设置adapter
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: calling it again while open closes the popup. The dropdown sits 2px
        // below the anchor with no horizontal shift.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, 0, 2);
        } else {
            this.dismiss();
        }
    }

    public void setPopuClickListener(PopuClickListener popuClickListener) {
        this.popuClickListener = popuClickListener;
    }

    public interface PopuClickListener{
        void onSelected(int index);
        void onDeleted(int index, boolean isCurr);
    }
}
