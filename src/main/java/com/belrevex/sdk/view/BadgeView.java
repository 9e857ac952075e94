/*
 * Draws a rounded red badge with short text onto the top-right corner of another view. setText
 * keeps the string in drawText and hands TextView an empty string, so the text is painted only by
 * drawRedCircle during onDraw. Given a target, init swaps that target for a new FrameLayout
 * holding it and the badge and starts the badge hidden; setVisibilityParent then shows or hides
 * the whole frame.
 */
package com.belrevex.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	private static final int DEFAULT_MARGIN_DIP = 2;

	private static final int DEFAULT_TEXT_COLOR = Color.WHITE;

	private static final int DEFAULT_BADGE_COLOR = Color.RED;

	private View target;

	private int badgeMargin;
	private int badgeColor;
	private FrameLayout container;

	private int redCircleSize;
	private String drawText;

	public BadgeView(Context context) {
		this(context, (AttributeSet) null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null);
	}

	public BadgeView(Context context, View target) {
		this(context, null, android.R.attr.textViewStyle, target);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle,
			View target) {
		super(context, attrs, defStyle);
		init(target);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		drawText = text.toString();
		super.setText("", type);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawRedCircle(canvas);
	}

	Paint paint = new Paint();
	private void drawRedCircle(Canvas canvas) {
		if(target == null)
			return;
		paint.setAntiAlias(true);
		paint.setColor(badgeColor);
	
		// The pill widens by one redCircleSize per character, and empty text keeps the
		// one-character width. With redCircleSize 6px, margin 4px and a 100px target, "5" gives
		// left 88 and a rect from (84, 4) to (96, 16); "12" moves left to 82.
		int left = target.getWidth()-redCircleSize*(drawText.length()==0?2:(drawText.length()+1));
		
		RectF borRect = new RectF(	left-badgeMargin, badgeMargin,
				target.getWidth()-badgeMargin, redCircleSize*2+badgeMargin);
		// A corner radius of redCircleSize makes both ends half circles, because the rect is
		// exactly twice that size tall.
		canvas.drawRoundRect(borRect, redCircleSize, redCircleSize, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(redCircleSize*3/2);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// Centers the text vertically: the rect's midpoint minus the midpoint of the font's top
		// and bottom gives the baseline.
		int baseline = (int)((borRect.bottom+borRect.top-fm.bottom-fm.top)/2);
		canvas.drawText(drawText, getWidth()-borRect.width()/2-badgeMargin, baseline, paint);
	}
	

	private void init(View target) {
		this.target = target;
		badgeMargin = dipToPixels(DEFAULT_MARGIN_DIP);
		badgeColor = DEFAULT_BADGE_COLOR;
		redCircleSize = dipToPixels(3);
		if (target != null) {
			applyTo(target);
			// A badge attached to a target stays GONE until the caller shows it; a badge without a
			// target is visible, but drawRedCircle returns early, so it paints no pill.
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}

	}
	
	public void setVisibilityParent(int visibility){
		if(container!=null)
			container.setVisibility(visibility);
	}

	/**
	 * When the target has no ViewGroup parent nothing is wrapped and container stays null, so
	 * setVisibilityParent has no effect.
	 */
	private void applyTo(View target) {

		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewParent parent = target.getParent();

		if (parent != null && parent instanceof ViewGroup) {

			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);

			group.removeView(target);
			// wrap the target in a frame so the badge can draw on top of it
			container = new FrameLayout(getContext());
			container.addView(target);
			// Added after the target so the frame draws the badge on top of it.
			container.addView(this);
			group.addView(container, index, lp);
			group.invalidate();

		} 
	}


	/**
	 * The new color is only used on the next draw; nothing here calls invalidate.
	 */
	public void setBadgeBackgroundColor(int badgeColor) {
		this.badgeColor = badgeColor;
	}

	private int dipToPixels(int dip) {
		Resources r = getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				r.getDisplayMetrics());
		return (int) px;
	}
}
