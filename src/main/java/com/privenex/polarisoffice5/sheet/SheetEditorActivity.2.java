package com.privenex.polarisoffice5.sheet;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.MemoView;
import com.privenex.polarisoffice5.common.keypad.KeypadItem;
import com.privenex.polarisoffice5.common.keypad.OnSheetKeypadListener;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;

/**
 * <pre>
 * 스프레드 쉬트 에디터 액티비티
 * </pre>
 * 
 */
public class SheetEditorActivity extends EvBaseEditorActivity implements EvListener.SheetEditorListener, View.OnClickListener,
	E.EV_SHEET_EDIT, E.EV_SHEET_SHPW_ROWCOL, E.EV_SHEET_EDITOR_STATUS, E.EV_STATUS,
	E.EV_SHEET_CELL_TYPE, E.EV_SHEET_FORMAT, E.EV_SHEET_CHART_TYPE, E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_LEGEND, E.EV_SHEET_FUNCTION,
	E.EV_SHEET_CLEAR, E.EV_SHEET_INSERT_CELL, E.EV_SHEERT_CHART_DIMENSIONS, E.EV_SHEET_COMMENT_EDIT, SheetEnum.SHEET_FUNCTION_LIST,
	E.EV_SHEET_INPUT_CONFIRM, E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE, E.EV_KEY_TYPE, E.EV_SHEET_CONDITIONALFORMAT_TYPE, E.EV_AUTOFILTER_START_STATE
{
    /**
     * Platform line separator, inserted by the formula save button.
     */
    private static final String endl = System.getProperty("line.separator");

    private final String LOG_CAT = "SheetEditorActivity";

    protected LinearLayout mSheetFunctionMenu = null;
    protected LinearLayout mSheetFunctionEdit = null;
    protected LinearLayout mSheetCell = null;
    protected LinearLayout mSheetSubCell = null;
    protected LinearLayout mSheetTextbox = null;
    protected LinearLayout mSheetSubTextbox = null;
    private ImageButton mFunctionSaveButton = null;
    private ImageButton mFunctionKeypadButton = null;
    private ImageButton mFunctionSaveOkButton = null;
    private ImageButton mFunctionButton = null;
    private TextView mTvCheckBox = null;
    private TextView mTvSymbol = null;
    private TextView mTxtDecimal = null;
    private TextView mTxtNagativeNum = null;
    private TextView mFuncCellFormat = null;
    private AlertDialog mNumbersPopup = null;
    private AlertDialog mListPopup = null;
    InputMethodManager mImm = null;

    private ExEditText mCellInlineEdit;
    private ExEditText mDefEditText;
    private ExEditText mMainFunctionEditText;

    SheetKeypad mSheetKeyManager;

	// 자동필터 컨텍스트.
    EV.SHEET_AUTOFILTER_CONTEXT m_sAutoFilterContext = null;
    // Cell 정보.
    EV.SHEET_CELL_INFO m_sCellInfo = null;
    // Cell 형식 정보.
    EV.SHEET_FORMAT_INFO m_sFormatInfo = null;
    /** 시트 정보 */
    EV.SHEET_INFO m_sSheetInfo = null;
    // Textbox 정보
    EvObjectProc.OBJECT_RECT_INFO m_sTextboxInfo = null;

    // 현재 Popup Type
    private int m_nPopupType = 0;

    private int m_nPopupListType = 0;

    // 에러 메시지 아이디.
    private int m_nErrMsgId = 0;

    // Edit 시작 위치.
    private int mStartSelPosition = 0;

    // Edit 끝 위치.
    private int mEndSelPosition = 0;

    // 편집모드
    int				m_nEditMode = 0;

    int m_nLocaleCode = 0;
    int m_nDialogType = 0;
    long m_nEditStatus = 0;
    private String mCellText = "";

    private String strSystemTime = null;
    private String strSystemDate = null;

    private AlertDialog mMsgPopup = null;
    SheetFunctionPopupWindow mFunctionPopup = null;
    SheetFunctionListPopupWindow mFunctionListPopup = null;
    SheetAutoFilterPopupWindow mAutoFilterPopup = null;

    protected MemoView mMemoView = null;
    Spannable espan = null;

    /**
     * Indexed modulo 7 by the formula coloring in onTextChanged. If the number of entries changes,
     * those modulo expressions must change with it.
     */
    private int[] m_nFormulaColorTable = new int[] { -10515219, -1352096, -7511614, -13789639, -4240239, -1867230, -13140066 };

    private boolean m_bFilterPopup = false;

    protected boolean m_bSheetFormatMerge = true;
    protected String m_strSheetFormatMerge = null;

    private boolean m_bDeleteBackSpace = false;

    boolean mbFormulaInputByInternalProcess = false;

    private boolean mbEditBlock = false;

    private SheetTabBar m_oSheetbar = null;

    private boolean m_bIsProcessingEnterKey = true;

    private boolean m_bCheckEnterKeyTextChanged = false;

    private boolean m_bExitFunctionProcessing = false;

    private boolean m_bIsProcessingSymbolInsert = false;

    String[] m_sfilter_list_item = null;

    int m_nTotalCount = 0;
    int m_nFocusedIndex = 0;

    private int mRequestSheetPage = -1;

    private boolean isFormatCopied = false;
    private boolean isValueCopied = false;

    private boolean m_bChangeKeypad = false;

    private boolean m_bShowFormulaErrInfo = false;

    private boolean m_bFormulaSelection = false;
    private boolean m_bHIDACTIONUP = false;

    private boolean m_bExistPivotTableInDocument = false;

    private boolean m_bExistPivotTableInCurrentSheet = false;
    private int m_nPivotSheetIndex = -1;

    private SheetFormulaErrInfoPopupWindow mFEPopup = null;

    private int m_nAutoFilterStart = 0;

    private LinearLayout chartDataRangeLinear = null;
    private EditText chartDataRangeEdit = null;

    boolean m_bChartDataRangeRunning =false;

    public boolean mbSheetLoadComplete = false;

    OnSheetKeypadListener mKeypadListener = new OnSheetKeypadListener() {

	@Override
	public void OnKeypadChanged(SheetKeypad.SheetKeypadStatus aCurrentStatus) {}

	@Override
	public void OnKeypadAction(String inputString) {}

	@Override
	public void OnKeypadConfirm(String direction) {
	    int nConfirm = 0;

	    // Direction letters map to confirm codes L=5, T=4, R=3, B=2, N=6. Any other string sends
	    // 0.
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
	    // Focus returns to the sheet after the input is confirmed.
	    mEvInterface.ISheetFocus();
	}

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

	    EV.SHEET_FORMAT_INFO formatInfo = mEvInterface.IGetFormatInfo();

	    // The inline editor is synced with the formula bar before the format is changed.
	    mCellInlineEdit.setText(mMainFunctionEditText.getText().toString());

	    switch (item.mType) {
	    case 6:
	    // Acts as a toggle. If the visible format is already 3 with accounting above 0, every
	    // format field is reset to 0. Otherwise format 3 with a separator is applied.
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

		    // Only these two values select accounting 1 and 2. Any other symbol uses 0.
		    if (item.mValue.equals("\uffe6")) {
			nAccounting = 1;
		    } else if (item.mValue.equals("\uff04")) {
			nAccounting = 2;
		    } else {
			nAccounting = 0;
		    }
		    mEvInterface.ISheetFormat(nFormat, nDecimal, nSeperator, nGroup, nMinus, nAccounting, nDate, nTime, nFraction, true);

		    m_sFormatInfo = mEvInterface.IGetFormatInfo();

		    EnableFuncFormatText();
		    setFuncFormatText();
		    setInlineCellFormatText();
		    mSheetKeyManager.updateNumberKeypad(true, false);
		}
	    break;
	    case 7:
		// Toggle for format 6: applying it while it is already shown resets all fields to 0.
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
	    case 8:
		DisableFuncFormatText();
		nFormat = 3;
		nSeperator = 1;
		mEvInterface.ISheetFormat(nFormat, nDecimal, nSeperator, nGroup, nMinus, nAccounting, nDate, nTime, nFraction, true);
		mEvInterface.IGetFormatInfo();
		mSheetKeyManager.updateNumberKeypad(false, false);
		break;
	    case 9:
		// Raises decimal places by one, capped at 30; for example 2 becomes 3, and at 30 nothing
		// is sent. Format 0 is sent as 1.
		if (formatInfo.wDecimalPlaces != 30) {
		    if (formatInfo.wFormat == 0)
			nFormat = 1;
		    else
			nFormat = formatInfo.wFormat;
		    mEvInterface.ISheetFormat(nFormat, formatInfo.wDecimalPlaces + 1, m_sFormatInfo.bSeparate, m_sFormatInfo.wCurrency, m_sFormatInfo.wNegative, m_sFormatInfo.wAccounting, m_sFormatInfo.wDate, m_sFormatInfo.wTime, m_sFormatInfo.wFraction, true);
		}
		break;
	    case 10:
		// Lowers decimal places by one, with a floor of 0; for example 3 becomes 2, and at 0
		// nothing is sent.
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

    Handler mEventHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    Bundle bundle = msg.getData();
	    switch (msg.what) {
	    case 1:
		CMLog.d(LOG_CAT, "messageHandler CloseDialog");

		// Only search result code 51 triggers a replace.
		if (bundle.getInt(searchResultCode) == 51) {
		    ReplaceText(0);
		}
		break;
	    case 14: {
		int nEvent = -1;
		// Only arg1 values 0 to 3 are passed on. Any other value leaves nEvent at -1 and the
		// message does nothing.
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

		// Insert events 0 and 1 are refused when the whole selection lies inside the autofilter
		// range. Events 2 and 3 are always sent. Both the cell info and the filter context must be
		// non-null for the check to apply.
		if (nEvent != -1) {
		    // 자동필터 범위 안에서의 삽입은 허용하지 않음.
		    if ((nEvent == 0 || nEvent == 1) && m_sCellInfo != null && m_sAutoFilterContext != null && m_sCellInfo.tSelectedRange.nCol1 >= m_sAutoFilterContext.tFilterRange.nCol1 && m_sCellInfo.tSelectedRange.nCol2 <= m_sAutoFilterContext.tFilterRange.nCol2 && m_sCellInfo.tSelectedRange.nRow1 >= m_sAutoFilterContext.tFilterRange.nRow1 && m_sCellInfo.tSelectedRange.nRow2 <= m_sAutoFilterContext.tFilterRange.nRow2)
			OnCreateCellEventErrDlg();
		    else
			mEvInterface.ISheetInsertCell(1, nEvent);
		}
		break;
	    }
	    case 18:
		// Menu positions map to clear modes: 0 sends 2, 1 sends 0, 2 sends 1. Other positions do
		// nothing.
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

		// Unlike insert, every delete event is refused inside the autofilter range.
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
	    case 512:
		int option = msg.arg1;

		mThumbnailPath = FileUtils.makeThumbnailDir(SheetEditorActivity.this ,GetInterfaceHandle());
		CMLog.d(LOG_CAT, "getPageThumbnail() :: mThumbnailPath = " + mThumbnailPath);
		// The first page thumbnail is requested at 212dp square, converted to pixels for the
		// device density.
		EvInterface.getInterface().IGetPageThumbnail(1, 1, Utils.dipToPixel(SheetEditorActivity.this, 212.0F), Utils.dipToPixel(SheetEditorActivity.this, 212.0F), mThumbnailPath, option);
		break;
	    default:
		// Any message id not handled above shows a toast, but only when an error message id is
		// set.
		if (m_nErrMsgId > 0) {
		    onToastMessage(msg.what);
		    // For an invalid formula the IME is hidden and the saved range is reselected.
		    // setSelection throws if the saved positions exceed the current text length, so the
		    // exception is caught.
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

		    getMainActionBar().hidePanel();
		    getMainActionBar().dismissInlinePopupMenu();

		    // Panels and the inline menu are closed before mode 4 is set.
		    setEditMode(4);

		    mEvInterface.ISheetFocus();
		    // The saved selection is restored only when both ends are positive and ordered, so a
		    // saved start of 0 is not reapplied.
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
		    // For vendor FV05 the engine font is reset from the cell's current font name whenever
		    // the formula bar loses focus.
		    if(CMModelDefine.S.CURRENT_VENDOR().equals("FV05")){
				m_sFormatInfo = mEvInterface.IGetFormatInfo();
				mMyanamrWrapper.setCurrentFont(m_sFormatInfo.szFontName);
				mMyanamrWrapper.setEngineFontForMyanmar(SheetEditorActivity.this, mCurrentLocale);
			    }
		    // The selection is saved on focus loss so that regaining focus can restore it.
		    mStartSelPosition = mMainFunctionEditText.getSelectionStart();
		    mEndSelPosition = mMainFunctionEditText.getSelectionEnd();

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

		    if (!GetFunctionStatus()) {
				allMenuEnableforNormalMode();
		    }

		}

		// The cell bar is hidden outside function mode. The sheet tab bar returns only when the
		// custom keypad is not showing.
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

	    // mCellText takes a snapshot of the formula bar on every focus change of that view.
	    if (v.getId() == R.id.sheet_function_edit)
		mCellText = mMainFunctionEditText.getText().toString();
	}
    };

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

		// With the keypad changed, Done switches back to the text keypad and stays in mode 4
		// instead of committing. Returning true consumes the action.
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
		// Otherwise the input is committed, mode returns to 1, and focus moves to the default edit
		// text.
		mEvInterface.ISheetInputField(0);
		setEditMode(1);
		mDefEditText.requestFocus();
	    }
	    return false;
	}
    };

    TextView.OnEditorActionListener mEditorActionTextboxListener = new TextView.OnEditorActionListener() {

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    // The textbox text is committed, the textbox is hidden and the view redrawn. Returning
	    // false leaves the action to default handling.
	    if (actionId == EditorInfo.IME_ACTION_DONE) {
		SheetInputTextboxText();
		SheetTextboxHide();
		mEvInterface.IReDraw();
	    }
	    return false;
	}
    };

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

    TextWatcher mTextListener = new TextWatcher() {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	    // Deleting one character at index 0 while the text starts with '=' (start 0, count 1,
	    // after 0) means the '=' is being removed. The saved selection is cleared and mode 16 is
	    // set. m_bExitFunctionProcessing asks onTextChanged to send a single ICharInput after the
	    // change.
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

	    // Typing in the formula bar with the custom keypad showing keeps mode 4 unless a selection
	    // mode is active. It also swaps the action bar for the function menu.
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
	    // The function button is enabled only for empty text or for a formula starting with '='
	    // while editing or selecting, and never on a protected sheet.
	    if ((s.length() == 0 || (s.length() > 0 && s.charAt(0) == '=' && mFunctionButton != null && (IsEditTextMode() || isFormulaSelection() || IsSelectionFunctionMode()))) && !IsProtectSheet()) {
		mFunctionButton.setEnabled(true);
	    } else {
		mFunctionButton.setEnabled(false);
	    }

	    if (s.length() > 0 && s.charAt(s.length() - 1) == '\n' && s.charAt(s.length() - 1) == '\r' && count == 1) {

		if (m_bIsProcessingEnterKey && !m_bCheckEnterKeyTextChanged) {
		    m_bIsProcessingEnterKey = false;
		    m_bCheckEnterKeyTextChanged = true;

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

			mEvInterface.IGetCellType();

			mCellText = mMainFunctionEditText.getText().toString();
			mStartSelPosition = mMainFunctionEditText.getSelectionStart();
			mEndSelPosition = mMainFunctionEditText.getSelectionEnd();

			 mEvInterface.ISheetInputField(0);

			mMainFunctionEditText.requestFocus();
			mEvInterface.ISheetFocus();

		    } else {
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
	    	if (mMainFunctionEditText.isFocused()) {
			    m_bCheckEnterKeyTextChanged = true;
			    if (mFuncCellFormat.getVisibility() == View.VISIBLE) {
					setInlineCellFormatText();
			    } else {
					mCellInlineEdit.setText(mMainFunctionEditText.getText().toString());
			    }
			    m_bCheckEnterKeyTextChanged = false;
			}

		if (GetFunctionStatus()) {
				mFunctionSaveButton.setVisibility(View.GONE);
				mFunctionSaveOkButton.setVisibility(View.VISIBLE);
				mEventHandler.sendEmptyMessage(256);

			    espan = mMainFunctionEditText.getText();

			    // 수식 인자마다 색상을 입힌다.
			    int nStartIndex = mMainFunctionEditText.getText().toString().indexOf('(');
			    int nTextLength = mMainFunctionEditText.getText().toString().length();
			    if (nStartIndex != -1 && nStartIndex != mMainFunctionEditText.getText().toString().length()) {
			    nStartIndex += 1;
				int colorWk = 0;
				// Colors each formula argument after the first '('. FunctionColorIndex returns -1
				// when no boundary is left; otherwise that index closes the current span and the
				// next span starts one past it. Setting i to the returned index minus one cancels
				// the loop's i++, so the next pass tests exactly the returned index. A -1 return
				// becomes -2, then -1 again after i++, so the end test still fires.
				for (int i = FunctionColorIndex(nStartIndex); nStartIndex < nTextLength; i++) {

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
				    nStartIndex = i + 1;
				    i = FunctionColorIndex(nStartIndex) - 1;
				}
			    }
			    } else {
				nStartIndex = 1;
				int colorWk = 0;
				// With no '(' in the text, coloring starts at index 1, just after the leading '='.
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

			    // Set by KEYCODE_DEL in function mode. The caret is saved from whichever editor
			    // has focus, or placed at the end of the text if neither has focus.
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

			    // One-shot flag: a change made internally skips exactly one ICharInput and clears
			    // the flag.
			    if (mbFormulaInputByInternalProcess == false) {
				mEvInterface.ICharInput();
			    } else
				mbFormulaInputByInternalProcess = false;

			} else if (mView.hasFocus() && !GetFunctionStatus() && getbChartDataRangeRunning() == false && isShowSearchBar() == false) {
			    setEditMode(1);
			    mEventHandler.sendEmptyMessage(256);
			}

			else {
			    mFunctionSaveOkButton.setVisibility(View.GONE);
			    mFunctionSaveButton.setVisibility(View.VISIBLE);
	    		mEventHandler.sendEmptyMessage(256);
			}
		    }
	    // Both enter-key flags are reset after every text change, whatever branch ran.
	    m_bCheckEnterKeyTextChanged = false;
	    m_bIsProcessingEnterKey = true;

	    // Fires only after beforeTextChanged saw the leading '=' removed, and is cleared so it
	    // runs once.
	    if (m_bExitFunctionProcessing) {

		mEvInterface.ICharInput();

		m_bExitFunctionProcessing = false;
	    }
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

    };

    ExEditText.OnKeyPreImeListener mKeyPreImeListener = new ExEditText.OnKeyPreImeListener() {

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

	    boolean result = true;

	    // In textbox mode Back and Menu commit the textbox. result stays true, so the key is
	    // consumed.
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
		// Menu is consumed with no action outside textbox mode.
		case KeyEvent.KEYCODE_MENU:
		    break;
		default:
		    // Outside selection-function mode any key ends editing, and focus moves to the
		    // document view. In selection-function mode the key is left to the IME.
		    if (!IsSelectionFunctionMode()) {
			mView.requestFocus();
			mCellText = mMainFunctionEditText.getText().toString();

			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			    // Back clears the saved selection.
			    mEndSelPosition = mStartSelPosition = 0;
			    if (mSheetKeyManager != null && (mSheetKeyManager.isShowing() || getFunctionEdit().isShown())) {
				// With a changed keypad in function mode, Back restores the text keypad instead of
				// committing.
				if (GetFunctionStatus() && isChangeKeypad()) {
				    mSheetCell.setVisibility(View.VISIBLE);
				    mSheetKeyManager.hideKeypad(SheetKeypad.SheetKeypadStatus.eStatus_Android);
				    mSheetKeyManager.ChangeWithoutTextChanged(mMainFunctionEditText, SheetKeypad.SheetKeypadStatus.eStatus_Text);
				    setEditMode(4);
				    setChangeKeypad(false);
			    	
				    return true;
				}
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
	    setEditMode(8);
	}
    };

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

    View.OnClickListener mClickListener_funcButton = new View.OnClickListener() {

	@Override
	public void onClick(View view) {

	    // The function button is ignored while the keypad is changed.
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

    View.OnClickListener mClickListener_funcSaveBtn = new View.OnClickListener() {
	@Override
	public void onClick(View v) {

		if (mMainFunctionEditText.isFocused()) {
			m_bIsProcessingEnterKey = false;
			int selection = mMainFunctionEditText.getSelectionStart();
			// Inserts the platform line separator at the caret.
			mMainFunctionEditText.setText(mMainFunctionEditText.getText().insert(selection, endl)); // 커서 위치에 줄바꿈 삽입

			// Below 1024 characters the caret moves past the inserted separator; otherwise it
			// stays at the insertion point.
			if (mMainFunctionEditText.getText().length() < 1024) {
			    mMainFunctionEditText.setSelection(selection + endl.length());
			} else {
			    mMainFunctionEditText.setSelection(selection);
			}

		}

	}
    };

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
	    // The keypad selection popup is not shown while the keypad is changed.
	    if (!isChangeKeypad()) {
           mSheetKeyManager.showKeypadSelectPopup(SheetEditorActivity.this, v);
        }
	}
    };

    View.OnKeyListener keylistener_enter = new View.OnKeyListener() {

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
	    switch (event.getAction()) {
	    case KeyEvent.ACTION_DOWN:
		switch (keyCode) {
		// In edit-text mode Down confirms with code 2. Otherwise it falls into the Up handling
		// below, so it is consumed only with the caret at 0.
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
		    // Arrow keys are consumed at the start or end of the text so the caret cannot leave
		    // the edit field.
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
		case KeyEvent.KEYCODE_ENTER:
		    m_bIsProcessingEnterKey = false;
		    // With a changed keypad, Enter behaves like the IME Done action and then resets the
		    // keypad flag.
		    if (isChangeKeypad()) {
			mEditorActionListener.onEditorAction(mMainFunctionEditText, EditorInfo.IME_ACTION_DONE, event);
			setChangeKeypad(false);
			return true;
		    }

		    // In function mode Enter commits the formula and restores the normal action bar, sheet
		    // tab bar and menus.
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
			    m_oSheetbar.constructSheetbar();
			}

			allMenuEnableforNormalMode();

			return true;
		    }
		    else if (IsEditInTextboxMode())
		    {
			// Returning false lets Enter reach the textbox editor.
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
			    // Otherwise Enter moves into the formula bar with the caret at 0, in mode 4.
			    mMainFunctionEditText.setSelection(0, 0);
			} catch (Exception e) {
			    CMLog.e(LOG_CAT, "Error occured : " + e.getMessage());
			}

			mMainFunctionEditText.requestFocus();
			mEvInterface.ISheetFocus();

			setEditMode(4);
			return true;
		    }
		case KeyEvent.KEYCODE_DEL:
		    // Flags a backspace in function mode so onTextChanged saves the caret. Returning false
		    // lets the deletion happen.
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

    PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
	@Override
	public void onDismiss() {
	    // Every popup reference and the filter flag are cleared, whichever popup was dismissed.
	    if (mFunctionButton != null && mFunctionButton.isSelected())
		mFunctionButton.setSelected(false);
	    mFunctionPopup = null;
	    mFunctionListPopup = null;
	    mAutoFilterPopup = null;
	    m_bFilterPopup = false;

	}
    };

    SheetFunctionPopupWindow.OnSheetFunctionPopupWindowListener mFunctionPopupListener = new SheetFunctionPopupWindow.OnSheetFunctionPopupWindowListener() {

	@Override
	public void onClickFunctionItem(int nFunctionID, boolean bIsFunctionList) {
	    if (bIsFunctionList == true) {
		makeSelectedFunctionPopup(nFunctionID);
	    } else {
		mSheetKeyManager.changeKeypad(SheetKeypad.SheetKeypadStatus.eStatus_Text);
		setEditMode(16);
		// Quick function ids 1 to 5 map to auto-formula codes 0, 3, 4, 1, 2. An unknown id returns
		// without ICharInput, after the keypad and mode have already been switched.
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

    SheetFunctionListPopupWindow.OnSheetFunctionListPopupWindowListener mFunctionListPopupListener = new SheetFunctionListPopupWindow.OnSheetFunctionListPopupWindowListener() {
	@Override
	public void onClickFunctionListItem(String strFunctionName) {
	    insertFunction(strFunctionName);
	}
    };

}
