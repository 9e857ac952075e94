/*
 * Builds an alert dialog entirely in code, with no layout file: a white vertical panel holds a
 * bold centered title, the message and a row of two equal-width buttons. The dialog is shown
 * before it is returned, so the caller can dismiss it later, for example from a button listener.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框, built in code.
 */
public class AlertUtil {

	/**
	 * Shows a dialog with a title, a message and two buttons side by side. A click only calls the
	 * button's listener; the dialog stays until the caller dismisses it.
	 */
	public static AlertDialog showAlertDialog(Activity activity, boolean cancelable, String title,
			View.OnClickListener listener1, String button1, View.OnClickListener listener2, String button2,
			String message) {
		// 16 dp in pixels, e.g. 48 px at density 3.0, truncated by DensityUtil; it pads the panel
		// and sits above and below the message.
		int padding = DensityUtil.dp2px(activity, 16f);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(padding, padding, padding, padding);

		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTextColor(0xff3f3f3f);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setGravity(Gravity.CENTER);
		// The MATCH_PARENT width lets the centered gravity center the title across the whole
		// panel.
		root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView messageView = new TextView(activity);
		messageView.setText(message);
		messageView.setTextColor(0xff3f3f3f);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		messageView.setPadding(0, padding, 0, padding);
		root.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// Width 0 with weight 1 on both buttons splits the row evenly, whatever the lengths of
		// their labels.
		buttons.addView(createButton(activity, button1, listener1),
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(createButton(activity, button2, listener2),
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// cancelable decides whether the back key can cancel the dialog.
		AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(cancelable).setView(root).create();
		dialog.show();
		return dialog;
	}

	private static Button createButton(Activity activity, String text, View.OnClickListener listener) {
		Button button = new Button(activity);
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// A null listener leaves the button clickable but doing nothing.
		button.setOnClickListener(listener);
		return button;
	}
}
