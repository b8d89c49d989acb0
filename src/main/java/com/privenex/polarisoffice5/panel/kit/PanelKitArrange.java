package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.EditPanelCommand;

/**
 * Arrange part of the shape panels: bring forward (1), send backward (2), bring to front (3),
 * send to back (4); for a multiple selection (panel types 12 to 14) also the alignment of the
 * objects to each other (1 left, 2 centre, 3 right, 4 top, 5 middle, 6 bottom).
 */
public class PanelKitArrange extends LinearLayout implements LocaleChangeListener {

	private static final int MSG_ORDER = 1;
	private static final int MSG_ALIGN = 2;

	private EditPanelCommand mCmd;
	private PanelList mOrder, mAlign;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ORDER)
				mCmd.SetObjPos(53, msg.arg1);
			else if (msg.what == MSG_ALIGN)
				mCmd.SetMultiObjectAlign(54, msg.arg1);
		}
	};

	public PanelKitArrange(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void initLayer(EvBaseViewerActivity ebva, EditPanelCommand cmd, int shapeType) {
		mCmd = cmd;
		LayoutInflater.from(getContext()).inflate(R.layout.panel_kit_arrange, this, true);

		mOrder = (PanelList) findViewById(R.id.arrange_order);
		mOrder.initializeTextArray(R.layout.panel_list_row4, 4, R.array.panel_arrange_order);
		mOrder.addHandler(mHandler, MSG_ORDER);

		mAlign = (PanelList) findViewById(R.id.arrange_align);
		if (shapeType == 12 || shapeType == 13 || shapeType == 14) {
			mAlign.initializeTextArray(R.layout.panel_list_row6, 6, R.array.panel_arrange_align);
			mAlign.addHandler(mHandler, MSG_ALIGN);
		} else {
			mAlign.setVisibility(View.GONE);
			findViewById(R.id.arrange_align_title).setVisibility(View.GONE);
		}
	}

	/** The order and alignment buttons are one-shot commands: nothing stays selected. */
	public void cmdUI() {
		mOrder.clearSelection();
		if (mAlign.getVisibility() == View.VISIBLE)
			mAlign.clearSelection();
	}

	public void removeAllMessage() {
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onLocaleChanged() {
		mOrder.onLocaleChanged();
		if (mAlign.getVisibility() == View.VISIBLE)
			mAlign.onLocaleChanged();
		((TextView) findViewById(R.id.arrange_align_title)).setText(R.string.dm_arrange_align);
	}
}
