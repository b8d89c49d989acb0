package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privenex.docmaster.R;

/**
 * A dialog of one list, under CellEventDlg and LayoutDlg: the chosen row goes to the event
 * handler as what = the event, arg1 = the row, and the dialog closes; Cancel just closes it.
 */
public class EventListDlg extends AlertDialog {

	private final int mEventType;
	private Handler mHandler = null;

	protected EventListDlg(Activity activity, int theme, int eventType) {
		super(activity, theme);
		mEventType = eventType;
	}

	/** Shows the rows of adapter and the Cancel button. */
	protected void setList(Activity activity, ListAdapter adapter) {
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mHandler != null)
					mHandler.obtainMessage(mEventType, position, 0).sendToTarget();
				dismiss();
			}
		});
		setView(list);
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.cm_btn_cancel), (OnClickListener) null);
	}

	public EventListDlg setEventHandler(Handler handler) {
		mHandler = handler;
		return this;
	}
}
