package com.privenex.office.baseframe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.ExternalCallManager;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

public abstract class EvBaseEditorActivity extends EvBaseViewerActivity implements EvListener.EditorListener, E.EV_BORDER_STYLE, E.EV_BORDER_TYPE,
E.EV_MASK_ATT, E.EV_EDIT_OBJECT_TYPE, E.EV_WORD_CELL_MERGE_SEP, E.EV_CELL_INSERT_DELETE, E.EV_CELL_INSERT_MODE, E.EV_CELL_DELETE_MODE, E.EV_CARET_MARK,
E.EV_BULLETNUMBER_TYPE, E.EV_BULLET_NUMBERING, E.EV_PARAGRAPH_ALIGN, E.EV_INDENTATION, E.EV_REPLACE_TYPE, E.EV_ERROR_CODE, E.EV_STATUS, E.EV_EDIT_CURSOR_MODE,
E.EV_CLIPBOARD_MODE, E.EV_REDO_UNDO, E.EV_PARAGRAPH_MASK, E.EV_CHART_BAR_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_CHART_AXIS,
E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_STYLE, E.EV_IMAGE_MASK, E.EV_WORD_CELL_EQUAL_WIDTH_HEIGHT, E.EV_ROTATE_TYPE, E.EV_PEN_MODE,
E.EV_SELECT_CELL_MODE, E.EV_DOC_TYPE, E.EV_FLICK_MODE, E.EV_SAVE_OPTION
{
	private AlertDialog mProgressDialog;
	
	protected boolean mBShowIMEAfterScreenChanged;

	public boolean mbTTScheck;

	////////////////////////////////////////////////////////////////////////////////////////
	// Dialog Create
	////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle)
	{
		Dialog dialog = null;
		ProgressDialog pd = null;
		switch(id)
		{
			case 11:
				pd = DlgFactory.getInstance().createSaveProgressDlg(this);
				// The Save As title is used only when the bundle carries SAVE_AS=true. A missing
				// bundle gets the plain save title.
				if(bundle != null && bundle.getBoolean("SAVE_AS") == true)
					pd.setTitle(getResources().getString(R.string.dm_save_as));
				else
					pd.setTitle(getResources().getString(R.string.dm_save));
				
				dialog = pd;
				break;
			case 24:
			case 25:
			case 31:
			case 59:
				dialog = onCreateMsgPopup(id);
				break;
			case 51:
				pd = DlgFactory.getInstance().createExportToPdfDlg(this);
				String dlgText = new String();
				String fileName;
				
				// The PDF export path takes precedence over the opened file path. Only the file
				// name part is shown, followed by the progress text.
				if(mstrPdfExportFilePath != null)
					fileName = mstrPdfExportFilePath;
				else
					fileName = mstrOpenFilePath;
				
				fileName = FileUtils.getFileName(fileName);
				
				dlgText += fileName;
				dlgText += getResources().getString(R.string.dm_progress_pdf_exporting);

				pd.setTitle(getResources().getString(R.string.dm_export_to_pdf));
				pd.setMessage(dlgText);
				
				dialog = pd;
				break;
			case 56:
				pd = DlgFactory.getInstance().createAutoSaveProgressDlg(this);
				// Cancel asks the engine to stop the running auto-save through ICancel.
				pd.setButton(getResources().getString(R.string.cm_btn_cancel), new Dialog.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						EvInterface.getInterface().ICancel();
					}
				});
				dialog = pd;
				break;
			case 44: // Page Layout 적용 시 progress dialog 메시지가 나온다
				pd = DlgFactory.getInstance().createPageLayoutProgressDlg(this);
				dialog = pd;
				break;
			case 46:
				View view = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.print_progress_popup, null);
				TextView msg = (TextView)view.findViewById(R.id.tv_printing);

				msg.setText(getResources().getString(R.string.fm_msg_progress_web_download));

				mProgressDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(getResources().getString(R.string.dm_insert_image))
				.setView(view)
				.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					// 팝업 메뉴가 보여질시 키보드 입력을 막는다.
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
					{
						boolean done = false;

						switch(keyCode)
						{
							case KeyEvent.KEYCODE_SEARCH:
							case KeyEvent.KEYCODE_DPAD_CENTER:
								done = true;
								break;
							// Back dismisses the dialog. Search and D-pad centre are swallowed,
							// and any other key returns false so default handling applies.
							case KeyEvent.KEYCODE_BACK:
								done = true;
								mProgressDialog.dismiss();
								break;
						}

						return done;
					}
				})
				.create();

				// Touching outside the dialog does not dismiss it.
				mProgressDialog.setCanceledOnTouchOutside(false);

				dialog = mProgressDialog;
				break;
			default:
				dialog = super.onCreateDialog(id, bundle);
				break;
		}
		return dialog;
	}
	
	/**
	 * 문서가 수정되었으면 저장 확인 팝업을 띄운다.
	 * 
	 * @return 팝업을 띄웠으면 true
	 */
    public Boolean OnSaveConform()
    {
    	// Returns false when there is no engine interface or the document is unmodified. It
    	// returns true only after dialog 24 has been shown.
    	Boolean result = false;
    	
    	if(mEvInterface != null)
    	{
    		if(mEvInterface.IDocumentModified_Editor() == true)
    		{
    			showDialog(24);
    			result = true;
    		}
    	}
    	
    	return result;
    }
    
   
 	/**
 	 * 저장시 document 타입을 확인
 	 * 
 	 * @return
 	 */
 	   public int CheckSaveDocType()
 	   {
 	       int mcheck = 0;

 	       // Maps the open file's extension type to a save-format code, returning 0 for any type
 	       // not listed. When SAVE_2007 is off, types 19, 18 and 20 fall back to the codes used
 	       // for 1, 2 and 5 (2, 1 and 3).
 	       switch(mDocExtensionType) {
 	           case 1:
 	               mcheck = 2;
 	               break;
 	           case 19:
 	               if(CMModelDefine.B.SAVE_2007()) {
 	                   mcheck = 5;
 	               } else {
 	                   mcheck = 2;
 	               }
 	               break;
 	           case 2:
 	               mcheck = 1;
 	               break;
 	           case 18:
 	               if(CMModelDefine.B.SAVE_2007()) {
 	                   mcheck = 4;
 	               } else {
 	                   mcheck = 1;
 	               }
 	               break;
 	           case 3:
 	               mcheck = 9;
 	               break;
 	           case 5:
 	          	 mcheck = 3;
 	               break;
 	           case 20:
 	               if(CMModelDefine.B.SAVE_2007()) {
 	                   mcheck = 6;
 	               } else {
 	                   mcheck = 3;
 	               }
 	               break;
 	       }

 	       return mcheck;
 	   }

    RelativeLayout docView;
    
    /**
	 * short keys 처리
	 * 
	 * @param event
	 */
    protected void processShortCut(KeyEvent event)
    {
	    	boolean isCtrl = false;
	    	boolean bShift = false, bIsAlt = false;

	    if((event.getMetaState() & KeyEvent.META_CTRL_ON) != 0)
	    	isCtrl = true;

	    if((event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0) 
	    	bShift = true;

	    if((event.getMetaState() & KeyEvent.META_ALT_ON) != 0)
	    	bIsAlt = true;

	    int keyCode;
	    keyCode = event.getKeyCode();

	    switch(keyCode)
	    {
	    	case KeyEvent.KEYCODE_1:
	    		if(isCtrl == true)
	    			OnActionBarEvent(119);
	    		break;
	    	case KeyEvent.KEYCODE_2:
	    		if(isCtrl == true && IsViewerMode() == false && mDocType == 1)
	    			OnActionBarEvent(9);
	    		break;
	    	case KeyEvent.KEYCODE_3:	// header / footer
	    		if(isCtrl == true && IsViewerMode() == false && mDocType == 1)
	    			((WordEditorActivity)this).onHeaderFooter();
	    		break;
			case KeyEvent.KEYCODE_A:	// select all(전체선택)
				if(isCtrl == true)
					mEvInterface.ISelectAll();
				break;
			case KeyEvent.KEYCODE_C:
				if(isCtrl == true)
					mEvInterface.IEditDocument(1, 0, null);
				break;
			case KeyEvent.KEYCODE_D:
				if(isCtrl == true && IsViewerMode() == false)
				{
					switch(getScreenView().mGestureProc.GetObjCtrlType())
					{
						// Control types 6, 7, 9 and 15 are sent as edit command 5. Every other
						// type falls through to functionOfShortcuts, but only for doc type 3.
						case 6:
						case 7:
						case 9:
						case 15:
							mEvInterface.IEditDocument(5, 0, null);
							break;
						default:
							if(mDocType == 3)
							{
								functionOfShortcuts(event);
							}
							break;
					}
				}
				break;
	    	case KeyEvent.KEYCODE_F:	// find
	    		if(isCtrl == true)
	    		{
	    			// On slides, the note panel is hidden before the find bar opens.
	    			if(this instanceof PPTMainActivity)
	    			{
	    				((PPTMainActivity)this).onHideSlideNote();
	    			}
	    			mMainActionBar.actionFindProc();
	    		}	
	    		break;
	    	case KeyEvent.KEYCODE_G:
	    		// Ctrl+Shift+G on control type 31 goes through message 38 (ISetFrameGroup(1)).
	    		// Ctrl+Shift+H on type 10 below goes through message 39 (ISetFrameGroup(2)).
	    		if(	isCtrl == true &&	bShift == true && bIsAlt == false &&
	    			getScreenView().mGestureProc.GetObjCtrlType() == 31)
	    			ActivityMsgProc(38, 0, 0,  0, 0, 0);
	    		break;
	    	case KeyEvent.KEYCODE_H:	// find / replace
	    		if(isCtrl == true && bIsAlt == false && bShift == false)
	    		{
	    			if(IsViewerMode() == false)
	    			{
		    			if(this instanceof PPTMainActivity)
		    			{
		    				((PPTMainActivity)this).onHideSlideNote();
		    			}
		    			mMainActionBar.actionFindProc();
		    			
		    			// Find/Replace bar가 보이면 replace 모드로 전환
		    			Handler tempHandler = new Handler() {
		    	    		public void handleMessage(Message msg) {
		    					changeFindReplaceMode();
		    					super.handleMessage(msg);
		    				}
		    			};
		    			
		    			// Polls every 50 ms until the find bar exists and is visible, then posts
		    			// to tempHandler. Interruptions are ignored, and the loop keeps running
		    			// for as long as the bar stays hidden.
		    			Thread workbarThread = new Thread(new Runnable(){
		    				public void run() {
		    					while(true){
		    						try{
		    							Thread.sleep(50);
		    							if(	getFindBar() != null )
		    								if(getFindBar().getVisibility() == View.VISIBLE){
		    									break;
		    								}
		    						} catch (InterruptedException ie) {};
		    					}
		    					
		    					tempHandler.sendEmptyMessage(1);				
		    				}					
		    			});
		    			workbarThread.start();
	    			}
	    		}
	    		else if(isCtrl == true && bIsAlt == false && bShift == true &&
	    				getScreenView().mGestureProc.GetObjCtrlType() == 10)
	    			ActivityMsgProc(39, 0, 0,  0, 0, 0);
	    		break;
	    	case KeyEvent.KEYCODE_K:	// hyperlink
	    		if(isCtrl == true && bShift == false && bIsAlt == false)
	    		{
	    			int doc_type = getDocType();
	    			
	    			if(doc_type == 1 || doc_type == 3)
	    			{
	    				EV.HYPERLINK_INFO hyperlinkInfo = mEvInterface.IGetHyperLinkInfo_Editor();
	    				
	    				if(hyperlinkInfo != null && hyperlinkInfo.bUse == 1)
	    				{
	    					String hyperLink = hyperlinkInfo.szHyperLink;
	    				
		    				if(hyperLink != null)
		    				{
		    					// Lowercasing first lets "HTTP:" or "Tel:" match the prefixes, and
		    					// the lowercased link is what gets launched. Links with any other
		    					// scheme do nothing.
		    					hyperLink = hyperLink.toLowerCase();
		    					
		    					if(	hyperLink.startsWith("http") || 
		    						hyperLink.startsWith("mailto:") ||
		    						hyperLink.startsWith("sms:") ||
		    						hyperLink.startsWith("smsto:") || 
		    						hyperLink.startsWith("tel:") ||
		    						hyperLink.startsWith("telto:") )
		    					{
		    						ExternalCallManager.runHyperlink(EvBaseEditorActivity.this, hyperLink);
		    					}
		    				}
	    				}
	    				else
	    					OnActionBarEvent(16);
	    			}
	    		}
	    		break;		    			
			case KeyEvent.KEYCODE_M:
				if(isCtrl == true && IsViewerMode() == false && mDocType == 3)
					functionOfShortcuts(event);
				break;
			case KeyEvent.KEYCODE_N:
				if(isCtrl == true)
					mMainActionBar.setModeChange();
				break;
			case KeyEvent.KEYCODE_P:
				if(isCtrl == true)
					OnActionBarEvent(81);
				break;
	    	case KeyEvent.KEYCODE_S:	// save
	    		if(isCtrl == true)
	    		{
	    			// Ctrl+S saves only while bit 0x10 of the engine's status flags is set; since
	    			// 0x10 equals 16, the comparison is a plain bit test.
	    			if((mEvInterface.IGetBWPOpInfo_Editor().nStatusOP & 0x10) == 16)
	    				OnSave(null);
	    		}
	    		break;
			case KeyEvent.KEYCODE_V:
				if(isCtrl == true)
					mEvInterface.IEditDocument(2, 0, null);
				break;
			case KeyEvent.KEYCODE_W:
				if(isCtrl == true && IsViewerMode() == false)
				{
					// mbTTScheck makes Ctrl+W alternate between action 7 and action 65. Each press
					// flips the flag.
					if(mbTTScheck == false)
					{
						OnActionBarEvent(7);
						mbTTScheck = true;
					}
					else
					{
						OnActionBarEvent(65);
						mbTTScheck = false;
					}
				}
				break;
			case KeyEvent.KEYCODE_X:
				if(isCtrl == true)
					mEvInterface.IEditDocument(0, 0, null);
				break;
			case KeyEvent.KEYCODE_Y:
				if(isCtrl == true)
					mEvInterface.IRedoUndo(0);
				break;
			case KeyEvent.KEYCODE_Z:
				// Ctrl+Z passes 1 and Ctrl+Y passes 0 to IRedoUndo.
				if(isCtrl == true)
					mEvInterface.IRedoUndo(1);
				break;
			// F1, F5 and F12 act without checking modifier keys.
			case KeyEvent.KEYCODE_F1:	// help
				onHelp();
				break;
			case KeyEvent.KEYCODE_F2:	// simulate a touch on the selected object
				{
					EvObjectProc.OBJECT_INFO mOBinfo = getScreenView().GetObjectInfo();
					if(mOBinfo.mObjectType == 2 || mOBinfo.mObjectType == 7 || mOBinfo.mObjectType == 15)
					{
						// Taps the centre of the selection range. For example, a start of (100,40)
						// and an end of (300,120) gives (200,80).
						int mRect_x = (mOBinfo.startRangePoint.x + mOBinfo.endRangePoint.x) / 2;
						int mRect_y = (mOBinfo.startRangePoint.y + mOBinfo.endRangePoint.y) / 2;
						mEvInterface.IHIDAction(3, mRect_x, mRect_y, 0, 100, 1);
					}
					else if(mOBinfo.mObjectType == 4)
					{
						// For object type 4, the tap lands one pixel inside the top-left corner of
						// the range instead of at its centre.
						mEvInterface.IHIDAction(3, mOBinfo.startRangePoint.x + 1, mOBinfo.startRangePoint.y + 1, 0, 100, 1);
					}
				}
				break;
			case KeyEvent.KEYCODE_F5:
				if(mDocType == 3)
					functionOfShortcuts(event);
				break;
			case KeyEvent.KEYCODE_F10:	// context popup menu
				// The context menu opens only on Shift+F10 with no Ctrl or Alt, and only in edit
				// mode.
				if(bShift == true && bIsAlt == false && isCtrl == false && !IsViewerMode())
				{
					getScreenView().mGestureProc.mPopupMenu.show();
				}
				break;
			case KeyEvent.KEYCODE_F12:	// save as
				OnSaveAs();
				break;
	    	default:
	    		break;
	    }
	}
    
    /**
	 * EVBaseViewActivity로 부터 ActivityMsg 를 받아 EVEditorActivity에서 handling
	 */
    @Override
	public int ActivityMsgProc(int nMsg, int nParam1, int nParam2,  int nParam3, int nParam4, Object obj) {

		// Messages handled here return 1. Unhandled ones go to the base class, and its result is
		// returned.
		int	nResult = 1;

		switch( nMsg )
		{
			case 3:
				mView.requestFocus();
				break;
			case 5:
				// The dictionary panel is created only once, and only when dictionary search is
				// enabled. After that it is left alone.
				if(CMModelDefine.Diotek.USE_DICTIONARY_SEARCH(this) && m_DictionaryPanel == null)
				{
					if(m_DictionaryPanel == null)
						m_DictionaryPanel = new DictionaryPanelMain(this);
					if(mMainActionBar != null)
						m_DictionaryPanel.setActionbarHeight(mMainActionBar.getHeight());
				}
				// The IME is shown at most once per screen change, and only for caret states 1, 2
				// or 3. The flag is cleared either way, and this path returns 0 instead of
				// nResult.
				if(mBShowIMEAfterScreenChanged)
				{
					int bShow = mEvInterface.IGetCaretInfo_Editor().bCaret;
					
					if( bShow == 1 ||
						bShow == 3 ||
						bShow == 2 )
					{
						ShowIme();
					}
					
					mBShowIMEAfterScreenChanged = false;
					return 0;
				}
				break;
			case 8:
				NewDocumentMode();
				break;
				
			case 9:
				{
					MainActionBar mab = getMainActionBar();
					if(mab != null)
						mab.hidePanel();
					if(getScreenView().mGestureProc.mPopupMenu != null)
					{
						if(getScreenView().mGestureProc.mPopupMenu.isShowing()==true)
							getScreenView().mGestureProc.mPopupMenu.dismissAll();
					}
					if(m_DictionaryPanel != null)
						m_DictionaryPanel.hidePanel();
					break;
				}
				
			case 10:
				TemplateDocumetMode();
				break;
			// Message 11 is consumed here and never reaches the base class.
			case 11:
				break;
			case 12:
				onEndInsertFreeformShape();
				// These cases do their editor-side work first and then still let the base class
				// handle the same message.
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 13:
				onToastMessage(R.string.toastpopup_doubletap_chart);
				break;
			case 14:
				OnDataChart();
				break;
			case 16:
				{
					mEvInterface.ISetFormCopyPaste(0);
					Toast popup = Toast.makeText(this, getResources().getString(R.string.copy_has_done), Toast.LENGTH_SHORT);
					popup.show();
					break;
				}
			case 17:
				{
					mEvInterface.ISetFormCopyPaste(1);
					Toast popup = Toast.makeText(this, getResources().getString(R.string.paste_has_done), Toast.LENGTH_SHORT);
					popup.show();
					break;
				}
			case 25:
				mEvInterface.ICellMergeSeparate(0,0,0);
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 26:
				mEvInterface.ICellEqualWidthHeight(1); 
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 27:
				mEvInterface.ICellEqualWidthHeight(2);
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 28:
				mEvInterface.ICaretMark(3, 4);
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 29:
				OnSplitCellsActivity();
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 31:
				mEvInterface.ICaretMark(3, 2);
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 32:
				mEvInterface.ICaretMark(3, 1);
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 33:
				OnInsertImage("replace");
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 34:
				OnResizeObjActivity();
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 37:
				OnRotateObjActivity();
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;	
			case 38:
				mEvInterface.ISetFrameGroup(1);
				break;
			case 39:
				mEvInterface.ISetFrameGroup(2);
				break;
			case 40:
				OnInsertCells();
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 41:			
				OnMaskImage();
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 43:
				OnMultiSelection();
				super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
				break;
			case 48:
				// For message 48, obj must be a KeyEvent.
				processShortCut((KeyEvent)obj);
				break;
			case 52:
				CMLog.d("DEVLOG", "EVBaseEditorActivity eOnInfraPenDrawing");
				break;
			case 55:
				// Message 55 clears the ready flag before ending freeform insertion. Message 57
				// sets it only for shape types 110 to 112.
				mbInsertFreeformShapeReady = false;
				onEndInsertFreeformShape();
				break;
			case 57:
				if( nParam1 == 110 || 
					nParam1 == 111 || 
					nParam1 == 112 ) {
				
					mbInsertFreeformShapeReady = true;					
				}
				break;
			default:
				return super.ActivityMsgProc(nMsg, nParam1, nParam2, nParam3, nParam4, obj);
		}
		return nResult;
	}


	/**
	 * [Tablet] 사진 다중 선택
	 */
	private void OnMultiSelection() {
		
	}
	
	/**
	 * [Tablet] 이미지 마스크 기능
	 */
	private void OnMaskImage()
	{
		
		mMainActionBar.hideAllToolbar();
		// The gesture cropping flag is set before the engine is switched into cropping mode.
		mView.mGestureProc.mIsCroppingMode = true;
	    mEvInterface.ISetCroppingMode(1, 0);
	    
	    docView = (RelativeLayout)findViewById(R.id.docViewLayout);
		
	}

}
