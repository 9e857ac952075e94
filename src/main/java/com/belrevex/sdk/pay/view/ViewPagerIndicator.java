package com.belrevex.sdk.pay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs over a ViewPager: each child (declared in the layout) is the tab of one page.
 * Tapping a tab shows its page, the tab of the shown page is selected, and a line under the tabs
 * follows the pages as they scroll.
 */
public class ViewPagerIndicator extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int lineHeight;

    private int position;
    private float positionOffset;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Ties the tabs to the pager and shows the page at position.
     */
    public void setViewPager(final ViewPager viewPager, int position) {
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ViewPagerIndicator.this.position = position;
                ViewPagerIndicator.this.positionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        viewPager.setCurrentItem(position);
        this.position = position;
        selectTab(position);
    }

    /**
     * One title per tab, in tab order; tabs that are not TextViews are skipped.
     */
    public void setTitles(String... titles) {
        for (int i = 0; i < titles.length && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setText(titles[i]);
            }
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(position);
        if (tab == null)
            return;
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = getChildAt(position + 1);
        if (next != null && positionOffset > 0) {
            left += (next.getLeft() - left) * positionOffset;
            right += (next.getRight() - right) * positionOffset;
        }
        paint.setColor(tab instanceof TextView ? ((TextView) tab).getCurrentTextColor() : 0xFF3F51B5);
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}
