package com.privenex.polarisoffice5.common;

import android.graphics.Rect;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

/**
 * The small command bar over the document: cut, copy, paste, delete and select all for the
 * selection, and "more" for the object's other commands (PopupMoreWindow). show waits briefly so
 * that a touch that moves on can cancel it. In the PDF viewer the bar offers the commands of a
 * tapped annotation, link, selected area or place.
 */
public class PopupMenuWindow extends PopupWindow
{
	static final int CMD_CUT				= 1;
	static final int CMD_COPY				= 2;
	static final int CMD_PASTE				= 3;
	static final int CMD_DELETE				= 4;
	static final int CMD_SELECT_ALL			= 5;
	static final int CMD_MORE				= 6;
	static final int CMD_PDF_EDIT_ANNOT		= 7;
	static final int CMD_PDF_ANNOT_PROPERTY	= 8;
	static final int CMD_PDF_DELETE_ANNOT	= 9;
	static final int CMD_PDF_STICKY_NOTE	= 10;
	static final int CMD_PDF_RUN_HYPERLINK	= 11;

	static final int WAIT_TIME = 300;

	/**
	 * Set for a sheet cell with a memo or hyperlink in the viewer: the bar then offers only the
	 * object's other commands. It applies to the next show only.
	 */
	public boolean mIsMemoAndHyperlink = false;

	private EvBaseViewerActivity	mActivity;
	private View					mView;
	private EvObjectProc			mObjectProc;
	private PopupMoreWindow			mMoreWindow;
	private LinearLayout			mLayout;
	private Handler					mHandler = new Handler();

	private int[]	mCmds = new int[8];
	private int		mCount = 0;
	private boolean	mTouchUpShowFlag = false;
	private int		mPdfAnnotType = 0;
	private Rect	mAnchor = null;

