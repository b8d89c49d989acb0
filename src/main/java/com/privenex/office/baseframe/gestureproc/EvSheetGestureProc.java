/*
 * Handles touch, tap, long-press and Enter-key gestures for the sheet editor, adding
 * sheet-specific behaviour on top of the edit gesture handling it extends. Touch down and touch up
 * record the touch position, which getXforPopup and getYforPopup return. Touch up also records the
 * active range's first row and column, so a later single click can tell whether the same cell was
 * tapped again and then open its memo or hyperlink. Down, up and single tap all pass through
 * checkFormulaErrInfoRect, which keeps the pressed state of the formula error info area in step
 * and stops touches that land inside it.
 */
package com.privenex.office.baseframe.gestureproc;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

public class EvSheetGestureProc extends EvEditGestureProc {

	private SheetEditorActivity mSheetActivity = null;
	private EvBaseViewerActivity mViewerActivity = null;
	
	/**
	 * First row and column of the active range, captured in onTouchUp and compared by
	 * IsSameCellSelected in onSingleClickedConfirmed; both stay -1 until the first recorded touch
	 * up.
	 */
	private int nOldRow1 = -1, nOldCol1 = -1;
	/**
	 * Last touch position from onTouchDown or onTouchUp, returned as the popup anchor.
	 */
	private int nXforPopup = 0, nYforPopup = 0;	
	
	public EvSheetGestureProc(Activity act, View view, EvGestureCallback cbListener) {
		super(act, view, cbListener);
		
		mAdvGestureDetector.setIsLongpressEnabled(true);
		// Both fields hold the same activity under two types, so the constructor throws
		// ClassCastException unless act is a SheetEditorActivity.
		mViewerActivity = (EvBaseViewerActivity)act;
		
		mSheetActivity = (SheetEditorActivity)act;
	}
	
