package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A row of image buttons from a drawable array, one of which is selected. A tap selects the
 * button and sends the handler a message: what = the handler id, arg1 = the 1-based button.
 */
public class PanelButtonImage extends LinearLayout implements View.OnClickListener {

	private final ArrayList<ImageButton> mButtons = new ArrayList<ImageButton>();
	private View mLeftLine, mRightLine;
	private boolean mExclusive = true;
	private Handler mHandler = null;
	private int mHandlerId;

	public PanelButtonImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** nCount buttons with the images of the drawable array; exclusive keeps one selected. */
	public void initImage(int nCount, boolean exclusive, int drawableArray) {
		mExclusive = exclusive;
		removeAllViews();
		mButtons.clear();
		mLeftLine = newLine();
		addView(mLeftLine);
		TypedArray images = getResources().obtainTypedArray(drawableArray);
		for (int i = 0; i < nCount && i < images.length(); i++) {
			ImageButton b = new ImageButton(getContext());
			b.setImageResource(images.getResourceId(i, 0));
			b.setOnClickListener(this);
			addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mButtons.add(b);
		}
		images.recycle();
		mRightLine = newLine();
		addView(mRightLine);
	}

	private View newLine() {
		View line = new View(getContext());
		line.setBackgroundColor(0xffc0c0c0);
		line.setLayoutParams(new LayoutParams(1, LayoutParams.MATCH_PARENT));
		return line;
	}

	public void showSepateLine(boolean left, boolean right) {
		if (mLeftLine != null)
			mLeftLine.setVisibility(left ? View.VISIBLE : View.GONE);
		if (mRightLine != null)
			mRightLine.setVisibility(right ? View.VISIBLE : View.GONE);
	}

	public void addHandler(Handler handler, int handlerId) {
		mHandler = handler;
		mHandlerId = handlerId;
	}

	@Override
	public void onClick(View v) {
		int index = mButtons.indexOf(v);
		if (mExclusive)
			setSelection(index);
		else
			v.setSelected(!v.isSelected());
		if (mHandler != null)
			mHandler.sendMessage(Message.obtain(mHandler, mHandlerId, index + 1, v.isSelected() ? 1 : 0));
	}

	/** Selects the 0-based button; any other index clears the row. */
	public void setSelection(int index) {
		for (int i = 0; i < mButtons.size(); i++)
			mButtons.get(i).setSelected(i == index);
	}

	public void clearSelection() {
		setSelection(-1);
	}

	public void setAllEnable(boolean enable) {
		for (ImageButton b : mButtons)
			b.setEnabled(enable);
	}
}
