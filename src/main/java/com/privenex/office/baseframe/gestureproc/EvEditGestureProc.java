/*
 * Turns touch, pinch, double-tap, long-press and hardware-key input into calls on the editing
 * engine interface, and keeps the soft keyboard's text model in step with the engine's caret and
 * composition. The touch handlers pass a gesture along through mTouchStatus codes so that later
 * callbacks know what earlier ones did: 0 idle, 1 after a press, 2 dragging, 6 after a double tap
 * or long press, 12 while zooming, and 13 just after a pinch ends. Most pointer traffic goes to
 * the engine through onHIDAction, which also mirrors it to the broadcast server when this device
 * is the master. The input-method callbacks onTextChanged, deleteString, insertString and
 * updateCaretPos share mPrevText, the two composing flags and mSavedCaretPos, and updateCaretPos
 * is called after engine edits so the keyboard learns the new selection. Caret drawing goes to
 * CaretTask, and selected-object overlays go to mEvObjectProc.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.MyanmarWrapper;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.EvInputConnection;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.common.ExternalCallManager;
import com.privenex.polarisoffice5.common.SpellCheckPopupWindow;
import com.privenex.polarisoffice5.common.SpellCheckThread;
import com.privenex.polarisoffice5.panel.EditPanelMain;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.util.GregorianCalendar;

public class EvEditGestureProc extends EvBaseGestureProc implements E.EV_VIDEO_STATUS {
	private final String LOG_CAT = "EvEditGestureProc";

	int index = 0;

	// -----------------------------------------------------------------------------
	// --------------------------input connection interface-------------------------
	// -----------------------------------------------------------------------------
	int mSavedCaretPos = 0;
	/**
	 * Whether the last non-empty onTextChanged was composing; sendEmptyCommit clears it, and
	 * onTextChanged, updateCaretPos and the DEL key read it to choose between replacing a
	 * composition and deleting committed text.
	 */
	protected boolean mbPrevComposing = false; // Previous State
	/**
	 * Set together with mbPrevComposing in onTextChanged, but in this class it is cleared by
	 * finishComposingText and not by sendEmptyCommit, so it still reports an unfinished
	 * composition after an empty commit; onTextChanged reads it before committing text.
	 */
	protected boolean mbPrevComposingOrg = false;
	/**
	 * Controls caret visibility and drawing; it is created in the constructor and released and
	 * nulled in Gesturefinalize.
	 */
	protected CaretTask mCaretTask = null;
	/**
	 * Fetched only for the FV05 vendor code; onTextChanged uses it only under the same vendor
	 * check.
	 */
	private MyanmarWrapper mMyanmarWrapper;
	/**
	 * Text the input method currently reports as composing; its length gives the composition
	 * offset in onTextChanged, and when it is null or empty sendEmptyCommit makes no engine call.
	 */
	protected String mPrevText = null;

	SpellCheckThread sc = null;

	/**
	 * True while drag events go to the engine shifted by -3000 on both axes; it is set on the
	 * first drag of a gesture and cleared on release.
	 */
	protected boolean mIsFastMove = false;
	/**
	 * Armed on press when the touch lands inside the selected object, or in draw mode 6, and used
	 * up by the first drag, which measures speed once per gesture.
	 */
	protected boolean mIsFastMoveFlag = false;
	/**
	 * Press position, used as the release point when a fast move starts and as the origin of the
	 * flick distance in onTouchUp.
	 */
	protected Point mFastMovePoint = new Point();

	/**
	 * Must be filled before doSheetHyperLink runs, which reads it without a null check.
	 */
	EV.SHEET_HYPERLINK_INFO sheetHyperlinkInfo = null;
	/**
	 * True when multi-selection was switched on by holding Shift or Ctrl, so onKeyUp can switch it
	 * off once both are released.
	 */
	private boolean mIsMultiSelectionModebyShiftOrCtrl = false;
	private final int BUFFER_SIZE = 256;

	/**
	 * Clears the object info held by the object processor; unlike OnObjectPoints it assumes the
	 * processor exists.
	 */
	public void ResetObjectPoints() {
		mEvObjectProc.setObjectInfo(null);
	}

	/**
	 * Engine callback with the current object's control points; the object processor and the
	 * transform info each receive the same array when present.
	 */
	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY param) {
		if (mEvObjectProc != null)
			mEvObjectProc.setObjectInfo(param);

		if (mTransformInfo != null)
			mTransformInfo.setParam(param);
	}

	/**
	 * Returns 0 when there is no object processor; the getters below assume one exists.
	 */
	@Override
	public int GetObjCtrlType() {
		return (mEvObjectProc != null ? mEvObjectProc.getObjectType() : 0);
	}

	@Override
	public int GetObjCtrlEditInfo() {
		return mEvObjectProc.getObjectEditInfo();
	}

	@Override
	public EvObjectProc.OBJECT_RECT_INFO GetRectInfo() {
		return mEvObjectProc.getRectInfo();
	}

	@Override
	public EvObjectProc.OBJECT_MULTI_INFO GetMultiInfo() {
		return mEvObjectProc.getMultiInfo();
	}

	@Override
	public Point GetObjCtrlSize() {
		return mEvObjectProc.getObjectSize();
	}

	public Rect getVideoPlayBtnRc() {
		return mEvObjectProc.getVideoPlayBtnRc();
	}

	/**
	 * Starts playback only when the tap is inside the play-button rectangle and the video status
	 * is 0; if the activity refuses to play, the status is reset to 0. It returns true in every
	 * case, so the tap handlers treat the tap as consumed. It assumes the activity is a
	 * PPTMainActivity.
	 */
	public boolean onPlayVideo(int nx, int ny) {
		int nVideoStatus = 0;
		Rect rcPlayBtn = getVideoPlayBtnRc();
		if (((PPTMainActivity)mActivity).getVideoManager() != null)
			nVideoStatus = ((PPTMainActivity)mActivity).getVideoManager().getVideoStatus();
		CMLog.e(LOG_CAT, "onPlayVideo Status " + nVideoStatus);
		if (rcPlayBtn != null && rcPlayBtn.contains(nx, ny) && nVideoStatus == 0) {
			if (!((PPTMainActivity)mActivity).onPlayVideo(nx, ny))
				((PPTMainActivity)mActivity).getVideoManager().setVideoStatus(0);
		}
		return true;
	}

	/**
	 * The 3D, DML and VML queries read the graphic attribute info of the selected object, and each
	 * needs mEvObjectProc to be non-null.
	 */
	public boolean isSupport3D() {
		return mEvObjectProc.getGrapAttInfo().isSupport3D();
	}

	public boolean isSupport3DBevel() {
		return mEvObjectProc.getGrapAttInfo().isSupport3DBevel();
	}

	public boolean is3D() {
		return mEvObjectProc.getGrapAttInfo().is3D();
	}

	public boolean is3DBevel() {
		return mEvObjectProc.getGrapAttInfo().is3DBevel();
	}

	public boolean isDML() {
		return mEvObjectProc.getGrapAttInfo().isDML();
	}

	public boolean is2007DocxVML() {
		return mEvObjectProc.getGrapAttInfo().is2007DocxVML();
	}

	/**
	 * Sheet auto-filter, formula-range and formula-error rectangles from the engine are stored on
	 * the object processor for drawing, and are dropped when there is no processor.
	 */
	@Override
	public void OnSheetAutoFilterCellPos(int[] nCellPos)
	{
		if (mEvObjectProc != null)
			mEvObjectProc.setSheetAutoFilterInfo(nCellPos);
	}

	@Override
	public void OnSheetFormulaRangeRect(int a_nCount, int[] a_aRangeRect, int[] a_aCurRect)
	{
		if (mEvObjectProc != null) {
			mEvObjectProc.setSheetFormulaRangeCount(a_nCount);
			mEvObjectProc.setSheetFormulaRangeRect(a_aRangeRect);
			// sheet formula cursor range
			mEvObjectProc.setSheetFormulaCursorRangeRect(a_aCurRect);
		}
	}

	@Override
	public void setFormulaErrInfoRect(int nType,  int[] a_aRangeRect) {
		if (mEvObjectProc != null) {
			mEvObjectProc.setSheetFormulaErrInfoType(nType);
			mEvObjectProc.setSheetFormulaErrInfoRect(a_aRangeRect);
		}
	}

	/**
	 * Turns on long-press detection so onLongPress receives events. The spell popup needs the
	 * activity to be an EvBaseViewerActivity.
	 */
	public EvEditGestureProc(Activity activity, View view, EvGestureCallback listener) {
		super(activity, view, listener);
		mAdvGestureDetector.setIsLongpressEnabled(true);
		CMLog.d(LOG_CAT, "EvEditGestureProc(EvGestureCallback listener, View view)");
		mCaretTask = new CaretTask(listener);
        mSpellPopupMenu = new SpellCheckPopupWindow((EvBaseViewerActivity)activity);
		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05") && mActivity != null) {
			mMyanmarWrapper = mActivity.getMyanmarWrapper();
		}
	}

	/**
	 * Finalizes the caret task before dropping it and shuts down the spell popup if present; the
	 * base-class cleanup runs last.
	 */
	@Override
	public void Gesturefinalize() {
		mCaretTask.CaretTaskfinalize();
		mCaretTask = null;
		if (mSpellPopupMenu != null)
			mSpellPopupMenu.spellMenuFinalize();
		super.Gesturefinalize();

	}

	public Handler m_oHandler = null;

	/**
	 * Draws the caret in action mode 0, then the selected-object overlay chosen by action mode and
	 * editor or viewer state, then the base-class overlay. In viewer mode, modes other than 0, 1
	 * and 13 draw the base overlay and return at once, so every path draws the base exactly once.
	 */
	@Override
	public void onDraw(Canvas canvas, EvBaseView ebv) {
		if (mActionMode == 0) {
			// CaretOnOff gets fresh caret info on every frame, but the caret is painted only while
			// editing and while the office view has focus.
			mCaretTask.CaretOnOff(mEvInterface.IGetCaretInfo_Editor());
			if (!mActivity.IsViewerMode() && mActivity.getIsOfficeFocused()) {
				mCaretTask.DrawCaret(canvas, ebv);
			}
		}

		boolean bMemo = false;
		boolean bHyperLink = false;
		if (!mActivity.IsViewerMode()) {
			switch (mActionMode) {
			case 0:
			case 1:
			case 3:
			case 11:
			case 13:
				// In a sheet (document type 2), action mode 1 draws no object overlay.
				if (mActionMode == 1 && mActivity.getDocType() == 2) {

				} else if (mEvObjectProc != null){
					// In a presentation (document type 3), object type 16 is drawn as a video
					// frame, and the multi-selection flag decides how it is drawn.
					if(mActivity.getDocType() == 3 && mEvObjectProc.getObjectType() == 16){
						mEvObjectProc.drawVideo(canvas, mIsMultiSelectionMode);
					}else{
						// Object type 3 in action mode 1 is drawn only while a find is running.
						if (mEvObjectProc.getObjectType() == 3
								&& mActionMode == 1
								&& !mActivity.isFindStarted()) {
							break;
						} else{
							mEvObjectProc.drawObjectProc(canvas, ebv);
						}
					}
				}
				break;
			case 9:
				// Action mode 9 draws only objects whose base type is 1; getObjectInfo must not be
				// null here.
				if (mEvObjectProc != null && mEvObjectProc.getObjectInfo().mBaseType == 1) {
					mEvObjectProc.drawObjectProc(canvas, ebv);
				}
				break;
			default:
				break;
			}
		} else {
			switch (mActionMode) {
			case 0:
				// Viewer mode 0 in a presentation draws video objects and otherwise resets the
				// video info with 0.
				if (mEvObjectProc != null && mActivity.getDocType() == 3) {
					if(mEvObjectProc.getObjectType() == 16){
						mEvObjectProc.drawVideo(canvas, true);
					}else
						mEvObjectProc.initVideoInfo(0);
				}
				break;
			case 1:
			case 13:
				break;
			default:
				super.onDraw(canvas, ebv);
				return;
			}
			// Only modes 0, 1 and 13 reach this point, and the sheet case of mode 1 is skipped
			// again.
			if(!(mActionMode == 1 && mActivity.getDocType() == 2)){
				if (mEvObjectProc != null) {
					// Of the modes that get here, 1 and 13 always draw the overlay, while mode 0
					// draws it only for object types 11 and 12.
					if (mActionMode == 12 || mActionMode == 13 || mActionMode == 1
							|| mActionMode == 14 || bMemo || bHyperLink) {
						mEvObjectProc.drawObjectProc(canvas, ebv);
					} else if (mEvObjectProc.getObjectType() == 11
							|| mEvObjectProc.getObjectType() == 12) {
						mEvObjectProc.drawObjectProc(canvas, ebv);
					}
				}
			}
		} // end mActivity.IsViewerMode()
		super.onDraw(canvas, ebv);
	}

	/**
	 * Becomes true only after a sheet popup actually opened on release, and false when no popup
	 * was wanted. It is left unchanged when a popup was wanted but filter processing or
	 * chart-range selection blocked it.
	 */
	public boolean m_bSheetPopupMenu = false;
	/**
	 * Set by Ctrl+Shift+C; Ctrl+Shift+V pastes copied formatting only while it is true.
	 */
	public boolean m_SetFormCheck = false;

	/**
	 * Starts a gesture. Mode 3 returns false, so the event is left unhandled here, and mode 16
	 * goes to the pointer overlay. From idle, the handler records the press point, sends a press
	 * (button 0) to the engine, and may arm fast-move detection.
	 */
	@Override
	public boolean onTouchDown(MotionEvent e) {
		mActivity.checkAndSwitchEngine(); // Preprocessing on touch
		if (mActionMode == 9) {
			// Table edit modes 1 and 2 put the engine into table draw or erase mode before the
			// press is handled.
			if (mActivity.nTableEditMode == 1) {
				mEvInterface.ISetTableDrawMode();
			} else if (mActivity.nTableEditMode == 2) {
				mEvInterface.ISetTableEreaseMode();
			}

		}
		if (mActionMode == 3) {
			return false;
		} else if (mActionMode == 16) {
			onPointerEvent(e);
			return true;
		} else {
			mPopupMenu.cancelShowFromWaitRunnable();

			CMLog.d("HYOHYUN", "onSingleTouchDOWN mTouchStatus = " + mTouchStatus);

			mCaretTask.setManualOnOff(true);
			// A press that comes while status is 6 (set by a double tap or long press) returns
			// after cancelling the pending popup and forcing the caret on; onTouchUp later sends
			// the release.
			if(mTouchStatus == 6){
				return true;
			}
			if (mActivity.isFlicking())
				mActivity.setFlick(false);
			super.onTouchDown(e);

			int nx = (int) e.getX();
			int ny = (int) e.getY();

			mIsFastMove = false;
			mIsFastMoveFlag = false;
			mFastMovePoint.set(0, 0);
			// Only an idle gesture starts a new press; any other status keeps the gesture already
			// running.
			if (mTouchStatus == 0) {
				mTouchStatus = 1;
				mFastMovePoint.set(nx, ny);
				// If checkObjectPoint returns 1, no press reaches the engine and fast move is not
				// armed, but the status still moves to 1.
				if (mEvObjectProc.checkObjectPoint(nx, ny, true) != 1)
				{
					CMLog.d("HYOHYUN", "onSingleTouchDOWN mTouchStatus = " + mTouchStatus + " x = " + nx + " Y = " + ny);
					onHIDAction(0, nx, ny, 0, (int) e.getEventTime(), Utils.getPressure(e, -1));
					// A press inside the selected object arms fast move and stamps prev_time, the
					// start time that onTouchDrag divides the drag distance by.
					if (mEvObjectProc.getObjectType() != 0 && mEvObjectProc.isPointInObject(nx, ny))
					{
						mIsFastMoveFlag = true;
						GregorianCalendar cal = new GregorianCalendar();
						prev_time = cal.getTimeInMillis();
					}
					// Draw mode 6 arms fast move even with no object hit, but prev_time keeps its
					// old value.
					if (mIsFastMoveFlag == false && mActivity.getMainActionBar().getDrawMode() == 6) {
						mIsFastMoveFlag = true;
					}
				}
			}
			((EvBaseEditorActivity) mActivity).resetTempSaveTimer();
		}
		return true;
	}

	/**
	 * Millisecond time of the last press that armed fast move over an object.
	 */
	long prev_time = 0;

	/**
	 * Routes drag steps. While a presentation video reports status 2 or 3, drags are swallowed.
	 * The first drag turns status 1 into 2, status 5 sends a fresh press with state 27, and
	 * statuses 2 and 6 send moves, pen samples or caret-handle moves depending on mode. Status 13,
	 * left by onScaleEnd, is reset to idle with no engine call, so the first drag after a pinch is
	 * dropped.
	 */
	@Override
	public boolean onTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (mActionMode == 3)
			return false;
		if (mActionMode == 16) {
			onPointerEvent(e2);
			return true;
		}

		if (mActivity.getDocType() == 3
				&& ((EvBaseEditorActivity)mActivity).getVideoManager() != null) {
			int nVideoStatus = ((EvBaseEditorActivity)mActivity).getVideoManager().getVideoStatus();
			switch (nVideoStatus) {
			case 2:
			case 3:
				return true;
			default:
				break;
			}
		}

		if (mTouchStatus == 1) {
			mTouchStatus = 2;
		}

		int nx = (int) e2.getX();
		int ny = (int) e2.getY();
		if ((mTouchStatus == 5) || (mTouchStatus == 2) || (mTouchStatus == 6)) {
			if (mTouchStatus == 5) {
				mTouchStatus = 2;
				if (mEvObjectProc.checkObjectPoint(nx, ny, true) != 1)
					onHIDAction(0, nx, ny, 27, (int) e2.getEventTime(), Utils.getPressure(e2, -1));
			} else {
				// Fast move is measured once per gesture, on the first drag after an arming press;
				// pen input in sheets is left out. Speed is pixels per millisecond since
				// prev_time, and an axis counts only when its step is over 5 px. For example,
				// distanceX = -30 after 40 ms gives 0.75, which is above 0.6, so a fast move
				// starts.
				if ((mActivity.getDocType() != 2 || !mAdvGestureDetector.isPenMode()) && mIsFastMoveFlag) {
					GregorianCalendar cal = new GregorianCalendar();
					long now_time = cal.getTimeInMillis();
					double time_diff = (double) (now_time - prev_time);
					double xSpeed = 0;
					double ySpeed = 0;
					if (Math.abs(distanceX) > 5) {
						if (distanceX < 0)
							xSpeed = -distanceX / time_diff;
						else
							xSpeed = distanceX / time_diff;
					}

					if (Math.abs(distanceY) > 5) {
						if (distanceY < 0)
							ySpeed = -distanceY / time_diff;
						else
							ySpeed = distanceY / time_diff;
					}
					// A fast move releases the press at the real press point and presses again
					// 3000 px up and to the left. Later moves and the release use the same offset,
					// so the engine sees one gesture in shifted coordinates.
					if ((xSpeed > 0.6) || (ySpeed > 0.6)) {
						mIsFastMove = true;
						mEvObjectProc.setFastMoveAction();
						onHIDAction(2, mFastMovePoint.x, mFastMovePoint.y, 0, (int) e2.getEventTime(), Utils.getPressure(e2, -1));
						onHIDAction(0, mFastMovePoint.x - 3000, mFastMovePoint.y - 3000, 0, (int) e2.getEventTime(),
								Utils.getPressure(e2, -1));
					} else {
						mIsFastMove = false;
					}
					// In draw mode 6 a fast move is forced whatever the speed, except for the FV05
					// vendor code.
					if ((mIsFastMove == false) && (mActivity.getMainActionBar().getDrawMode() == 6) && (!CMModelDefine.S.CURRENT_VENDOR().equals("FV05"))) {
						mIsFastMove = true;
						mEvObjectProc.setFastMoveAction();
						onHIDAction(2, mFastMovePoint.x, mFastMovePoint.y, 0, (int) e2.getEventTime(), Utils.getPressure(e2, -1));
						onHIDAction(0, mFastMovePoint.x - 3000, mFastMovePoint.y - 3000, 0, (int) e2.getEventTime(),
								Utils.getPressure(e2, -1));
					}
					mIsFastMoveFlag = false;
				}

				// While the caret-handle image is selected, dragging moves the caret instead of
				// sending HID moves.
				if (mEvObjectProc.isCaretDisplay() && mEvObjectProc.getObjectInfo().mSelectedImage == 1) {
					mEvObjectProc.moveCaret(mEvInterface, nx, ny);
				} else if (mActionMode == 5) {
					int N = e2.getHistorySize();

					if (N > 0 && N < 100) {
						for (int j = 0; j < N; j++) {
							mPenDragX[j] = (int) e2.getHistoricalX(j);
							mPenDragY[j] = (int) e2.getHistoricalY(j);
							mPenDragTime[j] = (int) e2.getHistoricalEventTime(j);
							mPenPressure[j] = Utils.getPressure(e2, j);
						}
						onSetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, N);
						CMLog.d("HYOHYUN", "ISetPenPosition = " + N);
					} else if (N == 0) { // 펜이 아닌 경우가 될 수 있음, history값이 존재하지
											// 않음.
						mPenDragX[0] = (int) e2.getX();
						mPenDragY[0] = (int) e2.getY();
						mPenDragTime[0] = (int) e2.getEventTime();
						mPenPressure[0] = Utils.getPressure(e2, -1);
						onSetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, 1);
						CMLog.d("HYOHYUN", "ISetPenPosition = 1");
					} else {
						mPenDragX[0] = (int) e2.getX();
						mPenDragY[0] = (int) e2.getY();
						mPenDragTime[0] = (int) e2.getEventTime();
						mPenPressure[0] = Utils.getPressure(e2, -1);
						onSetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, 1);
						CMLog.d("HYOHYUN", "ISetPenPosition default ");
					}
				} else if (mActionMode != 6) {
					if (mActivity.getDocType() == 2 && mAdvGestureDetector.isPenMode()) {
						onHIDAction(1, nx, ny, 0, (int)e2.getEventTime(), Utils.getPressure(e2, -1)); // S-Pen
						CMLog.d("HYOHYUN", "IHIDACTION MOVE x =  " + nx + " y=" + ny);
					} else if (mIsFastMove)
						onHIDAction(1, nx - 3000, ny - 3000, 0, (int)e2.getEventTime(), Utils.getPressure(e2, -1));
					else {
						onHIDAction(1, nx, ny, 0, (int) e2.getEventTime(), Utils.getPressure(e2, -1));
						CMLog.d("HYOHYUN", "IHIDACTION MOVE x =  " + nx + " y=" + ny);
					}
				}
			}
		} else if (mTouchStatus == 13) {
			mTouchStatus = 0;
		}
		return true;
	}

	/**
	 * Reused sample buffers for onSetPenPosition. Each drag overwrites them, and onSetPenPosition
	 * may shift them in place.
	 */
	private int mPenDragX[] = new int[256];
	private int mPenDragY[] = new int[256];
	private int mPenDragTime[] = new int[256];
	private int mPenPressure[] = new int[256];

	/**
	 * Ends a gesture: it sends a release (button 2), decides whether to show the popup menu, and
	 * returns mTouchStatus to 0. A press that never dragged can become a flick instead. Otherwise
	 * the caret is sent to the input method with a hard commit, except in draw mode 6 and in modes
	 * 9, 11 and 13.
	 */
	@Override
	public boolean onTouchUp(MotionEvent e) {
		if (mActivity == null)
			return true;

		if (mEvInterface == null || mActivity.mEvInterface == null) {
			return true;
		}

		CMLog.d(LOG_CAT, "onSingleTouchUp mTouchState =" + mTouchStatus);

		if (mActionMode == 3)
			return false;
		if (mActionMode == 16) {
			onPointerEvent(e);
			return true;
		}

		boolean bShowPopup = false;
		int nx = (int) e.getX();
		int ny = (int) e.getY();

		// Modes 11, 13 and 9 always release at the real point and go idle. Mode 11 also shows the
		// popup unless cropping is on or the object type is 1.
		if (mActionMode == 11 || mActionMode == 13 || mActionMode == 9) {
			mIsFastMove = false;
			onHIDAction(2, nx, ny, 0, (int) e.getEventTime(), Utils.getPressure(e, -1));
			mTouchStatus = 0;
			if (mActionMode == 11) {
				if (mIsCroppingMode == false && mEvObjectProc.getObjectType() != 1) {
					bShowPopup = true;
				}
				mEvObjectProc.checkObjectPoint(nx, ny, false);
				// In sheets the popup waits until filter processing and chart-range selection are
				// done, and m_bSheetPopupMenu records whether it opened.
				if (mActivity.getDocType() == 2) {

					final SheetEditorActivity sheetEditorActivity = (SheetEditorActivity) mActivity;
					if (bShowPopup) {
						if (!sheetEditorActivity.getFilterProcessing() && !sheetEditorActivity.getbChartDataRangeRunning()) {
							sheetEditorActivity.dismissFilterPopup();
							if (sheetEditorActivity.getFormulaErrPopup() != null)
								sheetEditorActivity.getFormulaErrPopup().dismiss();
							mPopupMenu.show();
							mPopupMenu.setTouchUpShowFlag(true);
							m_bSheetPopupMenu = bShowPopup;
						}
					} else {
						m_bSheetPopupMenu = bShowPopup;
					}
				} else {
					if(mEvObjectProc.getObjectType() != 16 && bShowPopup){
						mPopupMenu.show();
						mPopupMenu.setTouchUpShowFlag(true);
					}
				}
			} else {
				mEvObjectProc.checkObjectPoint(nx, ny, false);
			}
		} else {
			// Releasing the caret handle clears the caret info, moves the caret to the release
			// point and asks for the popup.
			if (mEvObjectProc.isCaretDisplay() && mEvObjectProc.getObjectInfo().mSelectedImage == 1) {
				mEvObjectProc.setCaretInfo(null);
				mEvObjectProc.moveCaret(mEvInterface, nx, ny);
				bShowPopup = true;
			} else {
				// For a press that never dragged: with flicking enabled, one pointer, and more
				// than 10 px of travel on either axis, the engine flicks by the travel. Down at
				// (100, 200) and up at (100, 150) gives IFlick(0, 50). Otherwise the press is
				// finished as a drag.
				if (mTouchStatus == 1) {
					if (mbFlickEnable && e.getPointerCount() == 1 && (Math.abs(mFastMovePoint.x - nx) > 10 || Math.abs(mFastMovePoint.y - ny) > 10)) {
						mEvObjectProc.checkObjectPoint(nx, ny, false);
						mEvInterface.IFlick(mFastMovePoint.x - nx, mFastMovePoint.y - ny);
						mTouchStatus = 0;
						return true;
					}
					mTouchStatus = 2;
				}
				if (mTouchStatus == 5 || mTouchStatus == 2) {
					if(mTouchStatus == 5){
						CMLog.d("23711 Mantis [SJYUNK]", "GESTURE_LATE_DRAG");
					}

					// The release uses the fast-move offset when one is active, and mode 6 sends
					// no release on this path.
					if (mIsFastMove)
						onHIDAction(2, nx - 3000, ny - 3000, 0, (int) e.getEventTime(), Utils.getPressure(e, -1));
					else if (mActionMode != 6)
						onHIDAction(2, nx, ny, 0, (int) e.getEventTime(), Utils.getPressure(e, -1));

					// In mode 0 the popup is wanted when the object processor accepts this point
					// and cropping is off.
					if ( mActionMode == 0 && (mEvObjectProc
								.checkPopupShow(nx, ny, mIsMultiSelectionMode) == true) && mIsCroppingMode == false) {
						bShowPopup = true;
					}

					mEvObjectProc.checkObjectPoint(nx, ny, false);
				} else if (mTouchStatus == 6)
				{
					// Status 6 releases at the real point, without the fast-move offset.
					mIsFastMove = false;
					onHIDAction(2, nx, ny, 0, (int) e.getEventTime(), Utils.getPressure(e, -1));
				}
			}

			mIsFastMove = false;

			// Draw mode 6 goes idle without updating the caret or showing menus.
			if (mActivity != null && mActivity.getMainActionBar().getDrawMode() == 6)
				mTouchStatus = 0;
			else {
				// The hard commit drops any composition and sends the new caret position to the
				// input method before the popup is considered.
				updateCaretPos(true, true);
				if (mActionMode == 0) {
					if (mActivity.getDocType() == 2) {

						final SheetEditorActivity sheetEditorActivity = (SheetEditorActivity) mActivity;
						if (bShowPopup) {
							if (!sheetEditorActivity.getFilterProcessing() && !sheetEditorActivity.getbChartDataRangeRunning()) {
								sheetEditorActivity.dismissFilterPopup();
								mPopupMenu.show();
								mPopupMenu.setTouchUpShowFlag(true);
								m_bSheetPopupMenu = bShowPopup;
							}
						} else {
							m_bSheetPopupMenu = bShowPopup;
						}
					} else if(mEvObjectProc.getObjectType() != 16 && bShowPopup){
						mPopupMenu.show();
						mPopupMenu.setTouchUpShowFlag(true);
					}
				}

				mTouchStatus = 0;
				// In viewer mode outside sheets the frame set is cleared after the tap, except for
				// video objects and mode 12.
				if (mActivity.getDocType() != 2 && (mActivity.IsViewerMode() == true)
						&& mEvObjectProc.getObjectType() != 16 && mActionMode != 12) {
					mEvInterface.IClearFrameSet();
				}
			}
		}
		return true;
	}

	/**
	 * Opens the stored sheet hyperlink by type: 3 as a link, 15 as an email, and 31 as an SMS (as
	 * a link for the FV05 vendor code). Type 32 goes to the activity as message 46. Other types,
	 * and documents that are not sheets, do nothing.
	 */
	protected void doSheetHyperLink() {
		if (mActivity.getDocType() == 2) {
			switch (sheetHyperlinkInfo.nType) {
			case 3:
				ExternalCallManager.runHyperlink(mActivity, sheetHyperlinkInfo.szHyperLink);
				break;
			case 15:
				ExternalCallManager.runEmail(mActivity, sheetHyperlinkInfo.szHyperLink);
				break;
			case 31:
				if (CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
					ExternalCallManager.runHyperlink(mActivity, sheetHyperlinkInfo.szHyperLink);
				} else {
					ExternalCallManager.runSMS(mActivity, sheetHyperlinkInfo.szHyperLink);
				}
				break;
			case 32:
				mCallbackListener.ActivityMsgProc(46, 0, 0, 0, 0, sheetHyperlinkInfo);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * In modes 0 and 15 a double tap sends button 3 at the tap and sets status 6, so the next
	 * press is a no-op and the release is plain; object type 8 outside multi-selection sends
	 * message 14 instead. Mode 1, and editor modes other than 3 and 9, hide the keyboard and turn
	 * the caret timer off. Editor modes 3 and 9 return false.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		CMLog.d(LOG_CAT, "onDoubleTap");
		boolean bRet = false;
		if (mActionMode == 1) {
			onShowIme(false);
			mCaretTask.TimerOff();
			return true;
		} else if (mActivity.IsViewerMode()) {
			return true;
		} else if (mActionMode == 3) {
			bRet = false;
		} else if (mActionMode == 0 || mActionMode == 15) {
			CMLog.d(LOG_CAT, " mEvObjectProc.GetObjCtrlType() = " + mEvObjectProc.getObjectType());
			CMLog.d(LOG_CAT, " mEvObjectProc.getMultiInfo().nObjectCount = " + mEvObjectProc.getMultiInfo().nObjectCount);
			if ((mIsMultiSelectionMode == false) && (mEvObjectProc.getObjectType() == 8)) {
				mCallbackListener.ActivityMsgProc(14, 0, 0, 0, 0, null);
				bRet = true;
			} else {
				onHIDAction(3, (int) e.getX(), (int) e.getY(), 0, (int) e.getEventTime(), Utils.getPressure(e, -1));
				mTouchStatus = 6;
			}
		} else if (mActionMode != 9) {
			onShowIme(false);
			mCaretTask.TimerOff();
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Modes 12, 13, 14, 9 and 3, and draw mode 6, ignore the confirmed double tap. Document types
	 * 1 and 6 first send memo command 9 with id -1 and message 54. Viewer mode toggles zoom, and
	 * editor mode chooses popup and keyboard by object type.
	 */
	@Override
	public boolean onDoubleTapConfirmed(MotionEvent e) {
		if (mActionMode == 12 || mActionMode == 13
				|| mActionMode == 14 || mActionMode == 9
                || mActionMode == 3 || mActivity == null
				|| mActivity.getMainActionBar().getDrawMode() == 6) {
			return true;
		}


		if ((mActivity.getDocType() == 1 || mActivity.getDocType() == 6 ) && mEvInterface != null) {
			EV.MEMO_CMD_DATA memo = mEvInterface.getMemoCmdData();
			memo.nMemoId = -1;
			mEvInterface.IMemoCommand(9, memo);
			mCallbackListener.ActivityMsgProc(54, 0, 0, 0, 0, 0);
		}

		// Mode 1 shows the popup only during a find on object type 3, or on a single sheet cell.
		if (mActionMode == 1) {
			if (mEvObjectProc.getObjectType() == 3 && mActivity.isFindStarted()) {
				mPopupMenu.show();
			} else {
				if(mActivity.getDocType() == 2 && ((SheetEditorActivity)mActivity).IsSingleCell())
					mPopupMenu.show();
			}
			return true;
		}
		else if(mActivity.IsViewerMode()) {
			EV.CONFIG_INFO info = getConfigInfo();
			int zoomRatio;

			// Toggles between fit-to-width and three times that. With fit width 100, a zoom of 100
			// becomes 300 and a zoom of 300 becomes 100. The zoom is applied at the tap point only
			// if it changes.
			if(info.nZoomRatio > info.nFitToWidthZoomValue) {
				zoomRatio = info.nFitToWidthZoomValue;
			} else {
				zoomRatio = info.nFitToWidthZoomValue * 3;
			}

			CMLog.d(LOG_CAT, "onDoubleTap ScreenZoomRatio ZoomRatio = " + zoomRatio);
			if(info.nZoomRatio != zoomRatio) {
				mEvInterface.ISetZoom(0, zoomRatio, 0, 0, 0, 0, 0, 1, 1, (int)e.getX(),(int)e.getY());
			}

			if(mActionMode == 1)
				return true;
		}

		// The tap point is stored on the activity as a zero-size rectangle before the popup is
		// decided.
		Rect spellRect = new Rect((int)e.getX(), (int)e.getY(), (int)e.getX(), (int)e.getY());
		mActivity.setMotionEventRect(spellRect);

		// Object type 3 sends the dictionary message and shows the keyboard unless the dictionary
		// panel is open. Object type 0 with caret flag 1 shows the keyboard when CaretOnOff
		// switches the caret on. Presentation video objects get the popup only when no video
		// manager exists or its status is 0.
		if(mEvObjectProc.getObjectType() == 3){
			mActivity.sendDictionaryMessage();
			if(!mActivity.isShownDictionaryPanel())
				onShowIme(true);
			mPopupMenu.show();
		}
		else if(mEvObjectProc.getObjectType() == 0) {
			EV.CARET_INFO ci = mEvInterface.IGetCaretInfo_Editor();
			if(ci.bCaret == 1)
			{
				if(mCaretTask.CaretOnOff(ci)) {
					onShowIme(true);
				}
				mPopupMenu.show();
			}
		} else if(mActivity.getDocType() == 3 && mEvObjectProc.getObjectType() == 16){
			if(((PPTMainActivity)mActivity).getVideoManager() != null){
				if(((PPTMainActivity)mActivity).getVideoManager().getVideoStatus() == 0)
					mPopupMenu.show();
			}else{
				mPopupMenu.show();
			}
		}

		return true;
	}

	/**
	 * Handles a confirmed single tap. Draw mode 6 and mode 3 consume it, and mode 1 shows the
	 * popup under the same conditions as a double tap. Viewer mode handles memos, video and
	 * hyperlinks. Editor mode chooses keyboard, popup or an insert action by the selected object
	 * type.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (mActivity == null || mEvInterface == null || mActivity.mEvInterface == null) {
			return true;
		}

		if(mActivity != null && mActivity.getMainActionBar().getDrawMode() == 6)
			return true;

		boolean bRet = false;

		if (mActionMode == 1) {
			if(mEvObjectProc.getObjectType() == 3 && mActivity.isFindStarted())
				mPopupMenu.show();
			else if (mActivity.getDocType() == 2 && ((SheetEditorActivity)mActivity).IsSingleCell()) {
				mPopupMenu.show();
			}
			return true;
		} else if (mActionMode == 3) {
			return true;
		}

		CMLog.d(LOG_CAT, "onSingleTapConfirmed");
		int doc_type = mActivity.getDocType();
		// In viewer mode for document types 1 and 6, memo command 0 fills the memo data. When a
		// memo is shown, command 7 runs, and a non-negative memo id is reported as message 15,
		// which hides the keyboard and ends the tap.
		if ((doc_type == 1 || doc_type == 6 ) && mActivity.IsViewerMode() == true && mEvInterface != null) {
			EV.MEMO_CMD_DATA memo = mEvInterface.getMemoCmdData();
			mEvInterface.IMemoCommand(0, memo);
			if (memo.bShow == true) {
				mEvInterface.IMemoCommand(7, memo);
				if (memo.nMemoId >= 0) {
					mCallbackListener.ActivityMsgProc(15, 0, 0, 0, 0, 0);
					onShowIme(false);
					mCaretTask.TimerOff();
					return true;
				}
			}
		}

		// Mode 15 ends here. Document type 1 in editor mode sends message 54 before the tap is
		// handled.
		if (mActionMode == 15) {
			return true;
		} else if (doc_type == 1 && !mActivity.IsViewerMode()) {
			mCallbackListener.ActivityMsgProc(54, 0, 0, 0, 0, 0);
		}
		if (mActivity.IsViewerMode()) {
			if(doc_type == 3 && mEvObjectProc.getObjectType() == 16){
				bRet = onPlayVideo((int) e.getX(), (int) e.getY());
			}else{
				// Hyperlink info is taken first from the editor's current state and then by
				// hit-testing the tap point. Only http, mailto:, sms:, smsto:, tel: and telto:
				// links are launched, matched without case, but any non-null link consumes the
				// tap. Viewer taps with no link return false.
				if (doc_type == 1 || doc_type == 3) {
					EV.HYPERLINK_INFO hyperlinkInfo = mEvInterface.IGetHyperLinkInfo_Editor();
					if (hyperlinkInfo == null ) {
						hyperlinkInfo = mEvInterface.IGetHyperLinkInfoEx((int) e.getX(), (int) e.getY());
					}

					if (hyperlinkInfo != null && hyperlinkInfo.bUse == 1) {
						String hyperLink = hyperlinkInfo.szHyperLink;
						if (hyperLink != null) {
							String lowerHyper = hyperLink.toLowerCase();
							if (lowerHyper.startsWith("http") || lowerHyper.startsWith("mailto:") || lowerHyper.startsWith("sms:")
									|| lowerHyper.startsWith("smsto:") || lowerHyper.startsWith("tel:") || lowerHyper.startsWith("telto:")) {
								ExternalCallManager.runHyperlink(mActivity, hyperLink);
							}
							return true;
						}
					}
				}
				bRet = false;
			}
		} else {
			if (mEvObjectProc == null
					|| mCaretTask == null || mEvInterface == null) {
				return true;
			}

			boolean isShowPopupMenu = false;
			boolean isShowIme = false;

			// Presentation video objects play on tap only outside multi-selection and while the
			// edit panel is hidden.
			if ((doc_type == 3) && (mIsMultiSelectionMode == false)
					&& (mEvObjectProc.getObjectType() == 16) && mActivity.mMainActionBar.mPanelEditMain.isShown() == false) {
				bRet = onPlayVideo((int) e.getX(), (int) e.getY());
			} else {

				switch (mEvObjectProc.getObjectType()) {
				case 0: {
					// Object type 0: the keyboard is wanted when CaretOnOff switches the caret on
					// with a positive height. The popup is wanted when caret flag 1 has a positive
					// height, unless an edit panel of type 17 is open; in that case the tap ends
					// with no menu.
					EV.CARET_INFO ci = mEvInterface.IGetCaretInfo_Editor();
					if (mCaretTask.CaretOnOff(ci)) {
						if (ci.nHeight > 0) {
							isShowIme = true;
						}
					}
					if (ci.bCaret == 1) {
						if (ci.nHeight > 0) {
							if (mActivity.getMainActionBar() != null) {
								EditPanelMain epm = mActivity.getMainActionBar().getPanelMain();
								if(epm != null && epm.isShown() && epm.getPanelType() == 17){
									// do nothing(when findreplacepanel is shown, menu not shown.)
									return true;
								}
							}
							isShowPopupMenu = true;
						}
					}

					Rect spellRect = new Rect((int)e.getX(), (int)e.getY(), (int)e.getX(), (int)e.getY());
					mActivity.setMotionEventRect(spellRect);
				}
					break;

				case 2: {
					if (mEvObjectProc.isCellObjMarkArea((int) e.getX(), (int) e.getY())) {
						isShowPopupMenu = true;
					}

				}
					break;

				case 3: {
					// Object type 3 wants the keyboard only when the action bar's edit state is
					// one of the two flag values and caret flag 2 is set.
					if ((mActivity.getMainActionBar() != null)
							&& (((mActivity.getMainActionBar().getOnEdit() == 67108864)
									|| (mActivity.getMainActionBar().getOnEdit() == 134217728)) && 2 == mEvInterface.IGetCaretInfo_Editor().bCaret))
					{
						isShowIme = true;
					}
				}
					break;

				case 8: {
					mCallbackListener.ActivityMsgProc(13, 0, 0, 0, 0, null);
				}
					break;

				// Placeholder taps: type 17 icon 1 inserts a blank image. Type 18 icons 1 to 4
				// open the gallery or camera, or for extension types other than 1, a video file or
				// video capture. mIsReplace is set before each camera and video insert.
				case 17: {
					if (mEvObjectProc.getPlaceHolderIcon((int) e.getX(), (int) e.getY()) == 1)
						((EvBaseEditorActivity) mActivity).OnInsertImage("blank");
				}
					break;

				case 18: {
					switch (mEvObjectProc.getPlaceHolderIcon((int) e.getX(), (int) e.getY())) {
					case 1:
						((EvBaseEditorActivity) mActivity).insertGallery(true);
						break;

					case 2:
						((EvBaseEditorActivity) mActivity).mIsReplace = true;
						((EvBaseEditorActivity) mActivity).insertCamera();
						break;

					case 3:
						if (((EvBaseEditorActivity) mActivity).mDocExtensionType == 1)
							((EvBaseEditorActivity) mActivity).insertGallery(true);
						else {
							((EvBaseEditorActivity) mActivity).mIsReplace = true;
							((EvBaseEditorActivity) mActivity).insertVideoFile();
						}
						break;

					case 4:
						if (((EvBaseEditorActivity) mActivity).mDocExtensionType == 1) {
							((EvBaseEditorActivity) mActivity).mIsReplace = true;
							((EvBaseEditorActivity) mActivity).insertCamera();
						} else {
							((EvBaseEditorActivity) mActivity).mIsReplace = true;
							((EvBaseEditorActivity) mActivity).insertVideoCapture();
						}
						break;

					default:
						break;
					}

				}
					break;

				default:
					break;
				}

				// Brings the keyboard in line with the decision: show it when wanted and hidden,
				// hide it when not wanted and shown. Viewer mode leaves it alone.
				if (mActivity.IsViewerMode() == false && mActivity.isKeaboardShown() == false && isShowIme == true) {
					onShowIme(true);
				} else if (mActivity.IsViewerMode() == false && mActivity.isKeaboardShown() == true && isShowIme == false) {
					onShowIme(false);
				}

				// If onTouchUp already showed the popup for this tap, its touch-up flag stops a
				// second show, and the flag is cleared in both cases.
				if (isShowPopupMenu == true && mIsMultiSelectionMode == false) {
					CMLog.v("showFromWaitRunnable", "isShowing");
					if (mPopupMenu.isTouchUpShowFlag() == false)
						mPopupMenu.show();
					mPopupMenu.setTouchUpShowFlag(false);
				}

				// An open edit panel is hidden; when the keyboard is about to show, the screen
				// view is told that the keyboard takes the panel's place.
				if (mActivity.getMainActionBar() != null && mActivity.getMainActionBar().getPanelMain().isShown()) {
					if (isShowIme)
						mActivity.getScreenView().setChangekeyboradtoPanel(true);
					mActivity.getMainActionBar().getPanelMain().hidePanel();
				}
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Accessibility with touch exploration counts as TalkBack and turns off the object and table
	 * long-press branches. The branches are tried in order: object multi-selection toggle, table
	 * menu, draw-mode release, lasso, then a double-tap-style press outside sheets.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		CMLog.d(LOG_CAT, "onLongPress");
		if (mActionMode == 3 || (mActivity.IsViewerMode() == true && mActionMode == 1)) {
			return;
		}

		AccessibilityManager am = (AccessibilityManager) mActivity.getSystemService(Context.ACCESSIBILITY_SERVICE);
		boolean isAccessibilityEnabled = am.isEnabled();
		boolean isExploreByTouchEnabled = am.isTouchExplorationEnabled();
		boolean isTalkbackOn = isAccessibilityEnabled && isExploreByTouchEnabled;
		boolean isDrawPanningMode = false;
		MainActionBar mainActionbar = mActivity.getMainActionBar();
		if(mainActionbar != null && (mainActionbar.getDrawMode() == 6 || mainActionbar.getDrawMode() == 15)){
			isDrawPanningMode = true;
		}
		// A long press on an object, outside cropping and mode 17, toggles multi-selection,
		// clearing the frame set when leaving it, and sets status 7.
		if (isTalkbackOn == false && mEvObjectProc.LongPressObjCtrl((int) e.getX(), (int) e.getY()) && (mIsCroppingMode == false)
				&& mActionMode != 17) {
			if (mIsMultiSelectionMode) {
				mEvInterface.IClearFrameSet();
				mEvInterface.ISetMultiSelect(0);
				mIsMultiSelectionMode = false;
			} else {
				mEvInterface.ISetMultiSelect(1);
				mIsMultiSelectionMode = true;
			}

			mTouchStatus = 7;

		}
		else if (isTalkbackOn == false && mActivity.IsViewerMode() == false && mEvObjectProc.getObjectType() == 2) {
			mPopupMenu.dismissAll();
			mTouchStatus = 7;
			Point sPoint = mEvObjectProc.getObjectInfo().startRangePoint;
			Point ePoint = mEvObjectProc.getObjectInfo().endRangePoint;

			((EvBaseEditorActivity) mActivity).showTouchTableMenu(mView, ((sPoint.x + ePoint.x) / 2), (sPoint.y + ePoint.y) / 2, true);

		}else if(isDrawPanningMode){
			onHIDAction(2, (int) e.getX(), (int) e.getY(), 0, (int) e.getEventTime(), Utils.getPressure(e, -1));
			mTouchStatus = 0;
		}else if (mActivity.getDocType() != 0 && mActivity.isLassoMode) {
			mTouchStatus = 7;
		} else if ( (mActivity.getDocType() != 2) || isTalkbackOn) {
			onHIDAction(2, (int) e.getX(), (int) e.getY(), 0, (int) e.getEventTime(), Utils.getPressure(e, -1));
			onHIDAction(3, (int) e.getX(), (int) e.getY(), 0, (int) e.getEventTime(), Utils.getPressure(e, -1));
			mTouchStatus = 6;
		}
	}

	/**
	 * The listed action modes ignore flings and return true. Otherwise, when no fast move is
	 * running, the object processor is offered the fling first. If it declines, or during a fast
	 * move, presentations stop video and the base class handles the fling.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean bRet = true;
		switch (mActionMode) {
		case 3:
		case 5:
		case 8:
		case 9:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
			break;
		default:
			if (!mIsFastMove && mEvObjectProc.FlingObjCtrl()) {
			} else {
				if (mActivity.getDocType() == 3) {
					((PPTMainActivity) mActivity).onStopVideo();
				}
				bRet = super.onFling(e1, e2, velocityX, velocityY);
			}
			break;
		}
		return bRet;
	}

	@Override
	public void onCancel(MotionEvent e) {
		int mt = mActionMode;
	}

	/**
	 * Sends text to the engine in slices of at most 256 characters, each at compPos plus its
	 * offset. A 600-character string goes as 256 at compPos, 256 at compPos+256 and 88 at
	 * compPos+512. An empty string is passed as one zero-length call and skips the temp-save timer
	 * reset.
	 */
	public void insertString(String strText, int compType, int compPos) {
	    int s = 0;
		int t = strText.length();
		String in_str;
	    int InsertStringLen = 256;

	    if(t == 0)
	    {
	        CMLog.e(LOG_CAT, "insertString commit or delete");
	        mEvInterface.IInsertString(strText, compType, compPos, t);
	    }
	    else
	    {
			while(t > 0)
			{
				if(t > InsertStringLen)
				{
					in_str = strText.substring(s, s+InsertStringLen);
					CMLog.e(LOG_CAT, "insertString1 comptype=" + compType + " comppos=" + compPos + s + " len="+ InsertStringLen + "text=" + in_str);
					mEvInterface.IInsertString(in_str, compType, compPos + s, InsertStringLen);
				}
				else
				{
					in_str = strText.substring(s, s+t);
					if(t==2 && Character.isSurrogatePair(in_str.charAt(0), in_str.charAt(1)))
					{   // a surrogate pair is passed as a single character
						t=1;
					}
					CMLog.e(LOG_CAT, "insertString2 comptype=" + compType + " comppos=" + compPos + s + " len=" + t + "text=" + in_str);
					mEvInterface.IInsertString(in_str, compType, compPos + s, t);
				}
				// After the last slice t drops to zero or below, which ends the loop.
				t -= InsertStringLen;
				s += InsertStringLen;
			}
			((EvBaseEditorActivity) mActivity).resetTempSaveTimer();
	    }
	}

	/**
	 * Sends a zero-length commit (type 1) only when composing text is pending, clearing that text
	 * first if bPrevClear is set. The composing flag is always cleared; the Org flag is left as it
	 * is.
	 */
	public void sendEmptyCommit(boolean bPrevClear) {
		CMLog.v(LOG_CAT, "sendEmptyCommit");
		if (mPrevText != null && mPrevText.length() > 0) {
			if (bPrevClear) {
				setPrevText("");
			}
			mEvInterface.IInsertString("", 1, 0, 0);
		}
		setPrevComposing(false);
	}

	@Override
	public void setPrevText(CharSequence text) {
		CMLog.v(LOG_CAT, "setPrevText : " + text);
		mPrevText = text.toString();
	}

	/**
	 * Length of the pending composing text, or 0 when there is none.
	 */
	public int getPrevTextLen() {
		String t = (mPrevText != null) ? mPrevText : null;
		return (t != null) ? mPrevText.length() : 0;
	}

	public boolean isPrevComposing() {
		return mbPrevComposing;
	}

	public boolean isPrevComposingOrg() {
		return mbPrevComposingOrg;
	}

	public void setPrevComposing(boolean bComposing) {
		CMLog.v(LOG_CAT, "setPrevComposing : " + bComposing);
		mbPrevComposing = bComposing;
	}

	public void setPrevComposingOrg(boolean bComposing) {
		CMLog.v(LOG_CAT, "setPrevComposingOrg : " + bComposing);
		mbPrevComposingOrg = bComposing;
	}

	public void setSavedCaretPos(int nPos) {
		CMLog.v(LOG_CAT, "setSavedCaretPos : " + nPos);
		mSavedCaretPos = nPos;
	}

	public int getSavedCaretPos() {
		return mSavedCaretPos;
	}

	/**
	 * Keeps the selection end most recently reported, which deleteString uses as the caret
	 * position.
	 */
	@Override
	public void onUpdateSelection(int nPos) {
		CMLog.v(LOG_CAT, "onUpdateSelection : " + nPos);
		if (nPos != getSavedCaretPos()) {
			setSavedCaretPos(nPos);
		}
	}

	/**
	 * Deletes the before characters that end at start+before. The caret first moves right by how
	 * far that end lies past the saved caret, then the same delete call as the DEL key is issued.
	 * For example, start 5, before 3 and a saved caret at 6 give right = 2, so the caret moves
	 * right twice before the delete, which gets before as its last argument.
	 */
	public void deleteString(int start, int before) {
		CMLog.i(LOG_CAT, "=============================================");
		if (before > 0) {
			int selEnd = getSavedCaretPos();
			int right = start + before - selEnd;
			CMLog.v(LOG_CAT, "deleteString oldsel : " + selEnd + " right : " + right + " before : " + before);
			if (right > 0) {
				for (int t = right; t > 0; t--) {
					mEvInterface.ICaretMove(3, 0);
				}
			}

            String strMarkString = mEvInterface.IGetMarkString();
            // With a marked range, or with the back key flagged and before equal to 2, the delete
            // gets 1 as its last argument. The back-key flag is cleared afterwards.
            if (strMarkString != null && strMarkString.length() > 0) {
                mEvInterface.ICharInsert(2, 8, 1);
            } else if (((EvBaseView)mView).isBackkeyPressed() && before == 2) {
                mEvInterface.ICharInsert(2, 8, 1);
            } else {
                mEvInterface.ICharInsert(2, 8, before);
            }
            ((EvBaseView)mView).setBackkeyPressed(false);
		}
	}

	/**
	 * The chars from start to start+after in text replaced before old chars. While a touch is in
	 * progress, the change only commits an empty string. Committed text is inserted or replaces
	 * old text; composing text is sent at an offset worked out from the previous composition.
	 */
	@Override
	public void onTextChanged(boolean bComposing, CharSequence text, int start, int before, int after) {
		if(mTouchStatus != 0) {
			sendEmptyCommit(true);
		} else {
			String strText = text.subSequence(start, start + after).toString();
			int endPos = strText.length();

			// A change with nothing inserted and nothing removed only commits.
			if (endPos == 0 && before == 0) {
				sendEmptyCommit(true);
			} else {
				// For the FV05 vendor code, the Myanmar wrapper is given the current engine font
				// and the locale before each change.
				if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05")) {
					EV.FONT_INFO attInfo = mEvInterface.IGetFontAttInfo_Editor();
					mMyanmarWrapper.setCurrentFont(attInfo.szFontName);

					Configuration config = mActivity.getResources().getConfiguration();
					mMyanmarWrapper.setEngineFontForMyanmar(mActivity, config.locale);
				}
				CMLog.i(LOG_CAT, "=============================================");
				if (bComposing == false) {
					if (before == 0) {
						CMLog.e(LOG_CAT, "commmit onTextChanged compPos=0 Len=" + strText.length() + " :" + EvUtil.stringToHexa(strText));

                        // While a composition is still open, the engine already holds this text
                        // from earlier composing calls, so an empty commit finishes it and the
                        // text is not inserted a second time.
                        if (isPrevComposingOrg()) {
                            insertString("", 1, 0);
                        } else {
                            insertString(strText, 1, 0);
                        }
					} else {
						// Message 11 with second argument 0, then 1, brackets the replacement. An
						// open composition is replaced by composing the new text and committing
						// it; otherwise the old chars are deleted and the new text is inserted as
						// committed.
						mCallbackListener.ActivityMsgProc(11, 0, 0, 0, 0, null);

						if(isPrevComposing()) {
							CMLog.e(LOG_CAT, "comp onTextChanged compPos=0 Len=" + strText.length() + " :" + EvUtil.stringToHexa(strText));
							insertString(strText, 0, 0);
							CMLog.e(LOG_CAT, "commmit onTextChanged compPos=0 Len=0 :" + EvUtil.stringToHexa(strText));
							insertString("", 1, 0);
						} else {
							deleteString(start, before);
							insertString(strText, 1, 0);
						}

						mCallbackListener.ActivityMsgProc(11, 1, 0, 0, 0, null);
					}
					updateCaretPos(true, false);
					setPrevText("");
				} else {
					// compPos = previous length - before. If the previous composition is "ab" and
					// the IME replaces both chars with "abc" (before 2, after 3), compPos is 0,
					// "abc" is sent at 0 and becomes mPrevText. If "ab" loses one char with
					// nothing added (before 1, after 0), compPos is 1 and mPrevText becomes "a".
					int prevPos = getPrevTextLen();
					int compPos = prevPos - before;
					int compLen = after - before;

					CMLog.d(LOG_CAT, "onTextChanged0-0  prevPos : " + prevPos + " compPos : " + compPos);
					CMLog.d(LOG_CAT, "onTextChanged0-1  mbPrevComposing : " + isPrevComposing() + " endPos : " + endPos);

					// A composition that starts by replacing committed text deletes the old chars
					// first and then composes from offset 0.
					if (before > 0 && !isPrevComposing()) {
						deleteString(start, before);
						compPos = 0;

						CMLog.i(LOG_CAT, "onTextChanged3 compPos=" + compPos + " compLen=" + compLen + " :" + strText);
					}

					CMLog.e(LOG_CAT, "comp onTextChanged0-3 compPos=" + compPos + " Len=" + strText.length() + " :"
							+ EvUtil.stringToHexa(strText));
					insertString(strText, 0, compPos);

					// Soft update without a hard commit, so the input method also receives the
					// composing span as candidates.
					updateCaretPos(false, false);
					if (after > 0)
						setPrevText(text.subSequence(start, start + after).toString());
					else if (mPrevText != null) {
						int t = mPrevText.length();
						if (t > 0 && t > before)
							setPrevText(mPrevText.subSequence(0, t - before).toString());
						else
							setPrevText("");
					}
				}
				// Both composing flags follow every change that reaches this point.
				setPrevComposing(bComposing);
				setPrevComposingOrg(bComposing);
			}
		}
	}

	/**
	 * Reports the engine's state to the input method, but only while it is active for this view
	 * and no batch edit is open, so a half-applied batch is never reported. A soft plus hard
	 * commit resets the composition colour when no touch is running and restarts input if
	 * composing was in progress. A hard commit clears the editable and commits empty. The
	 * selection is then sent, with candidates only when there is no soft commit and the editable
	 * is non-empty, and selEnd is saved for deleteString.
	 */
	@Override
	public void updateCaretPos(boolean bSoftCommit, boolean bHardCommit) {

		if(getView() != null) {
			InputMethodManager imm = EvUtil.getInputMethodManager(getView().getContext());

			if (imm != null && imm.isActive(getView())) {
				int batchEdit = ((EvBaseView) getView()).getBatchEditNesting();

				CMLog.i(LOG_CAT, "=============================================");
				CMLog.e(LOG_CAT, "updateCaretPos bSoftCommit=" + bSoftCommit + " bHardCommit=" + bHardCommit + " batchEdit=" + batchEdit);

				if (batchEdit == 0) {
					if (bSoftCommit && bHardCommit) {
						if (mTouchStatus == 0) {
							mEvInterface.ISetCompBackColor(0, 0, 0, 0, -1L, -1L, 0, 1, -1);
						}
						if (isPrevComposing()) {
							CMLog.v(LOG_CAT, "updateCaretPos restartInput");
							// tell the input method the composition is gone by resetting the selection
							imm.updateSelection(getView(), 0, 0, -1, -1);
							imm.restartInput(getView());
						}
					}
					if (bHardCommit) {
						((EvBaseView) getView()).clearEditable();
						sendEmptyCommit(true);
					}
					Editable editable = ((EvBaseView) getView()).getEditableText();

					int selStart = Selection.getSelectionStart(editable);
					int selEnd = Selection.getSelectionEnd(editable);
					int candStart = -1;
					int candEnd = -1;
					if (editable.length() > 0 && !bSoftCommit) {
						candStart = EvInputConnection.getComposingSpanStart(editable);
						candEnd = EvInputConnection.getComposingSpanEnd(editable);
					}
					setSavedCaretPos(selEnd);

					CMLog.v(LOG_CAT, "updateCaretPos selStart=" + selStart + " sedEnd=" + selEnd + " candStart=" + candStart + " candEnd="
							+ candEnd);
					imm.updateSelection(getView(), selStart, selEnd, candStart, candEnd);
				}
			}
		}
	}

	/**
	 * Commits any pending text and clears both composing flags, so a later commit inserts its
	 * text.
	 */
	@Override
	public boolean finishComposingText() {
		sendEmptyCommit(true);
		setPrevComposingOrg(false);
		return true;
	}

	/**
	 * Showing works only in editor mode and notifies the activity with message 9; hiding works in
	 * any mode. It returns true in every case.
	 */
	@Override
	public boolean onShowIme(boolean bShow) {
		if (bShow) {
			if(!mActivity.IsViewerMode()){
				EvUtil.showIme(getView());
				mCallbackListener.ActivityMsgProc(9, 0, 0, 0, 0, null);
			}
		} else {
			EvUtil.hideIme(getView().getContext(), getView().getWindowToken());
		}
		return true;
	}

	// -----------------------------------------------------------------------------
	// -----------------------------InputConnection 끝------------------------------
	// -----------------------------------------------------------------------------

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles key-down events in groups: Ctrl shortcuts, Ctrl+Shift shortcuts, Shift-only and
		// plain navigation, then a shared fallback for arrows, Tab, Enter, paging and Home/End.
		// Most handled keys push the caret to the input method with a hard commit and return true;
		// unhandled keys return false.
		int nMetaState = 0;
		int nAlign = 0;
		int nAttInfo = 0;
		int nMaskAtt = 0;
		int FontSize;
		EV.FONT_INFO AttInfo;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			nMetaState = event.getMetaState();

			// Adds META_CTRL_ON (0x1000) and META_SHIFT_ON (1) so the caret moves below carry the
			// modifiers.
			if (event.isCtrlPressed() == true) {
				nMetaState |= 0x1000;
			}
			if (event.isShiftPressed() == true) {
				nMetaState |= 1;
			}

			if (event.isCtrlPressed() == true && event.isShiftPressed() == false) {

				switch (keyCode) {
				// Ctrl+Up focuses the action bar and breaks, so it goes on to the multi-selection
				// check and the fallback switch, which also moves the caret up.
				case KeyEvent.KEYCODE_DPAD_UP:
					mActivity.getMainActionBar().setActionBarFocus(true);
					break;

				// These Ctrl shortcuts go to the activity as message 48 with the key event.
				case KeyEvent.KEYCODE_1:
				case KeyEvent.KEYCODE_2:
				case KeyEvent.KEYCODE_3:
				case KeyEvent.KEYCODE_A:
				case KeyEvent.KEYCODE_C:
				case KeyEvent.KEYCODE_D:
				case KeyEvent.KEYCODE_F:
				case KeyEvent.KEYCODE_H:
				case KeyEvent.KEYCODE_K:
				case KeyEvent.KEYCODE_M:
				case KeyEvent.KEYCODE_N:
				case KeyEvent.KEYCODE_P:
				case KeyEvent.KEYCODE_S:
				case KeyEvent.KEYCODE_V:
				case KeyEvent.KEYCODE_W:
				case KeyEvent.KEYCODE_X:
				case KeyEvent.KEYCODE_Y:
				case KeyEvent.KEYCODE_Z:
					mCallbackListener.ActivityMsgProc(48, 0, 0, 0, 0, event);
					updateCaretPos(true, true);
					return true;

				case KeyEvent.KEYCODE_B:
					if (event.isCtrlPressed()) {
						AttInfo = mEvInterface.IGetFontAttInfo_Editor();
						nMaskAtt = 32;
						nAttInfo = 0;
						if ((AttInfo.nFontAtt & 0x400) == 0) {
							nAttInfo = 1024;
						}
						mActivity.mMainActionBar.mPanelEditMain.getEditPanelCmd().SetFont(7, null, 0, 0, nMaskAtt, nAttInfo, 0,
								0, 0, 0, 0);
						updateCaretPos(true, true);
						return true;
					}
					break;

				// E, J, L and R set paragraph alignment 2, 3, 0 and 1 through command 10.
				case KeyEvent.KEYCODE_E:
					if (event.isCtrlPressed()) {
						nAlign = 2;
						mActivity.mMainActionBar.mPanelEditMain.getEditPanelCmd().SetParaAlign(10, nAlign);
						updateCaretPos(true, true);
						return true;
					}
					break;

				case KeyEvent.KEYCODE_I:
					if (event.isCtrlPressed()) {
						AttInfo = mEvInterface.IGetFontAttInfo_Editor();
						nMaskAtt = 64;
						nAttInfo = 0;
						if ((AttInfo.nFontAtt & 0x200) == 0) {
							nAttInfo = 512;
						}
						mActivity.mMainActionBar.mPanelEditMain.getEditPanelCmd().SetFont(7, null, 0, 0, nMaskAtt, nAttInfo, 0,
								0, 0, 0, 0);
						updateCaretPos(true, true);
						return true;
					}
					break;

				case KeyEvent.KEYCODE_J:
					if (event.isCtrlPressed()) {
						nAlign = 3;
						mActivity.mMainActionBar.mPanelEditMain.getEditPanelCmd().SetParaAlign(10, nAlign);
						updateCaretPos(true, true);
						return true;
					}
					break;

				case KeyEvent.KEYCODE_L:
					if (event.isCtrlPressed()) {
						nAlign = 0;
						mActivity.mMainActionBar.mPanelEditMain.getEditPanelCmd().SetParaAlign(10, nAlign);
						updateCaretPos(true, true);
						return true;
					}
					break;

				case KeyEvent.KEYCODE_R:
					if (event.isCtrlPressed()) {
						nAlign = 1;
						mActivity.mMainActionBar.mPanelEditMain.getEditPanelCmd().SetParaAlign(10, nAlign);
						updateCaretPos(true, true);
						return true;
					}
					break;

				case KeyEvent.KEYCODE_U:
					if (event.isCtrlPressed()) {
						AttInfo = mEvInterface.IGetFontAttInfo_Editor();
						nMaskAtt = 128;
						nAttInfo = 0;
						if ((AttInfo.nFontAtt & 0x100) == 0) {
							nAttInfo = 256;
						}
						mActivity.mMainActionBar.mPanelEditMain.getEditPanelCmd().SetFont(7, null, 0, 0, nMaskAtt, nAttInfo, 0,
								0, 0, 0, 0);
						updateCaretPos(true, true);
						return true;
					}
					break;

				// Ctrl+[ and Ctrl+] change the font size by one, staying within 1 to 127.
				case KeyEvent.KEYCODE_LEFT_BRACKET:
					if (event.isCtrlPressed()) {
						AttInfo = mEvInterface.IGetFontAttInfo_Editor();
						if (AttInfo.nFSize == 1)
							FontSize = AttInfo.nFSize;
						else
							FontSize = AttInfo.nFSize - 1;

						mActivity.mMainActionBar.mPanelEditMain.getEditPanelCmd().SetFont(0, null, FontSize, 0,
								4, 0, 0, 0, 0, 0, 0);
						updateCaretPos(true, true);
						return true;
					}
					break;
				case KeyEvent.KEYCODE_RIGHT_BRACKET:
					if (event.isCtrlPressed()) {
						AttInfo = mEvInterface.IGetFontAttInfo_Editor();
						if (AttInfo.nFSize == 127)
							FontSize = AttInfo.nFSize;
						else
							FontSize = AttInfo.nFSize + 1;

						mActivity.mMainActionBar.mPanelEditMain.getEditPanelCmd().SetFont(0, null, FontSize, 0,
								4, 0, 0, 0, 0, 0, 0);
						updateCaretPos(true, true);
						return true;
					}
					break;

				default:
					break;
				}

				// Any other Ctrl key with an object selected in document types 1 and 3 turns on
				// multi-selection held by Ctrl; onKeyUp ends it.
				if (mActivity.mDocType == 1 || mActivity.mDocType == 3) {
					if (mEvObjectProc.getObjectType() != 0 && mIsCroppingMode == false) {
						if (event.isCtrlPressed() == true && !mIsMultiSelectionMode) {
							mEvInterface.ISetMultiSelect(1);
							mIsMultiSelectionMode = true;
							mIsMultiSelectionModebyShiftOrCtrl = true;
							return true;
						}
					}
				}
			} else if (event.isCtrlPressed() == true && event.isShiftPressed() == true) {
				switch (keyCode) {
				// Ctrl+Shift+C copies formatting, shows a toast and makes Ctrl+Shift+V able to
				// paste it.
				case KeyEvent.KEYCODE_C:
					if (event.isCtrlPressed() && event.isShiftPressed()) {
						mEvInterface.ISetFormCopyPaste(0);  //0: copy, 1: Paste
						Toast popup= Toast.makeText( mActivity,   mActivity.getResources().getString(R.string.copy_has_done),Toast.LENGTH_SHORT);
						popup.show();
						m_SetFormCheck = true;
						return true;
					}
					break;
				case KeyEvent.KEYCODE_G:
				case KeyEvent.KEYCODE_H:
					mCallbackListener.ActivityMsgProc(48, 0, 0, 0, 0, event);
					break;

				case KeyEvent.KEYCODE_V:
					if (event.isCtrlPressed() && event.isShiftPressed() && m_SetFormCheck) {
						mEvInterface.ISetFormCopyPaste(1);
						Toast popup= Toast.makeText( mActivity,   mActivity.getResources().getString(R.string.paste_has_done),Toast.LENGTH_SHORT);
						popup.show();
						return true;
					}
					break;

				// Shrinks along a ladder: by 1 up to 12, then to the even size below up to 28 (18
				// gives 16, 17 gives 16). From there it snaps down: up to 36 gives 28, up to 48
				// gives 36, up to 72 gives 48, up to 80 gives 72. Above 120 the result is 120, and
				// 81 to 120 drop to the multiple of ten below (100 gives 90, 95 gives 90).
				case KeyEvent.KEYCODE_COMMA:
					if (event.isCtrlPressed() && event.isShiftPressed()) {
						AttInfo = mEvInterface.IGetFontAttInfo_Editor();
						if (AttInfo.nFSize <= 12 && AttInfo.nFSize > 1) {
							FontSize = AttInfo.nFSize - 1;
						} else if (AttInfo.nFSize <= 28 && AttInfo.nFSize > 12) {
							FontSize = AttInfo.nFSize - 2 + (AttInfo.nFSize % 2);
						} else if (AttInfo.nFSize > 28 && AttInfo.nFSize <= 36) {
							FontSize = 28;
						} else if (AttInfo.nFSize > 36 && AttInfo.nFSize <= 48) {
							FontSize = 36;
						} else if (AttInfo.nFSize > 48 && AttInfo.nFSize <= 72) {
							FontSize = 48;
						} else if (AttInfo.nFSize > 72 && AttInfo.nFSize <= 80) {
							FontSize = 72;
						} else if (AttInfo.nFSize > 120) {
							FontSize = 120;
						} else if (AttInfo.nFSize == 1) {
							FontSize = AttInfo.nFSize;
						} else {
							FontSize = (AttInfo.nFSize - 1) / 10 * 10;
						}

						mActivity.mMainActionBar.mPanelEditMain.getEditPanelCmd().SetFont(0, null, FontSize, 0,
								4, 0, 0, 0, 0, 0, 0);
						updateCaretPos(true, true);
						return true;
					}
					break;
				// Grows along the same ladder: by 1 below 12, then to the next even size below 28
				// (17 gives 18, 18 gives 20). It then snaps up to 36, 48, 72 or 80. From 80 to 119
				// it goes to the next multiple of ten (80 gives 90, 85 gives 90), and 120 or more
				// gives 127.
				case KeyEvent.KEYCODE_PERIOD:
					if (event.isCtrlPressed() && event.isShiftPressed()) {
						AttInfo = mEvInterface.IGetFontAttInfo_Editor();
						if (AttInfo.nFSize < 12) {
							FontSize = AttInfo.nFSize + 1;
						} else if (AttInfo.nFSize < 28) {
							FontSize = AttInfo.nFSize + 2 - (AttInfo.nFSize % 2);
						} else if (AttInfo.nFSize >= 28 && AttInfo.nFSize < 36) {
							FontSize = 36;
						} else if (AttInfo.nFSize >= 36 && AttInfo.nFSize < 48) {
							FontSize = 48;
						} else if (AttInfo.nFSize >= 48 && AttInfo.nFSize < 72) {
							FontSize = 72;
						} else if (AttInfo.nFSize >= 72 && AttInfo.nFSize < 80) {
							FontSize = 80;
						} else if (AttInfo.nFSize >= 120) {
							FontSize = 127;
						} else {
							FontSize = AttInfo.nFSize + 10 - (AttInfo.nFSize % 10);
						}

						mActivity.mMainActionBar.mPanelEditMain.getEditPanelCmd().SetFont(0, null, FontSize, 0,
								4, 0, 0, 0, 0, 0, 0);
						updateCaretPos(true, true);
						return true;
					}
					break;

				default:
					break;
				}
			} else if (!event.isAltPressed() || event.isShiftPressed()) {
				// Shift alone: Tab inserts a tab with the Shift meta, and other keys with an
				// object selected in document types 1 and 3 start multi-selection held by Shift.
				if (!event.isAltPressed() && event.isShiftPressed() && !event.isCtrlPressed()) {
	                switch (keyCode) {
	                case KeyEvent.KEYCODE_TAB:
	                    mEvInterface.ICharInsert(0, 9, nMetaState);
	                    updateCaretPos(true, true);
	                    return true;
	                default:
						if ((mActivity.mDocType == 1 || mActivity.mDocType == 3)
								&& mEvObjectProc.getObjectType() != 0 && mIsCroppingMode == false
								&& event.isShiftPressed() == true && !mIsMultiSelectionMode) {
							mEvInterface.ISetMultiSelect(1);
							mIsMultiSelectionMode = true;
							mIsMultiSelectionModebyShiftOrCtrl = true;
							return true;
						}
	                    break;
	                }
				} else {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_UP:
						// A long press of Up from device id 0 moves focus to the action bar.
						if (event.getDeviceId() == 0 && event.isLongPress() == true) {
							mActivity.getMainActionBar().setActionBarFocus(true);
							return true;
						}

						// At the top of the scroll range with no caret and no object: sheets move
						// up unless the active range is on row 0, and otherwise cancel and focus
						// the action bar; other documents do the same on page 1.
						if (mEvInterface.IGetScrollInfo_Editor().nCurPosY <= 0 && mEvInterface.IGetCaretInfo_Editor().bCaret == 0
								&& mEvInterface.IGetBWPGrapAttrInfo_Editor().eObjectType == 0) {
		                    if (mActivity.getDocType() == 2) {
		                        if (!mActivity.IsViewerMode() && (mEvInterface.IGetCellInfo().tActiveRange.nRow1 != 0
		                        		|| mEvInterface.IGetCellInfo().tActiveRange.nRow2 != 0)) {
		                            mEvInterface.ICaretMove(0, nMetaState);
		                            return true;
		                        }
		                        mView.requestLayout();
		                        mView.clearFocus();
		                        mEvInterface.ICancel();
		                        mActivity.getMainActionBar().setActionBarFocus(true);
		                        return true;

		                    } else if (mEvInterface.IGetConfig().nCurPage == 1) {
								mView.requestLayout();
								mView.clearFocus();
								mEvInterface.ICancel();
								mActivity.getMainActionBar().setActionBarFocus(true);
								return true;
							}
						}
						// In the presentation activity with no caret and no object, Up and Down
						// turn pages (IMovePage 1 and 3), or in continuous mode flick by 30 px.
						if ((mActivity.getDocType() == 3 || mActivity.getDocType() == 1)
								&& mEvInterface.IGetCaretInfo_Editor().bCaret == 0
								&& mEvInterface.IGetBWPGrapAttrInfo_Editor().eObjectType == 0
								&& mActivity instanceof PPTMainActivity) {
							if (!((PPTMainActivity) mActivity).getContinuMode()) {
								mEvInterface.IMovePage(1, 0);
							} else {
								mEvInterface.IFlick(0, -30);
							}
							return true;
						} else if (mEvInterface.IGetCaretPos().nColPos == 0 && mEvInterface.IGetCaretPos().nParaPos == 0
								&& mActivity.getDocType() == 1 && mEvInterface.IGetConfig().nCurPage == 1 && mEvInterface.IGetCaretInfo_Editor().bCaret == 1) {
							mView.clearFocus();
							mActivity.getMainActionBar().setActionBarFocus(true);
							return true;
						}
						mEvInterface.ICaretMove(0, nMetaState);
						updateCaretPos(true, true);
						return true;

					case KeyEvent.KEYCODE_DPAD_DOWN:
						if ((mActivity.getDocType() == 3 || mActivity.getDocType() == 1)
								&& mEvInterface.IGetCaretInfo_Editor().bCaret == 0
								&& mEvInterface.IGetBWPGrapAttrInfo_Editor().eObjectType == 0
								&& mActivity instanceof PPTMainActivity) {
							if (!((PPTMainActivity) mActivity).getContinuMode()) {
								mEvInterface.IMovePage(3, 0);
							} else {
								mEvInterface.IFlick(0, 30);
							}
							return true;
						}
						mEvInterface.ICaretMove(1, nMetaState);
						updateCaretPos(true, true);
						return true;

					case KeyEvent.KEYCODE_DPAD_LEFT:
						mEvInterface.ICaretMove(2, nMetaState);
						updateCaretPos(true, true);
						return true;

					case KeyEvent.KEYCODE_DPAD_RIGHT:
						mEvInterface.ICaretMove(3, nMetaState);
						updateCaretPos(true, true);
						return true;

					// A long press of the centre key sends button 3 at the middle of the caret,
					// vertical or horizontal by caret direction, and then shows the popup.
					case KeyEvent.KEYCODE_DPAD_CENTER:
						if (event.isLongPress() && (mActivity.getDocType() == 1 || mActivity.getDocType() == 3)) {
							EV.CARET_INFO caretInfo = mEvInterface.IGetCaretInfo_Editor();
							if (caretInfo.nDirection == 0) {
								onHIDAction(3, caretInfo.nX, caretInfo.nY + caretInfo.nHeight / 2, 0,
										(int) event.getEventTime(), 0);
							} else {
								onHIDAction(3, caretInfo.nX + caretInfo.nWidth / 2, caretInfo.nY, 0,
										(int) event.getEventTime(), 0);
							}
							mPopupMenu.show();
							mPopupMenu.setTouchUpShowFlag(true);
						}
						return true;

					case KeyEvent.KEYCODE_SHIFT_LEFT:
					case KeyEvent.KEYCODE_SHIFT_RIGHT:
						mCallbackListener.ActivityMsgProc(48, 0, 0, 0, 0, event);
						return true;

					case KeyEvent.KEYCODE_ENTER:
						mEvInterface.ICharInsert(0, 10, 0);
						updateCaretPos(true, true);
						return true;

					// DEL goes to the engine only when nothing is composing; otherwise it returns
					// false and the key stays unhandled here.
					case KeyEvent.KEYCODE_DEL:
						if (!isPrevComposing()) {
							mEvInterface.ICharInsert(2, 8, 0);
							return true;
						}
						return false;

					case KeyEvent.KEYCODE_F1:
					case KeyEvent.KEYCODE_F2:
					case KeyEvent.KEYCODE_F12:
						mCallbackListener.ActivityMsgProc(48, 0, 0, 0, 0, event);
						updateCaretPos(true, true);
						return true;

					// F5 goes to the activity only in document type 3.
					case KeyEvent.KEYCODE_F5:
						if (mActivity.mDocType == 3) {
							mCallbackListener.ActivityMsgProc(48, 0, 0, 0, 0, event);
							return true;
						}
						break;

					default:
						break;
					}
				}
            }

			// Fallback for keys not returned above, including Alt combinations and Ctrl keys that
			// broke out of the first switch.
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				mEvInterface.ICaretMove(0, nMetaState);
				updateCaretPos(true, true);
				return true;

			case KeyEvent.KEYCODE_DPAD_DOWN:
				mEvInterface.ICaretMove(1, nMetaState);
				updateCaretPos(true, true);
				return true;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				mEvInterface.ICaretMove(2, nMetaState);
				updateCaretPos(true, true);
				return true;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				mEvInterface.ICaretMove(3, nMetaState);
				updateCaretPos(true, true);
				return true;

			// In sheets, when the selected object type is neither 0 nor 1 and no popup is showing,
			// Tab moves the selection to the screen's first position and refreshes the cell info
			// and menus. With a popup open, the popup is dismissed and a tab is inserted.
			case KeyEvent.KEYCODE_TAB:
				if (mActivity instanceof SheetEditorActivity) {
					int nSelectionObjectType = this.GetObjectInfo().mObjectType;
					if (nSelectionObjectType != 0 && nSelectionObjectType != 1) {
						if (mPopupMenu == null || !mPopupMenu.isShowing()) {
							// Tab press move the first position of the screen
							mEvInterface.ISetSheetScreenFirstSelection();
							mEvInterface.IReDraw();
							((SheetEditorActivity) mActivity).UpdateCellInfo();
							((SheetEditorActivity) mActivity).CheckMenu();
							return true;
						}
						mPopupMenu.dismissAll();
					}
				}
				mEvInterface.ICharInsert(0, 9, nMetaState);
				updateCaretPos(true, true);
				return true;

			case KeyEvent.KEYCODE_ENTER:
				mEvInterface.ICharInsert(0, 10, 0);
				updateCaretPos(true, true);
				return true;

			case KeyEvent.KEYCODE_PAGE_UP:
				mEvInterface.ICaretMove(6, nMetaState);
				updateCaretPos(true, true);
				return true;

			case KeyEvent.KEYCODE_PAGE_DOWN:
				mEvInterface.ICaretMove(7, nMetaState);
				updateCaretPos(true, true);
				return true;

			case KeyEvent.KEYCODE_MOVE_HOME:
				mEvInterface.ICaretMove(4, nMetaState);
				updateCaretPos(true, true);
				return true;

			case KeyEvent.KEYCODE_MOVE_END:
				mEvInterface.ICaretMove(5, nMetaState);
				updateCaretPos(true, true);
				return true;

			default:
				break;
			}
		}

		return false;
	}

	/**
	 * Ends Shift- or Ctrl-held multi-selection once neither key is down. When Shift is released
	 * with that flag still set, the activity is notified with 5. In document type 1 with view
	 * action mode 3, the headset hook key is handled and returns true.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (mIsMultiSelectionModebyShiftOrCtrl == true && event.isShiftPressed() == false && event.isCtrlPressed() == false) {
			mEvInterface.ISetMultiSelect(0);
			mIsMultiSelectionMode = false;
			mIsMultiSelectionModebyShiftOrCtrl = false;
		}

		if(event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_SHIFT_LEFT:
				case KeyEvent.KEYCODE_SHIFT_RIGHT:
					if (mIsMultiSelectionModebyShiftOrCtrl) {
						((EvBaseEditorActivity)mActivity).OnCoreNotify(5);
					}
					return false;
				default:
					break;
			}
		}

		boolean isMediaKey = false;
		if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode &&
				mActivity.getDocType() == 1 &&
				((EvBaseView)getView()).getActionMode() == 3) {
			((WordEditorActivity)mActivity).headsetHook();
			isMediaKey = true;
		}
		return isMediaKey;
	}

	@Override
	protected void getScrollBarRect(RectF hor, RectF ver) {
		// Feeds the editor's scroll position and size to the base scrollbar geometry.
		EV.SCROLLINFO_EDITOR screenInfo = mEvInterface.IGetScrollInfo_Editor();
		getScrollBarRect(hor, ver, screenInfo.nCurPosX, screenInfo.nCurPosY, screenInfo.nWidth, screenInfo.nHeight);
	}

	public int getRotateAngle() {
		return mEvObjectProc.getRotateAngle();
	}

	/**
	 * A broadcast slave does not drive the pointer overlay.
	 */
	private void onPointerEvent(MotionEvent e){
		if (!mActivity.isBroadcastSlave())
			mPointerView.onTouch(e);
	}

	/**
	 * Sends a pointer event to the engine unless this device is a broadcast slave outside single
	 * mode. As broadcast master in modes 12 and 14 it also sends the event to the server, with
	 * coordinates made relative to the view edges and the current zoom.
	 */
	private void onHIDAction(int button, int x, int y, int state, int time, int value) {
		if (!mActivity.isBroadcastSlave() || mActivity.isBroadcastSingle()) {
			mEvInterface.IHIDAction(button, x, y, state, time, value);

			if (mActivity.isBroadcastMaster()) {
				switch (mActionMode) {
					case 12:
					case 14:
							int zoom = mEvInterface.IGetConfig().nZoomRatio;
							ServerCommandManager.getInstance().sendHIDAction(button, x - mActivity.m_nEdgeWidth, y - mActivity.m_nEdgeHeight, time, value, zoom);
							break;
							default:
								break;
					}
			}
		}
	}

	/**
	 * Sends pen samples to the engine under the same broadcast rule. As master in modes 9, 12 and
	 * 14 the samples are also sent to the server. Edge offsets are subtracted in place, so the
	 * caller's arrays hold shifted values afterwards.
	 */
	private void onSetPenPosition(int[] x, int[] y, int[] time, int[] pressure, int length) {
		if (!mActivity.isBroadcastSlave() || mActivity.isBroadcastSingle()) {
			mEvInterface.ISetPenPosition(x, y, time, pressure, length);

			if (mActivity.isBroadcastMaster()) {
				switch (mActionMode) {
					case 9:
					case 12:
					case 14:
						int zoom = mEvInterface.IGetConfig().nZoomRatio;
						if (mActivity.m_nEdgeWidth != 0 || mActivity.m_nEdgeHeight != 0) {
							for (int i = 0; i < length; i ++) {
								x[i] -= mActivity.m_nEdgeWidth;
								y[i] -= mActivity.m_nEdgeHeight;
							}
						}
						ServerCommandManager.getInstance().sendPenPosition(x, y, time, pressure, length, zoom);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Time and span at pinch start in modes 9, 12, 13 and 14; the span is compared with the
	 * current span when status is 8.
	 */
	private long mScaleDownTime = 0;
	private float mScaleDownSpanX = 0;
	/**
	 * Handles a pinch step. As broadcast master, modes 12 to 14 refuse it. Status 12 zooms, status
	 * 8 chooses between zoom and two-finger move after 200 ms, and status 10 sends moves at the
	 * focus point. Other statuses return false.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (mActionMode == 3)
			return false;

		if (mbScaleTouchEnable) {
			if (mActivity.isBroadcastMaster()) {
				switch (mActionMode) {
					case 12:
					case 13:
					case 14:
						return false;
					default:
						break;
				}
			}
			if (mTouchStatus == 12) {
				float newDist = detector.getCurrentSpan();
				if (newDist > 10f) {
					PointF center = new PointF(detector.getFocusX(), detector.getFocusY());

					// The new zoom scales the starting zoom by the change in span: zoom 100,
					// starting span 200 and current span 300 give 150, clamped to the configured
					// minimum and maximum.
					int nScale = (int) ((mScaleTouchBeginScale) * (newDist / mScaleTouchBeginSpace));
					nScale = minMax(nScale, getConfigInfo().nMinZoom,getConfigInfo().nMaxZoom);

					if(getConfigInfo().nZoomRatio != nScale){
						mEvInterface.ISetZoom(0, nScale, 0, 0, 0, 0, 1, 0, 1, (int) center.x, (int) center.y);
					}

					CMLog.d(LOG_CAT, "onScale nScale = " + nScale);

					mScaleTouchPreSpace = newDist;
					mGyroTiltCurrentValue = 0;
				}
			} else if (mTouchStatus == 8) {
				if (detector.getEventTime() - mScaleDownTime > 200) {
					// nearly unchanged span: two-finger touch rather than zoom
					float g = mScaleDownSpanX / detector.getCurrentSpan();
					// A span ratio between 0.99789 and 1.0464 counts as an unchanged span, so
					// status becomes 10; otherwise it becomes 12.
					if (g < 1.0464 && g > 0.99789) {
						mTouchStatus = 10;
					} else {
						mTouchStatus = 12;
					}
				}
			} else if (mTouchStatus == 10) // PinchMove
			{
				PointF center = new PointF(detector.getFocusX(), detector.getFocusY());
				onHIDAction(1, (int) center.x, (int) center.y, 0, (int) detector.getEventTime(), 0);
			} else {
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Starts a pinch from status 1 or 2 by capturing the focus point, span and zoom. Status
	 * becomes 12 except in document type 1 with a text-to-speech helper and reflowed text, where
	 * it stays 2. Modes 12 to 14 and mode 9 always zoom, record time and span, and switch pen or
	 * table mode first.
	 */
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		if (mActionMode == 3)
			return false;

		if (mbScaleTouchEnable) {

			if (mTouchStatus == 1) {
				mTouchStatus = 2;
			}

			if (mTouchStatus == 2) {
				mScaleTouchPreCenter.set(detector.getFocusX(), detector.getFocusY());
				mScaleTouchBeginSpace = mScaleTouchPreSpace = detector.getCurrentSpan();
				mScaleTouchBeginScale = getConfigInfo().nZoomRatio;

				if(mActivity != null && mActivity.getDocType() == 1) {
					WordEditorActivity wordEditorActivity = (WordEditorActivity) mActivity;
					if (wordEditorActivity == null || wordEditorActivity.getEvTextToSpeechHelper() == null || !wordEditorActivity.getReflowText()) {
						mTouchStatus = 12;
					}
				} else {
					mTouchStatus = 12;
				}
				if( mActionMode == 12 || mActionMode == 13 || mActionMode == 14 ) {

					mTouchStatus = 12;
					mScaleDownTime = detector.getEventTime();
					mScaleDownSpanX = detector.getCurrentSpan();
					if( mActivity.getDocType() == 2) {
						mEvInterface.ISetInfraPenDrawMode(3);
						// Sheets in modes 12 to 14 also send a press at the focus point with value
						// 255.
						onHIDAction(0, (int) detector.getFocusX(), (int) detector.getFocusY(), 0, (int) mScaleDownTime, 255);
					} else {
						mEvInterface.ISetInfraPenDrawMode(3);
					}
				}
				else if( mActionMode == 9){
					mTouchStatus = 12;
					mScaleDownTime = detector.getEventTime();
					mScaleDownSpanX = detector.getCurrentSpan();
					mEvInterface.ISetTableCancleMode();
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * Resets the span bookkeeping to 1, which keeps the zoom divisor non-zero, and restores pen
	 * draw mode 1 in modes 12 to 14. A zoom in progress is finished with one last ISetZoom call.
	 * Status always ends at 13, which makes onTouchDrag drop the next drag.
	 */
	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		mScaleTouchBeginSpace = 1;
		mScaleTouchPreSpace = 1;
		mScaleTouchBeginScale = getConfigInfo().nZoomRatio;
		mGyroTiltCurrentValue = 0;
		mScaleDownSpanX = 0;
		if( mActionMode == 12 || mActionMode == 13 || mActionMode == 14 )
			mEvInterface.ISetInfraPenDrawMode(1);
		if (mTouchStatus == 12) {
			mTouchStatus = 2;
			mEvInterface.ISetZoom(0, getConfigInfo().nZoomRatio, 0, 0, 0, 0, 2, 0, 0, 0, 0);
		}
		mTouchStatus = 13;
	}
}
