/*
 * Carries the selected shape's line settings in both directions. cmdUI reads the line colour and
 * style from the engine into the colour row, width wheel and dash and arrow lists, without sending
 * anything back. A user change comes back as a handler message or a colour callback and is passed
 * to the listener. initLayer must run before any other call, since it inflates the layout and
 * finds every control. checkLineCtrl ties the enabled state of the other controls to the colour.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.WheelButton;

import java.util.Hashtable;

/**
 * Line part of the shape panels: line colour (colour type 9), width in percent of the normal
 * width, dash type (1 to 8), and for lines the start and end arrows (1 to 5). Each change goes to
 * the listener, which sends it to the engine.
 */
public class PanelLineButton extends LinearLayout implements LocaleChangeListener {

	public interface PanelLineButtonListener {
		void onClickLineWidth(int nLineWidth);
		void onClickLineType(int nLineType);
		void onClickLineStart(int nLineStart);
		void onClickLineEnd(int nLineEnd);
		void onClickLineOpacity(int nLineOpacity);
		void onClickAllOpactiy(int opacity);
		void onClickLineColor(int nLineColor);
	}

	/**
	 * These are the message what codes that initLayer gives each wheel and list, so handleMessage
	 * can tell which control sent arg1.
	 */
	private static final int MSG_WIDTH = 1, MSG_DASH = 2, MSG_START = 3, MSG_END = 4, MSG_OPACITY = 5;
	// Arrow button (1-based) of each engine arrow type 0..5; see EditPanelShapeFormat.getLineArrowType.
	private static final int[] ARROW_BUTTON = { 1, 3, 2, 1, 4, 5 };

