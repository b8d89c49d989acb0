package com.privenex.polarisoffice5.common.marker;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.privenex.docmaster.R;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.kit.PanelList;

/**
 * Options of the marker drawn over a document or a slide show: the marker type, its thickness
 * and its colour (the palette; its last swatch and "Other colour" open the colour picker through
 * the screen's onClickColorPicker, and the picked colour comes back with setOtherColor). The last
 * type is a highlighter, drawn half transparent.
 */
public class MarkerOptionsView extends LinearLayout {

	private static final int MSG_TYPE = 1;

	private PanelList mTypes;
	private WheelButton mThickness;
	private ColorPaletteLinearLayout mPalette;
	private int mTypeCount;
	private int mType = 0;
	private int mColor = 0;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TYPE)
				mType = msg.arg1 - 1;
		}
	};

	public MarkerOptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.marker_options, this, true);

		mTypes = (PanelList) findViewById(R.id.marker_option_type);
		int types = typeNames();
		mTypeCount = getResources().getStringArray(types).length;
		mTypes.initializeTextArray(mTypeCount == 2 ? R.layout.panel_list_row2 : R.layout.panel_list_row4, mTypeCount, types);
		mTypes.addHandler(mHandler, MSG_TYPE);

		mThickness = (WheelButton) findViewById(R.id.marker_option_thickness);
		mThickness.initLayout(context, 3, 0);
		mThickness.addIntData(1, 30, 30, 1, 5, -1, R.string.marker_option_thickness, true);

		mPalette = new ColorPaletteLinearLayout(context);
		mPalette.setOnClickListener(new ColorPaletteLinearLayout.OnClickListener() {
			@Override
			public void onClick(int position, int color) {
				if (position == ColorPaletteLinearLayout.COLOR_PICKER_BUTTON)
					findViewById(R.id.marker_option_other_color).performClick();
				else
					mColor = color;
			}
		});
		((LinearLayout) findViewById(R.id.marker_option_palette)).addView(mPalette);
	}

	/** The names of the types this view offers. */
	protected int typeNames() {
		return R.array.marker_option_types;
	}

	public void initOptions(int type, int thickness, int color) {
		mType = type >= 0 && type < mTypeCount ? type : 0;
		mTypes.setSelection(mType);
		mThickness.setData(thickness, false);
		mColor = color;
		mPalette.setSelectedColor(color);
	}

	public int getType() {
		return mType;
	}

	public int getThickness() {
		return mThickness.getIntData();
	}

	public int getColor() {
		return mColor;
	}

	/** 100 is opaque; the highlighter (the last type) is half transparent. */
	public int getTransparency() {
		return mType == mTypeCount - 1 ? 50 : 100;
	}

	/** The colour picked in the colour picker. */
	public void setOtherColor(int color) {
		mColor = color;
		mPalette.setSelectedColor(color);
	}
}
