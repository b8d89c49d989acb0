package com.privenex.polarisoffice5.sheet;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.privenex.common.util.CMLog;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;

public class SheetEditorActivity extends EvBaseEditorActivity implements EvListener.SheetEditorListener, View.OnClickListener, E.EV_SHEET_EDIT, E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS, E.EV_STATUS,
																		 E.EV_SHEET_CELL_TYPE, E.EV_SHEET_FORMAT, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND,
																		 E.EV_SHEET_FUNCTION,
																		 E.EV_SHEET_CLEAR, E.EV_SHEET_INSERT_CELL,
                                                                         E.EV_SHEERT_CHART_DIMENSIONS,
                                                                         E.EV_SHEET_COMMENT_EDIT, SheetEnum.SHEET_FUNCTION_LIST,
                                                                         E.EV_SHEET_INPUT_CONFIRM, E.EV_SCROLL_COMMAND_TYPE,
                                                                         E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_SHEET_CONDITIONALFORMAT_TYPE, E.EV_AUTOFILTER_START_STATE{

    protected LinearLayout mSheetCell;

    private ExEditText mMainFunctionEditText;

    // sheet textbox
    protected LinearLayout mSheetTextbox;

    private ExEditText mTextboxInlineEdit;

    SheetKeypad mSheetKeyManager;
    private ExEditText mDefEditText;

    private String mCellText;

    int m_nEditMode;

    protected boolean m_bSheetFormatMerge;
    protected String m_strSheetFormatMerge;

    protected LinearLayout mSheetFunctionMenu;

    private SheetTabBar m_oSheetbar;
    private ImageButton mFunctionButton;
    private ImageButton mFunctionSaveButton;
    private ImageButton mFunctionSaveOkButton;

    // sheet chart
    private LinearLayout chartDataRangeLinear;
    private EditText chartDataRangeEdit;
    boolean m_bChartDataRangeRunning;

    Handler mEventHandler;

    /** Conditional Format: maps the menu type and index to the engine type */
    private int getCFEventType(int nType, int nIndex){
        // Maps a conditional-format menu group (nType) and item (nIndex) to one running engine
        // number. Groups 0, 1 and 2 give 0-3, 4-7 and 8-11, group 3 gives 12-14, and group 4 gives
        // 15 for any index. For example, type 2 with index 1 gives 9. Any other pair, including
        // type -1, gives -1.
        int nCFEngineType = -1;
        switch (nType)
        {
            case -1:
                break;
            case 0:
            {
                switch (nIndex)
                {
                    case 0:
                        nCFEngineType = 0;
                        break;
                    case 1:
                        nCFEngineType = 1;
                        break;
                    case 2:
                        nCFEngineType = 2;
                        break;
                    case 3:
                        nCFEngineType = 3;
                        break;
                    default :
                        break;
                }
            }
            break;
            case 1:
            {
                switch (nIndex)
                {
                    case 0:
                        nCFEngineType = 4;
                        break;
                    case 1:
                        nCFEngineType = 5;
                        break;
                    case 2:
                        nCFEngineType = 6;
                        break;
                    case 3:
                        nCFEngineType = 7;
                        break;
                    default :
                        break;
                }

            }
            break;
            case 2:
            {
                switch (nIndex)
                {
                    case 0:
                        nCFEngineType = 8;
                        break;
                    case 1:
                        nCFEngineType = 9;
                        break;
                    case 2:
                        nCFEngineType = 10;
                        break;
                    case 3:
                        nCFEngineType = 11;
                        break;

                    default :
                        break;
                }
            }
            break;
            case 3:
            {
                // Group 3 has only three items, so index 3 falls through to -1 here.
                switch (nIndex)
                {
                    case 0:
                        nCFEngineType = 12;
                        break;
                    case 1:
                        nCFEngineType = 13;
                        break;
                    case 2:
                        nCFEngineType = 14;
                        break;
                    default :
                        break;
                }
            }
            break;
            case 4:
            {
                // Group 4 ignores nIndex.
                nCFEngineType = 15;
            }
            break;
            default :
                break;
        }
        return nCFEngineType;
    }

    public void afterMoveSheet() {
        // The protected action bar is used for a protected sheet or a password document.
        if (IsProtectSheet() == true ||
            getMainActionBar().isPasswordDocument()) {
            getMainActionBar().sheetProtect();
        } else {
            getMainActionBar().sheetUnProtect();
        }
    }



	/**
	 * 
	 * On Backkey
	 * 
	 */
    @Override
    public void onBackPressed() {
        // Chart Data Range
        if (m_bChartDataRangeRunning) {
            mActionTitleBar.hide();
            chartDataRangeLinear.setVisibility(View.GONE);
            if (mMainActionBar != null) mMainActionBar.show();
            // The range is applied (true) before the change is ended.
            mEvInterface.IChartChangeDataRange(true);
            mEvInterface.IChartChangeDataRangeEnd();
            m_bChartDataRangeRunning = false;
            getMainActionBar().updateMainActionBar();
            getSheetBar().show( true );
        }
        // custom keypad
        else {

            if (mSheetKeyManager.isMenuSelected()) {
                mSheetKeyManager.setMenuSelected(false);
            }
            if (isChangeKeypad()) {
                setChangeKeypad(false);
            }
            if (mSheetKeyManager != null && mSheetKeyManager.isShowing()) {
                mSheetKeyManager.requestHide(mMainFunctionEditText);
                getMainActionBar().show();
                mSheetFunctionMenu.setVisibility(View.GONE);

                m_oSheetbar.show( true );
                if (GetFunctionStatus()) {
                    setEditMode(1);
                    mDefEditText.requestFocus();
                    // The function-bar text is saved before the engine leaves input mode.
                    mCellText = mMainFunctionEditText.getText().toString();
                    mEvInterface.ISheetInputField(1);
                    mSheetCell.setVisibility(View.GONE);
                    if(m_oSheetbar != null){
                        if(m_oSheetbar.getAddSheetBtn() != null){
                            m_oSheetbar.getAddSheetBtn().setEnabled(true);
                        }
                    }

                    mFunctionSaveOkButton.setVisibility(View.GONE);
                    mFunctionSaveButton.setVisibility(View.VISIBLE);

                    allMenuEnableforNormalMode();
                    // Message 256 is posted to the event handler after the menus are re-enabled.
                    // The cell-edit exit below does the same.
                    mEventHandler.sendEmptyMessage(256);

                    m_oSheetbar.constructSheetbar();
                }

            } else {

                if (isChangeKeypad())
                    setChangeKeypad(false);
                if (getMainActionBar().getPanelMain() != null && getMainActionBar().getPanelMain().isShown()) {
                    getMainActionBar().getPanelMain().hidePanel();
                }
				else if(getMainActionBar().dismissInlinePopupMenu()) {
				}
				else if (isShowMemo()) {
                    HideMemo();
                } else if (ReplaceBarClose()) {
                    getMainActionBar().show();
                } else if (IsEditInTextboxMode()) {
                    SheetInputTextboxText();
                    SheetTextboxHide();
                } else if (IsEditTextMode() || (GetFunctionStatus() && mMainFunctionEditText.hasFocus()) || IsSelectionFunctionMode()) {
                    setEditMode(1);
                    mDefEditText.requestFocus();
                    mCellText = mMainFunctionEditText.getText().toString();
                    mEvInterface.ISheetInputField(0);
                    mSheetCell.setVisibility(View.GONE);
                    if(m_oSheetbar != null){
                        if(m_oSheetbar.getAddSheetBtn() != null){
                            m_oSheetbar.getAddSheetBtn().setEnabled(true);
                        }
                    }
                    getMainActionBar().show();
                    if(m_oSheetbar != null) m_oSheetbar.show( true );
                    mSheetFunctionMenu.setVisibility(View.GONE);

                    mFunctionSaveOkButton.setVisibility(View.GONE);
                    mFunctionSaveButton.setVisibility(View.VISIBLE);

                    allMenuEnableforNormalMode();
                    mEventHandler.sendEmptyMessage(256);
                } else {
                    // Menus are not re-enabled on a protected sheet, a password document, or a
                    // sheet with a pivot table.
                    if (!IsProtectSheet() && !getMainActionBar().isPasswordDocument() && !IsPivotTableInSheet()) {
                        allMenuEnableforNormalMode();
                    }
                    // While sheet tabs are being edited, back only rebuilds the tab bar and does
                    // not leave.
                    if (m_oSheetbar != null && m_oSheetbar.IsSheetTabEditMode()) {
                        m_oSheetbar.constructSheetbar();
                    } else {
                        super.onBackPressed();
                    }
                }

            }
        }
    }

    public void DisableCurrentSheetStatus() {
        // An open search bar takes precedence: it only regains focus, and edit state is left
        // alone.
        if (isShowSearchBar()) {
            getFindEditText().requestFocus();
        }
        else if (IsEditTextMode() || IsSelectionFunctionMode() || IsEditInTextboxMode()) {
            // The textbox overlay is hidden before edit mode is reset to 1.
            if (IsEditInTextboxMode()) {
                SheetTextboxHide();
            }
            setEditMode(1);
            mView.requestFocus();
            mEvInterface.ISheetInputField(6);
            mSheetCell.setVisibility(View.GONE);
        }
    }

	/**
	 * 
	 * Control Method
	 * 
	 */
    public boolean IsCanMergeCell() {
        boolean isSingleCell = IsSingleCell();
        boolean isCellSelected = IsCellSelected();

        // A merged selection always allows the action and offers splitting. Otherwise merging is
        // offered only for a multi-cell selection. The label and flag fields are updated as a side
        // effect.
        if (IsMergeCells() == true) {
            m_bSheetFormatMerge = true;
            m_strSheetFormatMerge = getString(R.string.dm_split_cells);
        } else {
            m_strSheetFormatMerge = getString(R.string.dm_merge_cells);
            if (isSingleCell == false && isCellSelected == true) {
                m_bSheetFormatMerge = true;
            } else {
                m_bSheetFormatMerge = false;
            }
        }

        return m_bSheetFormatMerge;
    }

    public boolean IsA1Selected() {
        EV.SHEET_CELL_INFO m_sCellInfo = mEvInterface.IGetCellInfo();
        // Only the top-left corner of the active range is checked, so any range starting at row 0,
        // column 0 counts.
        if (m_sCellInfo.tActiveRange.nRow1 == 0 && m_sCellInfo.tActiveRange.nCol1 == 0) {
            return true;
        }
        return false;
    }

    /**
     * Sorting needs a non-empty, multi-cell selection on an unprotected sheet without a pivot
     * table. The engine must also report cell type 0x200.
     */
    public boolean IsCanSort() {
        if (IsEmptyCell() == true ||
            IsCellSelected() == false ||
            IsSingleCell() == true ||
            IsProtectSheet() == true ||
            IsPivotTableInSheet()) {
            return false;
        }

        int nCellType = mEvInterface.IGetCellType();
        if (nCellType != 0x200)
            return false;

        return true;
    }

    private void allMenuDisableforFunctionMode() {
        // Each control is changed only when its state differs.
        if (getMainActionBar().getActionBarInsert().isEnabled()) {
            getMainActionBar().getActionBarInsert().setEnabled(false);
        }

        if (getMainActionBar().getActionBarProperty().isEnabled()) {
            getMainActionBar().getActionBarProperty().setEnabled(false);
        }

        if (getMainActionBar().getActionBarMenu().isEnabled()) {
            getMainActionBar().getActionBarMenu().setEnabled(false);
        }

        if (getMainActionBar().getActionBarDraw().isEnabled()) {
            getMainActionBar().getActionBarDraw().setEnabled(false);
        }
        if (mFunctionButton.isEnabled()) {
            mFunctionButton.setEnabled(false);
        }
    }

    private void allMenuEnableforNormalMode() {
        if (!getMainActionBar().getActionBarInsert().isEnabled()) {
            getMainActionBar().getActionBarInsert().setEnabled(true);
        }

        if (!getMainActionBar().getActionBarProperty().isEnabled()) {
            getMainActionBar().getActionBarProperty().setEnabled(true);
        }

        if (!getMainActionBar().getActionBarMenu().isEnabled()) {
            getMainActionBar().getActionBarMenu().setEnabled(true);
        }

        if (!getMainActionBar().getActionBarDraw().isEnabled()) {
            getMainActionBar().getActionBarDraw().setEnabled(true);
        }

        if (!mFunctionButton.isEnabled()) {
            mFunctionButton.setEnabled(true);
        }
    }

    public void menuDisable() {
        // During formula selection the confirm button keeps its state, and all other function-bar
        // controls are disabled.
        if (!isFormulaSelection()) {
            mFunctionSaveOkButton.setEnabled(false);
        }
        mFunctionButton.setEnabled(false);

        mFunctionSaveButton.setEnabled(false);
        mMainFunctionEditText.setEnabled(false);
    }

    public void menuEnable() {
        // The function button is enabled only for a single-cell selection.
        boolean bUseFunction = IsSingleCell();
        mFunctionButton.setEnabled(bUseFunction);

        mFunctionSaveButton.setEnabled(true);
        mFunctionSaveOkButton.setEnabled(true);
        mMainFunctionEditText.setEnabled(true);
    }

	/**
	 * 
	 * Message Process Method
	 * 
	 */
    @Override
    public int ActivityMsgProc(int msg, int p1, int p2, int p3, int p4, Object p5) {
        // 1 is the default result. While the search bar is open, every message is swallowed and
        // reported with this value.
        int nRet = 1;
        //search bar가 열려 있는 상태일 경우 해당 메시지 무시
        if (isShowSearchBar())
            return nRet;

        // The engine interface is fetched again if the field was cleared, so the cases below can
        // use it.
        if(mEvInterface == null){
			mEvInterface = EvInterface.getInterface();
		}

        switch (msg) {
        case 1:{
            // A tap is reported as unhandled (0) while the chart data-range selection is running,
            // or when ReplaceBarClose() returns true.
            if( ReplaceBarClose() == true || m_bChartDataRangeRunning == true ) {
                nRet = 0;
                return nRet;
            }

            // Cell Edit
            if(!setErrMsg(0)){
                int nActionMode = getScreenView().getActionMode();
                EvBaseGestureProc mGestureProc = getScreenView().mGestureProc;

                // Action mode 15 leaves the cell untouched. Otherwise a tap outside
                // function-selection mode opens the keypad and a cell edit, and inside that mode
                // only the textbox inline edit reacts.
                if( nActionMode != 15 ) {
                    if( IsSelectionFunctionMode() == false ) {
                        mFunctionButton.setEnabled( true );

                        onShowKeypad();

                        makeCellEdit( false );
                    } else {
                        // Sheet_TextBox_InlineEdit
                        if( IsEditInTextboxMode() ) {
                            makeTextboxEdit( true );
                            if( getOrientation() == 2 ) {
                                m_oSheetbar.show( false );
                                moveTextboxInlineEdit();
                            }
                        }
                    }
                }
            }
            break;
        }
        case 3: {
            if(!GetFunctionStatus()){

                int nActionMode = getScreenView().mGestureProc.getActionMode();
                EvBaseGestureProc mGestureProc = getScreenView().mGestureProc;
                if( nActionMode == 15 )
                    break;

                // Textbox Edit 모드에서 onDown 시 idle 호출 방지
                if( IsEditInTextboxMode() )
                    setEditMode( 64 );
                else if( !IsViewerMode() && getActionTitlebar().isShow() == false ) {
                    nActionMode = getScreenView().getActionMode();
                    mGestureProc = getScreenView().mGestureProc;
                    // Action mode 11 keeps the current edit mode and keypad.
                    if( nActionMode != 11 ) {
                        setEditMode( 1 );
                        setChangeKeypad( false );
                    }
                }
            }

            // Status : EDIT_ON_PROTECT/EDIT_ON_FORMULA_SELECTION
            if( IsProtectSheet() || IsPivotTableInSheet() ) {
                if( !isFormulaSelection() ) {
                    getSheetKeypad().requestHide( getFunctionEdit() );
                }
            }

            // Cell Edit
            mSheetCell.setVisibility( View.GONE );
            // Keypad

            if( getSheetKeypad().isShowing() ) {
                mDefEditText.requestFocus();
                break;
            }

            super.ActivityMsgProc( msg, p1, p2, p3, p4, p5 );
        } break;

        case 4:   // EditTextBox, FunctionEditTextBox
            // Bit 1 of m_nEditMode must be set, or function selection must be active. Otherwise
            // the message is ignored.
            if ( ( m_nEditMode & 1 ) == 0
                  && !IsSelectionFunctionMode() ) {
                break;
            }

            if( IsSelectionFunctionMode() ) {
                setEditMode( 16 );
            } else {
                setEditMode( 2 );
            }

            // p1 and p2 are forwarded unchanged, with 0 placed between them and p3, p4.
            mEvInterface.IHIDAction( 4, p1, p2, 0, p3, p4 );
            break;

        case 5: {
            int bLandScape = 0;
            // 2 is Configuration.ORIENTATION_LANDSCAPE. The engine gets the new size before the
            // base class handles the message.
            if( getResources().getConfiguration().orientation == 2 ) {
                bLandScape = 1;
            }
            if( mEvInterface != null && mView != null ) {
                mEvInterface.IChangeScreen( bLandScape, mView.getWidth(), mView.getHeight() );
            }
            nRet = super.ActivityMsgProc( msg, p1, p2, p3, p4, p5 );
        } break;

        case 15:
            ShowMemo();
            break;
        case 18:
            OnInsertDeleteCell(0);
            break;
        case 19:
            OnFormatHeight();
            break;
        case 20:
            OnFormatWidth();
            break;
        case 21:
            mEvInterface.ISheetSetRowColSize(1, 0, 1);
            break;
        case 22:
            mEvInterface.ISheetSetRowColSize(0, 0, 1);
            break;
        case 23:
            OnEVSheetFuction(781, 1, 0);
            break;
        case 24:
            OnEVSheetFuction(780, 0, 0);
            break;
        case 25:
            // Messages 25 and 29 issue the same engine call.
            OnEVSheetFuction(791, 0, 0);
            break;
        case 29:
            OnEVSheetFuction(791, 0, 0);
            break;
        case 30:
            DlgFactory.getInstance().createCellEventDlg(this, 18).setEventHandler(mEventHandler).show();
            break;
        case 35:
            OnEVSheetFuction(781, 1, 1);
            break;
        case 36:
            OnEVSheetFuction(780, 0, 1);
            break;
        case 41:
            // When p1 is 69 the message is dropped; every other value goes to the base class.
            if( p1 != 69 ) {
                nRet = super.ActivityMsgProc( msg, p1, p2, p3, p4, p5 );
            }
            break;

        // Hyperlink
        case 46:
            OnSheetHyperlinkClick( (EV.SHEET_HYPERLINK_INFO)p5 );
            break;

        case 50 : {
            OnSheetCFClick();
        }
        break;
        // Textbox
        case 51: {
            OnSheetEditTextBox();
        } break;

        // Chart Data Range Select function
        case 56:
            // The selection state is set up first, then the engine is told a range change has
            // started (false). Back-press finishes it with true followed by the end call.
            OnChartDataRange();
            mEvInterface.IChartChangeDataRange( false );
            mMainActionBar.hide();
            break;

        default:
            // Sheet_TextBox_InlineEdit
            if (!IsEditInTextboxMode() && m_oSheetbar == null) {
                if (getScreenView().mGestureProc.GetObjCtrlType() == 6
                    || getScreenView().mGestureProc.GetObjCtrlType() == 8
                    || getScreenView().mGestureProc.GetObjCtrlType() == 5
                    || getScreenView().mGestureProc.GetObjCtrlType() == 15) {
                    if (mSheetKeyManager != null && mSheetKeyManager.isShowing()) {
                        mSheetKeyManager.requestHide(mMainFunctionEditText);
                    }
                    onChangeImm(false);
                }
            }
            nRet = super.ActivityMsgProc( msg, p1, p2, p3, p4, p5 );
            break;
        }
        return nRet;
    }

    // Chart Data Range Select function
    private void OnChartDataRange(){
        // Setting this flag first makes taps (message 1) unhandled and makes back-press end the
        // range selection.
        m_bChartDataRangeRunning = true;
        mMainActionBar.hide();
        // Event 260 is set on the title bar here. Its counterpart 261 is handled in
        // OnActionBarEvent.
        mActionTitleBar.setEvent(260);
        mActionTitleBar.setTitle(R.string.dm_chart_data_range);
        mActionTitleBar.setButtonImage2(R.drawable.title_ico_group_normal, R.drawable.title_ico_group_pressed, R.drawable.title_ico_group_disabled);
        mActionTitleBar.show();
        chartDataRangeLinear.setVisibility(View.VISIBLE);
        EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = mEvInterface.IGetAllChartInfo();
        OnSetDataRange(m_sChartInfo.tRange.nRow1, m_sChartInfo.tRange.nCol1, m_sChartInfo.tRange.nRow2, m_sChartInfo.tRange.nCol2);
        getSheetBar().show( false );
    }

    @Override
    public void OnActionBarEvent( int eEventType ) {
        switch( eEventType ) {
            // Ends the data-range selection without the IChartChangeDataRange(true) call that
            // back-press makes, and clears the typed range.
            case 261:{
                mActionTitleBar.hide();
                chartDataRangeLinear.setVisibility(View.GONE);
                chartDataRangeEdit.setText(null);
                if (mMainActionBar != null) mMainActionBar.show();
                mEvInterface.IChartChangeDataRangeEnd();
                m_bChartDataRangeRunning = false;
                getSheetBar().show( true );
            }break;
            default:
                super.OnActionBarEvent( eEventType );
                break;
        }
    }
    
    private void OnSheetHyperlinkClick( EV.SHEET_HYPERLINK_INFO linkInfo ) {
    	String split = "!";
        // The text before the first "!" is taken as the sheet name. A link without "!" is used
        // whole.
        String[] sheetInfo = linkInfo.szHyperLink.split( split );
        String sheetName = sheetInfo[0];
        String[] pPageList = mEvInterface.IGetSheetNameList();
        int moveIndex = -1;
        
        // Nothing happens when the engine returns no list or an empty first entry.
        if( pPageList == null || ( pPageList != null && pPageList[0] == null ) ) {
        	return;
        }
        for( int i = 0 ; i < pPageList.length ; i++ ) {
            if( pPageList[i].equals( sheetName ) ) {
                // Sheet indexes are one-based for IMovePage and IGetCurrentSheetIndex. The loop
                // does not stop, so with duplicate names the last match wins.
                moveIndex = i + 1;
            }
        }
        // 시트 이름을 찾을 수 없는 경우
        if( moveIndex == -1 ) {
            CMLog.w( "SheetEditorActivity", "sheet move fail, sheet name [" + sheetName + "] is not exist" );
        } else if( moveIndex != mEvInterface.IGetCurrentSheetIndex() ) {
            mEvInterface.IMovePage( 6, moveIndex );
        }
    }

    @Override
    public void SheetInputTextboxText() {
        // The length sent is the Java string length in UTF-16 units. An empty box still sends ""
        // with length 0. The engine then leaves textbox edit mode.
        String strTextbox = mTextboxInlineEdit.getText().toString();
        int nLength = strTextbox.length();

        if(nLength == 0) strTextbox = "";
        mEvInterface.ISheetSetTextboxText(strTextbox, nLength);
        mEvInterface.ISheetSetTextboxEditMode(0);
    }

    @Override
    public void SheetTextboxHide(){
        // Menus and the IME are restored before the inline edit is cleared and hidden. The engine
        // then leaves textbox edit mode.
        allMenuEnableforNormalMode();
        onChangeImm(false);
        setEditMode(1);
        mTextboxInlineEdit.getText().clear();
        mDefEditText.requestFocus();
        mSheetTextbox.setVisibility(View.GONE);
        mEvInterface.ISheetSetTextboxEditMode(0);

        m_oSheetbar.show( true );
    }

    public void makeTextboxEdit( Boolean isTextbox ) {
        int nCtrlType = getScreenView().GetObjCtrlType();
        // Object control type 31 gets no inline textbox edit.
        if( nCtrlType == 31 )
            return;

        TextboxInlineEditStyle();
        // With false, only the inline style is applied, and the engine edit mode is not changed.
        if( isTextbox ) {
            mEvInterface.ISheetSetTextboxEditMode( 1 );
            mEvInterface.IReDraw();
            setEditMode( 64 );
            getMainActionBar().changeUndoRedoLayout();

            // Focus and the IME are requested 300 ms later on this thread's looper, after the
            // engine redraw and the switch to edit mode 64.
            new Handler().postDelayed( new Runnable() {
                @Override
                public void run() {
                    mTextboxInlineEdit.requestFocus();
                    onChangeImm( true );
                }
            }, 300L );

            DisableFuncFormatText();
        }
    }
}
