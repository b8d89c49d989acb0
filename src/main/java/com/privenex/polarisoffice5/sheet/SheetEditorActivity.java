/*
 * Runs the spreadsheet editing screen on top of the base editor activity: it connects the formula
 * bar edit text, an in-cell overlay edit, a textbox overlay edit and a custom sheet keypad to the
 * engine reached through mEvInterface. Engine callbacks such as OnDrawBitmap, OnSheetFocus,
 * OnSetFormulaFieldText and the autofilter and pivot notifications refresh the cached cell, format
 * and sheet info. The UI methods read those caches to size, style and place the overlays and to
 * enable or disable menus. Typed text flows from the formula bar's TextWatcher into the in-cell
 * overlay and to the engine through ICharInput; the engine reads it back through
 * OnGetFormulaFieldText and OnGetFormulaFieldSelection, and ISheetInputField commits or ends the
 * edit. Editing state lives in the bit set m_nEditMode, whose bits 1, 4 and 0x10 are tested by
 * IsEditViewMode, IsEditTextMode and IsSelectionFunctionMode, while deferred UI work goes through
 * mEventHandler, where message 256 reruns CheckMenu.
 */
package com.privenex.polarisoffice5.sheet;

import android.app.AlertDialog;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.MemoView;
import com.privenex.polarisoffice5.common.keypad.OnSheetKeypadListener;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;
import java.util.ArrayList;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.EditorInfo;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.keypad.KeypadItem;
import android.content.Context;
import android.view.Window;
import com.privenex.office.util.EvUtil;
import java.lang.reflect.Method;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.common.define.CMDefine;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.DlgFactory;
import java.io.FileOutputStream;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.widget.CheckBox;
import java.util.Date;
import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.app.Activity;
import android.view.LayoutInflater;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad.SheetKeypadStatus;

/**
 * <pre>
 * 스프레드 쉬트 에디터 액티비티
 * </pre>
 * 
 */
/*
 * Sheet editor activity. Handles sheet editor callbacks: focus, formula field text and
 * selection, autofilter, chart and pivot notifications, and activity results.
 */