	/**
	 * Object types 1, 11 and 12, and type 0 with no selected index, send message 4 to the activity
	 * with position, event time and pressure; every other type goes to the superclass long-press
	 * handling.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		//Object Proc에서 먼저 처리하므로 -> Click or 그 이외
		if( GetObjCtrlType() == 1 || GetObjCtrlType() == 11 || GetObjCtrlType() == 12 || (GetObjCtrlType() == 0 && GetObjCtrlSelIndex() == -1) ) {
			//Call Activity
			mCallbackListener.ActivityMsgProc( 4, (int)e.getX(), (int)e.getY(),
					(int)e.getEventTime(), Utils.getPressure(e,-1), null);
		}
		else
			//요 안에서 터치 가능
			super.onLongPress(e);
	}
	
	/**
	 * Action modes 15 and 17 let the superclass handle the double tap. Other modes only set touch
	 * status 6 and return true; onTouchDrag checks that status to block dragging while a cell is
	 * in text edit mode.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		boolean ret = true;
		//Free Line Draw의 double tap 진행을 허용하기 위함
		if (mActionMode == 15 || mActionMode == 17) 
			ret = super.onDoubleTap(e);
		else
			mTouchStatus = 6;
		return ret;
	}
	
	@Override
	public boolean onTouchDrag( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		
		if(mSheetActivity.IsEditTextMode() == true && mTouchStatus == 6)
			return false;
		else 
			return super.onTouchDrag( e1, e2, distanceX, distanceY);
	}
	
	@Override
	public boolean onDoubleTapConfirmed(MotionEvent e) {
		boolean ret = true;
		
		// In mode 15 the superclass result is ignored: the method still returns true after ending
		// the freeform shape insertion and redrawing all contents.
		if(mActionMode == 15) {
			super.onDoubleTapConfirmed(e);
			
			mSheetActivity.onEndInsertFreeformShape();
			mSheetActivity.getScreenView().drawAllContents();
		}
		else if (mActionMode == 17) {		
			ret = super.onDoubleTapConfirmed(e);
		}
		else if( mActivity.IsViewerMode() || mActionMode == 1)
		{
			ret = super.onDoubleTapConfirmed(e);
		}
		else if(mIsMultiSelectionMode == false && 5 != mSheetActivity.getMainActionBar().getDrawMode() 
				&& GetObjCtrlType() != 31 && GetObjCtrlType() != 9 )
		{
			// Reached only outside multi-selection, outside draw mode 5 and for object types other
			// than 31 and 9. Both branches clear m_bSheetPopupMenu, so a popup shown by one click
			// suppresses message 1 for the next double tap only.
			if( GetObjCtrlType() != 0 && GetObjCtrlType() != 1 &&
					!mSheetActivity.mActionTitleBar.isShow() && mSheetActivity.IsSingleCell() == false ) {
				mCallbackListener.ActivityMsgProc(51, 0, 0, 0, 0, null);
				m_bSheetPopupMenu = false;
			} else {
				if( !m_bSheetPopupMenu && !mSheetActivity.mActionTitleBar.isShow() )
					mCallbackListener.ActivityMsgProc(1, 0, 0, 0, 0, null);
				mSheetActivity.getScreenView().mGestureProc.mEvObjectProc.setPressedFormulaErrInfo(false);
				
				m_bSheetPopupMenu = false;
			}
		}
		return ret;
	}

	@Override
	public boolean onTouchDown(MotionEvent e) {
		// While the keypad is changing, touches are dropped before any position is recorded.
		if(mSheetActivity.isChangeKeypad())
			return false;
		
		nXforPopup = (int)e.getX();
		nYforPopup = (int)e.getY();
		
		if(mViewerActivity.isShowMemo()){
			mViewerActivity.HideMemo();
		}
		
		// Pending textbox text is committed with SheetInputTextboxText before the textbox is
		// hidden.
		if(mViewerActivity.IsEditInTextboxMode()){
			mViewerActivity.SheetInputTextboxText();
			mViewerActivity.SheetTextboxHide();
		}

		//오류창 영역이 눌린 경우 press처리 하지 않도록
	    if( checkFormulaErrInfoRect(e, false)  )
			return true;
		else
			return super.onTouchDown(e);
	}
	
	@Override
	public boolean onTouchUp(MotionEvent e)
	{		
		//up에서 검사
	    if( checkFormulaErrInfoRect(e, false)  )
			return true;
		
		// Without an active range the up is consumed, and neither the position nor the superclass
		// handling is applied.
		if(mSheetActivity == null || mSheetActivity.getCellInfo() == null || mSheetActivity.getCellInfo().tActiveRange == null)
			return true;
		
		// Captured before super.onTouchUp runs, so the later same-cell test compares against the
		// range as it stood before the superclass handled this up.
		nOldRow1 = mSheetActivity.getCellInfo().tActiveRange.nRow1; 
		nOldCol1 = mSheetActivity.getCellInfo().tActiveRange.nCol1;
		nXforPopup = (int)e.getX();
		nYforPopup = (int)e.getY();
		super.onTouchUp(e);
		
		// When the engine reports that an object was clicked, single-click handling runs here
		// directly instead of waiting for a tap confirmation.
		mSheetActivity.checkMainFunctionEditFocus();
		
		//오브젝트가 클릭된 경우 싱글 클릭 처리
		if(mEvInterface.ISheetIsObjClicked())
			onSingleClickedConfirmed(e);
		
		return true;
	}
	
	public boolean onSingleClickedConfirmed(MotionEvent e)
	{
		if(mEvInterface == null || mSheetActivity.mEvInterface == null)
			return false;
		
		if(mSheetActivity.isChangeKeypad())
			return false;
		
		// Only in viewer mode with a popup menu and outside action modes 12 to 14. For doc type 2
		// a non-empty comment sets bMemo; the hyperlink is read only when no filter is processing,
		// after the filter popup has been dismissed.
		if(mViewerActivity.IsViewerMode() && mPopupMenu != null && mActionMode != 12 && mActionMode != 13 && mActionMode != 14)
		{
			boolean bMemo = false;
			boolean bHyperLINK = false;
			
			if (mViewerActivity.getDocType() == 2 )
			{
				String memo_str = mEvInterface.IGetCommentText();
				if( memo_str != null && memo_str.length() > 0 )
					bMemo = true;

				if(!mSheetActivity.getFilterProcessing()) {
					mSheetActivity.dismissFilterPopup();//filter popup창 닫기
	        	    sheetHyperlinkInfo = mEvInterface.IGetSheetHyperLinkInfo();
		        	if( sheetHyperlinkInfo != null &&  sheetHyperlinkInfo.nType != 0 )        	    
		        		bHyperLINK = true;
				}                      	
			}
	    	
	    	m_bSheetPopupMenu = false;
			// When a memo and a hyperlink are both present, the combined popup menu opens on any
			// click. A lone memo or hyperlink acts only when the same cell or the same non-type-1
			// object is selected again.
			if(bMemo && bHyperLINK){
				mPopupMenu.mIsMemoAndHyperlink = true;
				mPopupMenu.show();			
				m_bSheetPopupMenu = true;
			}
			else if( mSheetActivity.IsSameCellSelected(nOldRow1, nOldCol1) ||
					 (mEvObjectProc.getObjectType() != 1 && mEvInterface.ISheetIsSameObjSelected()) )              
		    {
		        // The memo takes precedence: message 15 is sent for it, and the hyperlink is
		        // followed only when there is no memo.
		        if( bMemo )
		        	mCallbackListener.ActivityMsgProc( 15, 0, 0, 0, 0, 0 );
		        else if( bHyperLINK )
		        	doSheetHyperLink();
		    }
		}
				
		if(mViewerActivity.getDocType() == 2 
				&& mSheetActivity.getScreenView().mGestureProc.getActionMode() == 15)
		{
		}
		else
		{
			if(mPopupMenu != null)
				{ }
			
			// Outside doc type 2 with action mode 15, an open main panel is hidden on every single
			// click.
			if(mViewerActivity.getMainActionBar() != null && 
				 mViewerActivity.getMainActionBar().getPanelMain().isShown())
				 mViewerActivity.getMainActionBar().getPanelMain().hidePanel();
		}

		return true;
	}	
	
	@Override
	public boolean onSingleTapConfirmed( MotionEvent e)
	{
		if(mEvInterface == null || mSheetActivity.mEvInterface == null)
			return false;
		
		if(mSheetActivity.isChangeKeypad())
			return false;
		
		// Action mode 1 uses the superclass tap handling.
		if( mActionMode == 1 )
			return super.onSingleTapConfirmed(e);
		else {
			EvObjectProc mEvObjectProc = mSheetActivity.getScreenView().mGestureProc.mEvObjectProc;
			
			int nNavigationHeight = 0;
			int nActionbarHeight = 0;
			
			// put the formulaErrInfo
       		if( checkFormulaErrInfoRect(e, true) == true) {	    		
	    		// The popup sits at elements 0 and 3 of the error rect, pushed down by the action
	    		// bar height and, in portrait, also by the status bar height. For example, element
	    		// 3 = 400, bar 56 and status bar 24 give y = 480.
	    		if(mSheetActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT){	//팝업 위치 조정
	    			nActionbarHeight = mSheetActivity.getMainActionBar().getHeight();
	    			nNavigationHeight = mEvObjectProc.getStatusBarHeight();
				}
	    		else
	    			nActionbarHeight = mSheetActivity.getMainActionBar().getHeight();
	    		
				mSheetActivity.showFormulaErrInfoPopup(mViewerActivity, mEvObjectProc.getSheetFormulaErrInfoRect()[0], mEvObjectProc.getSheetFormulaErrInfoRect()[3] + nActionbarHeight + nNavigationHeight);
				mEvObjectProc.setPressedFormulaErrInfo(false);
			}
		}
		return true;
	}
	
	/**
	 * Sets the pressed state when the point is inside on DOWN or MOVE, and clears it when outside,
	 * on UP or when bFocusOut is set. It always redraws through OnDrawBitmap(-1, 0) and returns
	 * whether the point is inside. An UP inside the area is therefore cleared but still returns
	 * true, which makes onTouchUp return early.
	 */
	protected boolean checkFormulaErrInfoRect( MotionEvent e, boolean bFocusOut) {
		
		EvObjectProc mEvObjectProc = mSheetActivity.getScreenView().mGestureProc.mEvObjectProc;
		boolean isIn = mEvObjectProc.isPointInErrInfo( (int)e.getX(), (int)e.getY() );

		if( isIn == true ) {
    		if( e.getAction() == MotionEvent.ACTION_DOWN ||
    				e.getAction() == MotionEvent.ACTION_MOVE)
    			mEvObjectProc.setPressedFormulaErrInfo(true);
    	} else {
    		mEvObjectProc.setPressedFormulaErrInfo(false);
    	}    	

    	if( e.getAction() == MotionEvent.ACTION_UP )
    		mEvObjectProc.setPressedFormulaErrInfo(false);
    	
    	if(bFocusOut) mEvObjectProc.setPressedFormulaErrInfo(false);
    	
    	mSheetActivity.OnDrawBitmap(-1, 0);
    	
    	return (isIn == false) ? false : true;
	}

	@Override
	protected int getPageInfoType(int nCallBackID) {
		
		int nPageInfoType = 0;

		// Callback IDs 14 and 16 to 19 map to page info type 2; all other IDs give 0.
		switch(nCallBackID) {
		case 14:
		case 16:
		case 17:
		case 18:
		case 19:
			nPageInfoType = 2;
			break;
		}			
		
		return nPageInfoType;		
	}	
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {

		// Enter while the screen view has focus returns setBtInputMode's result and skips the
		// superclass handling.
		if( event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER &&
			mSheetActivity.getScreenView().hasFocus() == true ) {
	        return mSheetActivity.setBtInputMode();
		}
			
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event ) {
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public int getXforPopup() {
		return nXforPopup;
	}
	
	@Override
	public int getYforPopup() {
		return nYforPopup;
	}
	
}
