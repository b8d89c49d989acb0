package com.privenex.polarisoffice5.sheet;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;
import java.util.Date;

/*
 * Sheet editor activity. Handles sheet editor callbacks: focus, formula field text and
 * selection, autofilter, chart and pivot notifications, and activity results.
 */
public class SheetEditorActivity extends EvBaseEditorActivity 
                                implements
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
                                E.EV_AUTOFILTER_START_STATE {
//=============================
// View
//=============================
    protected LinearLayout      mSheetCell;                 ///< SheetEditor EditBox + CellInfo View

    /**
     * Formula-bar field. The engine's field text is mirrored into it and into mCellInlineEdit
     * below.
     */
    private ExEditText          mMainFunctionEditText;
    private ExEditText          mCellInlineEdit;
    
//=============================
// Keypad 
//=============================
    SheetKeypad mSheetKeyManager;        ///< SheetEditor Keyboard Interface
    
//=============================
// Member Variable
//=============================
    EV.SHEET_INFO m_sSheetInfo;
    EV.SHEET_FORMAT_INFO m_sFormatInfo;
    EV.SHEET_CELL_INFO m_sCellInfo;
    
    private String          mCellText;                  ///< 현재 셀의 수식 적용되지 않은 Text
    private int             mStartSelPosition;          ///< EditText 시작 Cursor Position
    private int             mEndSelPosition;            ///< EditText 끝 Cursor Position

    private String          strSystemTime;              ///< System 시간
    private String          strSystemDate;              ///< System 날짜

    EV.SHEET_AUTOFILTER_CONTEXT m_sAutoFilterContext;
    private boolean         m_bFilterPopup;

    boolean                 mbFormulaInputByInternalProcess;

    private boolean         mbEditBlock;

    private SheetTabBar     m_oSheetbar;

    /**
     * True only while onActivityResult inserts a picked symbol. OnSheetFocus returns early while
     * it is set.
     */
    private boolean m_bIsProcessingSymbolInsert = false;  

    String[]    m_sfilter_list_item;
    int[]       m_nCellPosArr;
    boolean[]   m_baFixedItem;
    boolean[]   m_baCheckedItem;
    int             m_nTotalCount; 
    int             m_nFocusedIndex;     

    private boolean m_bFormulaSelection;

    private boolean m_bExistPivotTableInDocument;
    private boolean m_bExistPivotTableInCurrentSheet;
    private int m_nPivotSheetIndex;
    private int m_nAutoFilterStart;
    
    private EditText chartDataRangeEdit;
    
//=============================
// Override Methd
//=============================
    
    @Override
    public void OnSheetFocus() {

        // 특수기호 입력 작업 중일때는 리턴~
        if( m_bIsProcessingSymbolInsert == true )
        {
            return ;
        }

        //Normalization 값을 받아와서 Cell EditText 에 Align을 설정한다.
        // horizontal: 265 left, 266 center, 267 right / vertical: 269 top, 270 middle, 271 bottom
        final int nHAlign = m_sFormatInfo.wHorizontalAlignment;
        final int nVAlign = m_sFormatInfo.wVerticalAlignment;

        // Alignment codes outside the listed values leave the inline edit's gravity as it was.
        switch(nHAlign)
        {
        case 265:
            if( nVAlign == 269 ){
                mCellInlineEdit.setGravity(Gravity.LEFT | Gravity.TOP );
            } else if( nVAlign == 270 ) {
                mCellInlineEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if( nVAlign == 271 ) {
                mCellInlineEdit.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            }
            break;
        case 266:
            if( nVAlign == 269 ){
                mCellInlineEdit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP );
            } else if( nVAlign == 270 ) {
                mCellInlineEdit.setGravity(Gravity.CENTER);
            } else if( nVAlign == 271 ) {
                mCellInlineEdit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            }
            break;
        case 267:
            if( nVAlign == 269 ){
                mCellInlineEdit.setGravity(Gravity.RIGHT | Gravity.TOP );
            } else if( nVAlign == 270 ) {
                mCellInlineEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL );
            } else if( nVAlign == 271 ) {
                mCellInlineEdit.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
            }
            break;
        }

        this.makeCellEdit( false );

        mMainFunctionEditText.setSingleLine( false );
        mMainFunctionEditText.setLines( 1 );

        mSheetKeyManager.setEditText( getFunctionEdit() );

        if( CMModelDefine.B.USE_TWO_LINE_EDIT() )
        {
            if( getOrientation() == Configuration.ORIENTATION_LANDSCAPE  ){
                mMainFunctionEditText.setMaxLines( 4 );
            }
            else 
                mMainFunctionEditText.setMaxLines( 4 );
        }
        
        //활성화 상태의 Keyboard Hide
        if( this.IsEditTextMode() == true || this.IsSelectionFunctionMode() == true )
        {
            // Only the custom number and text keypads are hidden here, handing over to the Android
            // keyboard.
            if( mSheetKeyManager.isShowing() == true )
            {
                if( mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Number || mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Text )
                {
                    mSheetKeyManager.hideKeypad(SheetKeypad.SheetKeypadStatus.eStatus_Android);
                }
            }
        }
    }
    
    @Override
    public void OnSheetInputField( int nResult, int nInputFieldResult ) {
        // Only a result of 1 is handled. Any other result leaves edit mode and the sheet bar
        // unchanged.
        if( nResult == 1 ) {

            try {
                // Resetting the caret can throw, and the failure is only logged so that the mode
                // change below still runs.
                mMainFunctionEditText.setSelection(0,0);
            } catch (Exception e) {
                CMLog.e( "SheetEditorActivity", "Error occured : " + e.getMessage() );
            }

            // Input field results 1 and 6 hide the cell box and go back to edit mode 1, and 6 also
            // re-enables the add-sheet button. Every other result recalculates the sheet.
            if( nInputFieldResult == 1 )
            {
                mSheetCell.setVisibility(View.GONE);
                setEditMode(1);

                mView.requestFocus();
            }
            else {
                if( nInputFieldResult == 6 )
                {
                    mSheetCell.setVisibility(View.GONE);
                    if( m_oSheetbar != null)
                    {
                        if( m_oSheetbar.getAddSheetBtn() != null )
                        {
                            m_oSheetbar.getAddSheetBtn().setEnabled(true);
                        }
                    }
                    this.setEditMode(1);
                }
                // 수식 선택 모드 일 때는 일정한 키패드 영역을 가진다
                else if( this.IsSelectionFunctionMode() )
                {
                    onChangeImm(false);
                }
                else
                {
                    this.setEditMode(4);
                }

                mEvInterface.ISheetRecalculate();
            }

            // The sheet bar is rebuilt after every successful input field result.
            getSheetBar().constructSheetbar();
        }
    }
    
    @Override
    public void OnSheetChart( int nStatus ) {
        if( nStatus == -1 ) {
            
            final Toast toastMsg = Toast.makeText( this, getResources().getString( R.string.toastpopup_chart_surface ) , Toast.LENGTH_SHORT );
            toastMsg.setGravity( Gravity.CENTER, 0, 0 );
            toastMsg.show();
            
        } else if( nStatus == -2 ) {

            CheckBox logYAxisCheckBox = (CheckBox) findViewById(R.id.checkAxisYLog);
            // The log-scale warning is shown only when the Y-axis log checkbox is checked.
            if( logYAxisCheckBox.isChecked() == true ) 
            {
                final Toast toastMsg = Toast.makeText( this, getResources().getString( R.string.toastpopup_chart_logY_axis ) , Toast.LENGTH_LONG );
                toastMsg.setGravity( Gravity.CENTER, 0, 0 );
                toastMsg.show();
            }
        }
    }
    
    @Override
    public void OnSetNameBoxText(String string) { }
    
    @Override
    @SuppressWarnings("deprecation")
    public String OnGetSystemTime(int nHour, int nMin, double dSec) {
        Date date = new Date();
        
        // Only the time of day is replaced on a Date created now. Fractional seconds are
        // truncated, and the format follows the device's time settings.
        date.setHours(nHour);
        date.setMinutes(nMin);
        date.setSeconds((int)dSec);
        
        strSystemTime = DateFormat.getTimeFormat(this).format(date).toString();
        return ((strSystemTime != null) ? strSystemTime : null);
    }

    @Override
    @SuppressWarnings("deprecation")
	public String OnGetSystemDate(int nYear, int nMonth, int nDay ) {
        
        Date date = new Date();
        
        // Date counts years from 1900 and months from zero, while the engine passes a full year
        // and a 1-based month. For example 2020-03-07 becomes setYear(120), setMonth(2),
        // setDate(7).
        date.setYear( nYear-1900 );
        date.setMonth( nMonth-1 );
        date.setDate( nDay );
        
        strSystemDate = DateFormat.getLongDateFormat(this).format(date).toString();
        return ((strSystemDate != null) ? strSystemDate : null);
    }
    
    /**
     * Builds an absolute range reference from zero-based engine coordinates. Rows get one added
     * and columns are turned into letters, so (0,0)-(4,2) on sheet "S" becomes "=S!$A$1:$C$5". The
     * sheet name goes in exactly as the engine reports it.
     */
    @Override
    public void OnSetDataRange(int nRow1, int nCol1, int nRow2, int nCol2) {
        
        String strCol1 = makeColNumToColStr(nCol1);
        String strCol2 = makeColNumToColStr(nCol2);
        
        String strCurChartDataRange = "=";
        strCurChartDataRange += m_sSheetInfo.szSheetName;
        strCurChartDataRange += "!$";
        
        strCurChartDataRange += strCol1;
        strCurChartDataRange += "$";
        strCurChartDataRange += Integer.toString(nRow1+1);
        strCurChartDataRange += ":$";
        strCurChartDataRange += strCol2;
        strCurChartDataRange += "$";
        strCurChartDataRange += Integer.toString(nRow2+1);
      
        chartDataRangeEdit.setText( null );
        chartDataRangeEdit.setText( strCurChartDataRange );
    }
    
    /**
     * Converts a zero-based column index to spreadsheet letters in bijective base 26, taking one
     * off before each higher digit. For example 0 gives "A", 25 gives "Z", 26 gives "AA", 701
     * gives "ZZ" and 702 gives "AAA".
     */
    private String makeColNumToColStr(int nCol) {
        int nBase = 65; //'A' 
        int iDexPos = -1;
        
        StringBuffer strCol = new StringBuffer("");
        strCol.append( (char) ( nBase + (nCol % 26 ) ) );
        
        do {
            // The minus one is what makes 26 come out as "AA" and not "BA". The loop ends once the
            // remaining quotient drops below zero.
            nCol = (nCol / 26) - 1;
            iDexPos = nCol % 26;
            if( nCol >= 0) {
                strCol.insert(0, (char) (nBase+iDexPos) );
            }
        } while( nCol >= 0);
        
        return strCol.toString();
    }

    @Override
    public String OnGetFormulaFieldText() {
        // Reads whichever field has focus, the inline edit first. The result is cached in
        // mCellText, which the symbol insertion for request 36 then appends to.
        if( mCellInlineEdit.isFocused() ) {
            mCellText = mCellInlineEdit.getText().toString();
        } else {
            mCellText = mMainFunctionEditText.getText().toString();
        }
        return ((mCellText != null) ? mCellText : null);
    }
    
    @Override
    public void OnSetFormulaFieldText(String str) {
        
        if( mMainFunctionEditText != null ) {

            // Raised before either setText so the change is marked as internal. It is not cleared
            // here.
            mbFormulaInputByInternalProcess = true;

            mCellText = str;

            // Both fields always receive the same text, and a null string becomes empty in both.
            if( mCellText == null ) {
                mMainFunctionEditText.setText("");
                mCellInlineEdit.setText("");
            } else {
                mMainFunctionEditText.setText( mCellText );
                mCellInlineEdit.setText( mCellText );
            }
        }
    }

    @Override
    public int[] OnGetFormulaFieldSelection() {
        int[] cellPostion = new int [2];
        cellPostion[0] = mStartSelPosition;
        cellPostion[1] = mEndSelPosition;
        
        return cellPostion;
    }

    /**
     * Negative positions are clamped to 0, but there is no upper bound. A range past the text
     * length throws, and the stored selection then falls back to 0,0.
     */
    @Override
    public void OnSetFormulaFieldSelection(int nStartPos, int nEndPos) {
    	
		nEndPos = nEndPos < 0 ? 0 : nEndPos;
		mStartSelPosition = nStartPos < 0 ? 0 : nStartPos;
        mEndSelPosition = nEndPos;
        
        try {
        
        // In formula-selection mode the main field gets the selection even when it lacks focus.
        // The inline edit is used only when it has focus and that mode is off.
        if( mMainFunctionEditText.isFocused() || this.IsSelectionFunctionMode() ) {
            mMainFunctionEditText.setSelection(mStartSelPosition, mEndSelPosition);
        } 
    	else if( mCellInlineEdit.isFocused() ) {
            mCellInlineEdit.setSelection(mStartSelPosition, mEndSelPosition);
        }
        
	    } catch(IllegalAccessError | IndexOutOfBoundsException e) {
	    	mEndSelPosition = 0;
		    mStartSelPosition = 0;
	    }
             
    }
    
    @Override
    public void OnSetFormulaSelectionEnabled(int nEnabled) {
        if( nEnabled > 0 ) 
        {
            m_bFormulaSelection = true;
        } 
        else 
        {
            m_bFormulaSelection = false;
        }
    }

    @Override
    public int[] OnGetSheetScrollIInfo() {
        return null;
    }

    @Override
    public void OnSetSheetScrollIInfo(int nValue, int nMin, int nMax, int nSize, int nScrollType) {
    }

    @Override
    public void OnSheetAutoFilterContext(int[] nFilterRange, int[] nIndexRange, 
            int[] nDataRange, int[] nStartRange) {
        
        if (m_sAutoFilterContext == null) {
            // The context is fetched from the engine once and then overwritten in place on every
            // call.
            m_sAutoFilterContext = mEvInterface.EV().getSheetAutoFilterContext();
        }
        
        // Each range array must hold at least four values, in the order row1, col1, row2, col2.
        m_sAutoFilterContext.tFilterRange.nRow1 = nFilterRange[0];
        m_sAutoFilterContext.tFilterRange.nCol1 = nFilterRange[1];
        m_sAutoFilterContext.tFilterRange.nRow2 = nFilterRange[2];
        m_sAutoFilterContext.tFilterRange.nCol2 = nFilterRange[3];

        m_sAutoFilterContext.tIndexRange.nRow1 = nIndexRange[0];
        m_sAutoFilterContext.tIndexRange.nCol1 = nIndexRange[1];
        m_sAutoFilterContext.tIndexRange.nRow2 = nIndexRange[2];
        m_sAutoFilterContext.tIndexRange.nCol2 = nIndexRange[3];
        
        m_sAutoFilterContext.tDataRange.nRow1 = nDataRange[0];
        m_sAutoFilterContext.tDataRange.nCol1 = nDataRange[1];
        m_sAutoFilterContext.tDataRange.nRow2 = nDataRange[2];
        m_sAutoFilterContext.tDataRange.nCol2 = nDataRange[3];

        m_sAutoFilterContext.tStartRange.nRow1 = nStartRange[0];
        m_sAutoFilterContext.tStartRange.nCol1 = nStartRange[1];
        m_sAutoFilterContext.tStartRange.nRow2 = nStartRange[2];
        m_sAutoFilterContext.tStartRange.nCol2 = nStartRange[3];

    }    

    @Override
    public void OnSheetAutoFilterStatusChanged( int nAutoFilterResult ) {
    }

    @Override
    public void OnSheetAutoFilterMenu(int nFocusIndex, String[] aItemTitle,
            boolean[] aIsFixedInfo, boolean[] aIsCheckedInfo,
            int nItemCount, int[] aCellPositionInfo) {
        
    	// Broadcast slaves never show the autofilter popup.
    	if( this.isBroadcastSlave() == true )
    			return;
    	
    	// no autofilter popup while the gesture processor is in one of these action modes
    	final int nActionMode = getScreenView().mGestureProc.getActionMode();
    	switch (nActionMode) {
    	case 12:   
    		return;
    	case 13:
    		return;
    	case 14:
    		return;
    	case 9:
    		return;
    	default:
    		break;
    	}
    	
        // The item count is taken from the engine as given and is kept apart from the title
        // array's length.
        m_nTotalCount = nItemCount;

        m_sfilter_list_item = aItemTitle;
        // Titles are rewritten in place. "All" is localized only at index 0, and an empty title
        // gets the empty-field label.
        if( m_sfilter_list_item != null ) 
        {
            for(int idx=0; idx < m_sfilter_list_item.length; idx++ ) 
            {
                if( m_sfilter_list_item[idx].equals("All") && idx == 0 ) 
                {
                    m_sfilter_list_item[idx] = getText(R.string.dm_print_all).toString();
                } 
                else if( m_sfilter_list_item[idx].equals("") ) 
                {
                    m_sfilter_list_item[idx] = getText( R.string.dm_empty_autofilter_field ).toString();
                }
            }
        }

        m_nFocusedIndex = nFocusIndex;
        // These arrays are kept by reference, not copied.
        m_baFixedItem                  = aIsFixedInfo;
        m_baCheckedItem            = aIsCheckedInfo;
        m_nCellPosArr                  = aCellPositionInfo;

        m_bFilterPopup = true;
        
        makeAutoFilterPopup();

    }
    
    @Override
    public void OnSheetAutoFilterMenuEx(EV.SHEET_AUTOFILTER_MENU_INFO sAutofilterMenuInfo) {

    	if( this.isBroadcastSlave() == true )
    		return;
    	
    	// no autofilter popup while the gesture processor is in one of these action modes
    	final int nActionMode = getScreenView().mGestureProc.getActionMode();
    	switch (nActionMode) {
    	case 12:   
    		return;
    	case 13:
    		return;
    	case 14:
    		return;
    	case 9:
    		return;
    	default:
    		break;
    	}

        m_nTotalCount = sAutofilterMenuInfo.nItemCount;
        
        m_sfilter_list_item = sAutofilterMenuInfo.aItemTitle;
        if( m_sfilter_list_item != null ) 
        {
            for(int idx=0; idx < m_sfilter_list_item.length; idx++ ) 
            {
                if( m_sfilter_list_item[idx].equals("All") && idx == 0 ) 
                {
                    m_sfilter_list_item[idx] = getText(R.string.dm_print_all).toString();
                } 
                else if( m_sfilter_list_item[idx].equals("") ) 
                {
                    m_sfilter_list_item[idx] = getText( R.string.dm_empty_autofilter_field ).toString();
                }
            }
        }


        m_nFocusedIndex = sAutofilterMenuInfo.nFocusIndex;
        m_baFixedItem                 = sAutofilterMenuInfo.aIsFixedInfo;
        m_baCheckedItem            = sAutofilterMenuInfo.aIsCheckedInfo;
        m_nCellPosArr                  = sAutofilterMenuInfo.aCellPositionInfo;

        m_bFilterPopup = true;
        
        makeAutoFilterPopup();
        
    }
    
    @Override
    public void OnSheetAutoFilterIndexCellRect(int[] nRect) {
    }

    @Override
    public void OnSheetPivotTableInDocument( boolean bInDocument, boolean bInCurrentSheet, int nSheetIndex ) {
        m_bExistPivotTableInDocument = bInDocument;
        m_bExistPivotTableInCurrentSheet = bInCurrentSheet;
        m_nPivotSheetIndex = nSheetIndex;
        // A pivot table in the current sheet puts the action bar into protect mode and hides a
        // visible sheet keypad.
        if( m_bExistPivotTableInCurrentSheet )
        {
            getMainActionBar().sheetProtect();

            if( getSheetKeypad() != null && getSheetKeypad().isShowing() == true )
            {
                getSheetKeypad().requestHide( getFunctionEdit() );
            }
        }
    }

    @Override
    public void OnSheetFormulaRangeRect( int a_nCount, int a_aRangeRect[], int a_aCurRect[] )
    {
        // Range rectangles reach the screen view only when the function status is on, the count is
        // nonzero, and the editor is in text-edit or selection-function mode. Every other case
        // clears them with a zero count.
        if( GetFunctionStatus() == true && a_nCount != 0 )
        {
            if( IsEditTextMode() || IsSelectionFunctionMode() )
            {
                getScreenView().OnSheetFormulaRangeRect( a_nCount, a_aRangeRect, a_aCurRect );
            }
            else
            {
                getScreenView().OnSheetFormulaRangeRect( 0, null, null );
            }
        }
        else
        {
            getScreenView().OnSheetFormulaRangeRect( 0, null, null );
        }
        return;
    }
    
    @Override
    public void OnSheetAutoFilterStartStateCallBack(int nStart) {
        m_nAutoFilterStart = nStart;
        
    }

    @Override
    public void OnSheetEditBlock() {
        mbEditBlock = true;        
    }    
    
    @Override
    public void OnSheetDynamicLoading( int progress )
    {
       // Progress 0 opens dialog 36 and 100 dismisses it, and values in between are ignored. The
       // dismissal is guarded because the dialog may not be showing.
       if(progress == 0)
       {
          showDialog( 36 );
       }
       else if(progress == 100)
       {
          try
          {
             dismissDialog( 36 );
          }
          catch(Exception e)
          {
             CMLog.w("SheetEditorActivity", "Can't dismissdialog : index : 36");
          }
       }
    }


    @Override
    public void OnSheetCircularReferenceWarning()
    {
       Toast.makeText(this, R.string.dm_sheet_circular_reference_warning, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode)
        {
        
            case 36:

                if(resultCode == RESULT_OK) 
                {
                    // The extra is a Unicode code point. Character.toChars yields two chars for a
                    // supplementary code point and throws for an invalid one.
                    int wCod = data.getIntExtra( "wCode", 0);

                    char[] cCod = Character.toChars(wCod);

                    String symbol = new String(cCod);

                    if(!symbol.equals(""))
                    {
                        m_bIsProcessingSymbolInsert = true;
                        // Object type 1 is the cell case. The symbol is appended to the cached
                        // cell text, the cell is focused, and the text is committed through input
                        // field 6.
                        if( getScreenView().GetObjCtrlType() == 1 ) 
                        {   

                            mCellText += symbol;
                            mEvInterface.ISheetFocus();

                            mMainFunctionEditText.setText( mCellText );
                            mEvInterface.ISheetInputField( 6 );
                        }
                        else if( IsSheetTextBox() == true ) {
                            String strText = mEvInterface.ISheetGetTextBoxText();
                            // With no existing text box text, only the symbol is set.
                            if( strText == null ) {
                                mEvInterface.ISheetSetTextboxText( symbol, 2 );
                            } else {
                                mEvInterface.ISheetSetTextboxText( strText + symbol, strText.length() + 2 );
                            }
                            
                            if( getMainActionBar().getPanelMain() != null && getMainActionBar().getPanelMain().isShown() ) 
                            {
                                getMainActionBar().getPanelMain().hidePanel();
                            }
                        
                            if( isShowMemo() )
                            {
                                HideMemo();
                            }
                        }
                        m_bIsProcessingSymbolInsert = false;
                    }
                }
                break;
                
            case 0:{
                if(resultCode == RESULT_OK) {
                    Bundle b = data.getBundleExtra( Intent.EXTRA_INTENT );
                    
                    if( b != null )
                    {
                        String strTitle = b.getString("functionTitle"); 
                        // Builds the start of a call with the caret after the parenthesis. For
                        // example "SUM" gives "=SUM(" and the caret goes to position 5.
                        String strFunction = "=" + strTitle + "(";
                        int idx = strFunction.length();

                        mMainFunctionEditText.requestFocus();
                        mEvInterface.ISheetFocus();
                
                        // The positions are stored before setText so later selection queries
                        // report the caret after "(".
                        mEndSelPosition = idx;
                        mStartSelPosition = idx; 
                        
                        setEditMode( 16 );
                        
                        mMainFunctionEditText.setText( strFunction );
                       
                        try {
                            mMainFunctionEditText.setSelection(mStartSelPosition, mEndSelPosition);
                        } catch (Exception e) {
                            CMLog.e( "SheetEditorActivity", "Error occured : " + e.getMessage() );
                        }
                        
                        // Keeps the cached cell text equal to what the main field now shows.
                        mCellText = strFunction;
                    }
                } 
            }   break;

            case 35:
                if(resultCode == RESULT_OK) {
                    int nType = data.getIntExtra("key_type", -1);
                    int nIndex = data.getIntExtra("key_index", -1);
                    int nValue = -1;
                    // A missing value is sent as -1.
                    if( data.hasExtra("key_value") ) {
                        nValue = data.getIntExtra("key_value", -1);
                    }
                    // The value goes to the engine as its decimal characters, so 10 becomes
                    // {'1','0'} with length 2.
                    String stCFValue = Integer.toString(nValue);
                    char[] szCFValue = stCFValue.toCharArray();

                    int nCFType = getCFEventType( nType, nIndex );
                    // An unknown type and index pair is only logged, and no conditional format is
                    // applied. The break leaves the switch.
                    if( nCFType == -1 ) {
                        CMLog.e( "SheetEditorActivity", "See SheetCFActivity, nType : " + nType + " , nIndex : " + nIndex + " , nValue : " + nValue );
                        break;
                    }
                    mEvInterface.ISheetEditCF( m_sCellInfo.tActiveRange, nCFType, 0, szCFValue.length, szCFValue );
                }
                break;

            case 46:
                if(resultCode == RESULT_OK) {
					CMLog.e("devuser", "MSG_RESULT_SHEET_CELLFORMAT_ACTIVITY RESULt_OK");

                    int type = data.getIntExtra("type", 0);
                    // Updates the cell number panel with the returned format type, which defaults
                    // to 0.
                    mMainActionBar.getPanelMain().getCellNumber().updateUI( type );

                }
                break;
            case 60:
            case 61:
                {
                    // The engine's sheet index is zero-based, while the page number sent for the
                    // move is one-based. It is sent only when this device is the broadcast master.
                    int currentSheetNumber = EvInterface.getInterface().IGetCurrentSheetIndex()+1;
                    if( isBroadcastMaster() == true )
                    ServerCommandManager.getInstance().sendPageMove( currentSheetNumber );
                }
                break;
            default:
                break;
        }       
    }

}
