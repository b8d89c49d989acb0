package com.privenex.polarisoffice5.sheet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.common.ExEditText;
import com.privenex.polarisoffice5.common.MemoView;
import com.privenex.polarisoffice5.common.keypad.OnSheetKeypadListener;
import com.privenex.polarisoffice5.common.keypad.SheetKeypad;
import java.lang.reflect.Method;

public class SheetEditorActivity extends EvBaseEditorActivity	implements EvListener.SheetEditorListener
																, View.OnClickListener
																, E.EV_SHEET_EDIT
																, E.EV_SHEET_SHPW_ROWCOL
																, E.EV_SHEET_EDITOR_STATUS
																, E.EV_STATUS
																, E.EV_SHEET_CELL_TYPE
																, E.EV_SHEET_FORMAT
																, E.EV_SHEET_CHART_TYPE
																, E.EV_SHEET_CHART_SERIES
																, E.EV_SHEET_CHART_LEGEND
																, E.EV_SHEET_FUNCTION
																, E.EV_SHEET_CLEAR
																, E.EV_SHEET_INSERT_CELL
																, E.EV_SHEERT_CHART_DIMENSIONS
																, E.EV_SHEET_COMMENT_EDIT
																, SheetEnum.SHEET_FUNCTION_LIST
																, E.EV_SHEET_INPUT_CONFIRM
																, E.EV_SCROLL_COMMAND_TYPE
																, E.EV_SCROLL_FACTOR_TYPE
																, E.EV_KEY_TYPE
																, E.EV_SHEET_CONDITIONALFORMAT_TYPE
																, E.EV_AUTOFILTER_START_STATE
{
	private ExEditText	mMainFunctionEditText; // Cell Input
	private ExEditText	mCellInlineEdit;
	private ExEditText	mDefEditText;     // Default EditText

	private ExEditText	mTextboxInlineEdit; // textbox

	private ImageButton	mFunctionButton;// Function Sign Button
	private ImageButton	mFunctionSaveButton;// Function Save Button
	private ImageButton	mFunctionSaveOkButton;// Function Edit Ok Button == Save done
	private TextView	mFuncCellFormat;
	protected LinearLayout	mSheetFunctionMenu;
	protected LinearLayout	mSheetCell;
	protected LinearLayout	mSheetSubCell;
	protected LinearLayout  mSheetTextbox;
	protected LinearLayout  mSheetSubTextbox;


	private ImageButton mFunctionKeypadButton;


	/** Sheet Function Keypad */
	SheetKeypad 				mSheetKeyManager;	// 키패드

	/** 키패드 리스너 */
	OnSheetKeypadListener 		mKeypadListener;

	private SheetTabBar			m_oSheetbar;		/**< Sheet Bar Object */

	/** Text Type */
	private int					mStartSelPosition;		/**< 선택된 영역 시작지점 Position */
	private int					mEndSelPosition;		/**< 선택된 영역 끝지점 Position */

	private boolean				m_bIsProcessingEnterKey;// Enter Key 처리중 여부

	private String				mCellText;				/**< 선택된 Cell 의 Text 정보 */

	EV.SHEET_FORMAT_INFO			m_sFormatInfo;	/**< 선택된 Cell의 Format 정보 */
	EV.SHEET_CELL_INFO			m_sCellInfo;	/**< 선택된 Cell의 정보 */

	private EditText chartDataRangeEdit;				/**< Chart 설정 Dialog */
	private LinearLayout chartDataRangeLinear;			/**< Chart 설정 Dialog 의 LinearLayout */



	private int m_nErrMsgId; // Using Error Message

	int m_nLocaleCode;

	protected MemoView mMemoView;


	InputMethodManager	mImm;

	private SheetBtKeyController mBtKeyContoller;

	Handler mEventHandler;
	View.OnFocusChangeListener mFocusChangeListener;
	TextView.OnEditorActionListener mEditorActionListener;
	TextView.OnEditorActionListener mEditorActionTextboxListener;
	ExEditText.OnKeyPreImeListener mKeyPreImeTextboxListener;
	TextWatcher mTextListener;
	ExEditText.OnKeyPreImeListener mKeyPreImeListener;
	View.OnClickListener mClickListener_funcEdit;
	View.OnClickListener mClickListener_funcButton;
	View.OnClickListener mClickListener_funcSaveBtn;
	View.OnClickListener mClickListener_funcSaveOkBtn;
	View.OnClickListener mClickListener_funcKeypadBtn;
	View.OnKeyListener keylistener_enter;

	/**
	 * If the sheet keypad is showing, leaves function input and restores the normal-mode bars. If
	 * a textbox is being edited, its text is committed before the textbox is hidden. Both happen
	 * before super.onPause.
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
	 * Builds the sheet editor screen. The no-title window feature is requested before
	 * setContentView because Android rejects feature requests once content has been added. All
	 * views are looked up before any listener is attached, and the layout pass runs last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// for title bar
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// for main layout
		setContentView(R.layout.main);
		super.onCreate(savedInstanceState);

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
		// The method is looked up by reflection so a platform without it only logs the exception.
		// In that case the soft keypad may still open when the function edit gains focus.
		final Method method2 = TextView.class.getMethod("setShowSoftInputOnFocus"
				, boolean.class);
		method2.invoke(mMainFunctionEditText , false);

		} catch (Exception ed) {
			CMLog.e("Error" , ed.toString());
		}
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

		// Long press only moves focus to the function edit. Returning false lets the default
		// long-click behaviour continue.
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

		mMainFunctionEditText.setOnEditorActionListener(mEditorActionListener);
		mTextboxInlineEdit.setOnEditorActionListener(mEditorActionTextboxListener);


		// This replaces the pre-IME listener set on the textbox edit above, so
		// mKeyPreImeTextboxListener is the one in effect.
		mTextboxInlineEdit.setOnKeyPreImeListener(mKeyPreImeTextboxListener);
		mMainFunctionEditText.addTextChangedListener(mTextListener);
		mMainFunctionEditText.setOnKeyListener(keylistener_enter);
		mTextboxInlineEdit.setOnKeyListener(keylistener_enter);
		mMainFunctionEditText.setOnClickListener(mClickListener_funcEdit);

		LinearLayout mImeLayout = (LinearLayout)findViewById(R.id.imeArea);
		mSheetKeyManager = new SheetKeypad(this, mImeLayout );
		mSheetKeyManager.setOnSheetKeypadListener( mKeypadListener );

		mBtKeyContoller = new SheetBtKeyController();
		mView.setOnKeyListener(mBtKeyContoller.onBtKeyListener);

		mFunctionButton.setOnClickListener(mClickListener_funcButton);
		mFunctionSaveButton.setOnClickListener(mClickListener_funcSaveBtn);
		mFunctionKeypadButton.setOnClickListener(mClickListener_funcKeypadBtn);

		mFunctionSaveOkButton.setOnClickListener(mClickListener_funcSaveOkBtn);
		mView.setOnCreateContextMenuListener(this);

		onLayoutChange();
    }

	/**
	 * The same watcher instance that is attached to the main function edit.
	 */
	public TextWatcher getSheetTextWatcher() {
		return mTextListener;
	}

	/**
	 * Leaves function input and returns to normal edit mode. The edit text is kept in mCellText
	 * only in text edit mode. Focus goes back to the sheet view and the sheet bar is rebuilt and
	 * shown again.
	 */
	public void SheetFunctionDone(){
		if(IsEditTextMode()) {
			mCellText = mMainFunctionEditText.getText().toString();
		}

		if(isChangeKeypad())
			setChangeKeypad(false);

		// Cleared here so a later Enter is not treated as still in progress.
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
	 * Saves the text and selection range of the function edit before handing input back to the
	 * engine.
	 */
	public void SheetKeypadFunctionDone(){

		mCellText = mMainFunctionEditText.getText().toString();

		mStartSelPosition = mMainFunctionEditText.getSelectionStart();
		mEndSelPosition = mMainFunctionEditText.getSelectionEnd();

		// Only for vendor "FV05", the engine font is synced with the current cell's font.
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
	 * Protected, password or pivot sheets switch the bar to the protected state and stop. With no
	 * cell selected the menus are disabled. While the function edit or inline cell edit has focus,
	 * the menus are left unchanged.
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
		m_sCellInfo = mEvInterface.IGetCellInfo();
	}

	/**
	 * Only a null comment counts as no memo; an empty string still returns true.
	 */
	public boolean IsMemo() {
		String memo_content = mEvInterface.IGetCommentText();
		return (memo_content != null) ? true : false;
	}

	/**
	 * The engine interface is fetched if not yet set. Delete is offered only when a comment
	 * exists. Text is read-only for protected, password or viewer documents, and the IME opens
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

			// Reset after setText so HideMemo writes back only when the user edits later.
			mMemoView.setMemoModified(false);
		}
	}

	@Override
	public void HideMemo() {
		// Writes the memo back only if it was modified, has text and setErrMsg(0) reports editing
		// allowed. The memo is always cleared, hidden and the IME closed afterwards.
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
		// Returns true and posts the chosen string id to mEventHandler when editing is blocked or
		// nID > 0. Passing 0 only checks the state. Pivot table wins over protection, then
		// encryption, viewer mode and finally nID. A password document without bEncryptDoc falls
		// through to the over-memory message.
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
		// Returns the lowest index at or after nIndex of any of + - * / , & ^ % < > ), or -1 if
		// none occurs. '(' is not among them. For "=A1+B2*3", nIndex 0 gives 3 (the '+') and
		// nIndex 4 gives 6 (the '*').
		int nTempIndex;
		int nResultIndex = mMainFunctionEditText.getText().toString()
				.indexOf('+', nIndex);
		nTempIndex = mMainFunctionEditText.getText().toString().indexOf('-',
				nIndex);
		// Keep the earlier hit; a -1 from one character never replaces a real index.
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
		// The IMM is fetched on first use. Showing targets the textbox edit first, then the
		// function edit. In any other mode nothing is shown.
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
			// Hiding always uses the function edit's window token, whichever field has focus.
			mImm.hideSoftInputFromWindow(mMainFunctionEditText.getWindowToken(), 0);
		}
	}

	/**
	 * Null until onChangeImm has run once.
	 */
	public InputMethodManager getImm() { return mImm; }

	/********************* custom button key *********************/
	private class SheetBtKeyController {
		/**
		 * Forwards key down and up to the gesture processor. It always returns false, so the
		 * view's default key handling still runs.
		 */
		private View.OnKeyListener onBtKeyListener = new View.OnKeyListener() {

			@Override
			public boolean onKey(View a_view, int a_keyCode, KeyEvent a_event) {

				boolean result = false;
				if( a_event.getAction() == KeyEvent.ACTION_DOWN) {
					mView.mGestureProc.onKeyDown( a_keyCode, a_event );
				}
				else if( a_event.getAction() == KeyEvent.ACTION_UP) {
					mView.mGestureProc.onKeyUp( a_keyCode, a_event );
				}
				return result;
			}

			private boolean onKeyDown(View a_view, int a_keyCode, KeyEvent a_event) {

				boolean isSuccess = false;

				switch ( a_keyCode ) {


				}

				return isSuccess;
			}

			private boolean onKeyUp(int a_keyCode, KeyEvent a_event) {

				boolean isSuccess = true;

				switch ( a_keyCode ) {

				}

				return isSuccess;
			}

		};

		public SheetBtKeyController() {}
	}

}
