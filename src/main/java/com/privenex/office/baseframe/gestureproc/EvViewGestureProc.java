/*
 * Turns touch, tap, long-press and pinch gestures on the document view into engine calls: action
 * code 0 from touch down, 1 from drag and 2 from touch up, plus flicks, zoom changes, memo
 * commands and activity messages. mTouchStatus carries the gesture state between callbacks. A down
 * from idle 0 sets 1, a drag or a plain up moves 1 to 2, a pinch runs in 12 and ends in 5, and a
 * long press sets 7 or 6. On the first drag after a down, the drag speed is tested. If the drag is
 * fast, the engine gets an up at the start point and a down shifted by FASTMOVE_EXTERNAL_POINT,
 * and later moves and the final up use the same shift.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.evengine.EV;

import java.util.GregorianCalendar;


public class EvViewGestureProc extends EvBaseGestureProc
{
	private final String LOG_CAT = "EvViewGestureProc";
	
	/**
	 * mIsFastMove becomes true once the speed test passes. mIsFastMoveFlag is armed on touch down
	 * so that only the first qualifying drag runs the test.
	 */
	protected boolean mIsFastMove = false,	mIsFastMoveFlag = false;
	/**
	 * Touch-down position, used both for the flick distance and as the base of the fast-move
	 * shift.
	 */
	protected Point mFastMovePoint = new Point();
	
	/**
	 * Subtracted from both coordinates while a fast move is active; for example, x = 500 is sent
	 * as -2500.
	 */
	public static final int FASTMOVE_EXTERNAL_POINT = 3000;
	/**
	 * Wall-clock milliseconds at touch down, used as the start time for the fast-move speed test.
	 */
	long prev_time = 0;
	
	public EvViewGestureProc(Activity act, View view, EvGestureCallback cbListener) {
		super(act, view, cbListener);	
		mAdvGestureDetector.setIsLongpressEnabled(true);
	}
	
	@Override
	public boolean onTouchDown(MotionEvent e) {

		// The engine check runs first. In status 6 the down is consumed without resetting any
		// fast-move state.
		mActivity.checkAndSwitchEngine();
		if(mTouchStatus == 6)
			return true;
		
		super.onTouchDown(e);
				
		int x = (int)e.getX();		
		int y = (int)e.getY();
		mIsFastMove = false;
		mIsFastMoveFlag = false;
		mFastMovePoint.set(0, 0);		
		// Only a down from idle status 0 reaches the engine, arms the speed test and records the
		// start time.
		if(mTouchStatus == 0) {			
			mTouchStatus = 1;
			mFastMovePoint.set(x, y);
			mEvInterface.IHIDAction( 0, x, y, 
					0, (int)e.getEventTime(),Utils.getPressure(e,-1));	
			
			mIsFastMoveFlag = true;
			GregorianCalendar cal = new GregorianCalendar();
			prev_time = cal.getTimeInMillis();
		}

		return true;
	}
	
	@Override
	public boolean onTouchUp(MotionEvent e)
	{
		// Action mode 9 returns false without changing mTouchStatus.
		if(mActionMode == 9) {
			return false;
		}
		
		int x = (int)e.getX();
		int y = (int)e.getY();
		
		if( mTouchStatus == 1 ) {
			// A flick requires status still 1 (no drag seen), a single pointer and more than 10 px
			// of travel on either axis. IFlick receives start minus end: a down at (100,300) and
			// an up at (100,200) give IFlick(0,100). No up action is sent in that case.
			if(e.getPointerCount() ==1 && (Math.abs(mFastMovePoint.x - x)>10 || Math.abs(mFastMovePoint.y - y)>10)) {	
				if( this.mEvInterface != null)
				{
					this.mEvInterface.IFlick(mFastMovePoint.x-x, mFastMovePoint.y-y);
					mTouchStatus = 0;
					return true;
				}
				return false;
			}
			
			mTouchStatus = 2;
		}
		
		// touch up...
		if( mTouchStatus == 2 ) {
			// A fast-moved gesture ends with an up at the shifted coordinates, matching the
			// shifted down sent in onTouchDrag.
			if (mIsFastMove) {
 				if ( this.mEvInterface != null )
 					this.mEvInterface.IHIDAction( 2, x-FASTMOVE_EXTERNAL_POINT, y-FASTMOVE_EXTERNAL_POINT, 
 							 0, (int)e.getEventTime(),Utils.getPressure(e,-1));
 			} else {
				if(this.mEvInterface != null)
					this.mEvInterface.IHIDAction( 2, x, y, 
					 0, (int)e.getEventTime(),Utils.getPressure(e,-1));
			}
		} else if( mTouchStatus == 6 ) {
			mIsFastMove = false;
			if ( this.mEvInterface != null )
				this.mEvInterface.IHIDAction( 2, x, y, 
						 0, (int)e.getEventTime(),Utils.getPressure(e,-1));
		}
		
		// Every path that reaches here returns to idle and clears the fast-move state.
		mIsFastMove = false;
		mTouchStatus = 0;
		return true;
	}
	//		touch move
	@Override
	public boolean onTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		CMLog.d(LOG_CAT, "onSingleTouchDrag mTouchState =" + mTouchStatus);
		
		if( mTouchStatus == 1 )
			mTouchStatus = 2;
		
		int x = (int)e2.getX();
		int y = (int)e2.getY();
		// Status 5 is left by onScaleEnd. The next drag sends a fresh action 0 with extra value 27
		// at the current point, then continues as status 2.
		if(mTouchStatus == 5){
			mTouchStatus = 2;
			mEvInterface.IHIDAction( 0, x, y,
					27, (int)e2.getEventTime(), Utils.getPressure(e2,-1));
		}
		else if( mTouchStatus == 2 || mTouchStatus == 6){
			// For doc type 2 in pen mode the speed test is skipped, and mIsFastMoveFlag stays
			// armed.
			if(mActivity.getDocType() == 2 && mAdvGestureDetector.isPenMode()){
				// H-PEN입력모드일때 Fastmove 비활성화
			}
			else if( mIsFastMoveFlag == true ) {
				GregorianCalendar cal = new GregorianCalendar() ;
				long now_time = cal.getTimeInMillis();
				
				// Speed is the per-event scroll distance divided by the time since touch down; an
				// axis moving 5 px or less counts as zero. For example, distanceX = -30 after 40
				// ms gives 0.75, which exceeds 0.6 and starts a fast move.
				double time_diff = now_time - prev_time;	
				double x_diff, y_diff;
				double vec_x=0, vec_y=0;
				
				x_diff = distanceX;
				y_diff = distanceY;
				
				if( Math.abs(x_diff) > 5 ) {
					if( x_diff < 0 )
						x_diff = -x_diff;
					vec_x = x_diff/time_diff;
				}
				if( Math.abs(y_diff) > 5 ) {
					if( y_diff < 0 )
						y_diff = -y_diff;
					vec_y = y_diff/time_diff;
				}
				
				
				if(vec_x > 0.6 || vec_y > 0.6) {
					mIsFastMove = true;
					//Touch Up to the FastMove Point
					mEvInterface.IHIDAction( 2, mFastMovePoint.x, mFastMovePoint.y,
							0, (int)e2.getEventTime(), Utils.getPressure(e2,-1));			
					//Touch Down to the External Point
					mEvInterface.IHIDAction( 0, mFastMovePoint.x - FASTMOVE_EXTERNAL_POINT , mFastMovePoint.y - FASTMOVE_EXTERNAL_POINT ,
							0, (int)e2.getEventTime(), Utils.getPressure(e2,-1));
					
				}
				else {
					mIsFastMove = false;
				}
					
				// Cleared after one test, so each gesture is judged on its first measured drag
				// only.
				mIsFastMoveFlag = false;
			}	
			
			if (mIsFastMove == true) {
				//컨트롤 중 move 일때는 External Point에서 처리한다.
				if(this.mActivity.getDocType() == 2){
					mEvInterface.IHIDAction( 1, x, y, 
							0, (int)e2.getEventTime(), Utils.getPressure(e2,-1));
				}
				else{
					mEvInterface.IHIDAction( 1, x-FASTMOVE_EXTERNAL_POINT, y-FASTMOVE_EXTERNAL_POINT,
							0, (int)e2.getEventTime(), Utils.getPressure(e2,-1));
				}
			}
			else {
				mEvInterface.IHIDAction( 1, x, y, 
						0, (int)e2.getEventTime(), Utils.getPressure(e2,-1));
			}
			
		}
		return true;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return true;
	}
	
	@Override
	public boolean onDoubleTapConfirmed( MotionEvent e) {
		int doc_type = mActivity.getDocType();
		// For doc types 1 and 6, memo command 9 runs with id -1 and message 54 is sent before any
		// zoom change.
		if( (doc_type == 1 || doc_type == 6) && mEvInterface != null ) {
			EV.MEMO_CMD_DATA memo = mEvInterface.getMemoCmdData();
			memo.nMemoId = -1;
			mEvInterface.IMemoCommand( 9, memo);
			mCallbackListener.ActivityMsgProc( 54, 0, 0, 0, 0, 0);
		}
		
		if(mActionMode == 1 &&
				mEvObjectProc.getObjectType() == 3 ){
			mPopupMenu.show();
		}
		else {
			EV.CONFIG_INFO info = getConfigInfo();
			int nChangeZoom = 0;
			// Toggles the zoom. Above fit-to-width it returns to the fit-to-width value; otherwise
			// it goes to three times that value. With fit = 100, a zoom of 100 becomes 300 and a
			// zoom of 300 becomes 100. The tap position is passed to ISetZoom, and the call is
			// skipped when the zoom would not change.
			if( info.nZoomRatio > info.nFitToWidthZoomValue) {
				nChangeZoom = info.nFitToWidthZoomValue;
			}
			else {
				nChangeZoom = info.nFitToWidthZoomValue * 3;
			}
			CMLog.d(LOG_CAT, "onDoubleTap ScreenZoomRatio ZoomRatio = " + nChangeZoom);
			if( info.nZoomRatio != nChangeZoom) {
				mEvInterface.ISetZoom(0, nChangeZoom, 0, 0, 0, 0, 1, 1,1, (int)e.getX(), (int)e.getY() );
			}
		}
		return true;
	}
	
	@Override
	public boolean onSingleTapConfirmed( MotionEvent e) {
		
		int doc_type = mActivity.getDocType();
		if(mActionMode == 1 && mEvObjectProc.getObjectType() == 3){
			mPopupMenu.show();
		}
		else {
			// In viewer mode memo command 0 fills memo. If the memo is to be shown, command 7 and
			// message 15 follow and the hyperlink lookup is skipped.
			if( (doc_type == 1 || doc_type == 6) && mActivity.IsViewerMode() && mEvInterface != null ) {
				EV.MEMO_CMD_DATA memo = mEvInterface.getMemoCmdData();
				mEvInterface.IMemoCommand( 0, memo);
				if( memo.bShow ) {
					mEvInterface.IMemoCommand( 7, memo);
					mCallbackListener.ActivityMsgProc( 15, 0, 0, 0, 0, 0);
					return true;
				}
			}
				
			EV.HYPERLINK_INFO hyperlinkInfo = mEvInterface.IGetHyperLinkInfoEx( (int)e.getX(), (int)e.getY() );
			boolean bHyperLinkMode = false;
			// A hyperlink counts only when bUse is 1 and the link text is non-empty. Message 6
			// then carries the link; otherwise message 7 carries the tap position.
			if( hyperlinkInfo.bUse == 1 )
				if( hyperlinkInfo.szHyperLink != null && hyperlinkInfo.szHyperLink.length() > 0 )
					bHyperLinkMode = true;
			
			if( bHyperLinkMode == true ) {
				CMLog.d(LOG_CAT, "hyperlinkInfo.szHyperLink = " + hyperlinkInfo.szHyperLink);
				CMLog.d(LOG_CAT, "hyperlinkInfo.szHyperText = " + hyperlinkInfo.szHyperText);
				mCallbackListener.ActivityMsgProc( 6, 0, 0, 0, 0, hyperlinkInfo.szHyperLink );
			}
			else {
				mCallbackListener.ActivityMsgProc( 7, (int)e.getX(), (int)e.getY(), 0, 0, null );
			}
		}
		
		return true;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		// Only doc type 6 outside action mode 1 acts here, sending action 2 then 3 at the press
		// point. Status 6 makes onTouchUp send one more action 2. Object type 3 shows the IME
		// unless the dictionary panel is open, and object type 0 shows the popup only when a caret
		// exists.
		mTouchStatus = 7;
		if(mActivity.getDocType() == 6 && mActionMode != 1) {
			mEvInterface.IHIDAction( 2, (int)e.getX(), (int)e.getY(), 
					0, (int)e.getEventTime(), Utils.getPressure(e,-1));
			mEvInterface.IHIDAction( 3, (int)e.getX(), (int)e.getY(), 
					0, (int)e.getEventTime(), Utils.getPressure(e,-1));
			mTouchStatus = 6;
			
			if(mEvObjectProc.getObjectType() == 3) {
				mActivity.sendDictionaryMessage();
				if(!mActivity.isShownDictionaryPanel())
					onShowIme(true);
				mPopupMenu.show();
			}
			else if(mEvObjectProc.getObjectType() == 0) {
				EV.CARET_INFO ci = mEvInterface.IGetCaretInfo_Editor();
				if(ci.bCaret == 1)
					mPopupMenu.show();
			}
		}
	}
	
	@Override
	public void onCancel(MotionEvent e) {
    }
	
	@Override
	protected void getScrollBarRect (RectF rcHScroll, RectF rcVScroll) {
		
		EV.SCROLLINFO_EDITOR screenInfo = mEvInterface.IGetScrollInfo_Editor();
		getScrollBarRect(rcHScroll, rcVScroll, screenInfo.nCurPosX, screenInfo.nCurPosY, screenInfo.nWidth, screenInfo.nHeight);
	}
	
	@Override
	public void onDraw(Canvas canvas, EvBaseView ebv)
	{
		// In action modes 0, 1 and 3 the object overlay for type 3 is drawn before the superclass
		// draws.
		switch(mActionMode)
		{
		case 0:
		case 1:
		case 3:
			if(mEvObjectProc != null && mEvObjectProc.getObjectType() == 3)
				mEvObjectProc.drawObjectProc( canvas, ebv );
			break;
		}
		super.onDraw(canvas, ebv);
	}
	
	@Override
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY info){
		mEvObjectProc.setObjectInfo(info);
	}
	
	@Override
	public int GetObjCtrlType() {
		// Returns 0 when no object processor exists.
		return mEvObjectProc != null ? mEvObjectProc.getObjectType() : 0;
	}
	
	@Override
	public int GetObjCtrlEditInfo() {
		return mEvObjectProc.getObjectEditInfo();
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		
		int nScale;
		boolean isScaled = false;	
		
		// Scaling works only in status 12, set by onScaleBegin, and spans of 15 px or less are
		// ignored. Zoom = begin zoom × span / begin span, clamped to the configured range. With
		// begin zoom 100, begin span 200 and span 300, this gives 150.
		if(mTouchStatus == 12) {
			isScaled = true;
			float newDist = detector.getCurrentSpan();
			
			if(newDist > 15) {
			
				PointF center = new PointF(detector.getFocusX(), detector.getFocusY());
				nScale = (int)(mScaleTouchBeginScale * (newDist / mScaleTouchBeginSpace));
				
				nScale = minMax( nScale, getConfigInfo().nMinZoom, getConfigInfo().nMaxZoom );
				
				if( getConfigInfo().nZoomRatio != nScale )
					mEvInterface.ISetZoom(	0, nScale, 0, 0, 0, 0,
							1, 0, 1, (int)center.x, (int)center.y);
				CMLog.d(LOG_CAT, "onScale nScale = " + nScale);
				
				mScaleTouchPreSpace = newDist;
				mGyroTiltCurrentValue = 0;
			}
		}
		return isScaled;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		
		boolean bScaleStart = false;
		
		// A pinch starts only from status 1 or 2, recording focus, span and zoom. Returning false
		// in any other status makes ScaleGestureDetector ignore the rest of that gesture.
		if(mTouchStatus == 1) {
			mTouchStatus = 2;
		}
		if(mTouchStatus == 2) {
			mScaleTouchPreCenter.set(detector.getFocusX(), detector.getFocusY());
			mScaleTouchBeginSpace = detector.getCurrentSpan();
			mScaleTouchPreSpace = mScaleTouchBeginSpace;
			mScaleTouchBeginScale = getConfigInfo().nZoomRatio;
			mTouchStatus = 12;
			bScaleStart = true;
		}
		return bScaleStart;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		
		// Resets the pinch baselines, sends a final ISetZoom with the current zoom and leaves
		// status 5, so the next drag starts a fresh down.
		if( mTouchStatus == 12 ) {
			mScaleTouchBeginSpace = 1.0f;
			mScaleTouchPreSpace = mScaleTouchBeginSpace;
			mScaleTouchBeginScale = getConfigInfo().nZoomRatio;
			mGyroTiltCurrentValue = 0;
			mTouchStatus = 2;
			mEvInterface.ISetZoom(0, getConfigInfo().nZoomRatio, 0, 0, 0, 0, 2, 0, 0, 0, 0);
			mTouchStatus = 5;
		}
	}	
}
