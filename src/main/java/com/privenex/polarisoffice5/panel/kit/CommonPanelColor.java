package com.privenex.polarisoffice5.panel.kit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import com.privenex.polarisoffice5.common.ColorView;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;

/**
 * A colour row of the edit panels: no colour, a fixed palette, the recently picked colours and
 * "More", which opens the colour picker (request 21) with this row's type. A tap on a swatch
 * selects it and calls the change handler; the host reads the colour with getColor().
 */
public class CommonPanelColor extends LinearLayout implements LocaleChangeListener, View.OnClickListener {

	static final int[] PALETTE = { 0, 0xff000000, 0xffffffff, 0xff808080, 0xffff0000, 0xffff8000, 0xffffff00,
			0xff00b050, 0xff00b0f0, 0xff0000ff, 0xff7030a0 };

	private int mType = 0;
	private int mColor = 0;
	private Handler.Callback mChangeHandler = null;

	private final ArrayList<ColorView> mSwatches = new ArrayList<ColorView>();
	private final LinearLayout mRecentRow;
	private final Button mMore;

	public CommonPanelColor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		LinearLayout palette = new LinearLayout(context);
		for (int color : PALETTE)
			palette.addView(newSwatch(color));
		addView(palette);

		mRecentRow = new LinearLayout(context);
		mRecentRow.setWeightSum(PALETTE.length);
		addView(mRecentRow);

		mMore = new Button(context);
		mMore.setText(R.string.panel_color_more);
		mMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ColorPickerActivity.class);
				intent.putExtra("color_type", mType);
				intent.putExtra("color_value", mColor);
				((Activity) getContext()).startActivityForResult(intent, 21);
			}
		});
		addView(mMore);

		updateRecentColor();
	}

	private ColorView newSwatch(int color) {
		ColorView v = new ColorView(getContext());
		int size = Utils.dipToPixel(getContext(), 28);
		// the swatches share their row's width, so the whole palette fits a narrow panel
		LayoutParams lp = new LayoutParams(0, size, 1);
		lp.setMargins(2, 2, 2, 2);
		v.setLayoutParams(lp);
		v.setColor(color);
		v.setClickable(true);
		v.setOnClickListener(this);
		v.setEnabled(isEnabled());
		mSwatches.add(v);
		return v;
	}

	@Override
	public void onClick(View v) {
		setColor(((ColorView) v).getColor(), true);
	}

	/** Shows the colour as chosen; with notify the change handler is told. */
	public void setColor(int color, boolean notify) {
		mColor = color;
		for (ColorView v : mSwatches)
			v.setSelected(v.getColor() == color);
		if (notify && mChangeHandler != null)
			mChangeHandler.handleMessage(Message.obtain());
	}

	public int getColor() {
		return mColor;
	}

	public void setType(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (ColorView v : mSwatches)
			v.setEnabled(enabled);
		mMore.setEnabled(enabled);
	}

	public void clearSelection() {
		for (ColorView v : mSwatches)
			v.setSelected(false);
	}

	public void setOnChangeColorHandler(Handler.Callback handler) {
		mChangeHandler = handler;
	}

	/** Reloads the recently picked colours (the colour picker records them). */
	public void updateRecentColor() {
		for (int i = 0; i < mRecentRow.getChildCount(); i++)
			mSwatches.remove(mRecentRow.getChildAt(i));
		mRecentRow.removeAllViews();
		for (int color : ColorPickerActivity.getRecentColors(getContext()))
			mRecentRow.addView(newSwatch(color));
		setColor(mColor, false);
	}

	/**
	 * A colour from the colour picker: the recent colours are reloaded when they changed, and the
	 * colour is chosen (the change handler told) when the picker was opened for this row's type.
	 */
	public void updateByColorPicker(boolean change_recent, int nFieldType, int color) {
		if (change_recent)
			updateRecentColor();
		if (nFieldType == mType)
			setColor(color, true);
	}

	@Override
	public void onLocaleChanged() {
		mMore.setText(R.string.panel_color_more);
	}
}
