package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.ChartDataActivity;
import com.privenex.polarisoffice5.common.ChartListActivity;
import com.privenex.polarisoffice5.common.ColorPickerActivity;
import com.privenex.polarisoffice5.common.CommonInputFieldActivity;
import com.privenex.polarisoffice5.common.ShapeDrawingView;
import com.privenex.polarisoffice5.panel.EditPanelInsertShape;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

public abstract class EvBaseEditorActivity extends EvBaseViewerActivity implements
EvListener.EditorListener,
E.EV_BORDER_STYLE,
E.EV_BORDER_TYPE,
E.EV_MASK_ATT,
E.EV_EDIT_OBJECT_TYPE,
E.EV_WORD_CELL_MERGE_SEP,
E.EV_CELL_INSERT_DELETE,
E.EV_CELL_INSERT_MODE,
E.EV_CELL_DELETE_MODE,
E.EV_CARET_MARK,
E.EV_BULLETNUMBER_TYPE,
E.EV_BULLET_NUMBERING,
E.EV_PARAGRAPH_ALIGN,
E.EV_INDENTATION,
E.EV_REPLACE_TYPE,
E.EV_ERROR_CODE,
E.EV_STATUS,
E.EV_EDIT_CURSOR_MODE,
E.EV_CLIPBOARD_MODE,
E.EV_REDO_UNDO,
E.EV_PARAGRAPH_MASK,
E.EV_CHART_BAR_TYPE,
E.EV_SHEET_CHART_SERIES,
E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_CHART_AXIS,
E.EV_SHEET_CHART_TYPE,
E.EV_SHEET_CHART_STYLE,
E.EV_IMAGE_MASK,
E.EV_WORD_CELL_EQUAL_WIDTH_HEIGHT, E.EV_ROTATE_TYPE,
E.EV_PEN_MODE,
E.EV_SELECT_CELL_MODE,
E.EV_DOC_TYPE,
E.EV_FLICK_MODE,
E.EV_SAVE_OPTION {
	// Popup Message Dialog
	private int m_nPopupType;
	private AlertDialog mMsgPopup;
	boolean mIsDifType = false;
	boolean mIsBackPressSave;
	private Toast m_ToastMsg;
	private boolean mbSaveAs = false;
	private int mSaveMenu = 0;
	private AlertDialog mProgressDialog;
	
	/**
	 * Stores the type so the button listeners, which run later, know which popup was answered.
	 * Types 24, 25 and 31 share one layout; 59 gets its own.
	 */
	private AlertDialog onCreateMsgPopup( int nType )
	{
		m_nPopupType = nType;
		int nMsgId = 0;
		switch( nType )
		{
		case 24:
			nMsgId = R.string.dm_save_changes_conform;
			break;
			
		case 25:
			nMsgId = R.string.dm_save_officex_to_office;
			break;

		case 31:
			nMsgId = R.string.dm_lose_column_information;
			break;
			
		// Type 59 returns early, so the broadcast, cancel and outside-touch settings below never
		// apply to it.
		case 59:
			mMsgPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
            .setMessage(R.string.dm_save_changes_conform_error)
            .setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
            })
            .setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {                    
                }
            })
            .create();
			
			return mMsgPopup;

		default:
			break;
		}		
		
		mMsgPopup = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
		.setMessage(nMsgId)
		.setTitle(getResources().getString(R.string.cm_btn_save))
		.setPositiveButton(R.string.cm_btn_save, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

                CMLog.w( "EvBaseEditorActivity", "OnSave and Finish : set to call getPageThumbnail()" );
				switch( m_nPopupType )
				{
				// mbSaveAndFinish is set before saving so the save path closes the document
				// afterwards. With SAVE_2007 off, a document of types 18 to 20 first needs the
				// format warning (25), so this popup is dismissed and 25 is shown.
				case 24:
					mbSaveAndFinish = true;
					if( !CMModelDefine.B.SAVE_2007() ) {
						onCheckTypeSave();
						if( mIsDifType )
						{
							if( mMsgPopup != null && mMsgPopup.isShowing() )
								mMsgPopup.dismiss();
							
							showDialog( 25 );
						}
						else {
							OnSave(null);
						}
					} else {
						OnSave(null);
					}
					break;

				case 25:
					mbSaveAndFinish = true;
					
						// Saves in place only for open type 0 and a non-18 to 20 extension.
						// Anything else goes through Save As.
						if( mView.GetOpenType() == 0 && mIsDifType == false )
						{
							OnSave(null);
						}
						else
						{
							OnSaveAsActivity();
						}
					break;
					
				case 31:
					if( mbSaveAs )
						OnSaveAsActivity();
					else
						SaveDocument( mstrOpenFilePath );
					break;
				}
			}
		})
		.setNeutralButton(R.string.dm_discard, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
                // A broadcast master with a pending document change switches documents instead of
                // closing when changes are discarded. The flag is cleared first so the switch is
                // not repeated.
                if( isBroadcastMaster() && m_bBroadcastChange ) {
                    m_bBroadcastChange = false;
                    onChangeDocument();
                } else {
                    finish();
                }
			}
		})
		.create();
		
		// Broadcast slave closed by the master's document change or end: the popup cannot be cancelled
		if(isBroadcastSlave() && (m_bBroadcastChange || m_bBroadcastMasterEnd)) {
			mMsgPopup.setCancelable(false);
		}
		else {
		// The Cancel button and the cancel listener below do the same work. Keep them in sync:
		// back key and Cancel must leave the same state.
		mMsgPopup.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cm_btn_cancel),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mIsBackPressSave = false;				

                if( isBroadcastMaster() && m_bBroadcastChange ) {
                    m_bBroadcastChange = false;
                }
                if( isBroadcastSlave() && ( m_bBroadcastChange || m_bBroadcastMasterEnd ) ) {
                	finish();
                }
			}
		});
		
		mMsgPopup.setOnCancelListener( new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mIsBackPressSave = false;

                if( isBroadcastMaster() && m_bBroadcastChange ) {
                    m_bBroadcastChange = false;
                }
                if( isBroadcastSlave() && ( m_bBroadcastChange || m_bBroadcastMasterEnd ) ) {
                    finish();
                }
			}
		});
		}
		
		// Only an explicit button or the back key can close the popup. Touching outside does
		// nothing.
		mMsgPopup.setCanceledOnTouchOutside( false );
		
		// Broadcast slave: use the broadcast-specific save confirm message
		if( nType == 24 && isBroadcastSlave() ) {
			// Applied after create(), so it replaces the message chosen in the switch above.
			String strSave = m_bBroadcastChange ? getString( R.string.bc_msg_change_document ) + "\n" + getString( R.string.bc_msg_change_document_save ) : getString( R.string.bc_msg_save_confirm );
			mMsgPopup.setMessage( strSave );
		}
		
		return mMsgPopup;
	}
	
	protected void onCheckTypeSave(){
		// Reset on every call, so a stale result from an earlier document type never survives.
		mIsDifType = false;
		switch( getDocExtensionType() )
		{
		case 18 :
		case 19 : 
		case 20 : 
			mIsDifType = true;
			break;
		default : 
			break;
		}
	}
	
	@Override
	protected void onPrepareDialog( int id, Dialog dialog ) 
	{
		super.onPrepareDialog( id, dialog );
		// Focus the button bar and route every focus direction to the first available button
		try
		{
			// Picks the first button present, in the order negative, neutral, positive.
			View btn = null;
			if( ( (AlertDialog)dialog ).getButton( AlertDialog.BUTTON_NEGATIVE ) != null )
			{
				btn = ((AlertDialog)dialog).getButton( AlertDialog.BUTTON_NEGATIVE );
			}
			else if( ( (AlertDialog)dialog ).getButton( AlertDialog.BUTTON_NEUTRAL ) != null )
			{
				btn = ( (AlertDialog)dialog ).getButton( AlertDialog.BUTTON_NEUTRAL );
			}
			else if( ( (AlertDialog)dialog ).getButton( AlertDialog.BUTTON_POSITIVE ) != null )
			{
				btn = ( (AlertDialog)dialog ).getButton( AlertDialog.BUTTON_POSITIVE );
			}
			
			if( btn != null )
			{
				// The button bar takes focus, and every focus direction leads to that button. Key
				// navigation therefore lands on it.
				View sv = (View)btn.getParent();
				if( sv != null )
				{
					int nextResId = btn.getId();
			        sv.setFocusable( true );
			        sv.requestFocus();
			        sv.setNextFocusDownId( nextResId );
			        sv.setNextFocusForwardId( nextResId );
			        sv.setNextFocusLeftId( nextResId );
			        sv.setNextFocusRightId( nextResId );
			        sv.setNextFocusUpId( nextResId );
				}
			}
		}
		catch( Exception e ) {}
		
		switch( id )
		{
			case 24:
			case 25:
			case 31:
			case 59:
				// Drops these popups from the managed-dialog cache so the next showDialog builds
				// them again. Each showing then reflects the current popup type and broadcast
				// state.
				removeDialog( id );
				break;
		}
	}

	protected void onToastMessage(int stringID) {

		// One shared Toast is reused, so quick repeated messages replace the text instead of
		// queueing.
		if (m_ToastMsg == null)
			m_ToastMsg = Toast.makeText(getBaseContext(), stringID, Toast.LENGTH_SHORT);
		else
			m_ToastMsg.setText(stringID);

		m_ToastMsg.show();
	}
	
	protected void onToastMessage(int stringID, int gravity) {

		if (m_ToastMsg == null)
			m_ToastMsg = Toast.makeText(getBaseContext(), stringID, Toast.LENGTH_SHORT);
		else
			m_ToastMsg.setText(stringID);

		// Gravity stays on the shared Toast, so later calls to the one-argument version keep this
		// position.
		m_ToastMsg.setGravity(gravity, 0, 0);
		m_ToastMsg.show();
	}
	
	public AlertDialog GetMsgPopup() {
		return mMsgPopup;
	}

	public boolean IsDifType() {
		return mIsDifType;
	}
	
	public void OnDataChart() {
		Intent chartIntent = new Intent(EvBaseEditorActivity.this, ChartDataActivity.class);
		if (mDocExtensionType == 19 || mDocExtensionType == 1) {
			chartIntent.putExtra("edit_chart", true);
			chartIntent.putExtra("PPT_CHART", true);
		}
		// Request code 24 identifies the chart data result. Types 19 and 1 open the editor in edit
		// mode with PPT_CHART.
		startActivityForResult(chartIntent, 24);
	}
	
	public void OnInsertChart() {
		Intent chartIntent = new Intent(EvBaseEditorActivity.this, ChartListActivity.class);
		if (mDocExtensionType == 19 || mDocExtensionType == 1 || mDocExtensionType == 18
				|| mDocExtensionType == 2 || mDocExtensionType == 3) {
			chartIntent.putExtra("PPT_CHART", true);
		}
		startActivityForResult(chartIntent, 23);
	}
	
	@Override
	public void onLocaleChange(int nLocale) {

		super.onLocaleChange(nLocale);
		
		if(true==mMainActionBar.isVisible())
			mMainActionBar.onLocaleChanged();
		
		// A visible progress dialog is dismissed and dialog 46 is shown in its place, so it is
		// rebuilt after the locale change.
		if (mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();		
			showDialog(46);
		}
	}	
	
	/**************************************************************************
	 * Table Draw Mode Set / Reset
	 **************************************************************************/
	public void onStartTableDraw(boolean updateMode) {
		// Draw mode sets nTableEditMode 1, erase sets 2, and onEndTableDraw resets it to 0. All of
		// them share action mode 9.
		mView.setActionMode(9);
		nTableEditMode = 1;
		mEvInterface.ISetTableDrawMode();
		setTableDrawMode(true);
		
		if(updateMode)
			mView.drawAllContents();
	}

	/**************************************************************************
	 * onStartLASSO
	 **************************************************************************/
	public void onStartLASSO(boolean bStart) {
		isLassoMode = bStart;
		if (mEvInterface == null) {
			mEvInterface = EvInterface.getInterface();
			if (mEvInterface == null) {
				// finish() does not return, so the null check below is still needed to stop here.
				finish();
			}
		}

		if (mView == null || mEvInterface == null)
			return;

		if (bStart) {
			mView.setActionMode(11);
			mEvInterface.ISetPenMode(8,true);
		} else {
			mEvInterface.ISetPenMode(0,true);
			mView.setActionMode(0);
		}
	}

	/** *************************************************************************
	 * Table Eraser Mode Set / Reset
	 ************************************************************************** */
	public void onStartTableErease(boolean updateMode) {
		mView.setActionMode(9);
		nTableEditMode = 2;
		mEvInterface.ISetTableEreaseMode();
		setTableDrawMode(true);
		
		if(updateMode)
			mView.drawAllContents();
	}

	public void onEndTableDraw(boolean updateMode) {
		if (mEvInterface != null) {
			nTableEditMode = 0;
			
			// updateMode also decides whether the action mode is reset. With false, the view keeps
			// its current mode.
			if(updateMode)
				mView.setActionMode(0);
			
			mEvInterface.ISetTableCancleMode();
			setTableDrawMode(false);
		}
	}

	public boolean isInsertFreeformShapeReadyState()
	{
		return mbInsertFreeformShapeReady;
	}
	
	public void onStartInsertFreeformShape()
	{
		EditPanelInsertShape panelShape = (EditPanelInsertShape) mMainActionBar.mPanelEditMain.getPanel(17);
		int nShapeType = panelShape.getCurrentSelectedShapeID();
		int nLineStyle = panelShape.getCurrentSelectedLineStyleID();
		
		// Only shapes 110, 111 and 112 are drawn freeform. Action mode 15 marks a freeform insert
		// in progress until onEndInsertFreeformShape.
		if (nShapeType == 110 || nShapeType == 111 || nShapeType == 112) {
			mEvInterface.IInsertShapeStyle(nShapeType, nLineStyle);
			mView.mGestureProc.setActionMode(15);
		}		
	}

	public void onEndInsertFreeformShape()
	{
		if (mView.getActionMode()==15) {
			mView.mGestureProc.setActionMode(0);
			
			EditPanelInsertShape panelShape = (EditPanelInsertShape) mMainActionBar.mPanelEditMain.getPanel(17);
			int nShapeType = panelShape.getCurrentSelectedShapeID();
			PointF lastPoint = mView.mGestureProc.getLastMotionPoint();
			
			// Sends the last touch point to the engine to complete the shape. It uses action 3 for
			// 110 and 111 and action 2 for 112.
			if (nShapeType == 110 || nShapeType == 111) {
				mEvInterface.IHIDAction(3, (int)lastPoint.x, (int)lastPoint.y, 0, 1, 1);
			} else if (nShapeType == 112) {
				mEvInterface.IHIDAction(2, (int)lastPoint.x, (int)lastPoint.y, 0, 1, 1);
			}			
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////  Color Picker Wheel Button
	
	public void onClickColorPicker(View v){
		Intent intent = new Intent( EvBaseEditorActivity.this, ColorPickerActivity.class);
		if(mbPenDraw)
			intent.putExtra("color_value",mPenDrawOption.getColor());
		else
			intent.putExtra("color_value",mFreeDrawOption.getColor());
		
		startActivityForResult(intent, 21);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////  Touch Event
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Drop stale events older than two seconds
		if( CMModelDefine.isTouchSkip() && ( ( SystemClock.uptimeMillis() - event.getEventTime() ) > 2 * 1000) ) {
			// The stale event is consumed and never reaches the views. The engine timer is put to
			// sleep instead.
			if( mEvInterface != null ) {
				mEvInterface.ITimerSleep();
			}
			return true;
		}
		else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// Drop stale events older than two seconds
		if( CMModelDefine.isTouchSkip() && ( ( SystemClock.uptimeMillis() - ev.getEventTime() ) > 2 * 1000) ) {
			if( mEvInterface != null ) {
				mEvInterface.ITimerSleep();
			}
			return true;
		}
		else {
			// Any touch that is not stale restarts the temporary-save timer.
			resetTempSaveTimer();
			if(mbInsertFreeformShapeReady) {
				Rect outRect = new Rect();
				mView.getGlobalVisibleRect(outRect);
				if (outRect.contains((int)ev.getX(), (int)ev.getY())) {
					// The ready flag is cleared before starting, so only the first touch inside
					// the document view starts the freeform shape.
					mbInsertFreeformShapeReady = false;
					onStartInsertFreeformShape();
				}
			}
			
			if(mView.getActionMode() == 15) {
				Rect outRect = new Rect();
				mView.getGlobalVisibleRect(outRect);
				// A touch outside the document view during a freeform insert ends the shape.
				if (!outRect.contains((int)ev.getX(), (int)ev.getY())) {
					onEndInsertFreeformShape();
				}
			}	
		}		
		
		return super.dispatchTouchEvent(ev);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////  Action Bar Event
	
	@Override
	public void OnActionBarEvent(int eEventType) {
		switch (eEventType) {
			case 1: {
				// mSaveMenu records whether Save (1) or Save As (0) started the save.
				mSaveMenu = 1;
				OnSave(null);
				break;
			}
			case 3: {
				mSaveMenu = 0;
				OnSaveAs();
				break;
			}
			case 2:
				OnExportToPdf();
				break;
			case 81:
				super.OnActionBarEvent(eEventType);			
				break;	
			case 83:
				mActionTitleBar.hide();
				
				if(getResources().getConfiguration().orientation == 1){ // portrait				
					if(mMainActionBar!=null) mMainActionBar.show();					
				}else{ // Landscape				

					if(mDocType==2){
						if(mMainActionBar!=null) mMainActionBar.show();
					}else{
						if(mMainActionBar!=null) mMainActionBar.show();
					}
				}				

				// Multi-select is turned off in both the engine and the gesture processor so they
				// stay consistent.
				mEvInterface.ISetMultiSelect(0);
				mView.mGestureProc.mIsMultiSelectionMode = false;
				break;	
			case 16:
				if( CMModelDefine.B.USE_HYPERLINK() )
				{
					OnInsertHyperlinkActivity("insert");
				}	
				break;	
			case 258:
				onSpellCheck();
				break;
			case 105:
				onStartTableDraw(true);
				break;
				
			case 73:
				if(mEvInterface.IsLassoViewMode_Editor()){
					mEvInterface.ISetPenMode(0,true);
				}
				
				InsertShapeDrawing();				
				onToastMessage(R.string.toastpopup_shapedrawing_info);
				
				break;
			case 80:
				if(mShapeDrawingLayout!=null){
					mShapeDrawingLayout.removeView(mShapeDrawingView);
					mShapeDrawingLayout.setVisibility(View.GONE);
				}
				mView.setActionMode(0);
				mView.drawAllContents();
				break;
			case 113:
				onStartTableErease(true);
				break;
			case 121:
				onStartLASSO(true);
				break;
				
			case 112:
				onEndTableDraw(true);
				break;
				
			case 25:
			case 116:
				mEvInterface.IInsertTextBox(false);
				
				// The IME is shown 300 ms later, after the text box has been inserted. Requesting
				// it at once would come before the caret exists.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						EvBaseEditorActivity.this.mView.onShowIme(true);
						EvBaseEditorActivity.this.mView.updateCaretPos();
					}
				}, 300);
				
				if(getDocType() == 2){
					// Document type 2 assumes this activity is a SheetEditorActivity. Another
					// subclass would throw ClassCastException here.
					SheetEditorActivity sSheetEditorActivity = ((SheetEditorActivity)EvBaseEditorActivity.this);
					
					LinearLayout TextboxEditorView= (LinearLayout)findViewById(R.id.sheetTextboxEdit);
					TextboxEditorView.setVisibility(View.VISIBLE);
					
					sSheetEditorActivity.makeTextboxEdit(true);
					
				}
				
				break;
				
			case 117:
				mEvInterface.IInsertTextBox(true);
				
				new Handler().postDelayed(new Runnable() {
					public void run() {
						EvBaseEditorActivity.this.mView.onShowIme(true);
						EvBaseEditorActivity.this.mView.updateCaretPos();
					}
				}, 300);
				
				break;

			case 69:
			{				
				// Leaves crop mode in both the gesture processor and the engine, then swaps the
				// title bar back for the main action bar.
				ActivityMsgProc(41, 69, 0, 0, 0, 0);
				mView.mGestureProc.mIsCroppingMode = false;
				mEvInterface.ISetCroppingMode(0, 1);
				
				mActionTitleBar.hide();
				if(mMainActionBar!=null) mMainActionBar.show();
				break;
			}
				
			case 145:
				if(getScreenView().mGestureProc.GetObjCtrlType() == 31) {
					ActivityMsgProc(38, 0, 0, 0, 0, 0);
					// Breaks early so that object type 31 sends only message 38.
					break;
				}
				if(getScreenView().mGestureProc.GetObjCtrlType() == 10) {
					ActivityMsgProc(39, 0, 0, 0, 0, 0);
				}
				break;
				
			default:
				super.OnActionBarEvent(eEventType);
				break;
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////  Shape Drawing
	
	private FrameLayout mShapeDrawingLayout;
	private ShapeDrawingView mShapeDrawingView;
	private int mStyle_num;
	RelativeLayout docView;
	
	private void InsertShapeDrawing(){
		// Runs only when the drawing view is not shown. It is detached on end (event 80 or
		// endShapeDrawing), so re-adding it here does not hit an already-attached view.
		if(mShapeDrawingView==null || !mShapeDrawingView.isShown() ){
			docView = (RelativeLayout)findViewById(R.id.docViewLayout);			
			
			if(mShapeDrawingView==null){
				// The layout and view are created once. Later calls reuse the view and
				// reinitialise it with mStyle_num.
				mShapeDrawingLayout = (FrameLayout)findViewById(R.id.shape_drawing_layout);
				mShapeDrawingView = new ShapeDrawingView(this);							
			}else{
				mShapeDrawingView.initShapeDrawing(mStyle_num);
			}
			
			mShapeDrawingLayout.addView(mShapeDrawingView);			
			mShapeDrawingLayout.setVisibility(View.VISIBLE);
			
		}
	}
	
	public void endShapeDrawing(boolean updateMode){
		if(mShapeDrawingLayout!=null){
			mShapeDrawingLayout.removeView(mShapeDrawingView);
			mShapeDrawingLayout.setVisibility(View.GONE);
		}			
		
		// The action mode is always reset. updateMode only controls the redraw.
		mView.setActionMode(0);
		
		if(updateMode)
			mView.drawAllContents();
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////  Color Picker
	
	public void OpenColorPicker(int color_mode, int fontColor)
	{
		OnColorPickerActivity(color_mode, fontColor);
	}	
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////  Common TextField
	
	public void OpenCommonTextInput(int nType, int nTitle, String nValue)
	{
		Intent InputField = new Intent(EvBaseEditorActivity.this, CommonInputFieldActivity.class);
		InputField.putExtra("key_filed_type",nType);
		InputField.putExtra("key_title_text", nTitle);
		
		InputField.putExtra("key_filed_get_value", nValue);
		InputField.putExtra("docType", mDocType);
		
		// Request code 22 identifies the text input result.
		startActivityForResult(InputField, 22);
	}
	
	@Override
	protected void OnPassWordActivity(boolean bReFail) {
		super.OnPassWordActivity(bReFail);
	}
	
	@Override
	public void setEvListener() {
	}

	private void onResultWheelButtonActivity( final Intent rIntent ) {

        // Missing extras default to 0 for both the wheel type and the value.
        int wheel_type = rIntent.getIntExtra("key_wheel_type", 0);
        int wheel_value = rIntent.getIntExtra("key_value",0);
        CMLog.d("#####", "onResultWheelButtonActivity: wheel_type: " + wheel_type + "wheel_value: " + wheel_value);
        mMainActionBar.mPanelEditMain.onChangeWheelButton(wheel_type, wheel_value);			
	}
}
