/*
 * The preset list changes the wheel's angle, or the flip and mirror toggles, through a handler.
 * The title bar button returns all of them to the caller and closes the dialog.
 */
package com.privenex.polarisoffice5.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.polarisoffice5.panel.kit.PanelList;

/**
 * Rotate dialog (request 28): the angle (0 to 359, starting at the "angle" extra) and the
 * presets rotate right (1), rotate left (2), flip (3) and mirror (4); a multiple selection
 * ("bMulti") is only rotated. Returns angle, flip, mirror and preset.
 */
public class RotateObjActivity extends BaseActivity {

	private WheelButton mAngle;
	private PanelList mPresets;
	private boolean mbFlip = false, mbMirror = false;
	private int mPreset = 0;

	private final Handler mPresetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 is the preset picked in the list; only the last pick is returned.
			mPreset = msg.arg1;
			switch (mPreset) {
			case 1:
				mAngle.setData((mAngle.getIntData() + 90) % 360, false);
				break;
			case 2:
				// Adding 270 turns left by 90 degrees without going negative: 30 becomes 300.
				mAngle.setData((mAngle.getIntData() + 270) % 360, false);
				break;
			case 3:
				mbFlip = !mbFlip;
				break;
			case 4:
				mbMirror = !mbMirror;
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rotate_obj);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 0);
		mActionTitleBar.setTitle(R.string.dm_rotate);
		mActionTitleBar.show();

		// Java's % keeps the sign, so -90 stays -90 and is moved to 270 below; 450 becomes 90.
		int angle = getIntent().getIntExtra("angle", 0) % 360;
		mAngle = (WheelButton) findViewById(R.id.rotate_angle);
		mAngle.initLayout(this, 3, 0);
		mAngle.addIntData(0, 359, 360, 1, angle < 0 ? angle + 360 : angle, -1, R.string.dm_rotate, true);

		mPresets = (PanelList) findViewById(R.id.rotate_presets);
		// A multiple selection gets the two-row list, without flip and mirror.
		if (getIntent().getBooleanExtra("bMulti", false))
			mPresets.initializeTextArray(R.layout.panel_list_row2, 2, R.array.rotate_presets);
		else
			mPresets.initializeTextArray(R.layout.panel_list_row4, 4, R.array.rotate_presets);
		mPresets.addHandler(mPresetHandler, 0);
	}

	/**
	 * Called by the title bar's button; the result carries the wheel's current angle along with
	 * the toggles.
	 */
	public void actionTitleBarButtonClick() {
		Intent intent = new Intent();
		intent.putExtra("angle", mAngle.getIntData());
		intent.putExtra("flip", mbFlip);
		intent.putExtra("mirror", mbMirror);
		intent.putExtra("preset", mPreset);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLocaleChange(int nLocale) {
		mPresets.onLocaleChanged();
	}
}
