/*
 * Mirrors the selected shape's effects in lists, a glow colour row and a size wheel, and sends
 * each user change straight to the engine through EditPanelCommand.SetShapeEffect. cmdUI reads the
 * shadow, reflection, glow and 3D data in one engine query and selects the matching buttons
 * without notifying. List and wheel taps arrive at mHandler, which sends the command, re-checks
 * the glow controls and then tells the listener. initLayer must run first, since it assigns the
 * command and every control.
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
import com.privenex.polarisoffice5.panel.EditPanelCommand;

import java.util.Hashtable;

/**
 * Effect part of the shape panels: shadow preset (none, 1 to 4), reflection and glow on or off,
 * the glow's colour (colour type 10) and size, and in the DML formats the 3D bevel and 3D
 * rotation presets (none, 1 to 3). After each change the listener lets the other parts check
 * their state.
 */
public class ShapeEffectButton extends LinearLayout implements LocaleChangeListener {

	public interface PanelEffectButtonListener {
		void onCheckCtrl();
	}

	/**
	 * This is the wheel type given to the glow size wheel; updateByWheelButton acts only on values
	 * that come back with this type.
	 */
	static final int WHEEL_GLOW_SIZE = 35;

	private static final int MSG_SHADOW = 1, MSG_REFLECTION = 2, MSG_GLOW = 3, MSG_BEVEL = 4, MSG_ROTATION = 5,
			MSG_GLOW_SIZE = 6;

