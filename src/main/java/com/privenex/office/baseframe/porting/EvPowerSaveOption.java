package com.privenex.office.baseframe.porting;

import android.view.Window;
import android.view.WindowManager;

import com.privenex.office.baseframe.EvBaseViewerActivity;

/**
 * Dims the viewer's window while a document is read and gives the window its own brightness back
 * when the viewer goes away.
 */
public class EvPowerSaveOption {

	/** Window brightness while saving power (0 = darkest, 1 = full). */
	private static final float	POWER_SAVE_BRIGHTNESS	= 0.4f;

	private float	mSavedBrightness	= WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
	private boolean	mbSaving			= false;

	public EvPowerSaveOption() {
	}

	public void setPowerSaveOnResume(EvBaseViewerActivity activity) {
		if (mbSaving)
			return;
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		mSavedBrightness = lp.screenBrightness;
		lp.screenBrightness = POWER_SAVE_BRIGHTNESS;
		window.setAttributes(lp);
		mbSaving = true;
	}

	public void setPowerRestoreOnPause(EvBaseViewerActivity activity) {
		if (!mbSaving)
			return;
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = mSavedBrightness;
		window.setAttributes(lp);
		mbSaving = false;
	}
}
