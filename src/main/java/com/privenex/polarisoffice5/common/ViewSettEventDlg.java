/*
 * A check box is created only when the screen first names its key through setDefaultChecked or
 * setDefaultEnable, and boxes appear in that order. The map and the layout grow together. OK reads
 * every box into a bundle keyed by the same names and sends it to the handler set by
 * setEventHandler; Cancel just closes.
 */
package com.privenex.polarisoffice5.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.privenex.common.define.CMModelDefine;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;

import java.util.LinkedHashMap;

/**
 * View settings: one check box per setting the screen adds with setDefaultChecked (MEMO, RULER,
 * NO_MARGIN_VIEW, REFLOW_TEXT, SPELL_CHECK, SINGLE_SLIDE_VIEW, SMART_GUIDE). OK sends the event
 * handler what = the event with a bundle of every setting's new state. Spell check is offered
 * only where the model uses it.
 */
public class ViewSettEventDlg extends AlertDialog {

	private final EvBaseViewerActivity mActivity;
	private final int mEventType;
	private final LinearLayout mList;
	/**
	 * Keeps insertion order, matching the boxes' order in the list.
	 */
	private final LinkedHashMap<String, CheckBox> mItems = new LinkedHashMap<String, CheckBox>();
	private Handler mHandler = null;

	public ViewSettEventDlg(EvBaseViewerActivity activity, int eventType) {
		// Theme 0 makes the dialog use the default theme.
		this(activity, 0, eventType);
	}

	public ViewSettEventDlg(EvBaseViewerActivity activity, int theme, int eventType) {
		super(activity, theme);
		mActivity = activity;
		mEventType = eventType;
		setTitle(R.string.dm_view_setting);

		mList = new LinearLayout(activity);
		mList.setOrientation(LinearLayout.VERTICAL);
		setView(mList);
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.cm_btn_cancel), (OnClickListener) null);
		setButton(BUTTON_POSITIVE, activity.getString(R.string.cm_btn_ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Without a handler, OK only closes the dialog.
				if (mHandler == null)
					return;
				Bundle bundle = new Bundle();
				for (String key : mItems.keySet())
					bundle.putBoolean(key, mItems.get(key).isChecked());
				// The message's what is the event type given at construction.
				Message msg = mHandler.obtainMessage(mEventType);
				msg.setData(bundle);
				msg.sendToTarget();
			}
		});
	}

	private CheckBox getItem(String key) {
		CheckBox box = mItems.get(key);
		// SPELL_CHECK is created only when the model enables spell checking; otherwise null is
		// returned and the setters do nothing. Other keys are created on first use.
		if (box == null && ("SPELL_CHECK".equals(key) ? CMModelDefine.B.USE_SPELL_CHECK() : true)) {
			box = new CheckBox(mActivity);
			box.setText(label(key));
			mItems.put(key, box);
			mList.addView(box);
		}
		return box;
	}

	private static int label(String key) {
		if ("MEMO".equals(key))
			return R.string.dm_memo_display;
		if ("RULER".equals(key))
			return R.string.dm_ruler_on;
		if ("NO_MARGIN_VIEW".equals(key))
			return R.string.view_sett_no_margin;
		if ("REFLOW_TEXT".equals(key))
			return R.string.dm_reflow_text;
		if ("SPELL_CHECK".equals(key))
			return R.string.view_sett_spell_check;
		if ("SINGLE_SLIDE_VIEW".equals(key))
			return R.string.dm_single_slide_view_on;
		// Any other key, including an unknown one, gets the smart guide label.
		return R.string.view_sett_smart_guide;
	}

	public void setDefaultChecked(String key, boolean checked) {
		CheckBox box = getItem(key);
		if (box != null)
			box.setChecked(checked);
	}

	public void setDefaultEnable(String key, boolean enable) {
		CheckBox box = getItem(key);
		if (box != null)
			box.setEnabled(enable);
	}

	public void setEnableItem(String key) {
		// Same as setDefaultEnable with true, so it also creates the box if it is new.
		setDefaultEnable(key, true);
	}

	public void setEventHandler(Handler handler) {
		mHandler = handler;
	}
}
