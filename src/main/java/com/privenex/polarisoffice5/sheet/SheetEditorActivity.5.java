package com.privenex.polarisoffice5.sheet;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;
import java.util.ArrayList;

public class SheetEditorActivity extends EvBaseEditorActivity implements
		EvListener.SheetEditorListener,
		View.OnClickListener,
		E.EV_SHEET_EDIT,
		E.EV_SHEET_SHPW_ROWCOL,
		E.EV_SHEET_EDITOR_STATUS,
		E.EV_STATUS,
		E.EV_SHEET_CELL_TYPE,
		E.EV_SHEET_FORMAT,
		E.EV_SHEET_CHART_TYPE,
		E.EV_SHEET_CHART_SERIES,
		E.EV_SHEET_CHART_LEGEND,
		E.EV_SHEET_FUNCTION,
		E.EV_SHEET_CLEAR,
		E.EV_SHEET_INSERT_CELL,
		E.EV_SHEERT_CHART_DIMENSIONS,
		E.EV_SHEET_COMMENT_EDIT,
		SheetEnum.SHEET_FUNCTION_LIST,
		E.EV_SHEET_INPUT_CONFIRM,
		E.EV_SCROLL_COMMAND_TYPE,
		E.EV_SCROLL_FACTOR_TYPE,
		E.EV_KEY_TYPE,
		E.EV_SHEET_CONDITIONALFORMAT_TYPE,
        E.EV_AUTOFILTER_START_STATE{
	
	protected LinearLayout mSheetFunctionMenu;
	protected LinearLayout mSheetCell;
	protected LinearLayout mSheetTextbox;
	private SheetTabBar m_oSheetbar;
	private ArrayList<Integer> mLoadedSheetPages;
	 Handler mEventHandler;
	
	private int m_nErrMsgId;
	long m_nEditStatus;
	
	EV.SHEET_CELL_INFO m_sCellInfo;
	EV.SHEET_FORMAT_INFO m_sFormatInfo;

	private AlertDialog mListPopup;
	private AlertDialog mMsgPopup;
	
	int m_nDialogType;
	private int m_nPopupType;
	
	private int mRequestSheetPage;
	SheetKeypad mSheetKeyManager;
	
    private ExEditText mDefEditText;
	private ExEditText mCellInlineEdit;
	private ExEditText mMainFunctionEditText;
	
	public void OnEVSheetFuction(int eSheetFormatType, int nParam1, int nParam2)
	{
		// An open list popup is closed before any command runs.
		if(mListPopup != null&&mListPopup.isShowing())
			mListPopup.dismiss();
		
		switch (eSheetFormatType) {
		case 770:
			// Format codes outside 0 to 9 are ignored.
			if( m_sFormatInfo.wFormat >= 0 && m_sFormatInfo.wFormat <= 9 )
				mEvInterface.ISheetFormat( m_sFormatInfo.wFormat, m_sFormatInfo.wDecimalPlaces,
										   m_sFormatInfo.bSeparate, m_sFormatInfo.wCurrency,
										   m_sFormatInfo.wNegative, m_sFormatInfo.wAccounting, 
										   m_sFormatInfo.wDate, m_sFormatInfo.wTime,
										   m_sFormatInfo.wFraction, true );
			break;
		case 791:
			
			// Merges at once when the selection is already merged, empty, or of cell type 256;
			// otherwise dialog 35 asks first, and its OK button forces the merge.
			if(IsMergeCells()==true || IsEmptyCell()==true || mEvInterface.IGetCellType()==256) {
				mEvInterface.ISheetMerge();
			} else
				OnShowDialog( 35 );
			
			break;
		case 773:
			mEvInterface.ISheetEdit( nParam1, null, 0, 0, 0, 0 );
			break;
		case 768:
		case 769:
			mEvInterface.ISheetSetAlignment(nParam1, nParam2);
			break;
		case 771:
			// Function ids outside 0 to 4 are ignored.
			if( nParam1 >= 0 && nParam1 <= 4 )
				mEvInterface.ISheetFunction(nParam1);
			break;
		case 772:
			mEvInterface.ISheetRecalculate();
			Toast.makeText(this, getString(R.string.dm_recalculation_complete), Toast.LENGTH_SHORT).show();
			break;
		case 778:
			mEvInterface.ISheetInsertRows( nParam1, nParam2, 0);
			break;
		case 779:
			mEvInterface.ISheetInsertColumns(nParam1, nParam2, 0);
			break;
		case 780:
		case 781:
			mEvInterface.ISheetShowHideRowCol( nParam1, nParam2, 0);
			break;
		case 774:
			mEvInterface.ISheetFixFrame();
			break;
		// 782 and 783 differ only in the first argument, 0 or 1.
		case 782:
			mEvInterface.ISheetSetRowColSize( 0, nParam1, 0 );
			break;
		case 783:
			mEvInterface.ISheetSetRowColSize( 1, nParam1, 0 );
			break;
		
		case 776:
			mEvInterface.ISheetProtection();
			break;
		}
	}
	
	protected void OnShowDialog(int id) {
		// A repeat request for the dialog type stored in m_nDialogType only clears that marker and
		// shows nothing; any other id is shown.
		if(m_nDialogType!=0) {
			if(m_nDialogType==id)
				m_nDialogType=0;
			else
				showDialog(id);
		} else
			showDialog(id);
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
			
			case 35:
				dialog = onCreateMsgPopup(id);
				break;
			case 36:
				dialog = DlgFactory.getInstance().createSheetProgressDlg(this);
				break;
			default:
				dialog = super.onCreateDialog(id, args);
				break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		switch (id) {
			
			case 35:
				m_nDialogType = id;
				if( mListPopup != null&&mListPopup.isShowing())
					mListPopup.dismiss();
				
				// Dropping the managed dialog makes the next showDialog(35) call onCreateDialog
				// again, so a new popup is built each time.
				this.removeDialog(id);
				break;
			default:
				break;
		}
	}
	
	private AlertDialog onCreateMsgPopup(int nType) 
	{
		// Stored so the OK listener knows which action to run; for any type other than 35 nMsgId
		// stays 0.
		m_nPopupType = nType;
		int nMsgId = 0;
		switch( nType )
		{
			case 35:
				nMsgId = R.string.dm_merge_cells_msg;
				
				break;
		}
		
		mMsgPopup = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() )
		.setMessage( nMsgId )
		.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Only OK clears the marker; Cancel leaves m_nDialogType as set in
				// onPrepareDialog.
				m_nDialogType = 0;
				// Msg Popup OK시 Type 별 추가 내용
				switch( m_nPopupType )
				{
					
					case 35:
						mEvInterface.ISheetMerge(); // ok버튼 누를시 merge함수가 수행되게함.(강제병합)
						
						break;
				}
			}
		})
		.setNegativeButton( R.string.cm_btn_cancel, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick( DialogInterface dialog, int whichButton )
			{
				
			}
		})
		.create();
		// Touching outside does not close the popup, so it ends only through OK or Cancel.
		mMsgPopup.setCanceledOnTouchOutside(false);
		return mMsgPopup;
	}
	
	@Override
	protected void TemplateDocumetMode() {
		// Load is flagged complete and the partial-load page list cleared before base new-document
		// setup.
		mbLoadComplete = true;
		
		mLoadedSheetPages = null;
		super.NewDocumentMode();
	}
	
	@Override
	protected void NewDocumentMode() {
		mbLoadComplete = true;
		
		mLoadedSheetPages = null;
		super.NewDocumentMode();
	}
	
	@Override
	public void OnSheetPartialLoad(int nLoadPage)
	{
		if( mLoadedSheetPages == null )
			mLoadedSheetPages = new ArrayList<Integer>();
		
		mLoadedSheetPages.add(nLoadPage);
		
		// Duplicate page numbers are appended unchecked; the progress dialog closes only when the
		// page the user asked for arrives.
		if( mRequestSheetPage == nLoadPage )
		{
			// dismissDialog throws if dialog 36 was never shown through showDialog, so the failure
			// is only logged.
			try
			{
				dismissDialog(36);
			}
			catch( Exception e )
			{
				CMLog.w("SheetEditorActivity","Can't dismissdialog : index : 36");
			}
		}
	}
	
	@Override
	public void OnSheetMemoNavigate(int nStatus)
	{
		if( nStatus == 1 )
		{
			ShowMemo();
		}
	}
	
	@Override
	public void OnSheetSort(int nResult)
	{

	}
	
	public void OnSheetNumbers(int which) 
	{
		int ntype = 0;
		// Refreshed first so that fields the chosen format does not set keep the cell's current
		// values.
		m_sFormatInfo = mEvInterface.IGetFormatInfo();
		switch (which)
		{
			// Formats 0 and 9 need no options and are applied at once; 1 to 8 open an options
			// screen under request code 46, with number_type equal to which. Values outside 0 to 9
			// do nothing.
			case 0:
			case 9:
				m_sFormatInfo.wFormat = which; 
				OnEVSheetFuction(770, 0, 0);
				break;
			case 1: 
				ntype=1;
				Intent numberIntent = new Intent(this, SheetNumberList.class);
				numberIntent.putExtra("number_type",ntype);
				numberIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(numberIntent,46);
				break;
			case 2:
			{
				ntype = 2;
				Intent curIntent = new Intent(this, SheetNumberListCurrency.class);
				curIntent.putExtra("number_type",ntype);
				curIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(curIntent,46);
				break;
			}
			case 3:
				ntype=3;
				Intent curIntent1 = new Intent(this, SheetNumberListCurrency.class);
				curIntent1.putExtra("number_type",ntype);
				curIntent1.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(curIntent1,46);
				break;
			case 4:
				ntype = 4;
				Intent dateIntent = new Intent(this, SheetNumberListDate.class);
				dateIntent.putExtra("number_type",ntype);
				dateIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(dateIntent,46);
				break;
			case 5:
				ntype=5;
				Intent timeIntent = new Intent(this, SheetNumberListDate.class);
				timeIntent.putExtra("number_type",ntype);
				timeIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(timeIntent,46);
				break;
			case 6:
				ntype=6;
				Intent perIntent = new Intent(this, SheetNumberList.class);
				perIntent.putExtra("number_type",ntype);
				perIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(perIntent,46);
				break;
			case 7:
				ntype=7;
				Intent fraIntent = new Intent(this, SheetNumberListDate.class);
				fraIntent.putExtra("number_type",ntype);
				fraIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(fraIntent,46);
				break;
			case 8:
				ntype=8;
				Intent sciIntent = new Intent(this, SheetNumberList.class);
				sciIntent.putExtra("number_type",ntype);
				sciIntent.putExtra("INTCMD", getInternalCmdType());
				startActivityForResult(sciIntent,46);
				break;
		}
	}
	
	@Override
	public void onClick(View v){
										
	}
	
	@Override
	public void OnSheetFunction(int nStatus, int nError, int nErrorCode)
	{
		// The string resource id is posted as the message code, and the formula input field is
		// reopened with 1.
		if( nStatus == 16)
		{
			if( nError > 0 && nErrorCode > 0 )
			{
				m_nErrMsgId = R.string.dm_msg_invalid_formula;
				mEventHandler.sendEmptyMessage(m_nErrMsgId);
				mEvInterface.ISheetInputField(1);
			}
		}
		else
		{
			// With neither formula field focused, the cell editor is closed and focus returns to
			// the default edit text; otherwise the editor stays in mode 4.
			if( !mMainFunctionEditText.isFocused() && !mCellInlineEdit.isFocused() )
			{
				mSheetCell.setVisibility(View.GONE);
				if( m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null )
					m_oSheetbar.getAddSheetBtn().setEnabled(true);
				
				mDefEditText.requestFocus();
				setEditMode(1);
			}
			else
			{				
				setEditMode(4);
			}
		}
	}
	
	@Override
	@Deprecated
	public void OnSheetEdit(int nEdit, int nResult)
	{
		
	}
	
	@Override
	public void OnSheetProtection(int nResult)
	{
		// -5 means the sheet is locked, 0 needs no feedback, and any other result shows a toast.
		switch( nResult )
		{
			case -5:
			{
				m_nErrMsgId = R.string.dm_sheet_lock_protect;
				mEventHandler.sendEmptyMessage(m_nErrMsgId);
				break;
			}
			case 0:
			{
				break;
			}
			default:
			{
				ShowToast();
				break;
			}
		}
	}
	
	@Override
	public void OnDrawBitmap(int nCallId, int nShowAutomap)
	{
		// The engine interface is fetched lazily, since this callback can run before it is set.
		if( mEvInterface == null )
			mEvInterface = EvInterface.getInterface();
		
		// set for the call types that need the full sheet state refresh below
		boolean bRefreshSheet = false;
		
		switch(nCallId)
		{
			case 2:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 45:
			case 256:
			case 261:
			case 263:
			case 264:
			case 773:
				bRefreshSheet = true;
				break;
			case 11:
				try
				{
					// Dismissed in a try block because dialog 9 may not be showing.
					dismissDialog(9);
				}
				catch( Exception e )
				{
					CMLog.w("SheetEditorActivity","Can't dismissdialog : index : 9");
				}
				bRefreshSheet = true;
				break;
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 44:
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo(nCallId);
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				getCurrentSheetInfo();
				
				if ( mSheetCell.getVisibility() == View.VISIBLE ) {
					moveCellInlineEdit();
				}
				
				if( !IsViewerMode() )
				{
					moveTextboxInlineEdit();
				}
				else if( IsEditInTextboxMode() )
				{
					SheetTextboxHide();
				}
				break;
			case 33:
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo(nCallId);
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				setEditMode(1);
				break;
			case 61:
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo(nCallId);
				break;
			case 265:
			case 266:
			case 267:
			case 268:
			case 269:
			case 270:
			case 271:
			case 285:
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				break;
			case 272:
			case 273:
			case 274:
			case 276:
			case 277:
			case 278:
			case 279:
			case 280:
			case 281:
			case 282:
			case 283:
			case 286:
			case 287:
			case 288:
			case 289:
			case 304:
			case 305:
			case 768:
			case 769:
			case 772:
			case 777:
			case 778:
			case 779:
			case 780:
			case 781:
			case 785:
			case 787:
				// Only call 286 closes an open main panel, and the view is redrawn to remove it.
				if( nCallId == 286 && getMainActionBar().getPanelMain() != null )
				{
					if( getMainActionBar().getPanelMain().isShown() )
					{
						getMainActionBar().getPanelMain().hidePanel();
						mView.invalidate();
					}
				}
				
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo(nCallId);
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				break;
			case 275:
			case 299:
			case 512:
			case 770:
			case 784:
			case 786:
			case 790:
			case 791:
				// Only call 275 closes an open main panel; the rest of this group also posts
				// message 256.
				if( nCallId == 275 && getMainActionBar().getPanelMain() != null )
				{
					if( getMainActionBar().getPanelMain().isShown() )
					{
						getMainActionBar().getPanelMain().hidePanel();
						mView.invalidate();
					}
				}
				
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo(nCallId);
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				mEventHandler.sendEmptyMessage(256);
				
				break;
			case 284:
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				mEventHandler.sendEmptyMessage(256);
				checkFormulaErrInfo(nCallId);
				
				// The tab bar is rebuilt only while it is in tab edit mode.
				if( m_oSheetbar.IsSheetTabEditMode() )
					m_oSheetbar.constructSheetbar();
				
				if( !IsViewerMode() && !isFindMode() && !isFindReplaceMode() )
				{
					CheckEditBarMenu();
				}
				break;
				
			case 771:
				
				if( IsSelectionFunctionMode() )
				{
					mMainFunctionEditText.requestFocus();
				}
				break;
			case 774:
			case 775:
			case 776:
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				getCurrentSheetInfo();
				if( nCallId == 776 )
				{
					// Input is switched off with onChangeImm(false) when the sheet is not
					// protected; the tab bar is rebuilt in both cases.
					if( !IsProtectSheet() )
					{
						this.onChangeImm(false);
					}
					m_oSheetbar.constructSheetbar();
				}
				break;
			
			case 782:
			case 783:
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo(nCallId);
				break;
				
			case 789:
				m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
				m_sCellInfo = mEvInterface.IGetCellInfo();
				checkFormulaErrInfo(nCallId);
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				break;
		}
		
		if( bRefreshSheet )
		{
			if(!GetFunctionStatus()&&getFunctionEdit().getVisibility() == View.GONE )
				setEditMode(1);
			if( mSheetTextbox.getVisibility() == View.VISIBLE )
				SheetTextboxHide();
			
			m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
			m_sCellInfo = mEvInterface.IGetCellInfo();
			checkFormulaErrInfo(nCallId);
			m_sFormatInfo = mEvInterface.IGetFormatInfo();
			getCurrentSheetInfo();
			
			// The unprotect state is restored only when the sheet is unprotected, the document has
			// no password and no pivot table is present.
			if( !IsProtectSheet() && !getMainActionBar().isPasswordDocument() && !IsPivotTableInSheet() )
				getMainActionBar().sheetUnProtect();
			
			// Protected or pivot sheets hide the keypad, except during formula selection or find
			// mode.
			if( (IsProtectSheet() || IsPivotTableInSheet()) && !isFormulaSelection() && !isFindMode() )
				getSheetKeypad().requestHide(getFunctionEdit());
			
			if( IsProtectSheet() )
			{
				if( mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE && ReplaceBarClose() )
					getMainActionBar().show();
				
				if( mSheetFunctionMenu.getVisibility() == View.VISIBLE )
				{
					mSheetFunctionMenu.setVisibility(View.GONE);
					getMainActionBar().show();
				}
			}
			
			mEventHandler.sendEmptyMessage(256);
			m_oSheetbar.constructSheetbar();
			
			// The flag is cleared before -530 is posted, so the message goes out once per sheet
			// insert.
			if( m_oSheetbar.getbEndOfInsertSheet() )
			{
				m_oSheetbar.setbEndOfInsertSheet(false);
				m_oSheetbar.getHandler().sendEmptyMessage(-530);
			}
			
			// Call 773 also forces a full redraw after the refresh.
			if( nCallId == 773 )
				mEvInterface.IReDraw();
			
			checkMainFunctionEditFocus();
		}
		
		// m_sFormatInfo may still hold values from an earlier callback if this call did not reread
		// it. Format 3 with accounting above 0 sets the first flag, and format 6 sets the second.
		if(mSheetKeyManager != null && mSheetKeyManager.isShowing() && mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Number){
			if(m_sFormatInfo.wFormat == 3 && m_sFormatInfo.wAccounting > 0)
				mSheetKeyManager.updateNumberKeypad(true, false);
			else if(m_sFormatInfo.wFormat == 6)
				mSheetKeyManager.updateNumberKeypad(false, true);
			else
				mSheetKeyManager.updateNumberKeypad(false, false);
		}

		// The base class runs last, after the sheet state above has been updated.
		super.OnDrawBitmap(nCallId, nShowAutomap);
	}
}