public class SheetEditorActivity extends EvBaseEditorActivity
                                    implements EvListener.SheetEditorListener,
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
                                    E.EV_AUTOFILTER_START_STATE
{
    /**
     * Platform line separator. The save button's click listener inserts it at the cursor in the
     * formula bar, so a cell value can hold a line break; its length is added to the cursor
     * position afterwards.
     */
    private static final String endl = System.getProperty("line.separator");

    private final String LOG_CAT = "SheetEditorActivity";

    /**
     * def edit text
     */
    private ExEditText mDefEditText;	// Default EditText

    /** Sheet UI */
    // base header
    /**
     * 일반 셀 edittext 상단의 mainfunctionView layout
     */
    protected LinearLayout mSheetFunctionMenu;
    protected LinearLayout mSheetFunctionEdit = null;
    // cell header
    /**
     * 일반 셀의 레이아웃
     */
//=============================
// View
//=============================
    protected LinearLayout      mSheetCell;                 ///< SheetEditor EditBox + CellInfo View
    /**
     * Inner layout of the in-cell overlay. SetCellLocation pads it on all sides by
     * getSubCellPadding, and it is invalidated after each move so the new position is drawn.
     */
    protected LinearLayout mSheetSubCell = null;
    // sheet textbox
    // txt header
    protected LinearLayout mSheetTextbox;
    /**
     * Inner layout of the textbox overlay; it is invalidated after moveTextboxInlineEdit
     * repositions the overlay edit.
     */
    protected LinearLayout mSheetSubTextbox = null;

    /**
     * functionsave 버튼 (edittext 뒤의 저장 버튼)
     */
    private ImageButton mFunctionSaveButton ;	// Function Save Button
    /**
     * Opens the keypad selection popup when clicked, unless the keypad is in its changed state
     * (isChangeKeypad), where the click is ignored.
     */
    private ImageButton mFunctionKeypadButton = null;


    /**
     * functionsaveok 버튼 (edittext 뒤의 키패드접기, 인풋모드 종료)
     */
    private ImageButton mFunctionSaveOkButton ;	// Function Edit Ok Button == Save done

    /**
     * 서식의 카테고리 버튼 (EditText 앞의 함수표시 버튼)
     */
    private ImageButton mFunctionButton;	// Function Sign Button
    /**
     * This label and the three below belong to the number format dialog; the code here only
     * relabels them in onLocaleChange while mNumbersPopup is showing.
     */
    private TextView mTvCheckBox = null;
    private TextView mTvSymbol = null;
    private TextView mTxtDecimal = null;
    private TextView mTxtNagativeNum = null;
    /**
     * Label shown in front of the formula bar text for currency or percent formats. Its visibility
     * is read elsewhere as "the cell currently shows a currency or percent decoration", for
     * example by the keypad format handler and the TextWatcher.
     */
    private TextView mFuncCellFormat = null;
    /**
     * Number format dialog; onLocaleChange retitles it and relabels its buttons in place when the
     * locale changes while it is showing.
     */
    private AlertDialog mNumbersPopup = null;
    /**
     * List dialog; it is dismissed before applying a sheet function or preparing dialog 35, and
     * re-shown through showDialog(m_nPopupListType) when the locale changes while it is open.
     */
    private AlertDialog mListPopup = null;

    // 현재 Popup Type
    private int m_nPopupType = 0;

    /**
     * Dialog id used by onLocaleChange to rebuild the list popup after dismissing it.
     */
    private int m_nPopupListType = 0;

    // 에러 메시지 아이디.
    private int m_nErrMsgId = 0;	// Using Error Message

    // Edit 시작 위치.
    /** Text Type */
    ///< EditText 시작 Cursor Position
    private int mStartSelPosition;	/**< 선택된 영역 시작지점 Position */
	// Edit 끝 위치.
	///< EditText 끝 Cursor Position
	private int					mEndSelPosition;		/**< 선택된 영역 끝지점 Position */
    /**
     * Fetched lazily from the system service by onChangeImm, so getImm returns null until the
     * first show or hide request.
     */
    InputMethodManager mImm = null;

	// 자동필터 컨텍스트.
    EV.SHEET_AUTOFILTER_CONTEXT m_sAutoFilterContext = null;
	// Cell 정보.
	/**
     * cell의 정보
     */
	EV.SHEET_CELL_INFO			m_sCellInfo;	/**< 선택된 Cell의 정보 */

	// Cell 형식 정보.
	/**
     * 서식의 정보
     */
	EV.SHEET_FORMAT_INFO			m_sFormatInfo;	/**< 선택된 Cell의 Format 정보 */
    //=============================
    // Member Variable
    //=============================
    /** 시트 정보 */
    EV.SHEET_INFO m_sSheetInfo = null;

    // 편집모드
    /**
     * 현재 sheet 에디터의 mode
     */
    int m_nEditMode;
    /**
     * Engine edit status, refreshed from IGetEditStauts_Editor by most OnDrawBitmap call ids.
     */
    long m_nEditStatus = 0;
    /**
     * Pending managed dialog id used by OnShowDialog as a toggle: onPrepareDialog sets it to 35
     * and the merge popup's OK button resets it to 0.
     */
    int m_nDialogType = 0;

    /**
     * 인셀 에디트의 에디트 텍스트
     */
    private ExEditText mCellInlineEdit;	// Inline Cell 입력창
    // Textbox 정보
    EvObjectProc.OBJECT_RECT_INFO m_sTextboxInfo = null;
    // textbox
    /**
     * textbox inline edit
     */
    private ExEditText mTextboxInlineEdit;                                // Inline Textbox 입력창

    /**
     * Seven ARGB colors cycled with index colorWk % 7 to color the arguments of a formula in the
     * formula bar. initializeSheetEngine hands the same table to the engine through
     * ISheetSetFormulaRangeColor, so argument text and the ranges the engine draws use one
     * palette.
     */
    private int[] m_nFormulaColorTable = new int[] { -10515219, -1352096, -7511614, -13789639, -4240239, -1867230, -13140066 };

    /**
     * One-based sheet numbers already loaded during partial loading. A null list means every sheet
     * is available: isSheetPageLoaded returns true for null, and the list is set to null on total
     * load, core notify and new or template documents.
     */
    private ArrayList<Integer> mLoadedSheetPages;

    /**
     * Result of IsCanMergeCell, together with the menu label chosen in the next field.
     */
    protected boolean m_bSheetFormatMerge = true;
    protected String m_strSheetFormatMerge = null;
    ///< 현재 셀의 수식 적용되지 않은 Text
    /**
     * 셀 정보를 저장하는 버퍼
     */
    private String mCellText = "";	/**< 선택된 Cell 의 Text 정보 */

    /** 첨삭 팝업 */
    protected MemoView mMemoView;


	//=============================
	// Keypad 
	//=============================
	///< SheetEditor Keyboard Interface
	/** Sheet Function Keypad */
	SheetKeypad 				mSheetKeyManager;	// 키패드

    /**
     * main edit text
     */
    private ExEditText          mMainFunctionEditText;	// Cell Input
    /**
     * The formula bar's live Editable; ForegroundColorSpans are set on it directly, so coloring
     * changes the shown text without another setText.
     */
    Spannable espan = null;

	//sheetbar
	private SheetTabBar			m_oSheetbar;		/**< Sheet Bar Object */

    /**
     * Last strings produced for the engine by OnGetSystemTime and OnGetSystemDate.
     */
    private String          strSystemTime;              ///< System 시간
    private String          strSystemDate;              ///< System 날짜

    /**
     * True when a trailing newline seen in onTextChanged should be handled there as Enter. The key
     * listener and the save button set it false before they change the text themselves, and
     * onTextChanged sets it back to true at its end.
     */
    private boolean m_bIsProcessingEnterKey = true;	// Enter Key 처리중 여부
    /**
     * Re-entrancy guard for onTextChanged: set while that method handles Enter or copies text into
     * the in-cell overlay, so a nested change does not mirror or handle Enter again; cleared at
     * the end of every onTextChanged.
     */
    private boolean m_bCheckEnterKeyTextChanged = false;
    /**
     * Set in beforeTextChanged when the leading '=' is deleted; onTextChanged then sends one extra
     * ICharInput to the engine and clears it.
     */
    private boolean m_bExitFunctionProcessing = false;

    /**
     * True only while onActivityResult inserts a symbol; OnSheetFocus returns at once while it is
     * set, so the inline overlay is not rebuilt in the middle of the insert.
     */
    private boolean m_bIsProcessingSymbolInsert = false;  

    /**
     * Item count and focused index of the last autofilter menu; makeAutoFilterPopup passes them to
     * the popup when it creates it.
     */
    int m_nTotalCount = 0;
    int m_nFocusedIndex = 0;

    /**
     * Sheet number the UI is waiting for; OnSheetPartialLoad dismisses progress dialog 36 when
     * that page arrives. -1 means no page is awaited.
     */
    private int mRequestSheetPage = -1;
    /**
     * Copy-state flags that are only read and written through their getters and setters.
     */
    private boolean isFormatCopied = false;
    private boolean isValueCopied = false;
    /**
     * True while the keypad has been switched away from its default; Done, Enter and Back then
     * return to the text keypad instead of committing the cell.
     */
    private boolean m_bChangeKeypad = false;

    /**
     * Locale code last applied; onLocaleChange refreshes dialogs only when the new code differs.
     */
    int m_nLocaleCode = 0;

    /**
     * dialog popup: msg/edit
     */
    private AlertDialog mMsgPopup;

    /**
     * Runs deferred UI work. Message 1 follows a search dialog close, 14, 18 and 19 carry the
     * option chosen in the insert, clear and delete dialogs, 256 reruns CheckMenu, 512 requests a
     * thumbnail, and any other what value is a string resource id sent by setErrMsg or an engine
     * callback.
     */
    Handler mEventHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    Bundle bundle = msg.getData();
	    switch (msg.what) {
	    case 1:
		CMLog.d(LOG_CAT, "messageHandler CloseDialog");

		// A result code of 51 in the bundle triggers ReplaceText(0); any other code only logs.
		if (bundle.getInt(searchResultCode) == 51) {
		    ReplaceText(0);
		}
		break;
	    // Insert-cells dialog result from OnInsertDeleteCell(1): arg1 values 0 to 3 are passed
	    // through unchanged as the option, anything else is ignored. Options 0 and 1 are refused
	    // when the whole selection lies inside the autofilter range; for example filter rows 2-10
	    // and columns 0-3 with selection rows 4-5 and columns 1-2 shows the error dialog.
	    case 14: {
		int nEvent = -1;
		switch (msg.arg1) {
		case 0:
		    nEvent = 0;
		    break;
		case 1:
		    nEvent = 1;
		    break;
		case 2:
		    nEvent = 2;
		    break;
		case 3:
		    nEvent = 3;
		    break;
		default:
		    break;
		}

		if (nEvent != -1) {
		    // 자동필터 범위 안에서의 삽입은 허용하지 않음.
		    if ((nEvent == 0 || nEvent == 1) && m_sCellInfo != null && m_sAutoFilterContext != null && m_sCellInfo.tSelectedRange.nCol1 >= m_sAutoFilterContext.tFilterRange.nCol1 && m_sCellInfo.tSelectedRange.nCol2 <= m_sAutoFilterContext.tFilterRange.nCol2 && m_sCellInfo.tSelectedRange.nRow1 >= m_sAutoFilterContext.tFilterRange.nRow1 && m_sCellInfo.tSelectedRange.nRow2 <= m_sAutoFilterContext.tFilterRange.nRow2)
			OnCreateCellEventErrDlg();
		    else
			mEvInterface.ISheetInsertCell(1, nEvent);
		}
		break;
	    }
	    // Clear dialog result from ActivityMsgProc message 30: arg1 0, 1 and 2 are remapped to
	    // clear codes 2, 0 and 1 before ISheetClear.
	    case 18:
		switch (msg.arg1) {
		case 0:
		    mEvInterface.ISheetClear(2);
		    break;
		case 1:
		    mEvInterface.ISheetClear(0);
		    break;
		case 2:
		    mEvInterface.ISheetClear(1);
		    break;
		default:
		    break;
		}
		break;
	    // Delete-cells dialog result: same option mapping as insert, but every option is refused
	    // when the selection lies inside the autofilter range, not only options 0 and 1.
	    case 19: {
		int nEvent = -1;
		switch (msg.arg1) {
		case 0:
		    nEvent = 0;
		    break;
		case 1:
		    nEvent = 1;
		    break;
		case 2:
		    nEvent = 2;
		    break;
		case 3:
		    nEvent = 3;
		    break;
		default:
		    break;
		}

		if (nEvent != -1) {
		    // 자동필터 범위 안에서의 삭제는 허용하지 않음.
		    if (m_sCellInfo != null && m_sAutoFilterContext != null && m_sCellInfo.tSelectedRange.nCol1 >= m_sAutoFilterContext.tFilterRange.nCol1 && m_sCellInfo.tSelectedRange.nCol2 <= m_sAutoFilterContext.tFilterRange.nCol2 && m_sCellInfo.tSelectedRange.nRow1 >= m_sAutoFilterContext.tFilterRange.nRow1 && m_sCellInfo.tSelectedRange.nRow2 <= m_sAutoFilterContext.tFilterRange.nRow2)
			OnCreateCellDeleteErrDlg();
		    else
			mEvInterface.ISheetInsertCell(0, nEvent);
		}
		break;
	    }
	    case 256:
		CheckMenu();
		break;
	    // Thumbnail request posted by getPageThumbnail(int) with a 500 ms delay; arg1 carries the
	    // caller's option and the image is a 212 dp square written into a fresh thumbnail
	    // directory.
	    case 512:
		int option = msg.arg1;

		mThumbnailPath = FileUtils.makeThumbnailDir(SheetEditorActivity.this ,GetInterfaceHandle());
		CMLog.d(LOG_CAT, "getPageThumbnail() :: mThumbnailPath = " + mThumbnailPath);
		EvInterface.getInterface().IGetPageThumbnail(1, 1, Utils.dipToPixel(SheetEditorActivity.this, 212.0F), Utils.dipToPixel(SheetEditorActivity.this, 212.0F), mThumbnailPath, option);
		break;
	    // The message id is the string resource id itself: setErrMsg and OnSheetFunction send
	    // m_nErrMsgId as what, and it is shown only when m_nErrMsgId is positive.
	    default:
		if (m_nErrMsgId > 0) {
		    onToastMessage(msg.what);
		    // For an invalid formula the soft input is hidden and the saved selection is
		    // re-applied, so the user sees where the formula was when the error came back; an
		    // out-of-range selection is only logged.
		    if (m_nErrMsgId == R.string.dm_msg_invalid_formula) {
		    	
			    if (mMainFunctionEditText.isFocused()) {
			    	onChangeImm(false);
			    	try {
			    		mMainFunctionEditText.setSelection(mStartSelPosition, mEndSelPosition);
			    	} catch (Exception e) {
			    		CMLog.e(LOG_CAT, "Error occured : " + e.getMessage());
			    	}
			    }
			}
		}
		break;
	    }
	}
    };

    /**
     * Set by checkFormulaErrInfo when the current cell has a formula error indicator to draw.
     */
    private boolean m_bShowFormulaErrInfo = false;

    /**
     * Created on the first showFormulaErrInfoPopup call and reused afterwards, with only its
     * position updated.
     */
    private SheetFormulaErrInfoPopupWindow mFEPopup = null;

    /**
     * Pivot flags reported by OnSheetPivotTableInDocument. A pivot table in the current sheet
     * makes CheckMenu and OnDrawBitmap treat the sheet like a protected one.
     */
    private boolean m_bExistPivotTableInCurrentSheet = false;

    private boolean m_bExistPivotTableInDocument = false;
    private int m_nPivotSheetIndex = -1;
	// sheet chart
	private LinearLayout chartDataRangeLinear;			/**< Chart 설정 Dialog 의 LinearLayout */

	/**
	 * Shows the absolute chart range string built by OnSetDataRange while the chart range title
	 * bar is up.
	 */
	private EditText chartDataRangeEdit;				/**< Chart 설정 Dialog */

    /**
     * True from OnChartDataRange until back or action bar event 261 ends range selection;
     * ActivityMsgProc message 1 returns 0 while it is set.
     */
    boolean m_bChartDataRangeRunning = false;

    /**
     * Set at the end of OnLoadComplete, before the base class handles the load.
     */
    public boolean mbSheetLoadComplete = false;

    /** 키패드 리스너 */
    OnSheetKeypadListener mKeypadListener = new OnSheetKeypadListener() {

	@Override
	public void OnKeypadChanged(SheetKeypad.SheetKeypadStatus aCurrentStatus) {}

	@Override
	public void OnKeypadAction(String inputString) {}

	// Maps the keypad arrow letter to the engine confirm code: L 5, T 4, R 3, B 2, N 6. Any other
	// string leaves 0, the same code the Done action uses. The engine is then told the sheet has
	// focus again.
	@Override
	public void OnKeypadConfirm(String direction) {
	    int nConfirm = 0;

	    if (direction.equals("L")) {
		nConfirm = 5;
	    } else if (direction.equals("T")) {
		nConfirm = 4;
	    } else if (direction.equals("R")) {
		nConfirm = 3;
	    } else if (direction.equals("B")) {
		nConfirm = 2;
	    } else if (direction.equals("N")) {
		nConfirm = 6;
	    }

	    // invoke input confirm
	    mEvInterface.ISheetInputField(nConfirm);
	    mEvInterface.ISheetFocus();
	}

	// Applies a number format chosen on the keypad. Types 6 and 7 toggle currency and percent, 8
	// sets the thousands separator, and 9 and 10 add or remove one decimal place; other types do
	// nothing.
	@Override
	public void OnKeypadFormat(KeypadItem item) {
	    int nFormat = 0;
	    int nDecimal = 0;
	    int nSeperator = 0;
	    int nGroup = 0;
	    int nMinus = 0;
	    int nAccounting = 0;
	    int nDate = 0;
	    int nTime = 0;
	    int nFraction = 0;

	    // Fresh format info read before the change; cases 9 and 10 take the decimal count and base
	    // format from it but the other fields from the cached m_sFormatInfo.
	    EV.SHEET_FORMAT_INFO formatInfo = mEvInterface.IGetFormatInfo();

	    // Synchronizes the in-cell overlay with the formula bar before the format changes the
	    // decoration.
	    mCellInlineEdit.setText(mMainFunctionEditText.getText().toString());

	    switch (item.mType) {
	    // Currency toggle: when the currency label is showing and the cell is currency format 3
	    // with an accounting symbol, all-zero arguments remove the format and the label; otherwise
	    // format 3 with a separator is applied and the item's symbol string picks accounting 1 or
	    // 2, any other string 0.
	    case 6:
	    if (mFuncCellFormat.getVisibility() == View.VISIBLE && m_sFormatInfo.wFormat == 3 && m_sFormatInfo.wAccounting > 0)
		{
		mEvInterface.ISheetFormat(nFormat, nDecimal, nSeperator, nGroup, nMinus, nAccounting, nDate, nTime, nFraction, true);

		m_sFormatInfo = mEvInterface.IGetFormatInfo();
		DisableFuncFormatText();
		mCellInlineEdit.setText(mMainFunctionEditText.getText().toString());
		mSheetKeyManager.updateNumberKeypad(false, false);
		} // Currency
		else {
		    nFormat = 3;
		    nSeperator = 1;

		    if (item.mValue.equals("\uffe6")) {
			nAccounting = 1;
		    } else if (item.mValue.equals("\uff04")) {
			nAccounting = 2;
		    } else {
			nAccounting = 0;
		    }
		    // After the format call the cached info is reread, so the label, overlay text and
		    // number keypad reflect what the engine actually stored.
		    mEvInterface.ISheetFormat(nFormat, nDecimal, nSeperator, nGroup, nMinus, nAccounting, nDate, nTime, nFraction, true);

		    m_sFormatInfo = mEvInterface.IGetFormatInfo();

		    EnableFuncFormatText();
		    setFuncFormatText();
		    setInlineCellFormatText();
		    mSheetKeyManager.updateNumberKeypad(true, false);
		}
	    break;
	    // Percent toggle on format 6, mirroring the currency branch: all-zero arguments clear it
	    // when it is already shown, otherwise format 6 is applied and the percent label and keypad
	    // state are turned on.
	    case 7:
		if (mFuncCellFormat.getVisibility() == View.VISIBLE && m_sFormatInfo.wFormat == 6) {
		    mEvInterface.ISheetFormat(nFormat, nDecimal, nSeperator, nGroup, nMinus, nAccounting, nDate, nTime, nFraction, true);

		    m_sFormatInfo = mEvInterface.IGetFormatInfo();
		    DisableFuncFormatText();
		    mSheetKeyManager.updateNumberKeypad(false, false);
		} else {
		    nFormat = 6;
		    mEvInterface.ISheetFormat(nFormat, nDecimal, nSeperator, nGroup, nMinus, nAccounting, nDate, nTime, nFraction, true);

		    m_sFormatInfo = mEvInterface.IGetFormatInfo();

		    EnableFuncFormatText();
		    setFuncFormatText();
		    setInlineCellFormatText();
		    mSheetKeyManager.updateNumberKeypad(false, true);
		}
	    break;
	    // Thousands separator: format 3 with the separator flag and no accounting symbol, so the
	    // currency label is hidden first. The reread info is not stored in the cache here.
	    case 8:
		DisableFuncFormatText();
		nFormat = 3;
		nSeperator = 1;
		mEvInterface.ISheetFormat(nFormat, nDecimal, nSeperator, nGroup, nMinus, nAccounting, nDate, nTime, nFraction, true);
		mEvInterface.IGetFormatInfo();
		mSheetKeyManager.updateNumberKeypad(false, false);
		break;
	    // Adds one decimal place unless the count is already 30. General format 0 is promoted to 1
	    // so the places apply; for example 2 places become 3.
	    case 9:
		if (formatInfo.wDecimalPlaces != 30) {
		    if (formatInfo.wFormat == 0)
			nFormat = 1;
		    else
			nFormat = formatInfo.wFormat;
		    mEvInterface.ISheetFormat(nFormat, formatInfo.wDecimalPlaces + 1, m_sFormatInfo.bSeparate, m_sFormatInfo.wCurrency, m_sFormatInfo.wNegative, m_sFormatInfo.wAccounting, m_sFormatInfo.wDate, m_sFormatInfo.wTime, m_sFormatInfo.wFraction, true);
		}
		break;
	    // Removes one decimal place and stops at 0; format 0 is promoted to 1 in the same way.
	    case 10:
		if (formatInfo.wDecimalPlaces != 0) {
		    if (formatInfo.wFormat == 0)
			nFormat = 1;
		    else
			nFormat = formatInfo.wFormat;
		    mEvInterface.ISheetFormat(nFormat, formatInfo.wDecimalPlaces - 1, m_sFormatInfo.bSeparate, m_sFormatInfo.wCurrency, m_sFormatInfo.wNegative, m_sFormatInfo.wAccounting, m_sFormatInfo.wDate, m_sFormatInfo.wTime, m_sFormatInfo.wFraction, true);
		}
		break;
	    default:
		break;
	    }
	}
    };

    /**
     * Tracks the formula bar's focus. Gaining focus puts the editor in text edit mode and restores
     * the saved selection; losing focus saves the selection so the engine can query it later
     * through OnGetFormulaFieldSelection.
     */
    View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	    if (hasFocus) {
		if (v.getId() == R.id.sheet_function_edit) {

		    if (CMModelDefine.B.USE_TWO_LINE_EDIT()) {
			if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			    mMainFunctionEditText.setMaxLines(4);
			} else {
			    mMainFunctionEditText.setMaxLines(4);
			}

		    }

		    // Hides the action bar's panel and inline popup so they do not cover the formula bar
		    // while it is edited.
		    getMainActionBar().hidePanel();
		    getMainActionBar().dismissInlinePopupMenu();

		    setEditMode(4);

		    mEvInterface.ISheetFocus();
		    // The saved selection is restored only when both ends are positive and ordered, so a
		    // cursor saved at position 0 is left to the default.
		    if (mEndSelPosition > 0 && mStartSelPosition > 0 && mEndSelPosition >= mStartSelPosition) {
			try {
			    mMainFunctionEditText.setSelection(mStartSelPosition, mEndSelPosition);
			} catch (Exception e) {
			    CMLog.e(LOG_CAT, "Error occured : " + e.getMessage());
			}
		    }

		    mEvInterface.ICharInput();

		}
	    } else {

		if (v.getId() == R.id.sheet_function_edit) {
		    // For one vendor code the cell's font is reapplied through mMyanamrWrapper when
		    // editing ends.
		    if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05")){
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				mMyanamrWrapper.setCurrentFont(m_sFormatInfo.szFontName);
				mMyanamrWrapper.setEngineFontForMyanmar(SheetEditorActivity.this, mCurrentLocale);
			    }
		    // Saves the selection before other handling, so OnGetFormulaFieldSelection returns
		    // where the cursor was when focus left.
		    mStartSelPosition = mMainFunctionEditText.getSelectionStart();
		    mEndSelPosition = mMainFunctionEditText.getSelectionEnd();

		    // A formula still in the bar is passed to the engine once more when focus leaves.
		    if (GetFunctionStatus()) {
			mEvInterface.ICharInput();
		    }
		    if (CMModelDefine.B.USE_TWO_LINE_EDIT()) {

			if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			    mMainFunctionEditText.setMaxLines(4);
			} else {
			    mMainFunctionEditText.setMaxLines(4);
			}
		    }

		    // Menus disabled for formula entry are re-enabled only when the bar no longer holds a
		    // formula.
		    if (!GetFunctionStatus()) {
				allMenuEnableforNormalMode();
		    }

		}

		// Outside formula entry the in-cell overlay is hidden, and the sheet bar comes back unless
		// the custom keypad still covers the screen.
		if (mSheetKeyManager != null && !GetFunctionStatus()) {

		    mSheetCell.setVisibility(View.GONE);
		    if (!mSheetKeyManager.isShowing()) {
			m_oSheetbar.show(true);
		    }
		}

		if (CMModelDefine.B.USE_MULTI_LINE_VIEW()) {
		    mMainFunctionEditText.setMaxLines(4);
		} else {
		    mMainFunctionEditText.setMaxLines(4);
		}

	    }

	    // mCellText is refreshed from the formula bar on both gain and loss of focus, so the
	    // engine and ShowMemo-style readers see the latest text.
	    if (v.getId() == R.id.sheet_function_edit)
		mCellText = mMainFunctionEditText.getText().toString();
	}
    };

    /**
     * Handles the IME Done action on the formula bar. It first saves text and selection from
     * whichever edit is active; in the changed-keypad state it returns to the text keypad and
     * consumes the action, otherwise it commits with code 0 and leaves editing.
     */
    TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    if (actionId == EditorInfo.IME_ACTION_DONE) {

		if (IsEditTextMode()) {
		    mCellText = mMainFunctionEditText.getText().toString();
		    mStartSelPosition = mMainFunctionEditText.getSelectionStart();
		    mEndSelPosition = mMainFunctionEditText.getSelectionEnd();
		} else if (mCellInlineEdit.isFocused()) {
		    mCellText = mCellInlineEdit.getText().toString();
		    mStartSelPosition = mCellInlineEdit.getSelectionStart();
		    mEndSelPosition = mCellInlineEdit.getSelectionEnd();
		}

		if (isChangeKeypad()) {
		    mSheetCell.setVisibility(View.VISIBLE);
		    mSheetKeyManager.hideKeypad(SheetKeypad.SheetKeypadStatus.eStatus_Android);
		    mSheetKeyManager.ChangeWithoutTextChanged(mMainFunctionEditText, SheetKeypad.SheetKeypadStatus.eStatus_Text);
		    setEditMode(4);
		    return true;
		}

		mSheetCell.setVisibility(View.GONE);
		if (m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null) {
		    m_oSheetbar.getAddSheetBtn().setEnabled(true);
		}
		mEvInterface.ISheetInputField(0);
		setEditMode(1);
		// Moving focus to the hidden default edit takes it away from the formula bar, which runs
		// the focus-loss handling.
		mDefEditText.requestFocus();
	    }
	    return false;
	}
    };

    /**
     * Done on the textbox overlay commits its text to the engine, closes the overlay and redraws.
     * Returning false leaves the IME's own handling in place.
     */
    TextView.OnEditorActionListener mEditorActionTextboxListener = new TextView.OnEditorActionListener() {

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    if (actionId == EditorInfo.IME_ACTION_DONE) {
		SheetInputTextboxText();
		SheetTextboxHide();
		mEvInterface.IReDraw();
	    }
	    return false;
	}
    };

    /**
     * Back pressed on the textbox overlay, seen before the IME, commits and closes the overlay and
     * is consumed on key down; every other key passes through.
     */
    ExEditText.OnKeyPreImeListener mKeyPreImeTextboxListener = new ExEditText.OnKeyPreImeListener() {
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
	    switch (event.getAction()) {
	    case KeyEvent.ACTION_DOWN:
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		    SheetInputTextboxText();
		    SheetTextboxHide();
		    mEvInterface.IReDraw();
		    return true;
		default:
		    break;
		}
		break;
	    case KeyEvent.ACTION_UP:
		break;
	    }
	    return false;
	}
    };

    /**
     * Keeps the formula bar, the in-cell overlay and the engine in step while the user types.
     */
    TextWatcher mTextListener = new TextWatcher() {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	    // Detects deletion of a single character at position 0 of text starting with '='; for
	    // "=A1" with a backspace on the '=' the saved selection resets to 0, formula selection
	    // mode 16 is entered, and onTextChanged sends one more ICharInput.
	    if (s.length() > 0 && s.charAt(0) == '=') {
		if (start == 0 && after == 0 && count == 1) {
		    mEndSelPosition = 0;
		    mStartSelPosition = 0;
		    m_bDeleteBackSpace = false;
		    m_bExitFunctionProcessing = true;
		    setEditMode(16);
		}
	    }
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	    // While the custom keypad is showing, typing in the formula bar switches back to text edit
	    // mode 4 unless a range is being picked, replaces the action bar with the function menu,
	    // and places the in-cell overlay if it was hidden.
	    if (mMainFunctionEditText.hasFocus() && mSheetKeyManager != null && mSheetKeyManager.isShowing()) {

		if (!IsSelectionFunctionMode() && !isFormulaSelection()) {
		    setEditMode(4);
		}

		if (getMainActionBar().isVisible()) {
		    getMainActionBar().hide();
		    mSheetFunctionMenu.setVisibility(View.VISIBLE);
		}

		if (mSheetCell.getVisibility() == View.GONE) {
		    moveCellInlineEdit();
		}
	    }
	    // The function button is enabled for empty text, or for text starting with '=' while
	    // editing or picking a range, and only when the sheet is not protected.
	    if ((s.length() == 0 || (s.length() > 0 && s.charAt(0) == '=' && mFunctionButton != null && (IsEditTextMode() || isFormulaSelection() || IsSelectionFunctionMode()))) && !IsProtectSheet()) {
		mFunctionButton.setEnabled(true);
	    } else {
		mFunctionButton.setEnabled(false);
	    }

	    // A single newline or carriage return typed at the end of the text is handled as Enter,
	    // for example when the soft keyboard inserts '\n' instead of sending a key event.
	    if (s.length() > 0 && (s.charAt(s.length() - 1) == '\n' || s.charAt(s.length() - 1) == '\r') && count == 1) {

		// Handled only when the key listener has not already processed this Enter and no nested
		// change is running; otherwise the flag is restored for the next change.
		if (m_bIsProcessingEnterKey && !m_bCheckEnterKeyTextChanged) {
		    m_bIsProcessingEnterKey = false;
		    m_bCheckEnterKeyTextChanged = true;

		    // A formula is committed with code 0, the keyboard is hidden, focus moves to the
		    // hidden default edit and the OK button is swapped back for the save button.
		    if (GetFunctionStatus()) {
			onChangeImm(false);
			
			mEvInterface.ISheetInputField(0);
			mDefEditText.requestFocus();

			mFunctionSaveOkButton.setVisibility(View.GONE);
			mFunctionSaveButton.setVisibility(View.VISIBLE);
		    
	    		mEventHandler.sendEmptyMessage(256);
			mSheetCell.setVisibility(View.GONE);
			if (m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null) {
			    m_oSheetbar.getAddSheetBtn().setEnabled(true);
			}
		    } else if (IsEditTextMode()) {

			// In text edit mode the text and selection are saved, the cell is committed with code
			// 0, and focus stays in the formula bar with the engine told the sheet has focus
			// again.
			mEvInterface.IGetCellType();

			mCellText = mMainFunctionEditText.getText().toString();
			mStartSelPosition = mMainFunctionEditText.getSelectionStart();
			mEndSelPosition = mMainFunctionEditText.getSelectionEnd();

			 mEvInterface.ISheetInputField(0);

			mMainFunctionEditText.requestFocus();
			mEvInterface.ISheetFocus();

		    } else {
			// Outside edit modes Enter starts editing: the cursor goes to the start and the editor
			// enters text edit mode 4; a selection error is only logged.
			try {
			    mMainFunctionEditText.setSelection(0, 0);
			} catch (Exception e) {
			    CMLog.e(LOG_CAT, "Error occured : " + e.getMessage());
			}

			mMainFunctionEditText.requestFocus();
			mEvInterface.ISheetFocus();

			setEditMode(4);
		    }
		} else {
		    m_bIsProcessingEnterKey = true;
		}
	    }

	    // 인라인 셀과 텍스트가 같으면 무시.
	    else if (mMainFunctionEditText.getText().toString().compareTo(mCellInlineEdit.getText().toString()) != 0  && m_bCheckEnterKeyTextChanged == false) {
	    	// Copies the formula bar text into the in-cell overlay only while the bar is focused;
	    	// the guard flag is held during the copy so a watcher reached by that setText does not
	    	// mirror back.
	    	if (mMainFunctionEditText.isFocused()) {
			    m_bCheckEnterKeyTextChanged = true;
			    // With a currency or percent label showing, the overlay gets the decorated text
			    // instead of a plain copy.
			    if (mFuncCellFormat.getVisibility() == View.VISIBLE) {
					setInlineCellFormatText();
			    } else {
					mCellInlineEdit.setText(mMainFunctionEditText.getText().toString());
			    }
			    m_bCheckEnterKeyTextChanged = false;
			}

		// While the bar holds a formula, the OK button replaces the save button and each argument
		// is given a color from m_nFormulaColorTable.
		if (GetFunctionStatus()) {
				mFunctionSaveButton.setVisibility(View.GONE);
				mFunctionSaveOkButton.setVisibility(View.VISIBLE);
				mEventHandler.sendEmptyMessage(256);

			    espan = mMainFunctionEditText.getText();

			    // 수식 인자마다 색상을 입힌다.
			    int nStartIndex = mMainFunctionEditText.getText().toString().indexOf('(');
			    // Coloring starts after the first '('. For "=SUM(A1,B2)" the start is 5, ',' at 7
			    // colors "A1" with color 0, then ')' at 10 colors "B2" with color 1, and the loop
			    // ends at the text length 11.
			    int nTextLength = mMainFunctionEditText.getText().toString().length();
			    if (nStartIndex != -1 && nStartIndex != mMainFunctionEditText.getText().toString().length()) {
			    nStartIndex += 1;
				int colorWk = 0;
				// Each pass colors the segment from nStartIndex up to the next operator found by
				// FunctionColorIndex, then starts the next segment just after that operator.
				for (int i = FunctionColorIndex(nStartIndex); nStartIndex < nTextLength; i++) {

				// No operator remains, so the tail up to the end of the text gets the next color
				// and the loop stops.
				if (i == -1) {

				    i = nTextLength;

				    if (mMainFunctionEditText.getText().toString().indexOf(')') != -1) {
					if (mMainFunctionEditText.getText().toString().indexOf(')') == mMainFunctionEditText.getText().toString().length()) {
					    i--;
					}
				    }

				    if (nStartIndex != i)
					espan.setSpan(new ForegroundColorSpan(m_nFormulaColorTable[colorWk++ % 7]), nStartIndex, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				    break;
				} else {
				    if (nStartIndex < i) {
					espan.setSpan(new ForegroundColorSpan(m_nFormulaColorTable[colorWk++ % 7]), nStartIndex, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				    }
				    // The next operator index is stored minus one because the loop's i++ runs
				    // before the next pass; a -1 result becomes -2 and then -1, which takes the
				    // tail branch.
				    nStartIndex = i + 1;
				    i = FunctionColorIndex(nStartIndex) - 1;
				}
			    }
			    } else {
				// Without '(' coloring starts at index 1, just after the '=', with the same
				// segment loop.
				nStartIndex = 1;
				int colorWk = 0;
				for (int i = FunctionColorIndex(nStartIndex); nStartIndex < nTextLength; i++) {

				    if (i == -1) {

					i = nTextLength;
					if (nStartIndex != i)
					    espan.setSpan(new ForegroundColorSpan(m_nFormulaColorTable[colorWk++ % 7]), nStartIndex, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					break;
				    } else {
					if (nStartIndex < i) {
					    espan.setSpan(new ForegroundColorSpan(m_nFormulaColorTable[colorWk++ % 7]), nStartIndex, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					}
					nStartIndex = i + 1;
					i = FunctionColorIndex(nStartIndex) - 1;
				    }
				}

			    }

			    // After a backspace flagged by the key listener, the saved selection is taken from
			    // whichever edit has focus, or set to the end of the text when neither does.
			    if(m_bDeleteBackSpace)
				{
				if(mCellInlineEdit.isFocused())
				{
					mStartSelPosition = mCellInlineEdit.getSelectionStart();
					mEndSelPosition = mCellInlineEdit.getSelectionEnd();
				}
				else if (mMainFunctionEditText.isFocused())
				{
					mStartSelPosition = mMainFunctionEditText.getSelectionStart();
					mEndSelPosition = mMainFunctionEditText.getSelectionEnd();
				}
				else
				{
					mStartSelPosition = mMainFunctionEditText.getText().length();
					mEndSelPosition = mMainFunctionEditText.getText().length();
				}

				m_bDeleteBackSpace = false;
		    }

			    // Text pushed by the engine through OnSetFormulaFieldText sets this flag; that one
			    // change is not echoed back with ICharInput and the flag is cleared.
			    if (mbFormulaInputByInternalProcess == false) {
				mEvInterface.ICharInput();
			    } else
				mbFormulaInputByInternalProcess = false;

			} else if (mView.hasFocus() && !GetFunctionStatus() && getbChartDataRangeRunning() == false && isShowSearchBar() == false) {
			    // A plain, non-formula change while the sheet view has focus, without chart range
			    // selection or the search bar, returns the editor to view mode 1.
			    setEditMode(1);
			    mEventHandler.sendEmptyMessage(256);
			}

			else {
			    mFunctionSaveOkButton.setVisibility(View.GONE);
			    mFunctionSaveButton.setVisibility(View.VISIBLE);
	    		mEventHandler.sendEmptyMessage(256);
			}
		    }
	    // Both Enter flags are reset after every change, so the next newline is again treated as
	    // Enter.
	    m_bCheckEnterKeyTextChanged = false;
	    m_bIsProcessingEnterKey = true;

	    // Follows up the leading '=' deletion seen in beforeTextChanged with one ICharInput, then
	    // clears the flag.
	    if (m_bExitFunctionProcessing) {

		mEvInterface.ICharInput();

		m_bExitFunctionProcessing = false;
	    }
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

    };

    /**
     * Pre-IME key handling shared by the formula bar, the textbox overlay and the hidden default
     * edit. In textbox editing Back and Menu commit and close the overlay; otherwise any key but
     * Menu ends cell editing unless a range is being picked.
     */
    ExEditText.OnKeyPreImeListener mKeyPreImeListener = new ExEditText.OnKeyPreImeListener() {

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

	    // Starts as consumed; only the range-selection case below returns false, letting the key
	    // reach the IME.
	    boolean result = true;

	    if (IsEditInTextboxMode()) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
		    SheetInputTextboxText();
		    SheetTextboxHide();
		    break;
		}

	    } else {

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
		    break;
		default:
		    if (!IsSelectionFunctionMode()) {
			mView.requestFocus();
			// The view takes focus first, and the formula bar text is saved before the edit is
			// torn down.
			mCellText = mMainFunctionEditText.getText().toString();

			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			    // Back clears the saved selection; in the changed-keypad state with a formula it
			    // restores the text keypad, keeps edit mode 4 and consumes the key without
			    // committing.
			    mEndSelPosition = mStartSelPosition = 0;
			    if (mSheetKeyManager != null && (mSheetKeyManager.isShowing() || getFunctionEdit().isShown())) {
				if (GetFunctionStatus() && isChangeKeypad()) {
				    mSheetCell.setVisibility(View.VISIBLE);
				    mSheetKeyManager.hideKeypad(SheetKeypad.SheetKeypadStatus.eStatus_Android);
				    mSheetKeyManager.ChangeWithoutTextChanged(mMainFunctionEditText, SheetKeypad.SheetKeypadStatus.eStatus_Text);
				    setEditMode(4);
				    setChangeKeypad(false);
			    	
				    return true;
				}
				// Otherwise the custom keypad and function menu are hidden before the cell is
				// committed with code 0.
				mSheetKeyManager.requestHide(mMainFunctionEditText);
				mSheetFunctionMenu.setVisibility(View.GONE);
			    }

			    mEvInterface.ISheetInputField(0);
			    setEditMode(1);
			    break;
			default:
			    setEditMode(1);
			    break;
			}

			// Every exit from cell editing hides the in-cell overlay and re-enables the add-sheet
			// button.
			mSheetCell.setVisibility(View.GONE);

			if (m_oSheetbar != null && m_oSheetbar.getAddSheetBtn() != null) {
			    m_oSheetbar.getAddSheetBtn().setEnabled(true);
			}

		    } else {
			result = false;
		    }
		    break;
		}
	    }
	    
	    return result;
	}
    };

    View.OnClickListener mClickListener_cellEdit = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    // Sets edit mode 8, replacing every other mode bit.
	    setEditMode(8);
	}
    };

    /**
     * Clicking the formula bar enters text edit mode and toggles keyboards: a showing custom
     * number or text keypad is swapped for the Android IME, and when no keypad shows the custom
     * keypad is requested.
     */
    View.OnClickListener mClickListener_funcEdit = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    setEditMode(4);

	    if (mSheetKeyManager.isShowing() && (mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Number || mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Text)) {
		mSheetKeyManager.hideKeypad(SheetKeypad.SheetKeypadStatus.eStatus_Android);
	    } else if (!mSheetKeyManager.isShowing()) {
		mSheetKeyManager.requestShow(getFunctionEdit());
	    }
	}
    };

    /**
     * Opens the function picker unless the keypad is in its changed state: a popup when the model
     * uses one, otherwise the function list activity with request code 0, whose result
     * onActivityResult turns into "=NAME(".
     */
    View.OnClickListener mClickListener_funcButton = new View.OnClickListener() {

	@Override
	public void onClick(View view) {

	    if (!isChangeKeypad()) {

		if (CMModelDefine.B.USE_FUNCTION_POPUP()) {
		    makeFunctionPopup();
		    mSheetKeyManager.requestHide(getFunctionEdit());
		} else	{
	    	Intent functionIntent = new Intent(SheetEditorActivity.this, SheetInsertFunctionList.class);
	    	functionIntent.putExtra("INTCMD", getInternalCmdType());
	    	startActivityForResult(functionIntent, 0);
		}
	    }
	}
    };

    /**
     * Inserts a line break at the cursor instead of committing. The Enter flag is cleared first,
     * so onTextChanged does not treat the trailing newline as Enter; for "ab|c" the text becomes
     * "ab" + endl + "c" with the cursor just after the break.
     */
    View.OnClickListener mClickListener_funcSaveBtn = new View.OnClickListener() {
	@Override
	public void onClick(View v) {

		if (mMainFunctionEditText.isFocused()) {
			m_bIsProcessingEnterKey = false;
			int selection = mMainFunctionEditText.getSelectionStart();
			mMainFunctionEditText.setText(mMainFunctionEditText.getText().insert(selection, endl)); // 커서 위치에 줄바꿈 삽입

			// The cursor moves past the break only while the text is under 1024 characters; at or
			// beyond that it stays at the old position.
			if (mMainFunctionEditText.getText().length() < 1024) {
			    mMainFunctionEditText.setSelection(selection + endl.length());
			} else {
			    mMainFunctionEditText.setSelection(selection);
			}

		}

	}
    };

    /**
     * OK button: commits the formula through SheetFunctionDone, then hides the custom keypad.
     */
    View.OnClickListener mClickListener_funcSaveOkBtn = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		SheetFunctionDone();
	    if (mSheetKeyManager != null) {
		mSheetKeyManager.requestHide(mMainFunctionEditText);
	    }
	}
    };

    View.OnClickListener mClickListener_funcKeypadBtn = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
	    if (!isChangeKeypad()) {
           mSheetKeyManager.showKeypadSelectPopup(SheetEditorActivity.this, v);
        }
	}
    };

    /**
     * Hardware key handling for the formula bar and the textbox overlay; only key-down events are
     * handled.
     */
    View.OnKeyListener keylistener_enter = new View.OnKeyListener() {

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
	    switch (event.getAction()) {
	    case KeyEvent.ACTION_DOWN:
		switch (keyCode) {
		// In text edit mode down commits with code 2 and up with code 4, and the engine is
		// refocused; outside edit mode down falls into the up branch's cursor check.
		case KeyEvent.KEYCODE_DPAD_DOWN:
		    if (IsEditTextMode()) {
			mEvInterface.ISheetInputField(2);
			mEvInterface.ISheetFocus();
			return true;
		    }
		    // falls through
		case KeyEvent.KEYCODE_DPAD_UP:
		    if (IsEditTextMode()) {
			mEvInterface.ISheetInputField(4);
			mEvInterface.ISheetFocus();
			return true;
		    }
		    // Up and left at the start of the text, and right at its end, are consumed so the
		    // arrow does not move focus out of the edit.
		    if (mMainFunctionEditText.getSelectionStart() == 0) {
			return true;
		    }
		    break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		    if (mMainFunctionEditText.getSelectionEnd() == mMainFunctionEditText.getText().toString().length()) {
			return true;
		    }

		    break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		    if (mMainFunctionEditText.getSelectionStart() == 0) {
			return true;
		    }
		    break;
		// Enter marks itself handled first, so the newline it may insert is ignored by
		// onTextChanged. A changed keypad routes through the Done listener; a formula commits and
		// restores the whole normal UI; the textbox overlay gets the newline; text edit mode
		// commits and stays; otherwise editing starts.
		case KeyEvent.KEYCODE_ENTER:
		    m_bIsProcessingEnterKey = false;
		    if (isChangeKeypad()) {
			mEditorActionListener.onEditorAction(mMainFunctionEditText, EditorInfo.IME_ACTION_DONE, event);
			setChangeKeypad(false);
			return true;
		    }

		    if (GetFunctionStatus()) {
			onChangeImm(false);

			mEvInterface.ISheetInputField(0);
			mDefEditText.requestFocus();

			if (mSheetKeyManager != null) {
			    mSheetKeyManager.requestHide(mMainFunctionEditText);
			    getMainActionBar().show();
			    mSheetFunctionMenu.setVisibility(View.GONE);
			    m_oSheetbar.show(true);
			}
			setEditMode(1);

			mFunctionSaveOkButton.setVisibility(View.GONE);
			mFunctionSaveButton.setVisibility(View.VISIBLE);

			mEventHandler.sendEmptyMessage(256);
			mSheetCell.setVisibility(View.GONE);
			if (m_oSheetbar != null) {
			    if(m_oSheetbar.getAddSheetBtn() != null)
				m_oSheetbar.getAddSheetBtn().setEnabled(true);
			    // The sheet bar is rebuilt after a formula is committed so its tabs match the
			    // engine again.
			    m_oSheetbar.constructSheetbar();
			}

			allMenuEnableforNormalMode();

			return true;
		    }
		    else if (IsEditInTextboxMode())
		    {
			// Returning false lets the textbox overlay receive Enter as a normal newline.
			return false;
		    }
		    else if (IsEditTextMode())
		    {
			SheetKeypadFunctionDone();
			return true;
		    }
		    else
		    {
			try {
			    mMainFunctionEditText.setSelection(0, 0);
			} catch (Exception e) {
			    CMLog.e(LOG_CAT, "Error occured : " + e.getMessage());
			}

			mMainFunctionEditText.requestFocus();
			mEvInterface.ISheetFocus();

			setEditMode(4);
			return true;
		    }
		// Backspace during formula entry flags the deletion so onTextChanged re-saves the
		// selection; returning false lets the deletion happen.
		case KeyEvent.KEYCODE_DEL:
		    if(GetFunctionStatus())
			m_bDeleteBackSpace = true;
		    return false;
		default:
		    return false;
		}
		break;
	    case KeyEvent.ACTION_UP:
		break;
	    default:
		break;
	    }

	    return false;
	}
    };

    /**
     * Shared by the function, function list and autofilter popups. Dropping all three references
     * makes the next make*Popup call build a fresh popup, and IsFunctionPopupShow reports false
     * afterwards.
     */
    PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
	@Override
	public void onDismiss() {
	    if (mFunctionButton != null && mFunctionButton.isSelected())
		mFunctionButton.setSelected(false);
	    mFunctionPopup = null;
	    mFunctionListPopup = null;
	    mAutoFilterPopup = null;
	    m_bFilterPopup = false;

	}
    };

    /**
     * A function list entry opens the sorted list popup; the other items switch to the text keypad
     * and formula selection mode 16, map items 1 to 5 to engine auto-formula codes 0, 3, 4, 1 and
     * 2, and notify the engine. Unknown items return before ICharInput.
     */
    SheetFunctionPopupWindow.OnSheetFunctionPopupWindowListener mFunctionPopupListener = new SheetFunctionPopupWindow.OnSheetFunctionPopupWindowListener() {

	@Override
	public void onClickFunctionItem(int nFunctionID, boolean bIsFunctionList) {
	    if (bIsFunctionList == true) {
		makeSelectedFunctionPopup(nFunctionID);
	    } else {
		mSheetKeyManager.changeKeypad(SheetKeypad.SheetKeypadStatus.eStatus_Text);
		setEditMode(16);
		switch (nFunctionID) {
		case 1:
		    mEvInterface.ISheetSetAutoFormula(0);
		    break;
		case 2:
		    mEvInterface.ISheetSetAutoFormula(3);
		    break;
		case 3:
		    mEvInterface.ISheetSetAutoFormula(4);
		    break;
		case 4:
		    mEvInterface.ISheetSetAutoFormula(1);
		    break;
		case 5:
		    mEvInterface.ISheetSetAutoFormula(2);
		    break;
		default:
		    return;
		}
		mEvInterface.ICharInput();
	    }
	}
    };

    /**
     * A chosen function name is placed in the formula bar by insertFunction.
     */
    SheetFunctionListPopupWindow.OnSheetFunctionListPopupWindowListener mFunctionListPopupListener = new SheetFunctionListPopupWindow.OnSheetFunctionListPopupWindowListener() {
	@Override
	public void onClickFunctionListItem(String strFunctionName) {
	    insertFunction(strFunctionName);
	}
    };

    /**
     * One-shot flag set by OnSetFormulaFieldText so the next text change is not sent back to the
     * engine.
     */
    boolean mbFormulaInputByInternalProcess = false;

    /**
     * Set by the key listener on backspace during formula entry and cleared by onTextChanged once
     * it has re-saved the selection.
     */
    private boolean m_bDeleteBackSpace = false;

    /**
     * Flag only read and written through isHIDActionUP and setHIDActionUP.
     */
    private boolean m_bHIDACTIONUP = false;

    /**
     * Autofilter menu data from the engine: checked and fixed flags per item, localized titles,
     * and cell positions for the screen view.
     */
    boolean[] m_baCheckedItem = null;
    boolean[] m_baFixedItem = null;

    String[] m_sfilter_list_item = null;
    int[]  m_nCellPosArr = null;

    /**
     * Set by OnSheetEditBlock; nothing in this class clears it, and isSheetEditBlock reports it.
     */
    private boolean mbEditBlock = false;

    /**
     * True from an autofilter menu callback until a popup dismiss clears it; getFilterProcessing
     * reports it.
     */
    private boolean m_bFilterPopup = false;
    /**
     * Set by the engine through OnSetFormulaSelectionEnabled while formula range picking is
     * active.
     */
    private boolean m_bFormulaSelection = false;

    /** 함수 팝업 */
    SheetFunctionPopupWindow mFunctionPopup;
    SheetFunctionListPopupWindow mFunctionListPopup = null;

    /** AutoFilter 팝업 */
    SheetAutoFilterPopupWindow mAutoFilterPopup;

    /**
     * Autofilter start state last reported by the engine, read through getAutoFilterStartState.
     */
    private int m_nAutoFilterStart = 0;

    /**
     * Holds the key listener installed on the sheet view in onCreate.
     */
    private SheetBtKeyController mBtKeyContoller;

    /********************* custom button key *********************/
    private class SheetBtKeyController {
        /**
		 * Forwards key down and up to the gesture processor. It always returns false, so the
		 * view's default key handling still runs.
		 */
        // Forwards hardware key events to the gesture processor; the event is never consumed here
        private View.OnKeyListener onBtKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View a_view, int a_keyCode, KeyEvent a_event) {
                boolean result = false;
                if(a_event.getAction() == KeyEvent.ACTION_DOWN) {
                    mView.mGestureProc.onKeyDown(a_keyCode, a_event);
                }
                else if(a_event.getAction() == KeyEvent.ACTION_UP) {
                    mView.mGestureProc.onKeyUp(a_keyCode, a_event);
                }

                return result;
            }

            private boolean onKeyDown(View a_view, int a_keyCode, KeyEvent a_event) {
                boolean isSuccess = false;
                switch(a_keyCode) {
                    default:
                        break;
                }

                return isSuccess;
            }

            private boolean onKeyUp(int a_keyCode, KeyEvent a_event) {
                boolean isSuccess = true;

                return isSuccess;
            }
        };

        public SheetBtKeyController() {
        }
    }

	/**
	 * Ends any edit in progress before the activity pauses: with the custom keypad showing the
	 * cell is committed with code 6 and the normal UI restored, and textbox editing commits and
	 * closes the overlay. The base class pauses last.
	 */
	@Override
	public void onPause() {
		if(mSheetKeyManager != null && mSheetKeyManager.isShowing()) {
			mSheetKeyManager.requestHide(mMainFunctionEditText);
			getMainActionBar().show();
			mSheetFunctionMenu.setVisibility(View.GONE);
			if(mEvInterface != null)
				mEvInterface.ISheetInputField(6);
			setEditMode(1);
			mSheetCell.setVisibility(View.GONE);
			if(m_oSheetbar!=null && m_oSheetbar.getAddSheetBtn() != null)
				m_oSheetbar.getAddSheetBtn().setEnabled(true);
		}
		else if(IsEditInTextboxMode()) {
			SheetInputTextboxText();
			SheetTextboxHide();
		}

		super.onPause();
	}

	/**
	 * Builds the sheet UI. No-title is requested before the content view, as Android requires, the
	 * layout is set before the base onCreate, and then views are found, listeners attached and the
	 * custom keypad created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// for title bar
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// for main layout
		setContentView(R.layout.main);
		super.onCreate(savedInstanceState);

		// Remembers the locale at creation so onLocaleChange can tell a real change.
		m_nLocaleCode = Utils.getCurrentLocaleType( getResources() );

		// function menu
		mSheetFunctionMenu = (LinearLayout)findViewById(R.id.sheet_function_menu);
		mFunctionButton = (ImageButton)findViewById(R.id.sheet_function_button);
		mFunctionSaveButton = (ImageButton)findViewById(R.id.sheet_function_save_button);
		mFunctionKeypadButton = (ImageButton)findViewById(R.id.sheet_function_keypad_button);

		mFunctionSaveOkButton = (ImageButton)findViewById(R.id.sheet_function_save_ok_button);
		mFuncCellFormat = (TextView)findViewById(R.id.sheet_function_curruncy);
		// function edit
		mDefEditText = (ExEditText)findViewById(R.id.sheet_function_edit_def);
		//cell edit
		mSheetCell = (LinearLayout)findViewById(R.id.sheetCellEdit);
		mSheetSubCell = (LinearLayout)findViewById(R.id.sheetSubCellEdit);
		mCellInlineEdit = (ExEditText)findViewById(R.id.sheet_cell_inline_edit);
		//textbox edit
		mSheetTextbox = (LinearLayout) findViewById(R.id.sheetTextboxEdit);
		mSheetSubTextbox = (LinearLayout) findViewById(R.id.sheetSubTextboxEdit);
		mTextboxInlineEdit = (ExEditText)findViewById(R.id.sheet_Textbox_inline_edit);

		mMainFunctionEditText = (ExEditText)findViewById(R.id.sheet_function_edit);

		/* 포커스를 받을 때 소프트 키패드가 뜨지 않도록 한다. */
		try {
		final Method method2 = TextView.class.getMethod("setShowSoftInputOnFocus"
				, boolean.class);
		// Called reflectively on the formula bar; if the method is missing the failure is only
		// logged and the system keyboard may still appear on focus.
		method2.invoke(mMainFunctionEditText , false);

		} catch (Exception ed) {
			CMLog.e("Error" , ed.toString());
		}
		// Multi-line text that starts one line tall; focus handlers raise the limit to four lines.
		mMainFunctionEditText.setSingleLine(false);
		mMainFunctionEditText.setLines(1);

		// dlg
		//chart data range
		chartDataRangeLinear = (LinearLayout)findViewById(R.id.chartDataRangeLinearLayout);
		chartDataRangeEdit = (EditText)findViewById(R.id.chartDataRangeEditText);

		// memo view
		mMemoView = (MemoView)findViewById(R.id.memo_view);
		mMemoView.init(this);
		if(mMainLinearLayout != null)
			mMainLinearLayout.setMemoView(this, mMemoView, mMainActionBar);

		// On models using long press, a long press on the formula bar requests focus and returns
		// false so the default long-click handling still runs.
		if(CMModelDefine.SAMSUNG.USE_LONG_PRESS()) {
		View.OnLongClickListener mLongClickListenr = new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(v.getId() == R.id.sheet_function_edit) {
						mMainFunctionEditText.requestFocus();
					}
		            return false;
		        }
			};
			mMainFunctionEditText.setOnLongClickListener(mLongClickListenr);
		}

		//		函數鍵入框
		mMainFunctionEditText.setOnKeyPreImeListener(mKeyPreImeListener);
		mTextboxInlineEdit.setOnKeyPreImeListener(mKeyPreImeListener);
		mDefEditText.setOnKeyPreImeListener(mKeyPreImeListener);
		mMainFunctionEditText.setOnFocusChangeListener(mFocusChangeListener);

		// The Done action commits cells from the formula bar, while the textbox overlay has its
		// own Done listener that commits textbox text.
		mMainFunctionEditText.setOnEditorActionListener(mEditorActionListener);
		mTextboxInlineEdit.setOnEditorActionListener(mEditorActionTextboxListener);


		mTextboxInlineEdit.setOnKeyPreImeListener(mKeyPreImeTextboxListener);
		// The TextWatcher is attached only to the formula bar; the in-cell overlay is updated by
		// copies made from it.
		mMainFunctionEditText.addTextChangedListener(mTextListener);
		mMainFunctionEditText.setOnKeyListener(keylistener_enter);
		mTextboxInlineEdit.setOnKeyListener(keylistener_enter);
		mMainFunctionEditText.setOnClickListener(mClickListener_funcEdit);

		LinearLayout mImeLayout = (LinearLayout)findViewById(R.id.imeArea);
		// The custom keypad is laid out inside the imeArea layout and reports back through
		// mKeypadListener.
		mSheetKeyManager = new SheetKeypad(this, mImeLayout );
		mSheetKeyManager.setOnSheetKeypadListener( mKeypadListener );

		mBtKeyContoller = new SheetBtKeyController();
		// Hardware keys on the sheet view go straight to the gesture processor.
		mView.setOnKeyListener(mBtKeyContoller.onBtKeyListener);

		mFunctionButton.setOnClickListener(mClickListener_funcButton);
		mFunctionSaveButton.setOnClickListener(mClickListener_funcSaveBtn);
		mFunctionKeypadButton.setOnClickListener(mClickListener_funcKeypadBtn);

		mFunctionSaveOkButton.setOnClickListener(mClickListener_funcSaveOkBtn);
		mView.setOnCreateContextMenuListener(this);

		// Applies the formula bar's line limit once the views are wired.
		onLayoutChange();
    }

	/**
	 * Lets other components attach the same watcher to their edits.
	 */
	public TextWatcher getSheetTextWatcher() {
		return mTextListener;
	}

	/**
	 * Commits the formula in the bar with code 0 and restores the normal screen: action bar back,
	 * function menu and overlay hidden, save button restored, sheet bar rebuilt and shown, menus
	 * re-enabled and a menu check queued.
	 */
	public void SheetFunctionDone(){
		if(IsEditTextMode()) {
			mCellText = mMainFunctionEditText.getText().toString();
		}

		if(isChangeKeypad())
			setChangeKeypad(false);

		m_bIsProcessingEnterKey = false;
		onChangeImm(false);

		mEvInterface.ISheetInputField(0);
		mView.requestFocus();
		setEditMode(1);
		getMainActionBar().show();
		mSheetFunctionMenu.setVisibility(View.GONE);
		mFunctionSaveOkButton.setVisibility(View.GONE);
		mFunctionSaveButton.setVisibility(View.VISIBLE);
		mEventHandler.sendEmptyMessage(256);

		mSheetCell.setVisibility(View.GONE);
		if(m_oSheetbar != null) {
			if(m_oSheetbar.getAddSheetBtn() != null)
				m_oSheetbar.getAddSheetBtn().setEnabled(true);
			m_oSheetbar.constructSheetbar();
			m_oSheetbar.show(true);
		}
		allMenuEnableforNormalMode();
	}

	/**
	 * Commits the cell with code 0 but keeps the formula bar focused, for text edit mode where the
	 * user keeps typing in the next cell; text and selection are saved first.
	 */
	public void SheetKeypadFunctionDone(){

		mCellText = mMainFunctionEditText.getText().toString();

		mStartSelPosition = mMainFunctionEditText.getSelectionStart();
		mEndSelPosition = mMainFunctionEditText.getSelectionEnd();

		if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05") ) {
			m_sFormatInfo = mEvInterface.IGetFormatInfo();
			mMyanamrWrapper.setCurrentFont(m_sFormatInfo.szFontName);
			mMyanamrWrapper.setEngineFontForMyanmar(this, mCurrentLocale);
		}
		mEvInterface.ISheetInputField(0);
		mMainFunctionEditText.requestFocus();
		mEvInterface.ISheetFocus();
	}

	/**
	 * Sets menu state from the sheet: protected, password or pivot sheets lock the action bar and
	 * stop; with no selection the formula controls are disabled; while an edit is focused nothing
	 * changes; otherwise the bar is unlocked and the controls enabled.
	 */
	public void CheckMenu() {
		if(mEvInterface != null) {
			if(IsProtectSheet() || getMainActionBar().isPasswordDocument()) {
				getMainActionBar().sheetProtect();
				return;
			}
			else if(IsPivotTableInSheet()) {
				getMainActionBar().sheetProtect();
				return;
			}
			else if(!IsCellSelected()) {
				menuDisable();
			} else {
				if(mMainFunctionEditText.isFocused() || mCellInlineEdit.isFocused()) {
					return;
				}
				getMainActionBar().sheetUnProtect();
				menuEnable();
			}
		}
	}

	public void UpdateCellInfo() {
		// Refreshes the cached cell info used by the selection and layout checks.
		m_sCellInfo = mEvInterface.IGetCellInfo();
	}

	public boolean IsMemo() {
		// True when the engine returns any comment text for the current cell, including an empty
		// one.
		String memo_content = mEvInterface.IGetCommentText();
		return (memo_content != null) ? true : false;
	}

	/**
	 * Opens the comment editor for the current cell. Delete is enabled only when a comment exists,
	 * the text is read-only on protected, password or viewer documents, and the keyboard opens
	 * only outside viewer mode.
	 */
	public void ShowMemo() {
		if (mEvInterface == null) {
			mEvInterface = EvInterface.getInterface();
		}

		String memo_content = mEvInterface.IGetCommentText();
		if(mMemoView != null) {

			if(memo_content == null) {
				mMemoView.setDeleteEnable(false);
			} else {
				mMemoView.setDeleteEnable(true);
			}

			if(m_oSheetbar != null) {
				m_oSheetbar.show(false);
			}
			mMemoView.setTextEnabled((IsProtectSheet() || getMainActionBar().isPasswordDocument() || IsViewerMode())?false:true);
			mMemoView.show();
			mMemoView.setText(memo_content);
			if(!IsViewerMode())
				EvUtil.showIme(mMemoView);

			// Cleared after setText, so loading the existing comment does not count as a user
			// change.
			mMemoView.setMemoModified(false);
		}
	}

	/**
	 * Saves the comment only when it was modified, has text and the sheet accepts edits, then
	 * shows the sheet bar again, clears and hides the editor and hides the keyboard.
	 */
	@Override
	public void HideMemo() {
		if(mMemoView != null && mMemoView.isMemoModified() && mMemoView.getText() != null) {
			if(!setErrMsg(0)) {
				String memo_content = mEvInterface.IGetCommentText();
				if(memo_content != null || mMemoView.isMemoModified()) {
					mEvInterface.ISheetInsertCommentText(mMemoView.getText());
				}
			}
		}

		if(m_oSheetbar != null) {
			m_oSheetbar.show(true);
		}

		if(mMemoView != null) {
			mMemoView.setText(null);
			mMemoView.setMemoModified(false);
			mMemoView.hide();
		}
		onChangeImm(false);
	}


	/**
	 * @brief 편집할 수 없는 상태이면 Error 메시지를 보내는 메소드
	 *
	 * @param nID
	 *            Error 메시지
	 */
	public boolean setErrMsg(int nID) {
		if(IsProtectSheet() || getMainActionBar().isPasswordDocument() || IsViewerMode() || IsPivotTableInSheet() || nID > 0) {
			if(IsPivotTableInSheet())
				m_nErrMsgId = R.string.dm_cannot_modified_pivottable_sheet;
			else if(IsProtectSheet())
				m_nErrMsgId = R.string.dm_cannot_modified_protect_sheet;
			else if (bEncryptDoc)
				m_nErrMsgId = R.string.dm_cannot_modified_encrypt_sheet;
			else if(IsViewerMode())
				m_nErrMsgId = R.string.dm_view_mode;
			else if(nID > 0) m_nErrMsgId = nID;
			else
				m_nErrMsgId = R.string.dm_cannot_modified_over_memory_sheet;
			mEventHandler.sendEmptyMessage(m_nErrMsgId);
			return true;
		}
		return false;
	}


	@Override
	public boolean isShowMemo() {
		return (mMemoView == null)?false:mMemoView.isShown();
	}

	/**
	 * @brief nIndex 이후 처음 나오는 연산자의 Index 번호를 반환하는 메소드
	 * @param nIndex
	 *            시작 Index 값
	 */
	public int FunctionColorIndex(int nIndex) {
		int nTempIndex;
		int nResultIndex = mMainFunctionEditText.getText().toString()
				.indexOf('+', nIndex);
		nTempIndex = mMainFunctionEditText.getText().toString().indexOf('-',
				nIndex);
		// A found index replaces the result when the result is still -1 or the new index is
		// earlier; a -1 search result never replaces a found one.
		if (nResultIndex == -1
				|| (nResultIndex > nTempIndex && nTempIndex != -1))
			nResultIndex = nTempIndex;

		nTempIndex = mMainFunctionEditText.getText().toString().indexOf('*',
				nIndex);
		if (nResultIndex == -1
				|| (nResultIndex > nTempIndex && nTempIndex != -1))
			nResultIndex = nTempIndex;

		nTempIndex = mMainFunctionEditText.getText().toString().indexOf('/',
				nIndex);
		if (nResultIndex == -1
				|| (nResultIndex > nTempIndex && nTempIndex != -1))
			nResultIndex = nTempIndex;

		nTempIndex = mMainFunctionEditText.getText().toString().indexOf(',',
				nIndex);
		if (nResultIndex == -1
				|| (nResultIndex > nTempIndex && nTempIndex != -1))
			nResultIndex = nTempIndex;

		nTempIndex = mMainFunctionEditText.getText().toString().indexOf('&',
				nIndex);
		if (nResultIndex == -1
				|| (nResultIndex > nTempIndex && nTempIndex != -1))
			nResultIndex = nTempIndex;

		nTempIndex = mMainFunctionEditText.getText().toString().indexOf('^',
				nIndex);
		if (nResultIndex == -1
				|| (nResultIndex > nTempIndex && nTempIndex != -1))
			nResultIndex = nTempIndex;

		nTempIndex = mMainFunctionEditText.getText().toString().indexOf('%',
				nIndex);
		if (nResultIndex == -1
				|| (nResultIndex > nTempIndex && nTempIndex != -1))
			nResultIndex = nTempIndex;

		nTempIndex = mMainFunctionEditText.getText().toString().indexOf('<',
				nIndex);
		if (nResultIndex == -1
				|| (nResultIndex > nTempIndex && nTempIndex != -1))
			nResultIndex = nTempIndex;

		nTempIndex = mMainFunctionEditText.getText().toString().indexOf('>',
				nIndex);
		if (nResultIndex == -1
				|| (nResultIndex > nTempIndex && nTempIndex != -1))
			nResultIndex = nTempIndex;

		nTempIndex = mMainFunctionEditText.getText().toString().indexOf(')',
				nIndex);
		if (nResultIndex == -1
				|| (nResultIndex > nTempIndex && nTempIndex != -1))
			nResultIndex = nTempIndex;

		return nResultIndex;
	}

	/**
	 * @brief 소프트 키패드를 보이거나 숨기는 메소드
	 *
	 */
	public void onChangeImm(boolean showStatus) {
		if(mImm == null)
			mImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		if(showStatus) {
			if(IsEditInTextboxMode()) {
				mImm.showSoftInput(mTextboxInlineEdit, 0);
			}
			else if(IsEditTextMode()) {
				mImm.showSoftInput(mMainFunctionEditText, 0);
			}
		} else {
			mImm.hideSoftInputFromWindow(mMainFunctionEditText.getWindowToken(), 0);
		}
	}

	/**
	 * May return null until onChangeImm has run once.
	 */
	public InputMethodManager getImm() { return mImm; }

	/**
	 * Re-lays out the editor after rotation or another configuration change: popups are closed,
	 * the action bar or function menu is chosen from the edit state, the custom keypad is hidden
	 * and re-shown in the same status, and number keypad labels are restored.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// After 600 ms, range selection mode puts focus back in the formula bar so picking can
		// continue once the new layout is in place.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(IsSelectionFunctionMode()) {
					mMainFunctionEditText.requestFocus();
				}
			}
		}, 600);

		// Editing, or picking a range inside a formula, keeps the function menu in place of the
		// action bar.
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
		
		// In portrait the action bar is shown while a panel or memo is open; in landscape it is
		// hidden to leave room.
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
		
		// Hiding, invalidating and showing the keypad in the same status rebuilds it for the new
		// size.
		if(mSheetKeyManager != null && mSheetKeyManager.isShowing())
		{
			mSheetKeyManager.hideKeypad(mSheetKeyManager.getKeypadStatus());
			mSheetKeyManager.invalidate();
			mSheetKeyManager.showKeypad(mSheetKeyManager.getKeypadStatus());
			
			if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				m_oSheetbar.show(true);
			}

			
			// A number keypad shows currency or percent keys again when the label is up:
			// accounting symbol first, then format 6, otherwise plain.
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
		
		// An open find, replace, free draw or action title bar keeps the action bar hidden; only
		// otherwise is the layout refreshed.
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
		// The formula bar is limited to four lines in every orientation.
		mMainFunctionEditText.setMaxLines(4);
	}
	/**
	 * On a real locale change the open number dialog is relabeled in place and the list dialog
	 * rebuilt; the base class and the memo view are notified on every call.
	 */
	@Override
	public void onLocaleChange(int nLocale)
	{
		// Locale이 바뀌면 열려 있는 팝업의 문자열을 갱신하거나 다시 띄운다.
		if(m_nLocaleCode != nLocale)
		{
			m_nLocaleCode = nLocale;
			
			int nTitleId=0;
			if(mNumbersPopup != null && mNumbersPopup.isShowing()){
				
				// The title and the type-specific label depend on the popup type: 1 is the number
				// popup with the separator label, 2 the currency popup with the symbol label.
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
				showDialog(m_nPopupListType);
			}
		}
		
		super.onLocaleChange(nLocale);
		
		if( mMemoView != null) // Memo View가 활성화 되어 있으면
			mMemoView.onLocaleChanged(); // MemoView에 LocaleChanged 이벤트가 발생했다고 알려준다.	
	}
	

	
	/**
	 * First load done: builds the sheet bar when tab view lists are used, configures the engine,
	 * records the sheet that loaded and sets the action bar mode before the base class runs.
	 */
	@Override
	public void OnLoadComplete(int bBookmarkExsit) {
		if( CMModelDefine.B.USE_TAB_VIEW_LIST() )
		{
			initSheetBar();
		}
		
		initializeSheetEngine();
		
		if(mLoadedSheetPages == null)
			mLoadedSheetPages = new ArrayList<Integer>();

		// The engine index is zero-based, while the loaded list holds one-based numbers; index 0
		// is stored as 1.
		final int loadedSheetNumber = mEvInterface.IGetCurrentSheetIndex() + 1;
		mLoadedSheetPages.add( loadedSheetNumber );
		
		MainActionBar mab = getMainActionBar();
		if (mab != null)
		{
			mab.changeActionBarMode(mab.mFirstSet == 1 ? true : false, false);
			naviScreenActionbar(mab.mFirstSet);
		}
		
		mbSheetLoadComplete = true;
		
		super.OnLoadComplete(bBookmarkExsit);
	}
	

	/**
	 * Every sheet is loaded, so the loaded list is dropped and the loading dialogs closed; dialog
	 * 9 is left open during a content search. For files ending ".xls" or ".xlsx" in any case, for
	 * example ".XLSX", smart art content is checked.
	 */
	@Override
	public void OnTotalLoadComplete() {
		
		mLoadedSheetPages = null;
		
		if ( mIsContentSearch == false )
		{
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
		String strExt = mstrOpenFilePath.substring(nIndex).toLowerCase( );
		if (strExt.compareTo(".xls") == 0 || strExt.compareTo(".xlsx") == 0)
		{
			checkContainSmartart();
		}
	}
	
	/**
	 * After an engine notification every sheet is treated as loaded, the sheet bar is rebuilt and
	 * the loading dialog closed.
	 */
	@Override
	public void OnCoreNotify(int nNotifyCode) {
		super.OnCoreNotify(nNotifyCode);
		
		mLoadedSheetPages = null;
		m_oSheetbar.constructSheetbar();
		
		try {
			dismissDialog(36);
		} catch ( Exception e )
		{
			CMLog.w("SheetEditorActivity", "Can't dismissdialog : index : 36");
		}
		
	}
	
	/**
	 * Passes the saved autofilter button images to the engine, turns on drawing of formula ranges
	 * and gives the engine the same color table used for argument text.
	 */
	private void initializeSheetEngine() {
		String[] path = getBitmapPath();
		EvInterface.getInterface().ISetAutoFilterButtonConfiguration(path[0], path[1]); // path[0] = Normal Icon, path[1] = Pressed Icon
		
		//Set formula color
		mEvInterface.ISheetDrawFormulaRange(true, false);
		mEvInterface.ISheetSetFormulaRangeColor(m_nFormulaColorTable);
	}
	
	/**
	 * Creates the sheet bar once and shows it on every call.
	 */
	protected void initSheetBar()
	{
		if( m_oSheetbar == null )
		{
			m_oSheetbar = new SheetTabBar(this);
			m_oSheetbar.createView();
		}
		
		m_oSheetbar.show(true);
	}
	/**
	 * Replaces the whole mode value, so setting 4 clears the view bit 1 and the selection bit
	 * 0x10. Values used here are 1, 2, 4, 8, 16 and 64.
	 */
	public void setEditMode( int editMode )
	{
		m_nEditMode = editMode;
	}
	
	@Override
	public void setEvListener()
	{
		if(mEvInterface != null)
		{
			// Registers this activity for three of the engine's listener slots; the others are
			// left empty.
			mEvInterface.ISetListener(this, this, null, null, this, null);
		}
	}
	
	/**
	 *   현재 선택 셀이 병합 셀인지 검사
	 *   @return 병합셀인지 아닌지
	 */
	public boolean IsMergeCells()
	{
		return ((m_sFormatInfo.dwCellType & 0x20) != 0 && (m_sFormatInfo.dwCellType != -1)) ? true : false;
	}
	
	/**
	 * A merged cell whose active range equals the selection, so the selection is one merged block.
	 */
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
	
	/**
	 * A selection column of -1 means nothing is selected. One row by one column counts as single,
	 * and so does an active range equal to the selection, such as a merged block; rows 3-3 and
	 * columns 2-2 give true.
	 */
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
		// Null cell info is treated as no selection.
		if(m_sCellInfo == null)
			return false;
		if (m_sCellInfo.tSelectedRange.nCol1 != -1)
			return true;
		return false;
	}
	
	boolean IsEmptyCell()
	{
		// Cell type 0 is read as an empty cell.
		return(m_sFormatInfo.dwCellType == 0);
	}

	/**
	 *   현재 선택 행이 행 숨기기 상태인지 검사
	 *   @return 행 숨기기 상태인지 아닌지
	 */
	public boolean IsHiddenRow()
	{
		// Bit 0x40 of the cell type, ignoring -1.
		return ((m_sFormatInfo.dwCellType & 0x40) != 0 && m_sFormatInfo.dwCellType != -1) ? true : false;
	}
	
	/**
	 * 현재 선택 열이 열 숨기기 상태인지 검사
	 * @return	열 숨기기 상태면 true 아니면 false
	 */
	public boolean IsHiddenCol()
	{
		// Bit 0x80 of the cell type, ignoring -1.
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
	
	/**
	 * Queries the engine on every call and overwrites m_sSheetInfo with the current sheet's info
	 * as a side effect; without an engine it reports false.
	 */
	public boolean IsProtectSheet()
	{
		if(mEvInterface != null)
		{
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
		// Reads a fresh copy through getCurrentSheetInfo, which may rebuild the sheet bar when the
		// name changed.
		return getCurrentSheetInfo().bFreeze != 0;
	}
	
	/**
	 * 현재 시트가 편집 모드인지 체크한다. 
	 */
	public boolean IsSheetEditMode() {
		// Any nonzero mode counts as edit mode, including view mode 1.
		return m_nEditMode != 0;
	}
	
	/**
	 * Cell안 EditText Mode 인지 체크한다. 
	 */
	@Override
	public boolean IsEditTextMode() {
		// Bit 4; mode 16 alone gives false here but true for IsSelectionFunctionMode.
		return (m_nEditMode & 4) != 0;
	}

	@Override
	public boolean IsEditInTextboxMode() {
		// Depends only on focus of the textbox overlay, not on m_nEditMode.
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
	
	/**
	 * Insert is 1 and delete is 0. Whole columns or rows are changed at once by one; otherwise a
	 * dialog asks what to shift and reports back as message 19 for delete or 14 for insert.
	 */
	public void OnInsertDeleteCell(int insert)
	{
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
	
	/**
	 * Row height popup with the current height as default and a range of 1 to 1440; the float
	 * result is truncated and applied with size kind 0.
	 */
	public void OnFormatHeight()
	{
		CommonNumberInputPopupWindow.createInputNumberPopupWindow(this).setDefaultValue(m_sCellInfo.wRowHeight).setMin(1).setMax(1440).setTitle(R.string.dm_row_height).setFieldType(0)
		.setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener() {
			@Override
			public void onConfirmed(float nValue) {
				mEvInterface.ISheetSetRowColSize(0, (int)nValue, 0);
			}
		}).show();
	}
	
	/**
	 * Column width popup, same range, applied with size kind 1.
	 */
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
	
	/**
	 * Toggles the autofilter for the selection and is skipped while finishing or paused. When the
	 * filter is off afterwards, the filter buttons are cleared and the sheet redrawn; the range
	 * error toast appears only if it was also off before, so switching a running filter off is
	 * silent.
	 */
	public void sheetFilter() {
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
		if (!mEvInterface.ISheetFilterIsRunning()) {
			if (!bRunningAutofilter) {
				onToastMessage(R.string.cm_err_range);
			}
			getScreenView().OnSheetAutoFilterCellPos(null);
			getScreenView().drawAllContents();
		}
	}
	
	/**
	 * Sends the filter command to the engine and, when this device leads a broadcast, repeats it
	 * to the other devices.
	 */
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
		// The two button images are written as PNG files under the office root path; PNG ignores
		// the quality value. A path stays null if saving fails before it is assigned.
		Bitmap NormalIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sheet_btn_filter_more_normal);
		Bitmap PressedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sheet_btn_filter_more_pressed);
		String Normal_path = null;
		String Pressed_path = null;
		try {
			Normal_path = CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH() + "SheetAutofilterNormal.png";
			FileOutputStream out = new FileOutputStream(Normal_path);
			NormalIcon.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
			Pressed_path = CMDefine.OfficeDefaultPath.getInstance(this).OFFICE_ROOT_PATH() + "SheetAutofilterPressed.png";
			FileOutputStream out2 = new FileOutputStream(Pressed_path);
			PressedIcon.compress(Bitmap.CompressFormat.PNG, 90, out2);
			out2.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] path = { Normal_path, Pressed_path };
		return path;
	}
	
	/**
	 * Opens the conditional format screen with request code 35. When the active range lies inside
	 * the existing rule range, rule types above 11 are split into type rule/4 and index rule%4, so
	 * 13 gives 3 and 1; rule 15 and rules up to 11 send -1 and -1.
	 */
	private void OnSheetCFClick() {
		Intent cfSheetIntent = new Intent(this, SheetCFActivity.class);
		cfSheetIntent.putExtra("key_type", 0);
		cfSheetIntent.putExtra("key_index", 0);
		EV.SHEET_CF_INFO mCFInfo = mEvInterface.ISheetGetCFInfo();
		
		if((m_sCellInfo.tActiveRange.nCol1 >= mCFInfo.tCFRuleRange.nCol1 &&
			m_sCellInfo.tActiveRange.nCol2 <= mCFInfo.tCFRuleRange.nCol2 &&
			m_sCellInfo.tActiveRange.nRow1 >= mCFInfo.tCFRuleRange.nRow1 &&
			m_sCellInfo.tActiveRange.nRow2 <= mCFInfo.tCFRuleRange.nRow2 ))
		{
			if(mCFInfo.nAverageValue != -1.0f)
			{
				cfSheetIntent.putExtra("key_value", mCFInfo.nAverageValue);
			}
			if(mCFInfo.nRuleType > 11)
			{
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
		startActivityForResult(cfSheetIntent, 35);
	}
	
	/**
	 * Runs a sheet command for an engine event type after closing the list popup; unknown types do
	 * nothing.
	 */
	public void OnEVSheetFuction(int eSheetFormatType, int nParam1, int nParam2)
	{
		if(mListPopup != null&&mListPopup.isShowing())
			mListPopup.dismiss();
		
		switch (eSheetFormatType) {
		case 770:
			// Format event 770 re-applies the cached format, valid only for formats 0 to 9;
			// OnSheetNumbers sets wFormat before calling it.
			if( m_sFormatInfo.wFormat >= 0 && m_sFormatInfo.wFormat <= 9 )
				mEvInterface.ISheetFormat( m_sFormatInfo.wFormat, m_sFormatInfo.wDecimalPlaces,
										   m_sFormatInfo.bSeparate, m_sFormatInfo.wCurrency,
										   m_sFormatInfo.wNegative, m_sFormatInfo.wAccounting, 
										   m_sFormatInfo.wDate, m_sFormatInfo.wTime,
										   m_sFormatInfo.wFraction, true );
			break;
		case 791:
			
			// Merged cells are unmerged and empty or type 256 cells merged directly; other
			// selections go through confirmation dialog 35, whose OK merges.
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
			// Function event 771 accepts only function codes 0 to 4.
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
	
	/**
	 * When dialog id is already pending, a second request clears the pending id instead of showing
	 * the dialog again; for example after 35 was prepared, calling with 35 resets to 0.
	 */
	protected void OnShowDialog(int id) {
		if(m_nDialogType!=0) {
			if(m_nDialogType==id)
				m_nDialogType=0;
			else
				showDialog(id);
		} else
			showDialog(id);
	}
	
	/**
	 * Builds the merge confirmation for 35 and the sheet loading progress dialog for 36; other ids
	 * go to the base class.
	 */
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
			
			// Dialog 35 records itself as pending, closes the list popup and is removed from
			// Android's managed dialog cache, so the next showDialog builds it anew.
			case 35:
				m_nDialogType = id;
				if( mListPopup != null&&mListPopup.isShowing())
					mListPopup.dismiss();
				
				this.removeDialog(id);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Builds the confirmation popup for the given type; OK on type 35 merges the cells even though
	 * data may not fit, and cancel does nothing. Outside touches do not close it.
	 */
	private AlertDialog onCreateMsgPopup(int nType) 
	{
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
		mMsgPopup.setCanceledOnTouchOutside(false);
		return mMsgPopup;
	}
	
	/**
	 * Template documents use the same setup as new ones: the loaded-page list is dropped so every
	 * sheet counts as loaded.
	 */
	@Override
	protected void TemplateDocumetMode() {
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
	
	/**
	 * Records a partially loaded sheet; when it is the sheet the UI requested, the loading dialog
	 * 36 is closed.
	 */
	@Override
	public void OnSheetPartialLoad(int nLoadPage)
	{
		if( mLoadedSheetPages == null )
			mLoadedSheetPages = new ArrayList<Integer>();
		
		mLoadedSheetPages.add(nLoadPage);
		
		if( mRequestSheetPage == nLoadPage )
		{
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
		// Status 1 opens the comment editor for the navigated cell.
		if( nStatus == 1 )
		{
			ShowMemo();
		}
	}
	
	@Override
	public void OnSheetSort(int nResult)
	{

	}
	
	/**
	 * Applies or edits a number format category. Categories 0 and 9 are applied directly by
	 * overwriting the cached format and sending event 770; categories 1 to 8 open detail screens
	 * with request code 46.
	 */
	public void OnSheetNumbers(int which) 
	{
		int ntype = 0;
		m_sFormatInfo = mEvInterface.IGetFormatInfo();
		switch (which)
		{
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
	
	/**
	 * Status 16 with an error reports an invalid formula and returns the input field with code 1.
	 * For other statuses, editing ends when neither edit is focused, otherwise the editor stays in
	 * text edit mode 4.
	 */
	@Override
	public void OnSheetFunction(int nStatus, int nError, int nErrorCode)
	{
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
	
	/**
	 * -5 shows the locked-sheet message, 0 does nothing, and any other result toasts the sheet's
	 * new protection state.
	 */
	@Override
	public void OnSheetProtection(int nResult)
	{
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
	
	/**
	 * Engine redraw notification, dispatched on call id. Each group re-reads the engine state it
	 * needs: edit status, cell info, format info and formula error markers; some groups also queue
	 * a menu check or move the overlays. The refresh block then handles full sheet changes, and
	 * the base class draws last.
	 */
	@Override
	public void OnDrawBitmap(int nCallId, int nShowAutomap)
	{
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
					// Call 11 also closes dialog 9 before the full refresh, and a missing dialog
					// is only logged.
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
				// Selection and scroll calls re-read cell and format info and move the in-cell
				// overlay when it is visible; the textbox overlay follows outside viewer mode and
				// is closed inside it.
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
				// Call 286 closes an open main panel and invalidates the view before refreshing
				// state.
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
				
				// A sheet bar in tab edit mode is rebuilt, and the edit bar menus are rechecked
				// outside viewer and find modes.
				if( m_oSheetbar.IsSheetTabEditMode() )
					m_oSheetbar.constructSheetbar();
				
				if( !IsViewerMode() && !isFindMode() && !isFindReplaceMode() )
				{
					CheckEditBarMenu();
				}
				break;
				
			case 771:
				
				// Call 771 returns focus to the formula bar during range selection.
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
				// Call 776 rebuilds the sheet bar, and when the sheet ends up unprotected it also
				// hides the soft keyboard.
				if( nCallId == 776 )
				{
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
			// The view mode is restored only when no formula is being entered and the formula bar
			// is hidden.
			if(!GetFunctionStatus()&&getFunctionEdit().getVisibility() == View.GONE )
				setEditMode(1);
			if( mSheetTextbox.getVisibility() == View.VISIBLE )
				SheetTextboxHide();
			
			m_nEditStatus = mEvInterface.IGetEditStauts_Editor();
			m_sCellInfo = mEvInterface.IGetCellInfo();
			checkFormulaErrInfo(nCallId);
			m_sFormatInfo = mEvInterface.IGetFormatInfo();
			getCurrentSheetInfo();
			
			// The action bar is unlocked only for unprotected, non-password sheets without a pivot
			// table.
			if( !IsProtectSheet() && !getMainActionBar().isPasswordDocument() && !IsPivotTableInSheet() )
				getMainActionBar().sheetUnProtect();
			
			// On protected or pivot sheets the custom keypad is hidden unless a range is being
			// picked or find is open.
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
			
			// A pending end-of-insert-sheet notice is sent to the sheet bar's handler once and
			// then cleared.
			if( m_oSheetbar.getbEndOfInsertSheet() )
			{
				m_oSheetbar.setbEndOfInsertSheet(false);
				m_oSheetbar.getHandler().sendEmptyMessage(-530);
			}
			
			if( nCallId == 773 )
				mEvInterface.IReDraw();
			
			checkMainFunctionEditFocus();
		}
		
		// A showing number keypad is updated after every redraw: currency keys for format 3 with
		// an accounting symbol, percent keys for format 6, plain keys otherwise.
		if(mSheetKeyManager != null && mSheetKeyManager.isShowing() && mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Number){
			if(m_sFormatInfo.wFormat == 3 && m_sFormatInfo.wAccounting > 0)
				mSheetKeyManager.updateNumberKeypad(true, false);
			else if(m_sFormatInfo.wFormat == 6)
				mSheetKeyManager.updateNumberKeypad(false, true);
			else
				mSheetKeyManager.updateNumberKeypad(false, false);
		}

		super.OnDrawBitmap(nCallId, nShowAutomap);
	}
    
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

        // Alignment pairs outside the listed codes leave the overlay's gravity unchanged.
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

        // Rebuilds the in-cell overlay for the focused cell; makeCellEdit returns early during
        // range picking or when the function menu is hidden.
        this.makeCellEdit( false );

        mMainFunctionEditText.setSingleLine( false );
        mMainFunctionEditText.setLines( 1 );

        // The custom keypad types into the formula bar.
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
            // While editing or picking a range, a showing custom number or text keypad is swapped
            // for the Android keyboard.
            if( mSheetKeyManager.isShowing() == true )
            {
                if( mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Number || mSheetKeyManager.getKeypadStatus() == SheetKeypad.SheetKeypadStatus.eStatus_Text )
                {
                    mSheetKeyManager.hideKeypad(SheetKeypad.SheetKeypadStatus.eStatus_Android);
                }
            }
        }
    }
    
    /**
     * Only result 1 is handled. Input field result 1 ends editing on the sheet view, 6 ends
     * editing and re-enables the add-sheet button, range selection hides the keyboard, and
     * anything else keeps text edit mode; every result but 1 recalculates the sheet.
     */
    @Override
    public void OnSheetInputField( int nResult, int nInputFieldResult ) {
        if( nResult == 1 ) {

            try {
                // The cursor goes back to the start; a failure is only logged.
                mMainFunctionEditText.setSelection(0,0);
            } catch (Exception e) {
                CMLog.e( "SheetEditorActivity", "Error occured : " + e.getMessage() );
            }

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

            getSheetBar().constructSheetbar();
        }
    }
    
    @Override
    public void OnSheetChart( int nStatus ) {
        // -1 shows the chart surface message; -2 shows the log Y axis message only when that
        // checkbox is checked.
        if( nStatus == -1 ) {
            
            final Toast toastMsg = Toast.makeText( this, getResources().getString( R.string.toastpopup_chart_surface ) , Toast.LENGTH_SHORT );
            toastMsg.setGravity( Gravity.CENTER, 0, 0 );
            toastMsg.show();
            
        } else if( nStatus == -2 ) {

            CheckBox logYAxisCheckBox = (CheckBox) findViewById(R.id.checkAxisYLog);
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
        // Builds a Date with today's date and the engine's time; seconds are truncated, so 30.7
        // becomes 30, and the text follows the device's time format.
        Date date = new Date();
        
        date.setHours(nHour);
        date.setMinutes(nMin);
        date.setSeconds((int)dSec);
        
        strSystemTime = DateFormat.getTimeFormat(this).format(date).toString();
        return ((strSystemTime != null) ? strSystemTime : null);
    }

    @Override
    @SuppressWarnings("deprecation")
	public String OnGetSystemDate(int nYear, int nMonth, int nDay ) {
        
        // java.util.Date counts years from 1900 and months from 0, so engine month 1 becomes 0;
        // the date is formatted in the device's long date style.
        Date date = new Date();
        
        date.setYear( nYear-1900 );
        date.setMonth( nMonth-1 );
        date.setDate( nDay );
        
        strSystemDate = DateFormat.getLongDateFormat(this).format(date).toString();
        return ((strSystemDate != null) ? strSystemDate : null);
    }
    
    /**
     * Writes an absolute chart range into the dialog edit. Rows are zero-based: rows 0 to 4 and
     * columns 0 to 2 on sheet "Data" give "=Data!$A$1:$C$5". The sheet name comes from the cached
     * m_sSheetInfo.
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
     * Converts a zero-based column number to letters. For 27 the last letter is 'B'; then 27/26 -
     * 1 = 0 adds 'A', and 0/26 - 1 = -1 stops, giving "AB"; 25 gives "Z".
     */
    private String makeColNumToColStr(int nCol) {
        int nBase = 65; //'A' 
        int iDexPos = -1;
        
        StringBuffer strCol = new StringBuffer("");
        strCol.append( (char) ( nBase + (nCol % 26 ) ) );
        
        do {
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
        if( mCellInlineEdit.isFocused() ) {
            mCellText = mCellInlineEdit.getText().toString();
        } else {
            mCellText = mMainFunctionEditText.getText().toString();
        }
        return ((mCellText != null) ? mCellText : null);
    }
    
    /**
     * Engine pushes new cell text into both edits. The flag stops the watcher from echoing the
     * text back, and null text clears both.
     */
    @Override
    public void OnSetFormulaFieldText(String str) {
        
        if( mMainFunctionEditText != null ) {

            mbFormulaInputByInternalProcess = true;

            mCellText = str;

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
        // Returns the saved selection, not the live one, so it reflects the state when focus or
        // Enter last stored it.
        int[] cellPostion = new int [2];
        cellPostion[0] = mStartSelPosition;
        cellPostion[1] = mEndSelPosition;
        
        return cellPostion;
    }

    @Override
    public void OnSetFormulaFieldSelection(int nStartPos, int nEndPos) {
    	
		// Negative positions are clamped to 0, so -3 and 5 become 0 and 5.
		nEndPos = nEndPos < 0 ? 0 : nEndPos;
		mStartSelPosition = nStartPos < 0 ? 0 : nStartPos;
        mEndSelPosition = nEndPos;
        
        try {
        
        // The formula bar gets the selection when focused or during range picking, otherwise the
        // in-cell overlay if focused; an out-of-range position resets both saved values to 0.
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

    /**
     * Stores the autofilter ranges, each array ordered row1, col1, row2, col2, into one context
     * object fetched lazily from the engine. The insert and delete handlers use its filter range.
     */
    @Override
    public void OnSheetAutoFilterContext(int[] nFilterRange, int[] nIndexRange, 
            int[] nDataRange, int[] nStartRange) {
        
        if (m_sAutoFilterContext == null) {
            m_sAutoFilterContext = mEvInterface.EV().getSheetAutoFilterContext();
        }
        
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

    /**
     * Opens the autofilter menu unless this device follows a broadcast or the gesture processor is
     * in action mode 9, 12, 13 or 14. Titles are localized in place: "All" only at index 0, and
     * empty titles become the empty-field label.
     */
    @Override
    public void OnSheetAutoFilterMenu(int nFocusIndex, String[] aItemTitle,
            boolean[] aIsFixedInfo, boolean[] aIsCheckedInfo,
            int nItemCount, int[] aCellPositionInfo) {
        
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
    	
        m_nTotalCount = nItemCount;

        m_sfilter_list_item = aItemTitle;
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
        m_baFixedItem                  = aIsFixedInfo;
        m_baCheckedItem            = aIsCheckedInfo;
        m_nCellPosArr                  = aCellPositionInfo;

        m_bFilterPopup = true;
        
        makeAutoFilterPopup();

    }
    
    /**
     * Same as OnSheetAutoFilterMenu, with the data packed in one menu info struct.
     */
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

    /**
     * Records where pivot tables are; a pivot in the current sheet locks the action bar and hides
     * a showing keypad.
     */
    @Override
    public void OnSheetPivotTableInDocument( boolean bInDocument, boolean bInCurrentSheet, int nSheetIndex ) {
        m_bExistPivotTableInDocument = bInDocument;
        m_bExistPivotTableInCurrentSheet = bInCurrentSheet;
        m_nPivotSheetIndex = nSheetIndex;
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
        // Range rectangles are drawn only during formula entry in edit or range selection mode
        // with a nonzero count; every other case clears them.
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
       // Progress 0 opens loading dialog 36 and 100 closes it; values in between are ignored.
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

                // Symbol picker result: the code point becomes a string. A selected cell gets it
                // appended to the cached text and committed with code 6, a textbox gets it
                // appended through the engine, and OnSheetFocus is muted while this runs.
                if(resultCode == RESULT_OK) 
                {
                    int wCod = data.getIntExtra( "wCode", 0);

                    char[] cCod = Character.toChars(wCod);

                    String symbol = new String(cCod);

                    if(!symbol.equals(""))
                    {
                        m_bIsProcessingSymbolInsert = true;
                        if( getScreenView().GetObjCtrlType() == 1 ) 
                        {   

                            mCellText += symbol;
                            mEvInterface.ISheetFocus();

                            mMainFunctionEditText.setText( mCellText );
                            mEvInterface.ISheetInputField( 6 );
                        }
                        else if( IsSheetTextBox() == true ) {
                            String strText = mEvInterface.ISheetGetTextBoxText();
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
                // Function list result: the bar gets "=NAME(" with the cursor after the
                // parenthesis, so "SUM" gives "=SUM(" and position 5. Range selection mode is set
                // before setText so the watcher treats the change as formula entry.
                if(resultCode == RESULT_OK) {
                    Bundle b = data.getBundleExtra( Intent.EXTRA_INTENT );
                    
                    if( b != null )
                    {
                        String strTitle = b.getString("functionTitle"); 
                        String strFunction = "=" + strTitle + "(";
                        int idx = strFunction.length();

                        mMainFunctionEditText.requestFocus();
                        mEvInterface.ISheetFocus();
                
                        mEndSelPosition = idx;
                        mStartSelPosition = idx; 
                        
                        setEditMode( 16 );
                        
                        mMainFunctionEditText.setText( strFunction );
                       
                        try {
                            mMainFunctionEditText.setSelection(mStartSelPosition, mEndSelPosition);
                        } catch (Exception e) {
                            CMLog.e( "SheetEditorActivity", "Error occured : " + e.getMessage() );
                        }
                        
                        mCellText = strFunction;
                    }
                } 
            }   break;

            case 35:
                // Conditional format result: the value is sent as characters and the menu type and
                // index are mapped to an engine rule; an unmapped pair is logged and nothing is
                // applied.
                if(resultCode == RESULT_OK) {
                    int nType = data.getIntExtra("key_type", -1);
                    int nIndex = data.getIntExtra("key_index", -1);
                    int nValue = -1;
                    if( data.hasExtra("key_value") ) {
                        nValue = data.getIntExtra("key_value", -1);
                    }
                    String stCFValue = Integer.toString(nValue);
                    char[] szCFValue = stCFValue.toCharArray();

                    int nCFType = getCFEventType( nType, nIndex );
                    if( nCFType == -1 ) {
                        CMLog.e( "SheetEditorActivity", "See SheetCFActivity, nType : " + nType + " , nIndex : " + nIndex + " , nValue : " + nValue );
                        break;
                    }
                    mEvInterface.ISheetEditCF( m_sCellInfo.tActiveRange, nCFType, 0, szCFValue.length, szCFValue );
                }
                break;

            // Number format detail result: the main panel's number section is updated for the
            // returned type.
            case 46:
                if(resultCode == RESULT_OK) {
					CMLog.e("devuser", "MSG_RESULT_SHEET_CELLFORMAT_ACTIVITY RESULt_OK");

                    int type = data.getIntExtra("type", 0);
                    mMainActionBar.getPanelMain().getCellNumber().updateUI( type );

                }
                break;
            case 60:
            case 61:
                {
                    // After page moves, a broadcasting leader sends the one-based current sheet
                    // number to the others.
                    int currentSheetNumber = EvInterface.getInterface().IGetCurrentSheetIndex()+1;
                    if( isBroadcastMaster() == true )
                    ServerCommandManager.getInstance().sendPageMove( currentSheetNumber );
                }
                break;
            default:
                break;
        }       
    }

    /** Conditional Format: maps the menu type and index to the engine type */
    private int getCFEventType(int nType, int nIndex){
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
                nCFEngineType = 15;
            }
            break;
            default :
                break;
        }
        return nCFEngineType;
    }

    /**
     * Locks the action bar on protected or password sheets and unlocks it otherwise, after a sheet
     * change.
     */
    public void afterMoveSheet() {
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
            // Back during chart range selection applies the range, ends selection and restores the
            // action and sheet bars.
            mActionTitleBar.hide();
            chartDataRangeLinear.setVisibility(View.GONE);
            if (mMainActionBar != null) mMainActionBar.show();
            mEvInterface.IChartChangeDataRange(true);
            mEvInterface.IChartChangeDataRangeEnd();
            m_bChartDataRangeRunning = false;
            getMainActionBar().updateMainActionBar();
            getSheetBar().show( true );
        }
        // custom keypad
        else {

            // Back first clears the keypad menu selection and the changed-keypad flag.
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
                // With the custom keypad up and a formula in the bar, Back returns the input field
                // with code 1 and restores the normal UI.
                if (GetFunctionStatus()) {
                    setEditMode(1);
                    mDefEditText.requestFocus();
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
                    mEventHandler.sendEmptyMessage(256);

                    m_oSheetbar.constructSheetbar();
                }

            } else {

                if (isChangeKeypad())
                    setChangeKeypad(false);
                // Otherwise Back closes the first open item in order: panel, inline popup, memo,
                // replace bar, textbox overlay, then a cell edit; only when none is open does it
                // leave sheet tab edit mode or fall to the base class.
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
                    if (!IsProtectSheet() && !getMainActionBar().isPasswordDocument() && !IsPivotTableInSheet()) {
                        allMenuEnableforNormalMode();
                    }
                    if (m_oSheetbar != null && m_oSheetbar.IsSheetTabEditMode()) {
                        m_oSheetbar.constructSheetbar();
                    } else {
                        super.onBackPressed();
                    }
                }

            }
        }
    }

    /**
     * Ends textbox or cell editing and commits with code 6, or focuses the find field when the
     * search bar is open.
     */
    public void DisableCurrentSheetStatus() {
        if (isShowSearchBar()) {
            getFindEditText().requestFocus();
        }
        else if (IsEditTextMode() || IsSelectionFunctionMode() || IsEditInTextboxMode()) {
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
        // Merged cells enable the menu with the split label; otherwise the merge label is used and
        // enabled only for a multi-cell selection, so A1:B2 unmerged gives true.
        boolean isSingleCell = IsSingleCell();
        boolean isCellSelected = IsCellSelected();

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
        // Reads fresh cell info into a local variable, leaving the cached field unchanged.
        EV.SHEET_CELL_INFO m_sCellInfo = mEvInterface.IGetCellInfo();
        if (m_sCellInfo.tActiveRange.nRow1 == 0 && m_sCellInfo.tActiveRange.nCol1 == 0) {
            return true;
        }
        return false;
    }

    public boolean IsCanSort() {
        // Sorting needs a non-empty multi-cell selection on an unprotected sheet without a pivot
        // table, and engine cell type 0x200.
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

    /**
     * Disables the insert, property, menu and draw actions and the function button, skipping ones
     * already disabled.
     */
    private void allMenuDisableforFunctionMode() {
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

    /**
     * Re-enables the insert, property, menu and draw actions and the function button, skipping
     * ones already enabled.
     */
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
        // The OK button stays usable during range picking so a formula can still be finished.
        if (!isFormulaSelection()) {
            mFunctionSaveOkButton.setEnabled(false);
        }
        mFunctionButton.setEnabled(false);

        mFunctionSaveButton.setEnabled(false);
        mMainFunctionEditText.setEnabled(false);
    }

    public void menuEnable() {
        // The function button works only for a single cell or merged block.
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
        // Returns 1 unless a branch sets another value. With the search bar open every message is
        // dropped.
        int nRet = 1;
        //search bar가 열려 있는 상태일 경우 해당 메시지 무시
        if (isShowSearchBar())
            return nRet;

        if(mEvInterface == null){
			mEvInterface = EvInterface.getInterface();
		}

        switch (msg) {
        case 1:{
            // Message 1 returns 0 while the replace bar or chart range selection is open. When the
            // sheet accepts edits and the action mode is not 15, it starts cell editing, or in
            // range selection mode rebuilds a textbox overlay being edited.
            if( ReplaceBarClose() == true || m_bChartDataRangeRunning == true ) {
                nRet = 0;
                return nRet;
            }

            // Cell Edit
            if(!setErrMsg(0)){
                int nActionMode = getScreenView().getActionMode();
                EvBaseGestureProc mGestureProc = getScreenView().mGestureProc;

                if( nActionMode != 15 ) {
                    if( IsSelectionFunctionMode() == false ) {
                        mFunctionButton.setEnabled( true );

                        onShowKeypad();

                        makeCellEdit( false );
                    } else {
                        // Sheet_TextBox_InlineEdit
                        if( IsEditInTextboxMode() ) {
                            makeTextboxEdit( true );
                            // Orientation 2 is landscape; the sheet bar is hidden there to make
                            // room for the textbox overlay.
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
            // Message 3 outside formula entry switches textbox editing to mode 64, or returns to
            // view mode when not in viewer mode, no title bar is shown and the action mode is not
            // 11.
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
            // Message 4 is forwarded only in view or range selection modes; range selection keeps
            // mode 16, other cases switch to mode 2.
            if ( ( m_nEditMode & 1 ) == 0
                  && !IsSelectionFunctionMode() ) {
                break;
            }

            if( IsSelectionFunctionMode() ) {
                setEditMode( 16 );
            } else {
                setEditMode( 2 );
            }

            mEvInterface.IHIDAction( 4, p1, p2, 0, p3, p4 );
            break;

        case 5: {
            int bLandScape = 0;
            // Landscape is sent as 1, and the engine gets the view's size before the base class
            // runs.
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
            // Message 41 with p1 69 is dropped; other values reach the base class.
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
        m_bChartDataRangeRunning = true;
        mMainActionBar.hide();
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
            // Event 261 ends chart range selection and clears the edit without the apply call that
            // Back makes first.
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
    
    /**
     * Jumps to the sheet named before the first '!' of the link, so "Sheet2!A1" targets "Sheet2".
     * An empty name list returns, an unknown name is logged, and the current sheet is not moved to
     * again.
     */
    private void OnSheetHyperlinkClick( EV.SHEET_HYPERLINK_INFO linkInfo ) {
    	String split = "!";
        String[] sheetInfo = linkInfo.szHyperLink.split( split );
        String sheetName = sheetInfo[0];
        String[] pPageList = mEvInterface.IGetSheetNameList();
        int moveIndex = -1;
        
        if( pPageList == null || ( pPageList != null && pPageList[0] == null ) ) {
        	return;
        }
        for( int i = 0 ; i < pPageList.length ; i++ ) {
            if( pPageList[i].equals( sheetName ) ) {
                // IMovePage takes a one-based index, while IGetCurrentSheetIndex is zero-based. The
                // loop does not stop, so with duplicate names the last match wins.
                moveIndex = i + 1;
            }
        }
        // 시트 이름을 찾을 수 없는 경우
        if( moveIndex == -1 ) {
            CMLog.w( "SheetEditorActivity", "sheet move fail, sheet name [" + sheetName + "] is not exist" );
        } else if( moveIndex != mEvInterface.IGetCurrentSheetIndex() + 1 ) {
            mEvInterface.IMovePage( 6, moveIndex );
        }
    }

    @Override
    public void SheetInputTextboxText() {
        String strTextbox = mTextboxInlineEdit.getText().toString();
        int nLength = strTextbox.length();

        if(nLength == 0) strTextbox = "";
        mEvInterface.ISheetSetTextboxText(strTextbox, nLength);
        mEvInterface.ISheetSetTextboxEditMode(0);
    }

    @Override
    public void SheetTextboxHide(){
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
        // Control type 31 is skipped entirely. For a textbox, the engine enters edit mode, the
        // editor switches to mode 64, and focus plus keyboard follow after 300 ms.
        int nCtrlType = getScreenView().GetObjCtrlType();
        if( nCtrlType == 31 )
            return;

        TextboxInlineEditStyle();
        if( isTextbox ) {
            mEvInterface.ISheetSetTextboxEditMode( 1 );
            mEvInterface.IReDraw();
            setEditMode( 64 );
            getMainActionBar().changeUndoRedoLayout();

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
    
    /**
     * Copies the textbox font to the overlay: attribute bits 0x200, 0x400, 0x100 and 0x080 set
     * italic, bold, underline and strikethrough, and color 0 becomes black. The white background
     * is replaced by transparent in makeTextboxRect. A missing engine structure is caught and
     * logged.
     */
    public void TextboxInlineEditStyle() {
        if (mTextboxInlineEdit != null) {
            try {
                m_sTextboxInfo = getScreenView().mGestureProc.GetRectInfo();
                
                mTextboxInlineEdit.setPaintFlags(0);
                mTextboxInlineEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1024) });
            
                mTextboxInlineEdit.setImeOptions(mTextboxInlineEdit.getImeOptions());
                            
                // Font 
                EV.FONT_INFO info = mEvInterface.IGetFontAttInfo_Editor();
                
                int objFontSize = info.nFSize;
                int objFontColor = info.nFColor;
                if (objFontColor == 0)
                    objFontColor = Color.BLACK;
                    
                int objFontAttr = info.nFontAtt;
                
                if ((objFontAttr & 0x0200) != 0) {
                    mTextboxInlineEdit.setTypeface(mTextboxInlineEdit.getTypeface(), Typeface.ITALIC);
                } else {
                    mTextboxInlineEdit.setTypeface(null, Typeface.NORMAL);
                }
                
                if((objFontAttr & 0x0400) != 0) {
                    mTextboxInlineEdit.setPaintFlags(mTextboxInlineEdit.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                }
                
                if((objFontAttr & 0x0100) != 0) {
                    mTextboxInlineEdit.setPaintFlags(mTextboxInlineEdit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
                
                if((objFontAttr & 0x0080) != 0) {
                    mTextboxInlineEdit.setPaintFlags(mTextboxInlineEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                
                mTextboxInlineEdit.setPaintFlags(mTextboxInlineEdit.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
        
                mTextboxInlineEdit.setTextColor(objFontColor);
                
                // Set Font Size...
                int dZoom = mEvInterface.IGetConfig().nZoomRatio / 100;
                
                // Zoom is an integer from nZoomRatio / 100. With ratio 10000 and size 11:
                // 11*20*100*200/144000 = 30, then 30 / density 2.0 = 15, plus 1 gives 16.
                int nFontSize = objFontSize * 20 * dZoom * 200 / 144000;
                nFontSize = (int)(nFontSize / getResources().getDisplayMetrics().density) + 1;
                mTextboxInlineEdit.setTextSize(nFontSize);
                
                
                // fill color
                int objFillColor = Color.WHITE;
                mTextboxInlineEdit.setBackgroundColor(objFillColor);
                
                makeTextboxRect();
                
            } catch(NullPointerException e) {
                CMLog.w("SheetEditorActivity","NullPointerException");
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * Places the overlay inside the engine's textbox rectangle [left, top, right, bottom]: margins
     * inset by 4 and 3, size reduced by 8, so (100, 50, 300, 150) gives margins 104 and 53 and
     * size 192 by 92.
     */
    public void makeTextboxRect() { 
        LinearLayout.LayoutParams pTextboxLayoutParams = (LinearLayout.LayoutParams) mTextboxInlineEdit.getLayoutParams();
        
        int[] nRect = new int[4];
        mEvInterface.IGetSheetTextboxRectInfo(nRect);

        setTextboxTextAlign();
        
        pTextboxLayoutParams.setMargins(nRect[0] + 4, nRect[1] + 3, 0, 0);
        mTextboxInlineEdit.setPadding(10, 0, 0, 1);
        int nWidth = nRect[2] - nRect[0] - 8;
        int nHeight = nRect[3] - nRect[1] - 8;

        mTextboxInlineEdit.setWidth(nWidth);
        mTextboxInlineEdit.setHeight(nHeight);
        mTextboxInlineEdit.setSingleLine(false);
        mTextboxInlineEdit.setLayoutParams(pTextboxLayoutParams);
        mTextboxInlineEdit.setBackgroundColor(Color.TRANSPARENT);
    }
    
    /**
     * Moves the textbox overlay after a scroll or zoom and shows it after the delay only if it
     * still has focus.
     */
    private void moveTextboxInlineEdit() {
        if (IsEditInTextboxMode()) {
            m_sTextboxInfo = getScreenView().mGestureProc.GetRectInfo();
            
            makeTextboxRect();
            mTextboxInlineEdit.requestFocus();
            
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (mTextboxInlineEdit.isFocused() == true) {
                        mSheetTextbox.setVisibility(View.VISIBLE);
                    }
                }
            }, getDelayTime());

            mSheetSubTextbox.invalidate();
        }
    }
    
    /**
     * Horizontal codes 1 and 2 align right and center, and anything else aligns left. Vertical
     * codes 5 and 6 give center and bottom, and anything else top, with the horizontal bits kept
     * by masking.
     */
    public void setTextboxTextAlign() {
        EV.SET_PARAATT_INFO paraAtt_info = mEvInterface.IGetParaAttInfo_Editor();
        
        int nHAlign = paraAtt_info.nHAlignType;
        switch(nHAlign){
    
            case 0:
                mTextboxInlineEdit.setGravity(Gravity.LEFT);
                break;
            case 1:
                mTextboxInlineEdit.setGravity(Gravity.RIGHT);
                break;
            case 2:
                mTextboxInlineEdit.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case 3:
                mTextboxInlineEdit.setGravity(Gravity.LEFT);
                break;
            default:
                mTextboxInlineEdit.setGravity(Gravity.LEFT);
                break;
        }
    
        int gTextbox = mTextboxInlineEdit.getGravity();
        
        int nVAlign = paraAtt_info.nVAlignType;
        switch(nVAlign)
        {
            case 4:
                mTextboxInlineEdit.setGravity(((gTextbox & Gravity.FILL_HORIZONTAL) | Gravity.TOP));
                break;
            case 5:
                mTextboxInlineEdit.setGravity(((gTextbox & Gravity.FILL_HORIZONTAL) | Gravity.CENTER));
                break;
            case 6:
                mTextboxInlineEdit.setGravity(((gTextbox & Gravity.FILL_HORIZONTAL) | Gravity.BOTTOM));
                break;
            default:
                mTextboxInlineEdit.setGravity(((gTextbox & Gravity.FILL_HORIZONTAL) | Gravity.TOP));
                break;
        }
    }
    
    public void EnableFuncFormatText() {
        // Widens the formula bar's left padding to the label's layout width so the text starts
        // after the currency or percent label.
        ViewGroup.LayoutParams p = mFuncCellFormat.getLayoutParams();
        int nWidth = p.width;
        mFuncCellFormat.setVisibility(View.VISIBLE);
        mMainFunctionEditText.setPadding(nWidth, 0, 6, 0);
    }

    public void DisableFuncFormatText() {
        mFuncCellFormat.setVisibility(View.GONE);
        // Hides the label and restores the default left padding of 23.
        mMainFunctionEditText.setPadding(23, 0, 6, 0);
    }
    
    public void setFuncFormatText() {
        // The currency label takes precedence over percent; with neither format the label text is
        // left unchanged.
        if (m_sFormatInfo.wAccounting > 0) {
            mFuncCellFormat.setText(R.string.dm_sheet_keypad_currency);
            
        } else if (m_sFormatInfo.wFormat == 6) {
            mFuncCellFormat.setText("%");
        }
    }

    public void setInlineCellFormatText() {
        // The overlay shows the text with the currency label in front or "%" after it, so "12" in
        // percent format shows "12%"; neither format leaves the overlay unchanged.
        if (m_sFormatInfo.wAccounting > 0) {
            mCellInlineEdit.setText(getText(R.string.dm_sheet_keypad_currency) + mMainFunctionEditText.getText().toString());
            
        } else if (m_sFormatInfo.wFormat == 6) {
            mCellInlineEdit.setText(mMainFunctionEditText.getText().toString() + "%");
        }
    }
    
    /**
     * Shows the in-cell overlay for the selected cell. It returns early during range picking,
     * while a formula is shown, or when the function menu is hidden; after styling and filling it,
     * visibility is decided after the delay from focus and flicking.
     */
    protected void makeCellEdit(Boolean isCell) {
        if( true == isFormulaSelection() ||                                
                (getFunctionEdit().isShown() == true && true == GetFunctionStatus()) ||
                (mSheetFunctionMenu.getVisibility() == View.GONE) ){  
           return;
        }
        // Disable the add-sheet button while a cell is being edited
        if(m_oSheetbar!=null && m_oSheetbar.getAddSheetBtn() != null){
            m_oSheetbar.getAddSheetBtn().setEnabled(false);
        }
        cellInlineEditStyle();
        
        if (m_sFormatInfo.wAccounting > 0 || m_sFormatInfo.wFormat == 6){
              EnableFuncFormatText();
              setFuncFormatText();
              setInlineCellFormatText();
          } else {
              DisableFuncFormatText();
              mCellInlineEdit.setText(mCellText);
          }
        
        mMainFunctionEditText.requestFocus();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mCellInlineEdit.isFocused() == true || mMainFunctionEditText.isFocused() == true) {
                    if (isFlicking() == true) {
                        mSheetCell.setVisibility(View.GONE);
                    } else {
                        mSheetCell.setVisibility(View.VISIBLE);
                    }
                }
                else 
                    mSheetCell.setVisibility(View.GONE);
            }
        }, getDelayTime());
        
        mSheetSubCell.invalidate();
    }
    
    /**
     * Styles the overlay from cached format info: the cell info must have been read once before,
     * since a null value skips all styling. Bold, underline and strikethrough are paint flags, and
     * fill color 0 becomes white.
     */
    protected void cellInlineEditStyle() {
        if( m_sCellInfo != null){
            if(mCellInlineEdit != null) {
                try {
                    m_sCellInfo = mEvInterface.IGetCellInfo();
                    
                    mCellInlineEdit.setSheetIndex(mEvInterface.IGetCurrentSheetIndex());
                    //remove Underline              
                    mCellInlineEdit.setPaintFlags(0);
            
                    mCellInlineEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1024) });
                    mCellInlineEdit.setImeOptions(mCellInlineEdit.getImeOptions());
            
                    // Font style             
                    if (m_sFormatInfo.bItalic > 0) {
                        mCellInlineEdit.setTypeface(mCellInlineEdit.getTypeface(), Typeface.ITALIC);
                    } else if (m_sFormatInfo.bItalic == 0) {
                        mCellInlineEdit.setTypeface(null, Typeface.NORMAL);
                    }
                    
                    if (m_sFormatInfo.bBold > 0) {
                        mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                    }
                    
                    if (m_sFormatInfo.bUnderLine > 0) {
                        mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    }

                    if (m_sFormatInfo.bStrikeout > 0) {
                        mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }

                    mCellInlineEdit.setPaintFlags(mCellInlineEdit.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
                    
                    //Font Color
                    mCellInlineEdit.setTextColor(m_sFormatInfo.dwFontColor);
                    
                    if (m_sFormatInfo.dwFillColor == 0) {
                        mCellInlineEdit.setBackgroundColor(Color.WHITE);
                    } else {
                        mCellInlineEdit.setBackgroundColor(m_sFormatInfo.dwFillColor);
                    }
                
                    makeCellRect();
                    
                    //Set Cell Location                
                    SetCellLocation();
                
                    mCellInlineEdit.setPadding(5, 0, 0, 1);
                } catch(NullPointerException e) {
                    CMLog.w("SheetEditorActivity","NullPointerException");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sizes the overlay from the active range plus 2 and 5 pixels, so a range from 100 to 180
     * gives width 82. A wider edit text range wins, negatives become 0, and the maximum width
     * reaches the display edge.
     */
    protected void makeCellRect() {
        //Set Font Size...
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int dZoom = mEvInterface.IGetConfig().nZoomRatio / 100;
                
        int nFontSize = m_sFormatInfo.nFontSize * 20 * dZoom * 200 / 144000;
        nFontSize = (int)(nFontSize / getResources().getDisplayMetrics().density) + 1;
        this.mCellInlineEdit.setTextSize(nFontSize);
                
        int nCellWidthDifference = 2;
        int nCellHeightDifference = 5;
        int cellWidth = m_sCellInfo.tActiveRange.nRight - m_sCellInfo.tActiveRange.nLeft + nCellWidthDifference;
        int cellHeight = m_sCellInfo.tActiveRange.nBottom - m_sCellInfo.tActiveRange.nTop + nCellHeightDifference;
        if (m_sCellInfo.tEditTextRange.nRight > m_sCellInfo.tActiveRange.nRight){
            cellWidth = (m_sCellInfo.tEditTextRange.nRight - m_sCellInfo.tEditTextRange.nLeft + nCellWidthDifference);    
        }
                    
        if (cellWidth < 0) {
            cellWidth = 0;
        }
                    
        if (cellHeight < 0) {
            cellHeight = 0;
        }

        this.mCellInlineEdit.setMaxHeight(cellHeight);
        this.mCellInlineEdit.setMaxWidth( display.getWidth() - m_sCellInfo.tActiveRange.nLeft + nCellWidthDifference);
        this.mCellInlineEdit.setWidth(cellWidth);
        this.mCellInlineEdit.setHeight(cellHeight);
        this.mCellInlineEdit.setSingleLine(false);
        // The line limit divides the height by the font size plus dZoom/1000, which is 0 below a
        // zoom of 1000; height 45 with font 16 allows 2 lines, and at least 1 is kept.
        int newCellHeight = (cellHeight / (dZoom / 1000 + nFontSize));
        this.mCellInlineEdit.setMaxLines( newCellHeight > 0 ? newCellHeight : 1);
        this.mCellInlineEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Moves a visible overlay with its cell only when the function menu is up, no range is being
     * picked and one of the edits has focus.
     */
    private void moveCellInlineEdit() {
        if (mSheetFunctionMenu.getVisibility() != View.GONE && !isFormulaSelection() &&
                (mCellInlineEdit.isFocused() == true || mMainFunctionEditText.isFocused() == true)) {
            
            // Disable the add-sheet button while a cell is being edited
            if(m_oSheetbar!=null && m_oSheetbar.getAddSheetBtn() != null){
                m_oSheetbar.getAddSheetBtn().setEnabled(false);
            }
            m_sCellInfo =  mEvInterface.IGetCellInfo();
            makeCellRect();
            SetCellLocation();
        
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (mCellInlineEdit.isFocused() == true || mMainFunctionEditText.isFocused() == true) {
                        if (isFlicking() == true) {
                            mSheetCell.setVisibility(View.GONE);
                        } else {
                            mSheetCell.setVisibility(View.VISIBLE);
                        }
                    } else 
                        mSheetCell.setVisibility(View.GONE);
                }
            }, getDelayTime());
            
            mSheetSubCell.invalidate();
        }
    }

    /**
     * Cells away from the top-left corner anchor at the edit text range, others at the selected
     * range. Coordinates above 4 move back by 4, so (50, 30) becomes (46, 26) while (3, 2) stays.
     */
    public void SetCellLocation(){
        int nLeft;
        int nTop;
        
        if (m_sCellInfo.tActiveRange.nLeft > 1 && m_sCellInfo.tActiveRange.nTop > 1) {
            nLeft = m_sCellInfo.tEditTextRange.nLeft;
            nTop = m_sCellInfo.tEditTextRange.nTop;
        } else {
            nLeft = m_sCellInfo.tSelectedRange.nLeft;
            nTop = m_sCellInfo.tSelectedRange.nTop;
        }
        
        // Shift the cell editor back by the standard padding where there is room for it
        int nPadding = getStdCellPadding();
        if (nLeft > nPadding) {
            nLeft -= nPadding;
        }
        if (nTop > nPadding) {
            nTop -= nPadding;
        }
        mSheetCell.setPadding(nLeft, nTop, 0, 0);
        
        nPadding = getSubCellPadding();
        mSheetSubCell.setPadding(nPadding, nPadding, nPadding, nPadding);
    }

    @Override
    public void setSheetCellLayout(int nRetData)
    {
        // Only while the function menu is shown: 2 shows the overlay when hidden and 1 hides it
        // when shown.
        if( getSheetFunctionMenuLayout().isShown() )
        {
            if (nRetData == 2) 
            {
                if (!getSheetCellLayout().isShown())
                    moveCellInlineEdit();
            }   
            else if (nRetData == 1) 
            {
                if (getSheetCellLayout().isShown())
                    getSheetCellLayout().setVisibility(View.GONE);
            }
        }
    }

    public void checkMainFunctionEditFocus() {
        // With the keypad up outside viewer mode, a cell object (type 1) gets formula bar focus
        // and its keypad, while types other than 0 and 1 hide the keypad.
        if(getSheetKeypad().isShowing() && !IsViewerMode()) {
            if(!isFormulaSelection() && getScreenView().GetObjectInfo().mObjectType == 1) {
                getFunctionEdit().requestFocus();
                onShowKeypad();
            }
            else if(getScreenView().GetObjectInfo().mObjectType != 1 && getScreenView().GetObjectInfo().mObjectType != 0) {
                getSheetKeypad().requestHide(getFunctionEdit());
            }
        }
    }

    @Override
    public boolean IsPaintedCellRect() {
        // True when any edge of the active range is positive, meaning the engine has placed the
        // cell on screen.
        if( m_sCellInfo != null ){
            if( m_sCellInfo.tActiveRange.nLeft > 0 || 
                m_sCellInfo.tActiveRange.nTop > 0 || 
                m_sCellInfo.tActiveRange.nRight > 0 || 
                m_sCellInfo.tActiveRange.nBottom > 0 ){
                return  true;
            }    
        }
        return false;
    }

    public boolean IsSameCellSelected(int nOldRow, int nOldCol) {
        // True only for a single cell or merged block starting at the given row and column.
        if(IsSingleCell() || IsSingleMergeCell()) {
            if(getCellInfo().tSelectedRange.nRow1 == nOldRow && getCellInfo().tSelectedRange.nCol1 == nOldCol) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    @Override
    public void OnSearchMode(int nResult, int nCurrentPage, int nTotalPage, int nReplaceAllCount){
        CMLog.d("SheetEditorActivity", "OnSearchMode nReuslt = " + nResult);
        super.OnSearchMode(nResult, nCurrentPage, nTotalPage, nReplaceAllCount);
    }
    
    @Override
    public void OnFindDialog(){

    }

    public void functionMenuShow(boolean bShow) {
        if (bShow) {
            if (mSheetFunctionMenu.getVisibility() == View.GONE) {
                mSheetFunctionMenu.setVisibility(View.VISIBLE);
            }
        } else {
            if (mSheetFunctionMenu.getVisibility() == View.VISIBLE) {
                mSheetFunctionMenu.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClickActionBar(int nViewId) {
        super.onClickActionBar(nViewId);
        if(mMemoView.isShown() == true){
            HideMemo();
        }
    }
    
    public void onSetEditSelection(ExEditText edit) {
        if(edit != null ){
            // Clamps the end to the text length before selecting, so text of length 3 with saved 1
            // and 7 selects 1 to 3. An out-of-range start resets both saved values to 0.
            if( mEndSelPosition >= 0 && mStartSelPosition >= 0){
                if(edit != null && edit.length() < mEndSelPosition)
                    mEndSelPosition = edit.length();
               try{
                edit.setSelection(mStartSelPosition, mEndSelPosition);
               } catch (IllegalAccessError |  IndexOutOfBoundsException e) {
                   mEndSelPosition = 0;
                   mStartSelPosition = 0;
               }catch (Throwable e) {
                   throw e;
               }
            }
        }
    }
    public void OnSheetEditTextBox() {
        // Opens the textbox overlay only for a textbox on an editable sheet; existing text is
        // loaded with the cursor at its end, and a showing keypad, panel or memo is closed.
        if(IsSheetTextBox() == false || setErrMsg(0)){
            return;
        }

        if (mSheetKeyManager != null && mSheetKeyManager.isShowing()) { //soft keyboard가 올라와 있으면 내려줘야 함.
            mSheetKeyManager.requestHide(getFunctionEdit());
        }

        makeTextboxEdit(true);
        
        String strText = mEvInterface.ISheetGetTextBoxText();
        if(strText != null) {
            getTextboxInlineEdit().setText(strText);
            getTextboxInlineEdit().setSelection(strText.length());
        } else {
            getTextboxInlineEdit().setText("");
        }
        
        getTextboxInlineEdit().requestFocus();
        mSheetTextbox.setVisibility(View.VISIBLE);
        
        if(getMainActionBar().getPanelMain() != null && getMainActionBar().getPanelMain().isShown()){
            getMainActionBar().getPanelMain().hidePanel();
        }

        if( isShowMemo() ){
            HideMemo();
        }
        
    }
    
    public boolean IsSheetTextBox(){
        return mEvInterface.ISheetIsTextBox();
    }
    
    /**
     * True when the formula bar text starts with '=' and the cell format is not 9: "=A1" in format
     * 0 is a formula, while the same text in format 9 or an empty bar is not. Refreshes
     * m_sFormatInfo as a side effect.
     */
    public boolean GetFunctionStatus() {
        boolean bStatus = false;
        
        if (mEvInterface != null) {
            m_sFormatInfo =  mEvInterface.IGetFormatInfo();
            
            if((mMainFunctionEditText.getText().toString().length() != 0) && mMainFunctionEditText.getText().toString().charAt(0) == '=' && m_sFormatInfo.wFormat != 9) {
                bStatus = true;
            }
        }
        
        return bStatus;
    }

    public ExEditText getFunctionEdit() {
        return mMainFunctionEditText;
    }

    public ExEditText getInlineEdit() {
        return mCellInlineEdit;
    }
    
    public ExEditText getTextboxInlineEdit() {
        return mTextboxInlineEdit;
    }

    public SheetTabBar getSheetBar(){
        return m_oSheetbar;
    }
    
    public boolean getFilterProcessing(){
        return m_bFilterPopup;
    }
    
    public void dismissFilterPopup(){
        if(mAutoFilterPopup != null && mAutoFilterPopup.isShowing()){
            mAutoFilterPopup.dismiss();
        }
    }
    
    public boolean isSheetPageLoaded(int aReqPage){
        // A null list means loading finished, so every page counts as loaded.
        return (mLoadedSheetPages==null)?true:mLoadedSheetPages.contains(aReqPage);
    }
    public void requestSheetPageIndex(int aReqPage) {
    	this.mRequestSheetPage = aReqPage;
    }
    
    /**
     * Refreshes sheet info in the engine's shared structure and rebuilds the sheet bar when the
     * sheet name changed between the two reads.
     */
    public EV.SHEET_INFO getCurrentSheetInfo(){
        if(mEvInterface == null) {
            mEvInterface = EvInterface.getInterface();
        }
        int currentSheetIndex = mEvInterface.IGetCurrentSheetIndex();
        
        String szTempName = null;
        m_sSheetInfo = mEvInterface.EV().getSheetInfo();
        if(m_sSheetInfo.szSheetName != null){
            szTempName = m_sSheetInfo.szSheetName;
        }
        
        mEvInterface.IGetSheetInfo(m_sSheetInfo, currentSheetIndex);
        
        if( szTempName != null && m_sSheetInfo.szSheetName != null && !szTempName.equals(m_sSheetInfo.szSheetName)){
            if( getSheetBar() != null ){
                getSheetBar().constructSheetbar();
            }
        }
        
        return m_sSheetInfo;
    }
    
    public String getCellText(){
        return mCellText;
    }
    
    public boolean isSheetEditBlock(){
        return mbEditBlock;
    }
    
    public boolean getbChartDataRangeRunning(){
        return m_bChartDataRangeRunning;
    }

    /**
     * Names for mEventHandler message codes; CHECK_MENU and GET_PAGE_THUMBNAIL match the literal
     * 256 and 512 cases in handleMessage.
     */
    private interface SheetHandleMessage
    {
        int REQUEST_OK = 0;
        int CHECK_MENU = 256;
        int GET_PAGE_THUMBNAIL = 512;
    }


    /**
     * Releases the sheet bar and memo view; with leak checking on, it also detaches listeners and
     * drops references to views, dialogs and the keypad. Pending handler messages are always
     * cleared, so delayed menu or thumbnail work does not run after destroy.
     */
    @Override
    protected void onDestroy(){
        if(m_oSheetbar != null)
        {
            m_oSheetbar.destroy();
        }

        if(mMemoView!=null)	{
            mMemoView.finallizeMemoView();
            mMemoView = null;
        }

        //editText 변수 제거
        if(CMModelDefine.B.USE_CHECK_MEMORYLEAK()){
            if(mCellInlineEdit != null){
                mCellInlineEdit.setOnLongClickListener(null);
                mCellInlineEdit = null;
            }

            if(mMainFunctionEditText != null){
                mMainFunctionEditText.setOnLongClickListener(null);
                mMainFunctionEditText.setOnKeyPreImeListener(null);
                mMainFunctionEditText.setOnFocusChangeListener(null);
                mMainFunctionEditText.setOnEditorActionListener(null);
                mMainFunctionEditText.addTextChangedListener(null);
                mMainFunctionEditText.setOnKeyListener(null);
                mMainFunctionEditText.setOnClickListener(null);
                mMainFunctionEditText = null;
            }

            if(mTextboxInlineEdit != null){
                mTextboxInlineEdit.setOnKeyPreImeListener(null);
                mTextboxInlineEdit.setOnEditorActionListener(null);
                mTextboxInlineEdit.setOnKeyListener(null);
                mTextboxInlineEdit = null;
            }

            if(chartDataRangeEdit != null){
                chartDataRangeEdit = null;
            }

            if(mFunctionSaveButton != null){
                mFunctionSaveButton = null;
            }

            if(mFunctionKeypadButton != null){
                mFunctionKeypadButton = null;
            }

            if(mFunctionSaveOkButton != null){
                mFunctionSaveOkButton = null;
            }

            if(mFunctionButton != null){
                mFunctionButton = null;
            }

            if(mFunctionSaveOkButton != null){
                mFunctionSaveOkButton = null;
            }


            //EditText 변수 제거
            if(mDefEditText != null){
                mDefEditText = null;
            }


            if(mMsgPopup != null){
                mMsgPopup = null;
            }

            //리스너 객체들
            if(mKeyPreImeListener != null){
                mKeyPreImeListener = null;
            }
            if(mFocusChangeListener != null){
                mFocusChangeListener = null;
            }
            if(mEditorActionListener != null){
                mEditorActionListener = null;
            }
            if(mEditorActionTextboxListener != null){
                mEditorActionTextboxListener = null;
            }
            if(mKeyPreImeTextboxListener != null){
                mKeyPreImeTextboxListener = null;
            }
            if(mTextListener != null){
                mTextListener = null;
            }
            if(keylistener_enter != null){
                keylistener_enter = null;
            }


            if(mClickListener_funcEdit != null){
                mClickListener_funcEdit = null;
            }

            if(mSheetKeyManager != null){
                mSheetKeyManager.finalizeSheetKeypad();
                mSheetKeyManager = null;
            }

        }

        //핸들러
        if(mEventHandler != null){
            mEventHandler.removeCallbacksAndMessages(null);
        }

        //view 객체
        if(m_oSheetbar != null){
            m_oSheetbar.removeAllMessage();
        }

        super.onDestroy();
    }



    public void ShowToast(){
        String strToast = "";
        // nCurPage is one-based, so page 2 reads name index 1; the toast joins the sheet name with
        // its protection state.
        int CurrentSheetNum = mEvInterface.IGetConfig().nCurPage;
        String[] pPageList = mEvInterface.IGetSheetNameList();

        strToast += pPageList[CurrentSheetNum - 1];
        strToast += " ";
        if(IsProtectSheet())
            strToast += getResources().getString(R.string.dm_sheet_protected);
        else
            strToast += getResources().getString(R.string.dm_sheet_unprotected);

        Toast.makeText(SheetEditorActivity.this, strToast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks the filter cells on screen, creates the popup only when none exists with the data of
     * that moment, hides the custom keypad so no second view attaches, then shows it.
     */
    public void makeAutoFilterPopup()
    {
        getScreenView().OnSheetAutoFilterCellPos(m_nCellPosArr);

        if (mAutoFilterPopup == null)
        {
            // Popup이 생성되지 않았다면 --> 생성해야 함
            mAutoFilterPopup = new SheetAutoFilterPopupWindow( this, mMainFunctionEditText, m_nTotalCount, m_nFocusedIndex, m_sfilter_list_item, m_baFixedItem, m_baCheckedItem );

            mAutoFilterPopup.setOnDismissListener( mDismissListener );
        }

        // keypad가 열리면서 또 다른 View가 붙으면 여러 bug가 생기므로 keypad를 닫음
        mSheetKeyManager.requestHide( getFunctionEdit() );

        // 팝업을 보여줌
        mAutoFilterPopup.show();
    }

    public void makeFunctionFilterBtn()
    {
    }

    /**
     * Creates the function category popup once and marks the function button selected until the
     * dismiss listener clears it.
     */
    public void makeFunctionPopup()
    {
        if (mFunctionPopup == null)
        {
            // Popup이 생성되지 않았다면 --> 생성해야 함
            mFunctionPopup = new SheetFunctionPopupWindow(this, mFunctionButton);
            // 리스너 등록
            mFunctionPopup.setOnFunctionPopupWindowListener( mFunctionPopupListener );
            mFunctionPopup.setOnDismissListener( mDismissListener );
            // select 상태로 바꿔줌
            mFunctionButton.setSelected(true);
        }

        // 팝업을 보여줌
        mFunctionPopup.show();
    }

    /**
     * The sort type is used only when the list popup is created; an existing popup is shown again
     * unchanged.
     */
    public void makeSelectedFunctionPopup(int nSortType)
    {
        if (mFunctionListPopup == null)
        {
            // Popup이 생성되지 않았다면 --> 생성해야 함
            mFunctionListPopup = new SheetFunctionListPopupWindow(this, mFunctionButton, nSortType);
            // 리스너 등록
            mFunctionListPopup.setOnFunctionListPopupWindowListener( mFunctionListPopupListener );
            mFunctionListPopup.setOnDismissListener( mDismissListener );
        }

        // 팝업을 보여줌
        mFunctionListPopup.show();
    }

    /**
     * Places the chosen function text in the bar with the cursor one before the end, so "SUM()"
     * puts it at 4 between the parentheses. Range selection mode 16 is set before setText, and the
     * OK button and text keypad are shown.
     */
    private void insertFunction(String strFunction)
    {
        int idx;
        int len = strFunction.length();
        idx = len-1;

        // Input 모드로 전환시키 위해 ...
        mMainFunctionEditText.requestFocus();
        mEvInterface.ISheetFocus();

        // text의 시작위치/끝위치 flag의 값 설정
        mStartSelPosition = mEndSelPosition = idx;
        // MainFunction 의 모드 변경
        setEditMode(16);
        mMainFunctionEditText.setText(strFunction);
        try{
            mMainFunctionEditText.setSelection(mStartSelPosition, mEndSelPosition);	// 에디트 텍스트의 문자열에 커서 표시
        }catch(Exception e){
            CMLog.e("SheetEditorActivity", "Error occured : " + e.getMessage());
        }

        mCellText = strFunction;	// 셀에 들어갈 text의 buffer
        mFunctionSaveButton.setVisibility(View.GONE);
        mFunctionSaveOkButton.setVisibility(View.VISIBLE);
        mSheetKeyManager.setKeypadStatus( SheetKeypadStatus.eStatus_Text );

        mSheetKeyManager.requestShow( mMainFunctionEditText );
    }

    /**
     * After undo, clears the filter buttons and redraws when no filter is running, unless the
     * activity is finishing or paused.
     */
    public void SupportUndoAutofilter()
    {
        if(!isFinishing()) {
            if(!mbIsPaused) {
                if(mEvInterface != null) {
                    if( mEvInterface.ISheetFilterIsRunning() != true ) {
                        getScreenView().OnSheetAutoFilterCellPos(null);
                        getScreenView().drawAllContents();
                    }
                }
            }
        }
    }

    /**
     * Outside viewer mode a selected cell (object type 1) enters editing with focus and the
     * function menu; it returns true in every case.
     */
    public boolean setBtInputMode() {

        if( !IsViewerMode() ) {

            if( mView.mGestureProc.GetObjectInfo().mObjectType == 1) {
                if(GetFunctionStatus()){
                    mFunctionSaveButton.setVisibility(View.GONE);
                    mFunctionSaveOkButton.setVisibility(View.VISIBLE);
                }
                //Main Actionbar 제거
                getMainActionBar().hide();
                mSheetFunctionMenu.setVisibility(View.VISIBLE);

                // focus를 주어 input 모드로 전환시켜줌
                mMainFunctionEditText.requestFocus();
                mEvInterface.ISheetFocus();
                setEditMode(4);
                makeCellEdit(false);
            } else if( mView.mGestureProc.GetObjectInfo().mObjectType == 6 ) {
            }
        }
        return true;
    }

    /**
     * Shows the keypad for the current cell. A formula gets the text keypad unless changed;
     * otherwise the cell format picks it, and general format uses the cell type: 1 gives the
     * number keypad, and an empty cell gets the Android keyboard only if no keypad is showing.
     */
    public void onShowKeypad() {

        if(GetFunctionStatus()){
            mFunctionSaveButton.setVisibility(View.GONE);
            mFunctionSaveOkButton.setVisibility(View.VISIBLE);
            mEventHandler.sendEmptyMessage(SheetHandleMessage.CHECK_MENU);
        }

        //Main Actionbar 제거
        getMainActionBar().hide();
        mSheetFunctionMenu.setVisibility(View.VISIBLE);

        setEditMode(4);
        if (GetFunctionStatus() && !isChangeKeypad())
            mSheetKeyManager.ChangeWithoutTextChanged(mMainFunctionEditText, SheetKeypadStatus.eStatus_Text);
        else
        {
            if(mEvInterface !=null)
                m_sFormatInfo = mEvInterface.IGetFormatInfo();
            if(m_sFormatInfo !=null)
            {
                switch (m_sFormatInfo.wFormat) {
                    case 0:
                    {
                        setEditMode(4);
                        switch (m_sFormatInfo.dwCellType) {
                            case 0:
                                if( !mSheetKeyManager.isShowing() )
                                    mSheetKeyManager.ChangeWithoutTextChanged( mMainFunctionEditText, SheetKeypadStatus.eStatus_Android );
                                break;

                            case 1: // 입력값: 숫자
                                mSheetKeyManager.ChangeWithoutTextChanged( mMainFunctionEditText, SheetKeypadStatus.eStatus_Number );
                                break;

                            case 2: // 입력값: 문자열
                                mSheetKeyManager.ChangeWithoutTextChanged( mMainFunctionEditText, SheetKeypadStatus.eStatus_Android );
                                break;

                            default:

                                mSheetKeyManager.ChangeWithoutTextChanged( mMainFunctionEditText, SheetKeypadStatus.eStatus_Android );
                                break;
                        } break;
                    }
                    // 숫자
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                    case 7:
                    case 8:
                    {
                        setEditMode(4);
                        mSheetKeyManager.ChangeWithoutTextChanged( mMainFunctionEditText, SheetKeypadStatus.eStatus_Number );
                        break;
                    }

                    // 문자열
                    case 4:
                    case 5:
                    case 9:
                    {
                        setEditMode(4);
                        mSheetKeyManager.ChangeWithoutTextChanged( mMainFunctionEditText, SheetKeypadStatus.eStatus_Android );
                        break;
                    }

                    default:
                    {
                        setEditMode( 4 );
                        mSheetKeyManager.requestShow( mMainFunctionEditText );
                        break;
                    }
                }//end switch
            }//end if m_sFormatInfo != null
        }
    }

    /**
     * Shows the function menu with the OK button while a formula range is picked, or the action
     * bar with the save button when a formula is shown without the keypad or title bar. Protected
     * or pivot sheets disable controls, keeping OK usable when the overlay belongs to another
     * sheet.
     */
    private void CheckEditBarMenu()
    {
        if (GetFunctionStatus() && (isFormulaSelection() == true || IsSelectionFunctionMode()))
        {
            getMainActionBar().hide();
            mSheetFunctionMenu.setVisibility(View.VISIBLE);
            mFunctionSaveButton.setVisibility(View.GONE);
            mFunctionSaveOkButton.setVisibility(View.VISIBLE);

        }
        else if(GetFunctionStatus() && isFormulaSelection() != true && !mActionTitleBar.isShow() && !mSheetKeyManager.isShowing())
        {

            getMainActionBar().show();
            mSheetFunctionMenu.setVisibility(View.GONE);
            mFunctionSaveButton.setVisibility(View.VISIBLE);
            mFunctionSaveOkButton.setVisibility(View.GONE);
        }

        if(IsProtectSheet() || IsPivotTableInSheet())	// protect, pivottable일 때 disable 상태로
        {
            menuDisable();

            //protect sheet일때는 save ok button이 가능화 되어있어야 한다.
            if(mCellInlineEdit.getSheetIndex() != -1)
            {
                if( mEvInterface.IGetCurrentSheetIndex() != mCellInlineEdit.getSheetIndex())
                {
                    mFunctionSaveOkButton.setEnabled(true);
                }
            }
        }
        else
        {
            menuEnable();
        }
    }

    /**
     * Marks a formula error only for a cell object with an error type above 0, passing the
     * indicator rectangle to the gesture processor; otherwise the marker is cleared.
     */
    public void checkFormulaErrInfo(int nCallId)
    {
        if( ( m_sCellInfo.oFormulaErrInfo.nErrorType > 0 )  &&
                ( getScreenView().mGestureProc.GetObjCtrlType() == 1 ) )
        {
            int [] a_aRangeRect = {
                    m_sCellInfo.oFormulaErrInfo.tIndicatorPos.nLeft,
                    m_sCellInfo.oFormulaErrInfo.tIndicatorPos.nTop,
                    m_sCellInfo.oFormulaErrInfo.tIndicatorPos.nRight,
                    m_sCellInfo.oFormulaErrInfo.tIndicatorPos.nBottom
            };

            getScreenView().mGestureProc.setFormulaErrInfoRect(m_sCellInfo.oFormulaErrInfo.nErrorType, a_aRangeRect);
            m_bShowFormulaErrInfo = true;
        }
        else
        {
            getScreenView().mGestureProc.setFormulaErrInfoRect(0, null);
            m_bShowFormulaErrInfo = false;
        }
    }

    /**
     * Toggles the error popup at the given position: a second call while it is showing dismisses
     * it.
     */
    public void showFormulaErrInfoPopup(Activity aActivity, int x, int y)
    {
        if( mFEPopup == null )
        {
            mFEPopup = new SheetFormulaErrInfoPopupWindow( aActivity, x, y );
        }
        else
        {
            mFEPopup.setLocationXY(x, y);
        }

        if( mFEPopup.isShowing() == true )
        {
            mFEPopup.dismiss();
        }
        else
        {
            mFEPopup.show();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Losing window focus outside text editing and range selection resets the mode to view
        // mode 1 directly.
        if( !hasFocus && !IsSelectionFunctionMode() && !IsEditTextMode() )
        {
            m_nEditMode = 1;
        }
    }

    /**
     * Popup showing the current cell's formula error near the indicator; it reads the error type
     * from the activity's cached cell info.
     */
    public class SheetFormulaErrInfoPopupWindow extends PopupWindow implements E.EV_SHEET_FORMULA_ERR_TYPE
    {
        private SheetEditorActivity mSheetActivity = null;

        TextView errPopup;

        private int	nX = 0;
        private int nY = 0;

        public SheetFormulaErrInfoPopupWindow( Activity aActivity, int x, int y )
        {
            // The activity passed in must be a SheetEditorActivity, since it is cast and its cell
            // info read.
            mSheetActivity 	= (SheetEditorActivity)aActivity;

            nX = x;
            nY = y;

            onCreate();
            onCreateView ();
        }

        private void onCreate()
        {
            // Focusable and outside-touchable with a background, so a touch outside closes the
            // popup.
            setWindowLayoutMode( WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT );
            setBackgroundDrawable(mSheetActivity.getResources().getDrawable(R.drawable.transform_bg));
            setFocusable( true );
            setTouchable( true );
            setOutsideTouchable( true );
        }

        private void onCreateView ()
        {
            // inflate & get view
            View popupView = ( (LayoutInflater)mSheetActivity.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) ).inflate( R.layout.sheet_formula_errinfo_popup, null );

            errPopup = (TextView)popupView.findViewById( R.id.formulaerrinfopopup );

            // set contentView
            setContentView( popupView );

        }

        public void preShow()
        {
            errPopup.setSelected(false);
            setErrMsg();
        }

        public void setErrMsg()
        {
            int nType = mSheetActivity.m_sCellInfo.oFormulaErrInfo.nErrorType;
            switch(nType)
            {
                default:
                    break;
            }
        }

        public void show()
        {
            preShow();
            // Placed at absolute coordinates on the activity's view, not relative to an anchor.
            showAtLocation(mSheetActivity.getmView(), Gravity.NO_GRAVITY, nX, nY);
            update();
        }

        public void setLocationXY(int x, int y)
        {
            nX = x;
            nY = y;
        }
    }



    public boolean isChangeKeypad()
    {
        return m_bChangeKeypad;
    }

    public void setChangeKeypad(boolean bChange)
    {
        m_bChangeKeypad = bChange;
    }

    public boolean isFormatCopied()
    {
        return isFormatCopied;
    }

    public void setFormatCopied(boolean bcopy)
    {
        isFormatCopied = bcopy;
    }

    public boolean isValueCopied()
    {
        return isValueCopied;
    }

    public void setValueCopied(boolean bcopy)
    {
        isValueCopied = bcopy;
    }

    @Override
    public void getPageThumbnail(int nOption)
    {
        // Posts message 512 with a 500 ms delay and the option in arg1; the no-argument version
        // requests option 8 at once instead.
        Message handleMessage = mEventHandler.obtainMessage(SheetHandleMessage.GET_PAGE_THUMBNAIL);
        handleMessage.arg1 = nOption;
        mEventHandler.sendMessageDelayed(handleMessage, 500);
    }

    @Override
    public void getPageThumbnail()
    {
        mThumbnailPath = FileUtils.makeThumbnailDir(this, GetInterfaceHandle());
        CMLog.d("SheetEditorActivity", "getPageThumbnail() :: mThumbnailPath = " + mThumbnailPath);
        EvInterface.getInterface().IGetPageThumbnail(
                1, 1,
                Utils.dipToPixel(this, 212), Utils.dipToPixel(this, 212),
                mThumbnailPath, 8);
    }


    
    /************ get & set ***********/
    public Handler getSheetHandler() {
        return mEventHandler;
    }

    @Override
    public SheetKeypad getSheetKeypad() {
        return mSheetKeyManager;
    }

    public boolean isShowFormulaErrInfo()
    {
        return m_bShowFormulaErrInfo;
    }

    public SheetFormulaErrInfoPopupWindow getFormulaErrPopup()
    {
        return mFEPopup;
    }

    public EV.SHEET_CELL_INFO getCellInfo()
    {
        return m_sCellInfo;
    }

    @Override
    public boolean isFormulaSelection()
    {
        return m_bFormulaSelection;
    }

    public void setFormulaSelectionEnabled(boolean bEnable)
    {
        m_bFormulaSelection = bEnable;
    }

    public boolean isHIDActionUP()
    {
        return m_bHIDACTIONUP;
    }

    public void setHIDActionUP(boolean bUP)
    {
        m_bHIDACTIONUP = bUP;
    }


    public ImageButton getFunctionBtn() {
        return mFunctionButton;
    }


    @Override
    public LinearLayout getSheetCellLayout() {
        return mSheetCell;
    }

    public boolean IsPivotTableInDoc()
    {
        return m_bExistPivotTableInDocument;
    }

    public boolean IsPivotTableInSheet()
    {
        return m_bExistPivotTableInCurrentSheet;
    }

    public int getPivotTableSheetIndex() {
        return m_nPivotSheetIndex;
    }

    public int getAutoFilterStartState()
    {
        return m_nAutoFilterStart;
    }

    @Override
    public LinearLayout getSheetFunctionMenuLayout() {
        return mSheetFunctionMenu;
    }

    public boolean IsFunctionPopupShow()
    {
        // True while either function popup exists; the dismiss listener clears both references.
        if( mFunctionPopup != null || mFunctionListPopup != null )
            return true;

        return false;
    }


    /************delay시간*******************/
    private int getDelayTime()
    {
        // Delay in milliseconds before the overlays decide whether to show, and before the textbox
        // overlay takes focus.
        return 300;
    }

    private int getStdCellPadding()
    {
        // Amount SetCellLocation moves the cell overlay up and left when there is room.
        return 4;
    }

    private int getSubCellPadding()
    {
        // Inner padding on every side of the cell overlay's sub layout.
        return 2;
    }
}