	private EvBaseViewerActivity mEbva;
	private EditPanelCommand mCmd;
	private PanelEffectButtonListener mListener;
	private boolean mbShowDML;
	private PanelList mShadow, mReflection, mGlow, mBevel, mRotation;
	private CommonPanelColor mGlowColor;
	private WheelButton mGlowSize;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 is the 1-based button, so index is 0-based: the shadow's first (none) button
			// gives 0.
			int index = msg.arg1 - 1;
			switch (msg.what) {
			case MSG_SHADOW:
				mCmd.SetShapeEffect(100, index, 0);
				break;
			case MSG_REFLECTION:
				// In the two-button lists, button index 0 (off) and button index 1 (on) each
				// choose one of two commands.
				mCmd.SetShapeEffect(index == 0 ? 101 : 104, 0, 0);
				break;
			case MSG_GLOW:
				mCmd.SetShapeEffect(index == 0 ? 105 : 108, 0, 0);
				break;
			case MSG_BEVEL:
				mCmd.SetShapeEffect(110, index, 0);
				break;
			case MSG_ROTATION:
				mCmd.SetShapeEffect(111, index, 0);
				break;
			case MSG_GLOW_SIZE:
				// The wheel's arg1 is the size itself, not a button number, so it is passed on as
				// it is.
				mCmd.SetShapeEffect(107, msg.arg1, 0);
				break;
			}
			// Runs after every change, so switching the glow off at once disables its colour and
			// size.
			checkEffectCtrl();
			if (mListener != null)
				mListener.onCheckCtrl();
		}
	};

	public ShapeEffectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void initLayer(EvBaseViewerActivity ebva, EditPanelCommand cmd, int shapeType, boolean bShowDML) {
		mEbva = ebva;
		mCmd = cmd;
		mbShowDML = bShowDML;
		LayoutInflater.from(getContext()).inflate(R.layout.panel_kit_effect, this, true);

		mShadow = initList(R.id.kit_effect_shadow, 5, R.array.panel_effect_shadow, MSG_SHADOW);
		mReflection = initList(R.id.kit_effect_reflection, 2, R.array.panel_effect_onoff, MSG_REFLECTION);
		mGlow = initList(R.id.kit_effect_glow, 2, R.array.panel_effect_onoff, MSG_GLOW);

		mGlowColor = (CommonPanelColor) findViewById(R.id.kit_effect_glow_color);
		mGlowColor.setType(10);
		mGlowColor.setOnChangeColorHandler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The colour callback sends the command and re-checks the glow controls, but does
				// not tell the listener.
				mCmd.SetShapeEffect(106, mGlowColor.getColor(), 0);
				checkEffectCtrl();
				return true;
			}
		});
		mGlowSize = (WheelButton) findViewById(R.id.kit_effect_glow_size);
		mGlowSize.initLayout(ebva, 4, WHEEL_GLOW_SIZE);
		mGlowSize.addIntData(0, 150, 151, 1, 0, -1, R.string.panel_effect_glow_size, true);
		mGlowSize.addHandler(mHandler, MSG_GLOW_SIZE);

		// mBevel and mRotation stay null without DML, so every later use of them checks mbShowDML.
		if (bShowDML) {
			mBevel = initList(R.id.kit_effect_bevel, 4, R.array.panel_effect_3d, MSG_BEVEL);
			mRotation = initList(R.id.kit_effect_rotation, 4, R.array.panel_effect_3d, MSG_ROTATION);
		} else {
			findViewById(R.id.kit_effect_3d).setVisibility(View.GONE);
		}
	}

	private PanelList initList(int id, int count, int texts, int what) {
		PanelList list = (PanelList) findViewById(id);
		list.initializeTextArray(rowLayout(count), count, texts);
		list.addHandler(mHandler, what);
		return list;
	}

	private static int rowLayout(int count) {
		// Lists of 2 and 4 buttons have their own row layouts; any other count, here the shadow's
		// 5, uses the five-button row.
		return count == 2 ? R.layout.panel_list_row2 : count == 4 ? R.layout.panel_list_row4 : R.layout.panel_list_row5;
	}

	public void setPanelEffectButtonListener(PanelEffectButtonListener listener) {
		mListener = listener;
	}

	/** Selects the shape's current effects. */
	public void cmdUI() {
		// The mask is the sum of the five keys read back below: 16 | 32 | 64 | 256 | 512.
		Hashtable<Integer, Object> info = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, 16 | 32 | 64 | 256 | 512);
		EV.SHAPE_SHADOW shadow = (EV.SHAPE_SHADOW) info.get(16);
		EV.SHAPE_REFLECTION reflection = (EV.SHAPE_REFLECTION) info.get(32);
		EV.SHAPE_GLOW glow = (EV.SHAPE_GLOW) info.get(64);
		if (shadow != null)
			mShadow.setSelection(shadow.nPreset);
		if (reflection != null)
			mReflection.setSelection(reflection.nPreset == 0 ? 0 : 1);
		if (glow != null) {
			// A glow counts as on only with both a preset and a size, so preset 2 with size 0
			// selects off.
			mGlow.setSelection(glow.nPreset == 0 || glow.nSize == 0 ? 0 : 1);
			// The colour and size are set without notifying, so showing the current state sends no
			// command back.
			mGlowColor.setColor(glow.nColor, false);
			mGlowSize.setData(glow.nSize, false);
		}
		if (mbShowDML) {
			EV.SHAPE_3D_FORMAT format = (EV.SHAPE_3D_FORMAT) info.get(256);
			EV.SHAPE_3D_ROTATION rotation = (EV.SHAPE_3D_ROTATION) info.get(512);
			if (format != null)
				mBevel.setSelection(format.nBevelTopType);
			if (rotation != null)
				mRotation.setSelection(rotation.nPreset);
		}
		// This call must follow the selections above, since it reads the glow list's selection.
		checkEffectCtrl();
	}

	/** The glow's colour and size apply only while the glow is on. */
	public void checkEffectCtrl() {
		// Button 1 is the glow list's on button.
		boolean glowOn = mGlow.getSelection() == 1;
		mGlowColor.setEnabled(glowOn);
		mGlowSize.setUIEnable(glowOn);
	}

	public void updateByColorPicker(boolean change_recent, int nFieldType, int color) {
		mGlowColor.updateByColorPicker(change_recent, nFieldType, color);
	}

	public void updateByWheelButton(int nFieldType, int nValue) {
		if (nFieldType == WHEEL_GLOW_SIZE) {
			mGlowSize.setData(nValue, false);
			// Sends the value read back from the wheel after it was set, not nValue directly; any
			// other field type is ignored.
			mCmd.SetShapeEffect(107, mGlowSize.getIntData(), 0);
		}
	}

	@Override
	public void onLocaleChanged() {
		mShadow.onLocaleChanged();
		mReflection.onLocaleChanged();
		mGlow.onLocaleChanged();
		mGlowColor.onLocaleChanged();
		if (mbShowDML) {
			mBevel.onLocaleChanged();
			mRotation.onLocaleChanged();
		}
	}
}
