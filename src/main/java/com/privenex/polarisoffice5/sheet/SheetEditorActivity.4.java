package com.privenex.polarisoffice5.sheet;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.MemoView;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;

import java.io.FileOutputStream;
import java.util.ArrayList;

public class SheetEditorActivity extends EvBaseEditorActivity implements EvListener.SheetEditorListener,
							View.OnClickListener, E.EV_SHEET_EDIT, E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS, E.EV_STATUS,
							E.EV_SHEET_CELL_TYPE, E.EV_SHEET_FORMAT, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_SERIES,
							E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_FUNCTION, E.EV_SHEET_CLEAR, E.EV_SHEET_INSERT_CELL,
							E.EV_SHEERT_CHART_DIMENSIONS, E.EV_SHEET_COMMENT_EDIT, SheetEnum.SHEET_FUNCTION_LIST, E.EV_SHEET_INPUT_CONFIRM,
							E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_SHEET_CONDITIONALFORMAT_TYPE,
							E.EV_AUTOFILTER_START_STATE
{
	Handler						mEventHandler;
	private SheetFormulaErrInfoPopupWindow	mFEPopup;
	SheetAutoFilterPopupWindow		mAutoFilterPopup;
	protected MemoView		mMemoView;
	
	public boolean mbSheetLoadComplete;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// The focus request runs 600 ms later, after the new layout has been applied. The mode is
		// checked again when it runs, so a mode left in the meantime gets no focus.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(IsSelectionFunctionMode()) {
					mMainFunctionEditText.requestFocus();
				}
			}
		}, 600);

		if (IsEditTextMode() || 
			(GetFunctionStatus() && isFormulaSelection()))
		{
			getMainActionBar().hide();
			mSheetFunctionMenu.setVisibility(View.VISIBLE);
		}
		else
		{
			getMainActionBar().show();
			mSheetFunctionMenu.setVisibility(View.GONE);
		}

		// 열려 있는 팝업들을 닫는다.
		if( mFunctionPopup != null )
		{
			mFunctionPopup.dismiss();
		}
		
		if( mFunctionListPopup != null )
		{
			mFunctionListPopup.dismiss();
		}

		if( mAutoFilterPopup != null )
		{
			mAutoFilterPopup.dismiss();
		}

		if( mFEPopup != null )
		{
			mFEPopup.dismiss();
		}

		if(mAutoFilterPopup != null && mAutoFilterPopup.isShowing())
		{
			mAutoFilterPopup.dismiss();
			makeAutoFilterPopup();
		}
		if(m_oSheetbar !=null && m_oSheetbar.getTabPopupMenu() != null && m_oSheetbar.getTabPopupMenu().isShowing())
		{
			m_oSheetbar.getTabPopupMenu().dismiss();
		}
		
		int ori = newConfig.orientation;
		boolean portriat = false;
		if(ori == Configuration.ORIENTATION_PORTRAIT)
		    portriat = true;    
		
		if (	getMainActionBar() != null)
		{
			if (getMainActionBar().getPanelMain() != null )
			{
				if( getMainActionBar().mPanelEditMain.getCellNumber() != null )
					getMainActionBar().getPanelMain().getCellNumber().refreshAdapter();

				if( getMainActionBar().getPanelMain().isShown() )
				{
					if(portriat)
						getMainActionBar().show();
					else
						getMainActionBar().hide();
				}
			}
			
			if( mMemoView != null && mMemoView.isShown() )
			{
				if(portriat)
					getMainActionBar().show();
				else
					getMainActionBar().hide();
			}
		}
		
		// The keypad is hidden and reshown with the same status so that it is rebuilt for the new
		// orientation.
		if(mSheetKeyManager != null && mSheetKeyManager.isShowing())
		{
			mSheetKeyManager.hideKeypad(mSheetKeyManager.getKeypadStatus());
			mSheetKeyManager.invalidate();
			mSheetKeyManager.showKeypad(mSheetKeyManager.getKeypadStatus());
			
			if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				m_oSheetbar.show(true);
			}

			
			// Which number keypad is shown depends on the cell format. An accounting value above 0
			// gives (true, false), a wFormat of 6 gives (false, true), and anything else gives
			// (false, false).
			if(mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Number){
				if(mFuncCellFormat.getVisibility() == View.VISIBLE){
					setFuncFormatText();
					if(m_sFormatInfo.wAccounting > 0){
						mSheetKeyManager.updateNumberKeypad(true, false);
					} else {
						if(m_sFormatInfo.wFormat == 6){
								mSheetKeyManager.updateNumberKeypad(false, true);
						} else {
							mSheetKeyManager.updateNumberKeypad(false, false);
						}
					}
				} else {
					mSheetKeyManager.updateNumberKeypad(false, false);
				}
			}
			
		}
		
		// && binds tighter than ||, so each null check guards only its own bar. The layout is
		// reset only when none of these bars is showing.
		if (mFindBar != null && mFindBar.getVisibility() == View.VISIBLE || 
			mReplaceBar != null && mReplaceBar.getVisibility() == View.VISIBLE)
		{
			getMainActionBar().hide();
		}			
		else if (mFreeDrawBar != null && mFreeDrawBar.getVisibility() == View.VISIBLE)
			getMainActionBar().hide();
		else if (mActionTitleBar != null && mActionTitleBar.isShow())
			getMainActionBar().hide();
		else
			onLayoutChange();
	}

	public void onLayoutChange()
	{
		mMainFunctionEditText.setMaxLines(4);
	}

	int m_nLocaleCode;
	@Override
	public void onLocaleChange(int nLocale)
	{
		// Locale이 바뀌면 열려 있는 팝업의 문자열을 갱신하거나 다시 띄운다.
		if(m_nLocaleCode != nLocale)
		{
			m_nLocaleCode = nLocale;
			
			int nTitleId=0;
			if(mNumbersPopup != null && mNumbersPopup.isShowing()){
				
				switch (m_nPopupType) {
	            case 1:
	            	nTitleId = R.string.dm_format_number2;
	            	mTvCheckBox.setText(R.string.dm_number_1000_seperator);
	            	break;
	            case 2:
	            	nTitleId = R.string.dm_format_currency;
	            	mTvSymbol.setText(R.string.dm_number_symbol);
	            	break;
	            default:
	                break;
	            }
				
				mNumbersPopup.setTitle(nTitleId);	
				mTxtDecimal.setText(R.string.dm_decimal_places);
				mTxtNagativeNum.setText(R.string.dm_number_negative_numbers);	
				mNumbersPopup.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
				mNumbersPopup.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);		
			}
			if(mListPopup != null && mListPopup.isShowing()){
				mListPopup.dismiss();
				// The list popup is shown again through showDialog so that its strings are rebuilt
				// in the new locale.
				showDialog(m_nPopupListType);
			}
		}
		
		super.onLocaleChange(nLocale);
		
		if( mMemoView != null) // Memo View가 활성화 되어 있으면
			mMemoView.onLocaleChanged(); // MemoView에 LocaleChanged 이벤트가 발생했다고 알려준다.	
	}
	

	
	@Override
	public void OnLoadComplete(int bBookmarkExsit) {
		// The tab bar exists before the engine is initialized and before the action bar mode is
		// set.
		if( CMModelDefine.B.USE_TAB_VIEW_LIST() )
		{
			initSheetBar();
		}
		
		initializeSheetEngine();
		
		if(mLoadedSheetPages == null)
			mLoadedSheetPages = new ArrayList<Integer>();

		// The engine index is 0-based and the list stores 1-based numbers. For example, index 0 is
		// stored as 1.
		final int loadedSheetNumber = mEvInterface.IGetCurrentSheetIndex() + 1;
		mLoadedSheetPages.add( loadedSheetNumber );
		
		MainActionBar mab = getMainActionBar();
		if (mab != null)
		{
			mab.changeActionBarMode(mab.mFirstSet == 1 ? true : false, false);
			naviScreenActionbar(mab.mFirstSet);
		}
		
		// The flag is set before the base class runs its own load-complete steps.
		mbSheetLoadComplete = true;
		
		super.OnLoadComplete(bBookmarkExsit);
	}
	

	@Override
	public void OnTotalLoadComplete() {
		
		mLoadedSheetPages = null;
		
		if ( mIsContentSearch == false )
		{
			// dismissDialog throws when no dialog with that id was ever shown. The exception is
			// only logged. Dialog 9 is closed only when this is not a content search.
			try {
				dismissDialog(9);
			} catch (Exception e) {
				CMLog.w("SheetEditorActivity", "Can't dismissdialog : index : 9");
			}
		}
		try {
			dismissDialog(36);
		} catch ( Exception e )
		{
			CMLog.w("SheetEditorActivity", "Can't dismissdialog : index : 36");
		}
		super.OnTotalLoadComplete();
		m_oSheetbar.constructSheetbar();

		int nIndex = mstrOpenFilePath.lastIndexOf('.');
		// The extension is lowercased so that ".XLSX" matches as well.
		String strExt = mstrOpenFilePath.substring(nIndex).toLowerCase( );
		if (strExt.compareTo(".xls") == 0 || strExt.compareTo(".xlsx") == 0)
		{
			checkContainSmartart();
		}
	}
	
	@Override
	public void OnCoreNotify(int nNotifyCode) {
		super.OnCoreNotify(nNotifyCode);
		
		// An engine notification drops the list of loaded sheets and rebuilds the tab bar, the
		// same as a total load does.
		mLoadedSheetPages = null;
		m_oSheetbar.constructSheetbar();
		
		try {
			dismissDialog(36);
		} catch ( Exception e )
		{
			CMLog.w("SheetEditorActivity", "Can't dismissdialog : index : 36");
		}
		
	}
	
	private ArrayList<Integer> mLoadedSheetPages;
	
	private void initializeSheetEngine() {
		String[] path = getBitmapPath();
		// Either path is null if writing its icon failed.
		EvInterface.getInterface().ISetAutoFilterButtonConfiguration(path[0], path[1]); // path[0] = Normal Icon, path[1] = Pressed Icon
		
		//Set formula color
		mEvInterface.ISheetDrawFormulaRange(true, false);
		mEvInterface.ISheetSetFormulaRangeColor(m_nFormulaColorTable);
	}
	
	protected void initSheetBar()
	{
		if( m_oSheetbar == null )
		{
			m_oSheetbar = new SheetTabBar(this);
			m_oSheetbar.createView();
		}
		
		m_oSheetbar.show(true);
	}

	int m_nEditMode;
	public void setEditMode( int editMode )
	{
		m_nEditMode = editMode;
	}

    EV.SHEET_INFO	m_sSheetInfo;
    EV.SHEET_CELL_INFO	m_sCellInfo;
    EV.SHEET_FORMAT_INFO m_sFormatInfo;
	
	@Override
	public void setEvListener()
	{
		if(mEvInterface != null)
		{
			// This activity fills three of the listener slots, and the other slots are left null.
			mEvInterface.ISetListener(this, this, null, null, this, null);
		}
	}
	
	/**
	 *   현재 선택 셀이 병합 셀인지 검사
	 *   @return 병합셀인지 아닌지
	 */
	public boolean IsMergeCells()
	{
		// dwCellType is a bit set in which bit 0x20 marks a merged cell. The value -1 has every
		// bit set, so it is excluded explicitly; otherwise it would read as merged.
		return ((m_sFormatInfo.dwCellType & 0x20) != 0 && (m_sFormatInfo.dwCellType != -1)) ? true : false;
	}
	
	public boolean IsSingleMergeCell()
	{
		if( IsMergeCells() == true &&
			m_sCellInfo.tActiveRange.nRow1 == m_sCellInfo.tSelectedRange.nRow1 &&
			m_sCellInfo.tActiveRange.nRow2 == m_sCellInfo.tSelectedRange.nRow2 &&
			m_sCellInfo.tActiveRange.nCol1 == m_sCellInfo.tSelectedRange.nCol1 &&
			m_sCellInfo.tActiveRange.nCol2 == m_sCellInfo.tSelectedRange.nCol2 )
			return true;		
		return false;
	}
	
	public boolean IsSingleCell()
	{
		boolean bSingleCell = false;
		//Col을 먼저 확인하여 select 되어 있는 경우 구한다.
		if (m_sCellInfo.tSelectedRange.nCol1 != -1)
		{
			if (	(m_sCellInfo.tSelectedRange.nRow2 - m_sCellInfo.tSelectedRange.nRow1) == 0
				&& 	(m_sCellInfo.tSelectedRange.nCol2 - m_sCellInfo.tSelectedRange.nCol1) == 0)
				bSingleCell = true;
			else if (	(m_sCellInfo.tActiveRange.nRow1 == m_sCellInfo.tSelectedRange.nRow1) &&
						(m_sCellInfo.tActiveRange.nRow2 == m_sCellInfo.tSelectedRange.nRow2) &&
						(m_sCellInfo.tActiveRange.nCol1 == m_sCellInfo.tSelectedRange.nCol1) &&
						(m_sCellInfo.tActiveRange.nCol2 == m_sCellInfo.tSelectedRange.nCol2) )
			{
				bSingleCell = true;
			}
		}
		
		return bSingleCell;
	}
	
	public boolean IsCellSelected()
	{
		// m_sCellInfo is null until the engine reports a cell, and then no selection is assumed.
		if(m_sCellInfo == null)
			return false;
		if (m_sCellInfo.tSelectedRange.nCol1 != -1)
			return true;
		return false;
	}
	
	boolean IsEmptyCell()
	{
		return(m_sFormatInfo.dwCellType == 0);
	}

	/**
	 *   현재 선택 행이 행 숨기기 상태인지 검사
	 *   @return 행 숨기기 상태인지 아닌지
	 */
	public boolean IsHiddenRow()
	{
		// Bit 0x40 marks a hidden row. The -1 guard keeps an all-bits-set value from counting as
		// hidden.
		return ((m_sFormatInfo.dwCellType & 0x40) != 0 && m_sFormatInfo.dwCellType != -1) ? true : false;
	}
	
	/**
	 * 현재 선택 열이 열 숨기기 상태인지 검사
	 * @return	열 숨기기 상태면 true 아니면 false
	 */
	public boolean IsHiddenCol()
	{
		// Bit 0x80 marks a hidden column, with the same -1 guard as the row check.
		return ((m_sFormatInfo.dwCellType & 0x80) != 0 && m_sFormatInfo.dwCellType != -1) ? true : false;
	}
	
	/**
	 * 현재 선택 행 전체 인지 검사
	 * @return	행 전체 인지 아닌지
	 */
	public boolean IsWholeRows()
	{
		return mEvInterface.ISheetIsWholeRows();
	}
	
	/**
	 * 현재 선택 열 전체 인지 검사
	 * @return	열 전체 인지 아닌지
	 */
	public boolean IsWholeCols()
	{
		return mEvInterface.ISheetIsWholeCols();
	}
	
	public boolean IsProtectSheet()
	{
		if(mEvInterface != null)
		{
			// The sheet info is fetched again on every call for the current sheet index. The
			// result is false when there is no engine interface.
			int nSheetIdx = mEvInterface.IGetCurrentSheetIndex();
			m_sSheetInfo = mEvInterface.EV().getSheetInfo();
			mEvInterface.IGetSheetInfo(m_sSheetInfo, nSheetIdx);
			
			return m_sSheetInfo.bProtectSheet != 0;
		}
		return false;
	}
	
	/**
	 * 현재 시트가 틀고정 상태인지 검사
	 * @return	  틀고정 상태
	 */
	public boolean IsFreezeSheet()
	{
		return getCurrentSheetInfo().bFreeze != 0;
	}
	
	/**
	 * 현재 시트가 편집 모드인지 체크한다. 
	 */
	public boolean IsSheetEditMode() {
		return m_nEditMode != 0;
	}
	
	/**
	 * Cell안 EditText Mode 인지 체크한다. 
	 */
	@Override
	public boolean IsEditTextMode() {
		// m_nEditMode is a bit set. Bit 4 means in-cell text editing, 0x10 means function range
		// selection, and 1 means view mode. IsSheetEditMode is true when any bit is set.
		return (m_nEditMode & 4) != 0;
	}

	@Override
	public boolean IsEditInTextboxMode() {
		return mTextboxInlineEdit.isFocused();
	}
	
	public boolean IsSelectionFunctionMode() {
		return (m_nEditMode & 0x10) != 0;
	}
	
	/**
	 * 현재 시트가 View Mode인지 체크한다. 
	 */
	@Override
	public boolean IsEditViewMode() {
		return (m_nEditMode & 1) != 0;
	}
	
	public void OnInsertDeleteCell(int insert)
	{
		// Whole columns or rows are inserted directly, one at a time. Otherwise a dialog opens
		// with type 19 when insert is 0, 14 when insert is 1, and 0 for any other value.
		if (IsWholeCols())
			mEvInterface.ISheetInsertColumns(insert, 1, 0);
		else if (IsWholeRows())
			mEvInterface.ISheetInsertRows(insert, 1, 0);
		else
		{
			int ntype = 0;
			
			if (insert == 0)
				ntype = 19;
			else if (insert == 1)
				ntype = 14;

			DlgFactory.getInstance().createCellEventDlg(this, ntype)
				.setEventHandler(	mEventHandler )
				.show();
		}
	}
	
	public void OnCreateCellEventErrDlg()
	{
		DlgFactory.getInstance().createCellEventErrDlg(this).show();
	}
	
	public void OnCreateCellDeleteErrDlg()
	{
		DlgFactory.getInstance().createCellDeleteErrDlg(this).show();
	}
	
	public void OnFormatHeight()
	{
		// Row height is limited to 1..1440 and starts from the current cell's height. The
		// confirmed float is truncated to an int.
		CommonNumberInputPopupWindow.createInputNumberPopupWindow(this).setDefaultValue(m_sCellInfo.wRowHeight).setMin(1).setMax(1440).setTitle(R.string.dm_row_height).setFieldType(0)
		.setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener() {
			@Override
			public void onConfirmed(float nValue) {
				// A first argument of 0 resizes rows, and 1 resizes columns.
				mEvInterface.ISheetSetRowColSize(0, (int)nValue, 0);
			}
		}).show();
	}
	
	public void OnFormatWidth()
	{
		CommonNumberInputPopupWindow.createInputNumberPopupWindow(this).setDefaultValue(m_sCellInfo.wColWidth).setMin(1).setMax(1440).setTitle(R.string.dm_column_width).setFieldType(0)
		.setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener() {
			@Override
			public void onConfirmed(float nValue) {
				mEvInterface.ISheetSetRowColSize(1, (int)nValue, 0);
			}
		}).show();
	}

	public void sheetSort() {
		Intent sortIntent = new Intent(this, SheetSort.class);
		sortIntent.putExtra("INTCMD", getInternalCmdType());
		startActivity(sortIntent);
	}
	
	public void sheetFilter() {
		// The filter is not toggled while the activity is finishing or paused.
		if(isFinishing() || mbIsPaused)
			return;
		boolean bRunningAutofilter = false;
		if (mEvInterface == null) {
			mEvInterface = EvInterface.getInterface();
		}
		// 	Sheet인 경우는 자동필터가 작동중 인지 확인한다.
		if (mEvInterface.ISheetFilterIsRunning()) {
			bRunningAutofilter = true;
		}
		mEvInterface.ISheetFilter();
		// A toast appears only when the filter was off before the toggle and is still off
		// afterwards. Whenever the filter ends up off, the button positions are cleared and the
		// sheet is redrawn.
		if (!mEvInterface.ISheetFilterIsRunning()) {
			if (!bRunningAutofilter) {
				onToastMessage(R.string.cm_err_range);
			}
			getScreenView().OnSheetAutoFilterCellPos(null);
			getScreenView().drawAllContents();
		}
	}
	
	public void sheetFilterCommand(int indexedCell, int fixedItem, String commandString) {
		if (mEvInterface != null) {
			mEvInterface.ISheetFilterCommand(indexedCell, fixedItem, commandString);
			//Broadcast Command Logging
			if (isBroadcastMaster()) {
				ServerCommandManager.getInstance().sendFilterCommand(indexedCell, fixedItem, commandString);
			}
		}
	}

	// 자동필터 버튼 이미지를 파일로 저장하고 그 경로를 돌려준다.
	public String[] getBitmapPath() {
		Bitmap NormalIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sheet_btn_filter_more_normal);
		Bitmap PressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sheet_btn_filter_more_pressed);
		String Normal_path = null;
		String Pressed_path = null;
		try {
			Normal_path = CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH() + "SheetAutofilterNormal.png";
			FileOutputStream out = new FileOutputStream(Normal_path);
			// PNG is lossless, so the quality value of 90 has no effect.
			NormalIcon.compress(Bitmap.CompressFormat.PNG, 90, out);
			Pressed_path = CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH() + "SheetAutofilterPressed.png";
			FileOutputStream out2 = new FileOutputStream(Pressed_path);
			PressedIcon.compress(Bitmap.CompressFormat.PNG, 90, out2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] path = { Normal_path, Pressed_path };
		return path;
	}

	SheetKeypad mSheetKeyManager;
	private ExEditText				mMainFunctionEditText;
	private ExEditText				mTextboxInlineEdit;
	protected LinearLayout 					mSheetFunctionMenu;
	
	private TextView mFuncCellFormat;
	
	SheetFunctionPopupWindow mFunctionPopup;
	SheetFunctionListPopupWindow mFunctionListPopup;
	
	private void OnSheetCFClick() {
		Intent cfSheetIntent = new Intent(this, SheetCFActivity.class);
		cfSheetIntent.putExtra("key_type", 0);
		cfSheetIntent.putExtra("key_index", 0);
		EV.SHEET_CF_INFO mCFInfo = mEvInterface.ISheetGetCFInfo();
		
		// Rule details are sent only when the active range lies wholly inside the rule range.
		// Otherwise key_type and key_index keep the defaults of 0 set above.
		if((m_sCellInfo.tActiveRange.nCol1 >= mCFInfo.tCFRuleRange.nCol1 &&
			m_sCellInfo.tActiveRange.nCol2 <= mCFInfo.tCFRuleRange.nCol2 &&
			m_sCellInfo.tActiveRange.nRow1 >= mCFInfo.tCFRuleRange.nRow1 &&
			m_sCellInfo.tActiveRange.nRow2 <= mCFInfo.tCFRuleRange.nRow2 ))
		{
			// An average of -1.0f means no value, so key_value is then left out of the intent.
			if(mCFInfo.nAverageValue != -1.0f)
			{
				cfSheetIntent.putExtra("key_value", mCFInfo.nAverageValue);
			}
			if(mCFInfo.nRuleType > 11)
			{
				// Rule types above 11 split into a type and an index by four. For example, 13
				// gives type 3 and index 1, and 14 gives type 3 and index 2. Type 15 is the
				// exception and sends -1 for both.
				int nType = mCFInfo.nRuleType / 4;
				int nIndex =  mCFInfo.nRuleType % 4;
				if( mCFInfo.nRuleType == 15 ) 
				{
					nIndex = -1;
					nType = nIndex;
				}
				cfSheetIntent.putExtra("key_type", nType);
				cfSheetIntent.putExtra("key_index", nIndex);
			}
			else{
				cfSheetIntent.putExtra("key_type", -1);
				cfSheetIntent.putExtra("key_index", -1);
			}
		}
		
		cfSheetIntent.putExtra("INTCMD", getInternalCmdType());
		// The result comes back to onActivityResult with request code 35.
		startActivityForResult(cfSheetIntent, 35);
	}

	private int[]	m_nFormulaColorTable;
	
	private TextView mTvSymbol;
	private TextView mTxtDecimal;
	private TextView mTxtNagativeNum;
	private TextView mTvCheckBox;
	private AlertDialog mNumbersPopup;
	private AlertDialog mListPopup;
	private int m_nPopupType;
	private int m_nPopupListType;
	
	private SheetTabBar	m_oSheetbar;
}
