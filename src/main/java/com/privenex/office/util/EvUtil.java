package com.privenex.office.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard and text helpers of the document screens.
 */
public class EvUtil {

	/** Cached by getInputMethodManager; a new document view resets it with setInputMethodManager(null). */
	private static InputMethodManager mInputMethodManager = null;

	public static InputMethodManager getInputMethodManager(Context context) {
		if (mInputMethodManager == null && context != null)
			mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		return mInputMethodManager;
	}

	public static void setInputMethodManager(InputMethodManager imm) {
		mInputMethodManager = imm;
	}

	public static void showIme(View view) {
		InputMethodManager imm = getInputMethodManager(view.getContext());
		if (imm != null)
			imm.showSoftInput(view, 0);
	}

	public static void hideIme(Context context, IBinder windowToken) {
		InputMethodManager imm = getInputMethodManager(context);
		if (imm != null)
			imm.hideSoftInputFromWindow(windowToken, 0);
	}

	/**
	 * The keyboard counts as shown when the window's visible frame stops above the bottom of the
	 * window by more than a quarter of viewHeight (the document view's height).
	 */
	public static boolean isActiveKeyboard(Activity activity, int viewHeight) {
		View root = activity.getWindow().getDecorView().getRootView();
		Rect visible = new Rect();
		root.getWindowVisibleDisplayFrame(visible);
		int hidden = root.getHeight() - visible.bottom;
		return hidden > viewHeight / 4;
	}

	/**
	 * The character offset of the text under the touch point of event.
	 */
	public static int getTextIndex(EditText editText, MotionEvent event, Context context) {
		Layout layout = editText.getLayout();
		if (layout == null)
			return editText.getText().length();
		int x = (int) event.getX() - editText.getTotalPaddingLeft() + editText.getScrollX();
		int y = (int) event.getY() - editText.getTotalPaddingTop() + editText.getScrollY();
		int line = layout.getLineForVertical(y);
		return layout.getOffsetForHorizontal(line, x);
	}

	/**
	 * Drops the leading zeros of a typed number's integer part: "007.5" gives "7.5", "05" gives
	 * "5", while "0", "0.5" and ".5" stay as they are.
	 */
	public static String removeZeroValue(String value) {
		int start = 0;
		while (start < value.length() - 1 && value.charAt(start) == '0' && Character.isDigit(value.charAt(start + 1)))
			start++;
		return value.substring(start);
	}

	/**
	 * The UTF-16 units of a string as hex, for logs: "Ab" gives "0041 0062".
	 */
	public static String stringToHexa(String str) {
		if (str == null)
			return "null";
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			if (i > 0)
				hex.append(' ');
			hex.append(String.format("%04X", (int) str.charAt(i)));
		}
		return hex.toString();
	}
}