	private EvBaseViewerActivity mActivity;
	private PanelLineButtonListener mListener;
	private CommonPanelColor mColor;
	private WheelButton mWidth, mOpacity;
	private PanelList mDash, mStart, mEnd;
	private boolean mbArrow;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive before a listener is set are dropped, not queued.
			// onClickAllOpactiy is never called from here, and the colour reaches the listener
			// through the colour row's callback instead.
			if (mListener == null)
				return;
			switch (msg.what) {
			case MSG_WIDTH:
				mListener.onClickLineWidth(msg.arg1);
				break;
			case MSG_DASH:
				mListener.onClickLineType(msg.arg1);
				break;
			case MSG_START:
				mListener.onClickLineStart(msg.arg1);
				break;
			case MSG_END:
				mListener.onClickLineEnd(msg.arg1);
				break;
			case MSG_OPACITY:
				mListener.onClickLineOpacity(msg.arg1);
				break;
			}
		}
	};

	public PanelLineButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void initLayer(EvBaseViewerActivity activity, int shapeType, int widthWheelType, int opacityWheelType,
			boolean bColor, boolean bArrow, boolean bOpacity) {
		mActivity = activity;
		mbArrow = bArrow;
		LayoutInflater.from(getContext()).inflate(R.layout.panel_kit_line, this, true);

		mColor = (CommonPanelColor) findViewById(R.id.kit_line_color);
		mColor.setType(9);
		mColor.setOnChangeColorHandler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (mListener != null)
					mListener.onClickLineColor(mColor.getColor());
				// Runs after the listener, so picking no colour disables width, dash and arrows,
				// and any other colour enables them again.
				checkLineCtrl();
				return true;
			}
		});
		mColor.setVisibility(bColor ? View.VISIBLE : View.GONE);

		mWidth = (WheelButton) findViewById(R.id.kit_line_width);
		mWidth.initLayout(activity, 4, widthWheelType);
		mWidth.addIntData(25, 1000, 40, 25, 100, 1, R.string.panel_line_width, true);
		mWidth.addHandler(mHandler, MSG_WIDTH);

		mDash = (PanelList) findViewById(R.id.kit_line_dash);
		mDash.initializeTextArray(R.layout.panel_list_row8, 8, R.array.panel_line_dash);
		mDash.addHandler(mHandler, MSG_DASH);

		mStart = (PanelList) findViewById(R.id.kit_line_start);
		mEnd = (PanelList) findViewById(R.id.kit_line_end);
		// Without arrows the start and end lists are hidden but get no text array or handler,
		// which is why every later use of them checks mbArrow.
		if (bArrow) {
			mStart.initializeTextArray(R.layout.panel_list_row5, 5, R.array.panel_line_arrow);
			mStart.addHandler(mHandler, MSG_START);
			mEnd.initializeTextArray(R.layout.panel_list_row5, 5, R.array.panel_line_arrow);
			mEnd.addHandler(mHandler, MSG_END);
		} else {
			findViewById(R.id.kit_line_arrow_title).setVisibility(View.GONE);
			mStart.setVisibility(View.GONE);
			mEnd.setVisibility(View.GONE);
		}

		mOpacity = (WheelButton) findViewById(R.id.kit_line_opacity);
		if (bOpacity) {
			mOpacity.initLayout(activity, 4, opacityWheelType);
			mOpacity.addIntData(0, 100, 101, 1, 0, 1, R.string.dm_opaticy_per, true);
			mOpacity.addHandler(mHandler, MSG_OPACITY);
		} else {
			mOpacity.setVisibility(View.GONE);
		}
	}

	public void setPanelLineButtonListener(PanelLineButtonListener listener) {
		mListener = listener;
	}

	/**
	 * The mask 12 is 4 | 8, the two keys that cmdUI reads back.
	 */
	private Hashtable<Integer, Object> getLineInfo() {
		return EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, 12);
	}

	public void cmdUI() {
		Hashtable<Integer, Object> info = getLineInfo();
		EV.SHAPE_LINE_COLOR color = (EV.SHAPE_LINE_COLOR) info.get(4);
		EV.SHAPE_LINE_STYLE style = (EV.SHAPE_LINE_STYLE) info.get(8);
		// Selector 0 shows as no colour (0), whatever solid colour the engine still holds.
		if (color != null)
			mColor.setColor(color.nLineColorSelector == 0 ? 0 : color.nSolidColor, false);
		if (style != null) {
			// The width is shown as a percent of 20: nWidth 20 shows 100 and nWidth 30 shows 150,
			// with integer division dropping any fraction.
			mWidth.setData(style.nWidth * 100 / 20, false);
			// Dash types 1 to 8 select buttons 0 to 7.
			mDash.setSelection(style.nDashType - 1);
			if (mbArrow) {
				// Through ARROW_BUTTON, engine type 1 becomes button 3 and so selection 2, while
				// types 0 and 3 both become button 1.
				mStart.setSelection(arrowButton(style.stArrow.nBeginType) - 1);
				mEnd.setSelection(arrowButton(style.stArrow.nEndType) - 1);
			}
		}
		checkLineCtrl();
	}

	private static int arrowButton(int type) {
		// Any type outside 0 to 5 falls back to button 1.
		return type >= 0 && type < ARROW_BUTTON.length ? ARROW_BUTTON[type] : 1;
	}

	/** Without a line (no colour) its width, dash and arrows have nothing to act on. */
	public void checkLineCtrl() {
		// Colour 0 is the no-colour swatch, so a line with colour 0 counts as absent. The colour
		// row and opacity wheel stay enabled so that a colour can be picked again.
		boolean hasLine = mColor.getColor() != 0;
		mWidth.setUIEnable(hasLine);
		mDash.setAllEnable(hasLine);
		if (mbArrow) {
			mStart.setAllEnable(hasLine);
			mEnd.setAllEnable(hasLine);
		}
	}

	public void updateByColorPicker(boolean change_recent, int nFieldType, int color) {
		mColor.updateByColorPicker(change_recent, nFieldType, color);
	}

	@Override
	public void onLocaleChanged() {
		mColor.onLocaleChanged();
		mDash.onLocaleChanged();
		if (mbArrow) {
			mStart.onLocaleChanged();
			mEnd.onLocaleChanged();
		}
	}
}