	private Runnable mShowRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			collectCommands();
			showCommands();
		}
	};

	public PopupMenuWindow(EvBaseViewerActivity aActivity, View aView, EvObjectProc aObjectProc)
	{
		super(aActivity);
		mActivity = aActivity;
		mView = aView;
		mObjectProc = aObjectProc;

		mLayout = new LinearLayout(aActivity);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLayout.setBackgroundResource(R.drawable.inlinepopup_bg);
		setContentView(mLayout);
		setBackgroundDrawable(null);
		setOutsideTouchable(true);
		// The document keeps the focus, so typing goes on while the bar shows.
		setFocusable(false);
	}

	/**
	 * Shows the bar for the current selection after a short wait.
	 */
	public void show()
	{
		cancelShowFromWaitRunnable();
		mAnchor = null;
		mPdfAnnotType = 0;
		if (mActivity != null)
			mHandler.postDelayed(mShowRunnable, WAIT_TIME);
	}

	public void cancelShowFromWaitRunnable()
	{
		mHandler.removeCallbacks(mShowRunnable);
	}

	public boolean isTouchUpShowFlag()
	{
		return mTouchUpShowFlag;
	}

	public void setTouchUpShowFlag(boolean aFlag)
	{
		mTouchUpShowFlag = aFlag;
	}

	/**
	 * Closes the bar and the "more" list opened from it.
	 */
	public void dismissAll()
	{
		cancelShowFromWaitRunnable();
		if (mMoreWindow != null && mMoreWindow.isShowing())
			mMoreWindow.dismiss();
		if (isShowing())
			dismiss();
	}

	/**
	 * Places the showing bar again, after the view changed size.
	 */
	public void refresh()
	{
		if (isShowing())
		{
			int[] pos = getPosition();
			update(pos[0], pos[1], -1, -1);
		}
	}

	public void finalizePopupMenuWindow()
	{
		dismissAll();
		if (mMoreWindow != null)
			mMoreWindow.finalizePopupMoreWindow();
		mMoreWindow = null;
		mActivity = null;
		mView = null;
		mObjectProc = null;
	}

	public void recievePdfAnnot(int aLeft, int aTop, int aRight, int aBottom, boolean aUseProperties)
	{
		mCount = 0;
		addCmd(CMD_PDF_EDIT_ANNOT);
		if (aUseProperties)
			addCmd(CMD_PDF_ANNOT_PROPERTY);
		addCmd(CMD_PDF_DELETE_ANNOT);
		mPdfAnnotType = aUseProperties ? 2 : 1;
		showPdf(new Rect(aLeft, aTop, aRight, aBottom));
	}

	public void recievePdfHyperLink(int aX, int aY, int aCx, int aCy)
	{
		mCount = 0;
		addCmd(CMD_PDF_RUN_HYPERLINK);
		mPdfAnnotType = 0;
		showPdf(new Rect(aX, aY, aX + aCx, aY + aCy));
	}

	public void recievePdfSelectAnnots(int aLeft, int aTop, int aRight, int aBottom)
	{
		mCount = 0;
		addCmd(CMD_PDF_DELETE_ANNOT);
		mPdfAnnotType = 0;
		showPdf(new Rect(aLeft, aTop, aRight, aBottom));
	}

	/**
	 * A tap on the page: copy and more for marked text; otherwise a sticky note at the place, and
	 * select all where the page has text (aTextMode).
	 */
	public void recievePdfSingleTap(int aX, int aY, boolean aTextMode)
	{
		mCount = 0;
		String marked = EvInterface.getInterface() != null ? EvInterface.getInterface().IGetMarkString() : null;
		if (marked != null && marked.length() > 0)
		{
			addCmd(CMD_COPY);
			addCmd(CMD_MORE);
		}
		else
		{
			addCmd(CMD_PDF_STICKY_NOTE);
			if (aTextMode)
				addCmd(CMD_SELECT_ALL);
		}
		mPdfAnnotType = 0;
		showPdf(new Rect(aX, aY, aX, aY));
	}

	private void showPdf(Rect aAnchor)
	{
		cancelShowFromWaitRunnable();
		mAnchor = aAnchor;
		showCommands();
	}

	/**
	 * The commands for the selected object: the editable selection gets cut, copy, paste and
	 * delete; a caret gets paste and select all; the viewer gets copy for marked text.
	 */
	private void collectCommands()
	{
		mCount = 0;
		if (mActivity == null)
			return;

		if (mIsMemoAndHyperlink)
		{
			mIsMemoAndHyperlink = false;
			addCmd(CMD_MORE);
			return;
		}

		EvInterface engine = EvInterface.getInterface();
		String marked = engine != null ? engine.IGetMarkString() : null;
		boolean hasMark = marked != null && marked.length() > 0;
		int ctrlType = mObjectProc != null ? mObjectProc.mGestureProc.GetObjCtrlType() : 0;
		boolean viewer = mActivity.IsViewerMode() || mActivity.getDocType() == 5;

		if (viewer)
		{
			if (hasMark || ctrlType != 0)
				addCmd(CMD_COPY);
		}
		else if (ctrlType == 0 && !hasMark)
		{
			addCmd(CMD_PASTE);
			addCmd(CMD_SELECT_ALL);
		}
		else
		{
			addCmd(CMD_CUT);
			addCmd(CMD_COPY);
			addCmd(CMD_PASTE);
			addCmd(CMD_DELETE);
		}
		addCmd(CMD_MORE);
	}

	private void addCmd(int aCmd)
	{
		if (mCount < mCmds.length)
			mCmds[mCount++] = aCmd;
	}

	private void showCommands()
	{
		if (mActivity == null || mView == null || mCount == 0 || mView.getWindowToken() == null)
			return;
		if (isShowing())
			dismiss();

		mLayout.removeAllViews();
		float density = mActivity.getResources().getDisplayMetrics().density;
		for (int i = 0; i < mCount; i++)
		{
			final int cmd = mCmds[i];
			Button b = new Button(mActivity);
			b.setText(getCmdString(cmd));
			b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			b.setTextColor(0xffffffff);
			b.setBackgroundResource(R.drawable.bg_pressed_selector);
			b.setPadding((int)(12 * density), (int)(8 * density), (int)(12 * density), (int)(8 * density));
			b.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					excute(cmd);
				}
			});
			mLayout.addView(b);
		}
		mLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		setWidth(mLayout.getMeasuredWidth());
		setHeight(mLayout.getMeasuredHeight());

		int[] pos = getPosition();
		showAtLocation(mView, Gravity.NO_GRAVITY, pos[0], pos[1]);
	}

	/**
	 * Above the anchor (the PDF item, or the last touch), centred on it and kept on the screen;
	 * below it when there is no room above.
	 */
	private int[] getPosition()
	{
		int[] viewPos = new int[2];
		mView.getLocationInWindow(viewPos);
		Rect anchor = mAnchor != null ? mAnchor : mActivity.getMotionEventRect();
		if (anchor == null)
			anchor = new Rect(mView.getWidth() / 2, mView.getHeight() / 2, mView.getWidth() / 2, mView.getHeight() / 2);

		int x = viewPos[0] + anchor.centerX() - getWidth() / 2;
		int y = viewPos[1] + anchor.top - getHeight();
		if (y < viewPos[1])
			y = viewPos[1] + anchor.bottom;
		x = Math.max(viewPos[0], Math.min(x, viewPos[0] + mView.getWidth() - getWidth()));
		return new int[] { x, y };
	}

	private String getCmdString(int aCmd)
	{
		switch (aCmd)
		{
		case CMD_CUT:					return mActivity.getString(R.string.popup_str_cut);
		case CMD_COPY:					return mActivity.getString(R.string.cm_btn_copy);
		case CMD_PASTE:					return mActivity.getString(R.string.popup_str_paste);
		case CMD_DELETE:				return mActivity.getString(R.string.cm_btn_delete);
		case CMD_SELECT_ALL:			return mActivity.getString(R.string.fm_msg_select_all);
		case CMD_MORE:					return mActivity.getString(R.string.popup_str_more);
		case CMD_PDF_EDIT_ANNOT:		return mActivity.getString(R.string.popup_str_pdf_edit_annotation);
		case CMD_PDF_ANNOT_PROPERTY:	return mActivity.getString(R.string.popup_str_pdf_annotation_property);
		case CMD_PDF_DELETE_ANNOT:		return mActivity.getString(R.string.cm_btn_delete);
		case CMD_PDF_STICKY_NOTE:		return mActivity.getString(R.string.cm_action_bar_sticky_note);
		case CMD_PDF_RUN_HYPERLINK:		return mActivity.getString(R.string.dm_run_hyperlink);
		default:						return "";
		}
	}

	private void excute(int aCmd)
	{
		EvInterface engine = EvInterface.getInterface();
		if (mActivity == null || engine == null)
			return;

		if (aCmd == CMD_MORE)
		{
			dismiss();
			if (mMoreWindow == null)
				mMoreWindow = new PopupMoreWindow(mActivity, this);
			mMoreWindow.preProcess(mObjectProc, mPdfAnnotType);
			if (mMoreWindow.getWidth() > 0)
			{
				int[] pos = getPosition();
				mMoreWindow.showAtLocation(mView, Gravity.NO_GRAVITY, pos[0], pos[1]);
			}
			return;
		}

		dismiss();
		switch (aCmd)
		{
		case CMD_CUT:
			engine.IEditDocument(0, 0, null);
			break;
		case CMD_COPY:
			engine.IEditDocument(1, 0, null);
			break;
		case CMD_PASTE:
			mActivity.OnEditPaste();
			break;
		case CMD_DELETE:
			// The same as the delete key: the selection goes.
			engine.ICharInsert(2, 8, 0);
			break;
		case CMD_SELECT_ALL:
			engine.ISelectAll();
			break;
		case CMD_PDF_EDIT_ANNOT:
			((PDFViewerActivity)mActivity).printAnnot();
			break;
		case CMD_PDF_ANNOT_PROPERTY:
			((PDFViewerActivity)mActivity).annotProperties();
			break;
		case CMD_PDF_DELETE_ANNOT:
			((PDFViewerActivity)mActivity).deleteAnnot();
			break;
		case CMD_PDF_STICKY_NOTE:
			((PDFViewerActivity)mActivity).addStickyNote();
			break;
		case CMD_PDF_RUN_HYPERLINK:
			((PDFViewerActivity)mActivity).runHyperLink();
			break;
		default:
			break;
		}
	}
}
