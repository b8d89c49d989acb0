package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number picker of the panels: an optional title, "-", the value and "+". The value steps
 * within min..max; each change by the user sends the handler a message (what = handler id,
 * arg1 = the new value). Unit 1 shows the value as a percentage.
 */
public class WheelButton extends LinearLayout implements View.OnClickListener {

	private TextView mTitle, mValue;
	private Button mMinus, mPlus;

	private int mMin, mMax, mStep = 1, mData, mUnit = -1;
	private Handler mHandler = null;
	private int mHandlerId;

	public WheelButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Builds the controls; nVisible is how many digits the value shows at least. */
	public void initLayout(Context context, int nVisible, int wheelType) {
		removeAllViews();
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		mTitle = new TextView(getContext());
		mTitle.setVisibility(View.GONE);
		addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		mMinus = new Button(getContext());
		mMinus.setText("-");
		mMinus.setOnClickListener(this);
		addView(mMinus);

		mValue = new TextView(getContext());
		mValue.setGravity(Gravity.CENTER);
		mValue.setMinEms(nVisible);
		addView(mValue);

		mPlus = new Button(getContext());
		mPlus.setText("+");
		mPlus.setOnClickListener(this);
		addView(mPlus);
	}

	public void addIntData(int min, int max, int count, int step, int data, int unit) {
		mMin = min;
		mMax = max;
		mStep = step > 0 ? step : 1;
		mUnit = unit;
		setData(data, false);
	}

	public void addIntData(int min, int max, int count, int step, int data, int unit, boolean enable) {
		addIntData(min, max, count, step, data, unit);
		setUIEnable(enable);
	}

	public void addIntData(int min, int max, int count, int step, int data, int unit, int titleRes, boolean enable) {
		addIntData(min, max, count, step, data, unit, enable);
		setTitle(titleRes, 0);
	}

	public int getIntData() {
		return mData;
	}

	/** Shows the value, kept within min..max; nothing is sent to the handler. */
	public void setData(int data, boolean refresh) {
		mData = Math.max(mMin, Math.min(mMax, data));
		if (mValue != null)
			mValue.setText(mUnit == 1 ? mData + "%" : Integer.toString(mData));
		if (mMinus != null) {
			mMinus.setEnabled(isEnabled() && mData > mMin);
			mPlus.setEnabled(isEnabled() && mData < mMax);
		}
	}

	/** The title; a positive ems gives its width. */
	public void setTitle(int titleRes, int ems) {
		mTitle.setText(titleRes);
		if (ems > 0)
			mTitle.setEms(ems);
		mTitle.setVisibility(View.VISIBLE);
	}

	public void setTitleVisibility(int visibility) {
		mTitle.setVisibility(visibility);
	}

	public void addHandler(Handler handler, int handlerId) {
		mHandler = handler;
		mHandlerId = handlerId;
	}

	public void setUIEnable(boolean enable) {
		setEnabled(enable);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (mValue != null) {
			mValue.setEnabled(enabled);
			setData(mData, false);
		}
	}

	@Override
	public void onClick(View v) {
		setData(mData + (v == mPlus ? mStep : -mStep), false);
		if (mHandler != null)
			mHandler.sendMessage(Message.obtain(mHandler, mHandlerId, mData, 0));
	}
}
