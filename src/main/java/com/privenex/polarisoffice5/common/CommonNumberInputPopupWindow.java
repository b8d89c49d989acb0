/*
 * Shows a popup for entering one number. The caller creates it through
 * createInputNumberPopupWindow, sets the range, default, title, field type and listener with
 * chained setters, then calls show. OK parses the text and checks it against the range: a bad
 * value shows a toast and keeps the popup open, and a good one closes it before calling the
 * listener. sWindow tracks the popup currently in use, so creating a new one dismisses the
 * previous one.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.docmaster.R;

/**
 * A small window over the screen to type one number (a row height, a column width ...): the
 * value must lie within min..max before OK passes it to the listener. Field type 0 takes whole
 * numbers, any other type decimals. One such window is open at a time.
 */
public class CommonNumberInputPopupWindow extends PopupWindow {

	public interface InputNumberListener {
		void onConfirmed(float nValue);
	}

	/**
	 * Popup currently in use; cleared by dismiss only when it is this same instance.
	 */
	private static CommonNumberInputPopupWindow sWindow = null;

	private final Activity mActivity;
	private final TextView mTitle;
	private final EditText mEdit;
	/**
	 * With these defaults any value from 0 upward is accepted until setMin and setMax narrow the
	 * range.
	 */
	private float mMin = 0, mMax = Float.MAX_VALUE;
	private InputNumberListener mListener = null;

	private CommonNumberInputPopupWindow(Activity activity) {
		// Passing true makes the popup focusable, which the EditText needs to receive typed keys.
		super(LayoutInflater.from(activity).inflate(R.layout.common_number_input_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mActivity = activity;
		View view = getContentView();
		mTitle = (TextView) view.findViewById(R.id.number_input_title);
		mEdit = (EditText) view.findViewById(R.id.number_input_edit);
		((Button) view.findViewById(R.id.number_input_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});
		((Button) view.findViewById(R.id.number_input_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// Starts as whole numbers only; setFieldType can change this later.
		setFieldType(0);
	}

	public static CommonNumberInputPopupWindow createInputNumberPopupWindow(Activity activity) {
		// Closes the previous popup before the new one takes its place.
		finalizeCommonNumberInputPopupWindow();
		sWindow = new CommonNumberInputPopupWindow(activity);
		return sWindow;
	}

	public CommonNumberInputPopupWindow setDefaultValue(float value) {
		// Whole values are shown without a fraction, so 12.0 appears as "12" and 12.5 as "12.5".
		mEdit.setText(value == (int) value ? Integer.toString((int) value) : Float.toString(value));
		mEdit.setSelection(mEdit.length());
		return this;
	}

	public CommonNumberInputPopupWindow setMin(float min) {
		mMin = min;
		return this;
	}

	public CommonNumberInputPopupWindow setMax(float max) {
		mMax = max;
		return this;
	}

	public CommonNumberInputPopupWindow setTitle(int titleRes) {
		mTitle.setText(titleRes);
		return this;
	}

	public CommonNumberInputPopupWindow setFieldType(int type) {
		mEdit.setInputType(type == 0 ? InputType.TYPE_CLASS_NUMBER
				: InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		return this;
	}

	public CommonNumberInputPopupWindow setInputNumberListener(InputNumberListener listener) {
		mListener = listener;
		return this;
	}

	public void show() {
		// Shown centred over the whole activity window.
		showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		mEdit.requestFocus();
	}

	private void onConfirm() {
		float value;
		try {
			// Empty or malformed text throws, and it is turned into NaN so that one check below
			// rejects it.
			value = Float.parseFloat(mEdit.getText().toString());
		} catch (NumberFormatException e) {
			value = Float.NaN;
		}
		// Every comparison with NaN is false, so NaN must be tested separately or it would slip
		// past the range check.
		if (Float.isNaN(value) || value < mMin || value > mMax) {
			// The bounds are cast to int for the message, so a minimum of 0.5 shows as 0.
			Toast.makeText(mActivity, mActivity.getString(R.string.dm_value_field_err, (int) mMin, (int) mMax), Toast.LENGTH_SHORT).show();
			return;
		}
		// The popup closes before the listener runs, so the listener can open another popup
		// without it being closed again by this one.
		dismiss();
		if (mListener != null)
			mListener.onConfirmed(value);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// A popup that was already replaced does not clear the newer one's reference.
		if (sWindow == this)
			sWindow = null;
	}

	/** Places the open window again after the screen turned. */
	public static void configurationChanged() {
		if (sWindow != null && sWindow.isShowing())
			sWindow.update(0, 0, -1, -1);
	}

	public static void finalizeCommonNumberInputPopupWindow() {
		if (sWindow != null && sWindow.isShowing())
			sWindow.dismiss();
		// Cleared even when the popup is not showing, so a hidden popup is not kept.
		sWindow = null;
	}
}
